package lib.common.rx.bus.event;

/** Event addressed to PlayService. */
public class ServiceEvent {
}
