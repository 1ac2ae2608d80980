/*
 * One playable item with its source path and two millisecond values: where to resume and how long
 * it lasts.
 */
package com.altedex.junirenlish.player.modle;

import java.io.Serializable;

/**
 * One playable item: a local file path or a stream URL, with its resume position.
 */
public class Song implements Serializable {

    /**
     * Either a local file path or a stream URL; the class itself does not tell the two apart.
     */
    private String path;
    // resume position in ms; > 0 means seek there before starting
    private int playprogress;
    // length in ms; <= 0 means unknown
    private int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPlayprogress() {
        return playprogress;
    }

    public void setPlayprogress(int playprogress) {
        this.playprogress = playprogress;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
