package lib.common.rx.bus.event;

/** A row picked in a ListMenuDialog: itemTag tells which menu, position which row. */
public class SelectEvent {
    private int itemTag;
    private int position;

    public void setItemTag(int itemTag) {
        this.itemTag = itemTag;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The itemTag. */
    public int getType() {
        return itemTag;
    }

    /** The position. */
    public int getIndex() {
        return position;
    }
}
