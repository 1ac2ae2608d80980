package lib.common.rx.bus.event;

/** The page (list position) the reader moved to. */
public class PlayPositionEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
