/*
 * Wraps a ListenlistBean.BookData as a section-list entry, either a header with title text or a
 * plain item.
 */
package com.altedex.junirenlish.EventMsg;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ListenlistSlectSection extends SectionEntity<ListenlistBean.BookData> {

    /**
     * Sets t after the header constructor runs, so a header can carry a BookData too; getItemData
     * returns null when none was passed.
     */
    public ListenlistSlectSection(boolean isHeader, String header, ListenlistBean.BookData bookData) {
        super(isHeader,header);
        this.t = bookData;
    }

    public ListenlistBean.BookData getItemData() {
        return t;
    }

    public ListenlistSlectSection(ListenlistBean.BookData t) {
        super(t);
    }
}
