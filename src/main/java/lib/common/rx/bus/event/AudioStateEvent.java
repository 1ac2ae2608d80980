package lib.common.rx.bus.event;

/** Whether the Chinese explanation is shown alongside the audio text. */
public class AudioStateEvent {
    private boolean explainShown;

    public void setExplainShown(boolean explainShown) {
        this.explainShown = explainShown;
    }

    /** The explainShown flag. */
    public boolean getShowChinese() {
        return explainShown;
    }
}
