/*
 * Holds a word-lookup result as plain mutable fields: the inherited BaseBean part plus a Data
 * object carrying the word's id, name, meaning, a list of example pairs, a list of type/value
 * entries and a UK/US pronunciation pair. Callers fill it through setters, or a reflective mapper,
 * and read it back through getters. No method here validates or derives anything, so every field
 * stays null until it is set.
 */
package com.altedex.junirenlish.EventMsg;

import java.util.List;

public class WordMineBean extends BaseBean {


    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so code outside WordMineBean can only construct it with
     * new through an enclosing instance (outer.new Data()); the three other nested classes are
     * static and need no such instance.
     */
    public class Data {

        /**
         * Both lists are kept by reference exactly as passed to the setters; null means nothing
         * was set, not that the list is empty.
         */
        private List<Example> example;
        private List<Chineses> chineses;
        private String id;
        private String means;
        private String name;
        private Pronunciations pronunciations;

        public List<Example> getExample() {
            return example;
        }

        public void setExample(List<Example> example) {
            this.example = example;
        }

        public List<Chineses> getChineses() {
            return chineses;
        }

        public void setChineses(List<Chineses> chineses) {
            this.chineses = chineses;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMeans() {
            return means;
        }

        public void setMeans(String means) {
            this.means = means;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Pronunciations getPronunciations() {
            return pronunciations;
        }

        public void setPronunciations(Pronunciations pronunciations) {
            this.pronunciations = pronunciations;
        }

    }

    /**
     * Example, Chineses and Pronunciations are static nested holders with two String fields each
     * and no logic.
     */
    public static class Example {

        private String ch_example;
        private String en_example;

        public String getCh_example() {
            return ch_example;
        }

        public void setCh_example(String ch_example) {
            this.ch_example = ch_example;
        }

        public String getEn_example() {
            return en_example;
        }

        public void setEn_example(String en_example) {
            this.en_example = en_example;
        }
    }

    public static class Chineses {

        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class Pronunciations {

        private String uk;
        private String us;

        public String getUk() {
            return uk;
        }

        public void setUk(String uk) {
            this.uk = uk;
        }

        public String getUs() {
            return us;
        }

        public void setUs(String us) {
            this.us = us;
        }
    }
}
