/*
 * Models a three-level catalogue. The bean's data list holds ListenData nodes (namech, ID,
 * ParentId); each ListenData holds TermData groups with a title; each TermData holds BookData
 * entries with id, namech, version and jsonfileurl strings. Every list is stored and returned by
 * reference without checks, so any level can be null when it was never set.
 */
package com.altedex.junirenlish.EventMsg;

import java.util.List;

public class ListenlistBean extends BaseBean {
    private List<ListenData> data;

    public List<ListenData> getData() {
        return data;
    }

    public void setData(List<ListenData> data) {
        this.data = data;
    }

    public static class ListenData{
        private String namech;
        private String ID;
        private String ParentId;

        public List<TermData> getData() {
            return data;
        }

        public void setData(List<TermData> data) {
            this.data = data;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setNamech(String namech) {
            this.namech = namech;
        }

        public void setParentId(String parentId) {
            ParentId = parentId;
        }

        public String getID() {
            return ID;
        }

        public String getNamech() {
            return namech;
        }

        public String getParentId() {
            return ParentId;
        }

        /**
         * This is an ordinary field even though it is declared after the accessors. ListenData is
         * static, yet it holds TermData, a non-static inner class that Java code can only
         * construct through a ListenlistBean instance.
         */
        private List<TermData> data;
    }

    public class TermData{
        private String title;
        private List<BookData> databook;

        public List<BookData> getDatabook() {
            return databook;
        }

        public String getTitle() {
            return title;
        }

        public void setDatabook(List<BookData> databook) {
            this.databook = databook;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
    public static class BookData{
        private String id;
        private String namech;
        private String version;
        private String jsonfileurl;
        /**
         * sectPos is the only BookData field with a set default (0). It changes only through
         * setSectPos, and nothing in this class ties it to the other fields.
         */
        private int sectPos = 0;
        public int getSectPos() {
            return sectPos;
        }

        public void setSectPos(int sectPos) {
            this.sectPos = sectPos;
        }

        public String getId() {
            return id;
        }

        public String getJsonfileurl() {
            return jsonfileurl;
        }

        public String getNamech() {
            return namech;
        }

        public String getVersion() {
            return version;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setJsonfileurl(String jsonfileurl) {
            this.jsonfileurl = jsonfileurl;
        }

        public void setNamech(String namech) {
            this.namech = namech;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
