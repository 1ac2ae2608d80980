/*
 * Models a translation result in two branches that share no state. Trans_result carries from and
 * to strings, a numeric type and status, a list of Data entries each pairing a src string with a
 * dst string, and a list of Phonetic pairs. Dict_result leads to Simple_means, which holds a
 * word_name, its word_means strings, an Exchange of word-form lists and a list of Symbols. Each
 * Symbols entry holds phonetic strings and a list of Parts, and each Parts entry pairs a part
 * label with its means. Every nested class is a static holder with only getters and setters.
 */
package com.altedex.junirenlish.EventMsg;

import java.util.List;

public class TransEnBean extends BaseBean {

    /**
     * Either branch may be null independently; nothing here builds one from the other or checks
     * that both are present.
     */
    private Trans_result trans_result;
    private Dict_result dict_result;


    public Dict_result getDict_result() {
        return dict_result;
    }

    public Trans_result getTrans_result() {
        return trans_result;
    }

    public void setDict_result(Dict_result dict_result) {
        this.dict_result = dict_result;
    }

    public void setTrans_result(Trans_result trans_result) {
        this.trans_result = trans_result;
    }

    /**
     * Static nested classes, so each can be created without a TransEnBean instance, for example
     * new TransEnBean.Dict_result().
     */
    public static class Dict_result {

        private Simple_means simple_means;
        private String lang;
        /**
         * Dict_result and Simple_means each keep their own from value; these are separate fields
         * and nothing keeps them in step.
         */
        private String from;

        public Simple_means getSimple_means() {
            return simple_means;
        }

        public String getFrom() {
            return from;
        }

        public String getLang() {
            return lang;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setSimple_means(Simple_means simple_means) {
            this.simple_means = simple_means;
        }
    }

    public static class Simple_means {

        private Exchange exchange;
        private String from;
        private String word_name;
        /**
         * Getters return the stored list reference itself, so a caller that mutates a returned
         * list changes this bean's contents.
         */
        private List<Symbols> symbols;
        /**
         * word_means is a flat list of strings, while Symbols.parts groups means under each part
         * label; the two are stored separately.
         */
        private List<String> word_means;

        public Exchange getExchange() {
            return exchange;
        }

        public String getFrom() {
            return from;
        }

        public List<Symbols> getSymbols() {
            return symbols;
        }

        public List<String> getWord_means() {
            return word_means;
        }

        public String getWord_name() {
            return word_name;
        }

        public void setExchange(Exchange exchange) {
            this.exchange = exchange;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setSymbols(List<Symbols> symbols) {
            this.symbols = symbols;
        }

        public void setWord_means(List<String> word_means) {
            this.word_means = word_means;
        }

        public void setWord_name(String word_name) {
            this.word_name = word_name;
        }
    }

    /**
     * Each word-form kind is its own list, so a word may have zero, one or several entries per
     * kind, and a list stays null when never set.
     */
    public static class Exchange {

        private List<String> word_pl;
        private List<String> word_third;
        private List<String> word_past;
        private List<String> word_done;
        private List<String> word_ing;
        private List<String> word_er;
        private List<String> word_est;

        public List<String> getWord_done() {
            return word_done;
        }

        public List<String> getWord_er() {
            return word_er;
        }

        public List<String> getWord_est() {
            return word_est;
        }

        public List<String> getWord_ing() {
            return word_ing;
        }

        public List<String> getWord_past() {
            return word_past;
        }

        public List<String> getWord_pl() {
            return word_pl;
        }

        public List<String> getWord_third() {
            return word_third;
        }

        public void setWord_done(List<String> word_done) {
            this.word_done = word_done;
        }

        public void setWord_er(List<String> word_er) {
            this.word_er = word_er;
        }

        public void setWord_est(List<String> word_est) {
            this.word_est = word_est;
        }

        public void setWord_ing(List<String> word_ing) {
            this.word_ing = word_ing;
        }

        public void setWord_past(List<String> word_past) {
            this.word_past = word_past;
        }

        public void setWord_pl(List<String> word_pl) {
            this.word_pl = word_pl;
        }

        public void setWord_third(List<String> word_third) {
            this.word_third = word_third;
        }
    }

    /**
     * ph_en_mp3 is kept as a plain string beside the phonetic text; nothing here fetches or checks
     * it.
     */
    public static class Symbols {

        private String ph_en;
        private String ph_am;
        private String ph_other;
        private String ph_en_mp3;
        private List<Parts> parts;

        public List<Parts> getParts() {
            return parts;
        }

        public String getPh_am() {
            return ph_am;
        }

        public String getPh_en() {
            return ph_en;
        }

        public String getPh_en_mp3() {
            return ph_en_mp3;
        }

        public String getPh_other() {
            return ph_other;
        }

        public void setParts(List<Parts> parts) {
            this.parts = parts;
        }

        public void setPh_am(String ph_am) {
            this.ph_am = ph_am;
        }

        public void setPh_en(String ph_en) {
            this.ph_en = ph_en;
        }

        public void setPh_en_mp3(String ph_en_mp3) {
            this.ph_en_mp3 = ph_en_mp3;
        }

        public void setPh_other(String ph_other) {
            this.ph_other = ph_other;
        }
    }

    /**
     * part is a single label and means holds the strings under it; means is null until setMeans is
     * called.
     */
    public static class Parts {

        private String part;
        private List<String> means;

        public List<String> getMeans() {
            return means;
        }

        public String getPart() {
            return part;
        }

        public void setMeans(List<String> means) {
            this.means = means;
        }

        public void setPart(String part) {
            this.part = part;
        }
    }

    public static class Trans_result {

        private String domain;
        /**
         * type and status are primitives and read 0 when never set, so a stored 0 cannot be told
         * apart from an absent value here.
         */
        private int type;
        private int status;
        private String from;
        private String to;
        private List<Phonetic> phonetic;
        /**
         * Inside this class, Data resolves to TransEnBean.Data, the src/dst pair further down, not
         * to any other Data class in the package.
         */
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public String getDomain() {
            return domain;
        }

        public String getFrom() {
            return from;
        }

        public List<Phonetic> getPhonetic() {
            return phonetic;
        }

        public int getStatus() {
            return status;
        }

        public String getTo() {
            return to;
        }

        public int getType() {
            return type;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setPhonetic(List<Phonetic> phonetic) {
            this.phonetic = phonetic;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Holds one src_str/trg_str pair; the phonetic list in Trans_result may hold several such
     * pairs.
     */
    public static class Phonetic {

        private String src_str;
        private String trg_str;

        public String getSrc_str() {
            return src_str;
        }

        public String getTrg_str() {
            return trg_str;
        }

        public void setSrc_str(String src_str) {
            this.src_str = src_str;
        }

        public void setTrg_str(String trg_str) {
            this.trg_str = trg_str;
        }
    }

    /**
     * One src/dst string pair; both stay null until their setters run.
     */
    public static class Data {

        private String src;
        private String dst;

        public String getDst() {
            return dst;
        }

        public String getSrc() {
            return src;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }
}
