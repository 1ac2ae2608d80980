/*
 * Models a list of units. The outer object keeps a list of Item, and each Item pairs a unitname
 * with one Data record holding a textfile, a titlename, a unit and a term. TabwebviewData is a
 * separate static holder for a contnt string and a title.
 */
package com.altedex.junirenlish.EventMsg;

import java.util.List;

/**
 * The fully qualified superclass is the BaseBean of the base package, not the same-named BaseBean
 * in EventMsg that the sibling beans extend without an import.
 */
public class TabwebviewJsonBean extends com.altedex.junirenlish.base.BaseBean {

    private List<Item> item;

    public List<Item> getItem() {
        return item;
    }

    public void setItem(List<Item> item) {
        this.item = item;
    }

    /**
     * Item and Data are non-static inner classes, so each instance needs an enclosing
     * TabwebviewJsonBean to be created.
     */
    public class Item {

        private String unitname;
        private Data data;

        public String getUnitname() {
            return unitname;
        }

        public void setUnitname(String unitname) {
            this.unitname = unitname;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

    }

    public class Data {
        private String textfile;
        private String titlename;
        /**
         * unit and term start at -1, so a record whose setters are never called reports -1 instead
         * of Java's default 0.
         */
        private int unit = -1;
        private int term = -1;

        public int getTerm() {
            return term;
        }

        public String getTextfile() {
            return textfile;
        }

        public String getTitlename() {
            return titlename;
        }

        public int getUnit() {
            return unit;
        }

        public void setTerm(int term) {
            this.term = term;
        }

        public void setTextfile(String textfile) {
            this.textfile = textfile;
        }

        public void setTitlename(String titlename) {
            this.titlename = titlename;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }

    }

    public static class TabwebviewData {
        private String contnt;
        private String title;

        public String getContnt() {
            return contnt;
        }

        public String getTitle() {
            return title;
        }

        public void setContnt(String contnt) {
            this.contnt = contnt;
        }

        public void setTitle(String title) {
            this.title = title;
        }


    }
}
