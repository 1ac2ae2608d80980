/*
 * Message carrying a float percent that starts at 0; setPercent stores any value with no range
 * check.
 */
package com.altedex.junirenlish.EventMsg;

public class ReadRefreshPersnt extends BaseBean{
    private final String ReadRefreshPersnt = "ReadRefreshPersnt";
    private float percent = 0;

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
