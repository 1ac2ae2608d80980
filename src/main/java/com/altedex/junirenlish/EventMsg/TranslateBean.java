/*
 * Wraps one YdBaseTranseBean result together with a long time value, and presents it to a
 * multi-type list adapter as a single entry.
 */
package com.altedex.junirenlish.EventMsg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TranslateBean extends BaseBean implements MultiItemEntity{

    /**
     * Always returns 0, so every TranslateBean maps to the same item view type in the adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    private YdBaseTranseBean tralate;
    private long time;

    public long getTime() {
        return time;
    }

    public YdBaseTranseBean getTralate() {
        return tralate;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTralate(YdBaseTranseBean tralate) {
        this.tralate = tralate;
    }

}
