package lib.common.rx.bus.event;

/** Posted when book settings change and lists must refresh. */
public class ListRefreshEvent {
}
