package lib.common.rx.bus.event;

/** Posted when the playing list must be reloaded. */
public class ReloadEvent {
}
