/*
 * Describes one reading line with chinesename, englishname and wordname strings, int start and end
 * times and an optional WordInfo. It also keeps view state: a playing flag, a play count and a
 * click-to-show flag. It reports item type 0 to a multi-type adapter, and its accessors do no
 * validation.
 */
package com.altedex.junirenlish.EventMsg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ReadItemBean extends BaseBean implements MultiItemEntity{

    private final String ReadItemBean = "ReadItemBean";
    private String chinesename;
    private String englishname;
    /**
     * endTime and startTime are independent ints. Nothing checks that start comes before end, and
     * both are 0 until set.
     */
    private int endTime;
    private int startTime;
    private String wordname;
    /**
     * mwordinfo stays null until setMwordinfo is called, so readers must handle a missing
     * WordInfo.
     */
    private WordInfo mwordinfo = null;
    private boolean isPlay = false;
    /**
     * nowPlayTimes starts at 0 and changes only through setNowPlayTimes; nothing in this class
     * increments it.
     */
    private int nowPlayTimes = 0;

    private boolean isClickToShow = false;


    public String getChinesename() {
        return chinesename;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getEnglishname() {
        return englishname;
    }

    public WordInfo getMwordinfo() {
        return mwordinfo;
    }

    public int getNowPlayTimes() {
        return nowPlayTimes;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getWordname() {
        return wordname;
    }

    public boolean isClickToShow() {
        return isClickToShow;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setChinesename(String chinesename) {
        this.chinesename = chinesename;
    }

    public void setClickToShow(boolean clickToShow) {
        isClickToShow = clickToShow;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setEnglishname(String englishname) {
        this.englishname = englishname;
    }

    public void setMwordinfo(WordInfo mwordinfo) {
        this.mwordinfo = mwordinfo;
    }

    public void setNowPlayTimes(int nowPlayTimes) {
        this.nowPlayTimes = nowPlayTimes;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setWordname(String wordname) {
        this.wordname = wordname;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Returns the fixed string ReadItemBean held in the private constant, the same for every
     * instance.
     */
    public String getReadItemBean() {
        return ReadItemBean;
    }
}
