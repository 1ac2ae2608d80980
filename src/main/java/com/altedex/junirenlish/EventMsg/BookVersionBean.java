/*
 * Models a response holding a list of Data records, each a flat set of string fields: grade,
 * gradetype, ID, info, namech, ParentId, subjecttype and _id. The accessors only read and write
 * those fields, with no checks or defaults, so every field is null until it is set.
 */
package com.altedex.junirenlish.EventMsg;

import java.util.List;

public class BookVersionBean extends BaseBean {


    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so creating one with new from Java code needs an enclosing
     * BookVersionBean instance. ID and _id are two separate fields, not aliases of each other.
     */
    public class Data{
        private String grade;
        private String gradetype;
        private String ID;
        private String info;
        private String namech;
        private String ParentId;
        private String subjecttype;
        private String _id;

        public String getGrade() {
            return grade;
        }

        public String getGradetype() {
            return gradetype;
        }

        public String getID() {
            return ID;
        }

        public String getInfo() {
            return info;
        }

        public String getNamech() {
            return namech;
        }

        public String getParentId() {
            return ParentId;
        }

        public String getSubjecttype() {
            return subjecttype;
        }

        public String get_id() {
            return _id;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setGradetype(String gradetype) {
            this.gradetype = gradetype;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setNamech(String namech) {
            this.namech = namech;
        }

        /**
         * The field is named ParentId with a capital P, so the assignment needs no this. prefix;
         * the parameter name differs only in case.
         */
        public void setParentId(String parentId) {
            ParentId = parentId;
        }

        public void setSubjecttype(String subjecttype) {
            this.subjecttype = subjecttype;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
