/*
 * Groups a picture string, a player Song, a list of ReadItemBean lines and a subtitle into one
 * Serializable object.
 */
package com.altedex.junirenlish.EventMsg;

import com.altedex.junirenlish.player.modle.Song;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also writes readSong and readdata, so it throws NotSerializableException if
 * those objects are not serializable at run time.
 */
public class ReadDetailBean implements Serializable {
    private String picture;
    private Song readSong;
    private List<ReadItemBean> readdata;
    private String subtitle;


    public String getPicture() {
        return picture;
    }

    public Song getReadSong() {
        return readSong;
    }

    public List<ReadItemBean> getReaddata() {
        return readdata;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setReadSong(Song readSong) {
        this.readSong = readSong;
    }

    public void setReaddata(List<ReadItemBean> readdata) {
        this.readdata = readdata;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
