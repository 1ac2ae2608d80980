/*
 * Holds one text size value, starting at 120 until setSize replaces it; no range is checked on the
 * way in.
 */
package com.altedex.junirenlish.EventMsg;

public class StoreWebTextsizeMsg extends BaseBean{
    private final String StoreWebTextsizeMsg = "StoreWebTextsizeMsg";
    private int size =120;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
