package lib.common.rx.bus.event;

/** Posted when the sleep timer stops playback. */
public class SleepTimerEvent {
}
