/*
 * Play or pause message carrying a play flag, false by default, and a position int that stays -1
 * until setPosition runs.
 */
package com.altedex.junirenlish.EventMsg;

public class ReadMsgPlayPause extends BaseBean {
    private final String ReadMsgPlayPause = "ReadMsgPlayPause";
    private boolean isdoplay = false;
    private int position = -1;

    public boolean isdoplay() {
        return isdoplay;
    }

    public void setIsdoplay(boolean isdoplay) {
        this.isdoplay = isdoplay;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
