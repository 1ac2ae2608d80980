/*
 * BaseBean message carrying just a play flag, which stays false until setIsdoplay changes it.
 */
package com.altedex.junirenlish.EventMsg;

public class GetOneDayEn extends BaseBean {
    private final String GetOneDayEn = "GetOneDayEn";
    private boolean isdoplay = false;

    public boolean isdoplay() {
        return isdoplay;
    }

    public void setIsdoplay(boolean isdoplay) {
        this.isdoplay = isdoplay;
    }
}
