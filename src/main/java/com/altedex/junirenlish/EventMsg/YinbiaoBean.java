/*
 * Serializable holder for an mp3 file path and two strings named yin1 and yin2, set and read only
 * through its setters and getters, with no checks.
 */
package com.altedex.junirenlish.EventMsg;

import java.io.Serializable;

public class YinbiaoBean implements Serializable {

    private String mp3Path;
    private String yin1;
    private String yin2;

    public String getMp3Path() {
        return mp3Path;
    }

    public String getYin1() {
        return yin1;
    }

    public String getYin2() {
        return yin2;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public void setYin1(String yin1) {
        this.yin1 = yin1;
    }

    public void setYin2(String yin2) {
        this.yin2 = yin2;
    }
}
