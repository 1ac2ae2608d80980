/*
 * Maps rows of the xUtils database table newword: id is the primary key, and mean, word and time
 * are stored columns.
 */
package com.altedex.junirenlish.EventMsg;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "newword")
public class NewWordTable {


    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "mean")
    private String mean;

    @Column(name = "word")
    private String word;

    @Column(name = "time")
    private Date time;

    /**
     * isplaying has no Column annotation, so it is not a stored column and reads back false for
     * rows loaded from the table.
     */
    private boolean isplaying = false;

    public int getId() {
        return id;
    }

    public String getMean() {
        return mean;
    }

    public Date getTime() {
        return time;
    }

    public String getWord() {
        return word;
    }

    public boolean isIsplaying() {
        return isplaying;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsplaying(boolean isplaying) {
        this.isplaying = isplaying;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Builds a debug string labelled Child. For example, id 3, word apple and mean x give
     * Child{id=3, word='apple', mean='x', time=...}; isplaying is left out.
     */
    @Override
    public String toString() {
        return "Child{" +
                "id=" + id +
                ", word='" + word + '\'' +
                ", mean='" + mean + '\'' +
                ", time=" + time +
                '}';
    }
}
