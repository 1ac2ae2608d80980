/*
 * BaseBean message whose only readable data is an isdoplay flag, which stays false until
 * setIsdoplay changes it.
 */
package com.altedex.junirenlish.EventMsg;

public class ReadMsgSwitchIterm extends BaseBean {
    private final String ReadMsgSwitchIterm = "ReadMsgSwitchIterm";
    private boolean isdoplay = false;

    public boolean isdoplay() {
        return isdoplay;
    }

    public void setIsdoplay(boolean isdoplay) {
        this.isdoplay = isdoplay;
    }
}
