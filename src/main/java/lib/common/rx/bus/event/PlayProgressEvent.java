package lib.common.rx.bus.event;

/** Playback tick posted by PlayService: position and duration in milliseconds. */
public class PlayProgressEvent {
    private int progress;
    private int duration;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** Same value as getProgress(). */
    public int getPosition() {
        return progress;
    }

    /** Same value as getProgress(). */
    public int getCurrentPosition() {
        return progress;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
