package com.altedex.junirenlish.EventMsg;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a word lookup result: the word, a Pronunciation with four strings, a sams list of Sams
 * entries, and a defs list of Defs entries. Unlike most beans in this package it extends nothing
 * and implements Serializable itself. Its three nested classes are non-static inner classes, so
 * serializing any of them also writes the enclosing BingyingfanyiBean through its outer reference.
 * The outer class being Serializable is what allows that.
 */
public class BingyingfanyiBean implements Serializable {
    /**
     * Null until set; nothing creates a Pronunciation on demand.
     */
    private Pronunciation pronunciation;
    private List<Sams> sams;
    private String word;
    private List<Defs> defs;

    public List<Defs> getDefs() {
        return defs;
    }

    public Pronunciation getPronunciation() {
        return pronunciation;
    }

    public List<Sams> getSams() {
        return sams;
    }

    public String getWord() {
        return word;
    }

    public void setDefs(List<Defs> defs) {
        this.defs = defs;
    }

    public void setPronunciation(Pronunciation pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setSams(List<Sams> sams) {
        this.sams = sams;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing BingyingfanyiBean,
     * as bean.new Pronunciation().
     */
    public class Pronunciation implements Serializable {
        /**
         * The fields start with a capital letter while the setter parameters start lower case, as
         * in amEmp3. The setters therefore assign the fields without this and no parameter shadows
         * a field.
         */
        private String AmEmp3;
        private String BrE;
        private String AmE;
        private String BrEmp3;

        public String getAmEmp3() {
            return AmEmp3;
        }

        public String getBrE() {
            return BrE;
        }


        public String getAmE() {
            return AmE;
        }

        public String getBrEmp3() {
            return BrEmp3;
        }

        public void setAmEmp3(String amEmp3) {
            AmEmp3 = amEmp3;
        }

        public void setBrE(String brE) {
            BrE = brE;
        }

        public void setAmE(String amE) {
            AmE = amE;
        }

        public void setBrEmp3(String brEmp3) {
            BrEmp3 = brEmp3;
        }


    }

    /**
     * Each Sams holds four Strings: mp3Url, mp4Url, eng and chn. None is checked, so any may be
     * null.
     */
    public class Sams implements Serializable {
        private String mp3Url;
        private String mp4Url;
        private String eng;
        private String chn;

        public String getMp3Url() {
            return mp3Url;
        }

        public String getMp4Url() {
            return mp4Url;
        }

        public String getEng() {
            return eng;
        }

        public String getChn() {
            return chn;
        }

        public void setMp3Url(String mp3Url) {
            this.mp3Url = mp3Url;
        }

        public void setMp4Url(String mp4Url) {
            this.mp4Url = mp4Url;
        }

        public void setEng(String eng) {
            this.eng = eng;
        }

        public void setChn(String chn) {
            this.chn = chn;
        }
    }

    /**
     * Each entry pairs a pos string with a def string. The list keeps the order it was given, and
     * duplicates are not removed.
     */
    public class Defs implements Serializable {
        private String def;
        private String pos;

        public String getDef() {
            return def;
        }

        public String getPos() {
            return pos;
        }

        public void setDef(String def) {
            this.def = def;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

    }


}
