/*
 * Holds one book's content: bookinfo metadata, two lists that share the Bookitem type (bookitem
 * and worditem), and a listenitem list of Listenitem entries. Each Bookitem groups BookData
 * entries under a unit name and carries local practice and playback settings with sentinel
 * defaults. A Listenitem is a flat entry with its own playback delay, download flag, and anser and
 * times lists. Accessors store and return references unchanged, so lists are shared with whoever
 * set them.
 */
package com.altedex.junirenlish.EventMsg;

import java.io.Serializable;
import java.util.List;

/**
 * The superclass is named in full as com.altedex.junirenlish.base.BaseBean. It is therefore not
 * the same-package BaseBean that BookGradeBean and the Bbc beans extend.
 */
public class BookJsonBean extends com.altedex.junirenlish.base.BaseBean {
    private List<Bookitem> bookitem;
    /**
     * Uses Bookitem, the same type as bookitem, so word entries carry the same fields and
     * defaults: data, unit names, pracunit, practerm, playdelaytime and isnotDownload.
     */
    private List<Bookitem> worditem;
    private List<Listenitem> listenitem;
    /**
     * A single Bookinfo rather than a list, and null until setBookinfo is called.
     */
    private Bookinfo bookinfo;

    public Bookinfo getBookinfo() {
        return bookinfo;
    }

    public List<Bookitem> getBookitem() {
        return bookitem;
    }

    public List<Listenitem> getListenitem() {
        return listenitem;
    }

    public List<Bookitem> getWorditem() {
        return worditem;
    }

    public void setBookinfo(Bookinfo bookinfo) {
        this.bookinfo = bookinfo;
    }

    public void setBookitem(List<Bookitem> bookitem) {
        this.bookitem = bookitem;
    }

    public void setListenitem(List<Listenitem> listenitem) {
        this.listenitem = listenitem;
    }

    public void setWorditem(List<Bookitem> worditem) {
        this.worditem = worditem;
    }

    /**
     * Static nested and Serializable, so an entry can be built, kept or serialized without a
     * BookJsonBean.
     */
    public static class Listenitem implements Serializable {
        private String mp3name;
        private String mp3url1;
        private String textfile;
        private String textfileyuan;
        private String firstImgName;
        private String lastImgName;
        private String titlename;

        /**
         * anser and times are separate lists. Nothing here ties their lengths to each other or to
         * the audio fields, and times holds Strings that are not parsed.
         */
        private List<String> anser;
        private List<String> times;
        /**
         * playdelaytime starts at 0 and isnotDownload starts false on each new entry, and they
         * change only through their setters.
         */
        private int playdelaytime = 0;
        private boolean isnotDownload = false;

        /**
         * Named isIsnotDownload, whereas the same flag on Bookitem is read with isnotDownload().
         * Code handling both classes must use each class's own name.
         */
        public boolean isIsnotDownload() {
            return isnotDownload;
        }

        public void setIsnotDownload(boolean isnotDownload) {
            this.isnotDownload = isnotDownload;
        }

        public int getPlaydelaytime() {
            return playdelaytime;
        }

        public void setPlaydelaytime(int playdelaytime) {
            this.playdelaytime = playdelaytime;
        }

        public List<String> getTimes() {
            return times;
        }

        public List<String> getAnser() {
            return anser;
        }

        public void setTimes(List<String> times) {
            this.times = times;
        }

        public String getTextfileyuan() {
            return textfileyuan;
        }

        public void setTextfileyuan(String textfileyuan) {
            this.textfileyuan = textfileyuan;
        }

        public void setAnser(List<String> anser) {
            this.anser = anser;
        }

        public String getFirstImgName() {
            return firstImgName;
        }

        public String getLastImgName() {
            return lastImgName;
        }

        public void setFirstImgName(String firstImgName) {
            this.firstImgName = firstImgName;
        }

        public void setLastImgName(String lastImgName) {
            this.lastImgName = lastImgName;
        }

        public String getMp3name() {
            return mp3name;
        }

        public String getMp3url1() {
            return mp3url1;
        }


        public void setMp3name(String mp3name) {
            this.mp3name = mp3name;
        }

        public void setMp3url1(String mp3url1) {
            this.mp3url1 = mp3url1;
        }

        public String getTextfile() {
            return textfile;
        }

        public void setTextfile(String textfile) {
            this.textfile = textfile;
        }

        public String getTitlename() {
            return titlename;
        }

        public void setTitlename(String titlename) {
            this.titlename = titlename;
        }

    }

    /**
     * Static nested and Serializable; its data list holds BookData entries, the non-static inner
     * type declared below.
     */
    public static class Bookitem implements Serializable {
        private List<BookData> data;
        private String unitname;
        private String explainname;
        /**
         * pracunit and practerm start at -1 on each new Bookitem, and playdelaytime starts at 0. A
         * -1 therefore means setPracunit or setPracterm has not changed the value, unless a caller
         * has set -1 itself.
         */
        private int pracunit = -1;
        private int practerm = -1;
        private int playdelaytime = 0;
        private boolean isnotDownload = false;

        /**
         * The getter drops the usual get/is-plus-field pattern and is named after the field alone;
         * setIsnotDownload is its setter.
         */
        public boolean isnotDownload() {
            return isnotDownload;
        }

        public void setIsnotDownload(boolean isnotDownload) {
            this.isnotDownload = isnotDownload;
        }

        public int getPlaydelaytime() {
            return playdelaytime;
        }

        public void setPlaydelaytime(int playdelaytime) {
            this.playdelaytime = playdelaytime;
        }

        public int getPracterm() {
            return practerm;
        }

        public void setPracterm(int practerm) {
            this.practerm = practerm;
        }

        public int getPracunit() {
            return pracunit;
        }

        public void setPracunit(int pracunit) {
            this.pracunit = pracunit;
        }

        public List<BookData> getData() {
            return data;
        }

        public String getExplainname() {
            return explainname;
        }

        public String getUnitname() {
            return unitname;
        }

        public void setData(List<BookData> data) {
            this.data = data;
        }

        public void setExplainname(String explainname) {
            this.explainname = explainname;
        }

        public void setUnitname(String unitname) {
            this.unitname = unitname;
        }

    }

    /**
     * A non-static inner class that, unlike the item classes, does not implement Serializable.
     * Each instance is tied to an enclosing BookJsonBean.
     */
    public class Bookinfo {
        private String chname;
        private String txtdownloadurl;
        private String allradiodownurl1;
        private String allradiodownurl2;
        private String bookid;
        /**
         * An int, so an absent value reads as 0, unlike the String version in
         * BookGradeBean.TermData.
         */
        private int version;
        /**
         * Starts false and changes only through setIslistenType2.
         */
        private boolean islistenType2 = false;

        public boolean isIslistenType2() {
            return islistenType2;
        }

        public void setIslistenType2(boolean islistenType2) {
            this.islistenType2 = islistenType2;
        }

        public String getAllradiodownurl1() {
            return allradiodownurl1;
        }

        public String getAllradiodownurl2() {
            return allradiodownurl2;
        }

        public String getBookid() {
            return bookid;
        }

        public String getChname() {
            return chname;
        }

        public String getTxtdownloadurl() {
            return txtdownloadurl;
        }

        public int getVersion() {
            return version;
        }

        public void setAllradiodownurl1(String allradiodownurl1) {
            this.allradiodownurl1 = allradiodownurl1;
        }

        public void setAllradiodownurl2(String allradiodownurl2) {
            this.allradiodownurl2 = allradiodownurl2;
        }

        public void setBookid(String bookid) {
            this.bookid = bookid;
        }

        public void setChname(String chname) {
            this.chname = chname;
        }

        public void setTxtdownloadurl(String txtdownloadurl) {
            this.txtdownloadurl = txtdownloadurl;
        }

        public void setVersion(int version) {
            this.version = version;
        }

    }

    /**
     * A non-static inner class that implements Serializable. It carries both mp3url1 and mp3url2,
     * where Listenitem has only mp3url1.
     */
    public class BookData implements Serializable {
        private String mp3name;
        private String mp3url1;
        private String mp3url2;
        private String textfile;
        private String titlename;

        public String getMp3name() {
            return mp3name;
        }

        public String getMp3url1() {
            return mp3url1;
        }

        /**
         * Returned as stored. Nothing here picks between mp3url1 and mp3url2 or falls back from
         * one to the other.
         */
        public String getMp3url2() {
            return mp3url2;
        }

        public String getTextfile() {
            return textfile;
        }

        public String getTitlename() {
            return titlename;
        }

        public void setMp3name(String mp3name) {
            this.mp3name = mp3name;
        }

        public void setMp3url1(String mp3url1) {
            this.mp3url1 = mp3url1;
        }

        public void setMp3url2(String mp3url2) {
            this.mp3url2 = mp3url2;
        }

        public void setTextfile(String textfile) {
            this.textfile = textfile;
        }

        public void setTitlename(String titlename) {
            this.titlename = titlename;
        }

    }

}
