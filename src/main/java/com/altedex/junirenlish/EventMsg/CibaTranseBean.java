/*
 * Describes a translation result as a status string plus one Content object. Content holds from,
 * to and out strings, two phonetic strings each paired with an mp3 field, a tts mp3 field, a
 * vendor string and a list of word meanings. Both classes are plain Serializable holders whose
 * accessors pass references in and out without checks.
 */
package com.altedex.junirenlish.EventMsg;

import com.altedex.junirenlish.base.NoOpResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * The xUtils HttpResponse annotation names NoOpResponseParser as the parser xUtils applies when
 * this class is the declared result type of a request.
 */
@HttpResponse(parser = NoOpResponseParser.class)
public class CibaTranseBean implements Serializable{

    private Content content;
    private String status;

    public Content getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * Content is a non-static inner class, so each instance keeps a reference to its
     * CibaTranseBean. Java serialization of a Content therefore also writes that outer object, and
     * it succeeds only because the outer class is Serializable too.
     */
    public class Content implements Serializable{

        private String from;
        private String out;
        private String ph_am;
        private String ph_am_mp3;
        private String ph_en;
        private String ph_en_mp3;
        private String ph_tts_mp3;
        private String to;
        private String vendor;
        /**
         * getWord_mean hands back this same list object, so changes a caller makes to it show up
         * in the bean.
         */
        private List<String> word_mean;

        public String getFrom() {
            return from;
        }

        public String getOut() {
            return out;
        }

        public String getPh_am() {
            return ph_am;
        }

        public String getPh_am_mp3() {
            return ph_am_mp3;
        }

        public String getPh_en() {
            return ph_en;
        }

        public String getPh_en_mp3() {
            return ph_en_mp3;
        }

        public String getPh_tts_mp3() {
            return ph_tts_mp3;
        }

        public String getTo() {
            return to;
        }

        public String getVendor() {
            return vendor;
        }

        public List<String> getWord_mean() {
            return word_mean;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setOut(String out) {
            this.out = out;
        }

        public void setPh_am(String ph_am) {
            this.ph_am = ph_am;
        }

        public void setPh_am_mp3(String ph_am_mp3) {
            this.ph_am_mp3 = ph_am_mp3;
        }

        public void setPh_en(String ph_en) {
            this.ph_en = ph_en;
        }

        public void setPh_en_mp3(String ph_en_mp3) {
            this.ph_en_mp3 = ph_en_mp3;
        }

        public void setPh_tts_mp3(String ph_tts_mp3) {
            this.ph_tts_mp3 = ph_tts_mp3;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public void setWord_mean(List<String> word_mean) {
            this.word_mean = word_mean;
        }
    }
}
