/*
 * Holds a grade catalogue as a two-level tree. The bean's data is a list of GradeData, and each
 * GradeData has its own data list of TermData. Both levels use the name data, so getData() on the
 * bean and on a GradeData return different element types. GradeData is static nested, while
 * TermData is a non-static inner class tied to an enclosing BookGradeBean. Every field is a
 * String, so ids, grades and terms are compared as text and never parsed.
 */
package com.altedex.junirenlish.EventMsg;

import java.util.List;

public class BookGradeBean extends BaseBean {
    private List<GradeData> data;

    public List<GradeData> getData() {
        return data;
    }

    public void setData(List<GradeData> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without a BookGradeBean, unlike the TermData it holds.
     */
    public static class GradeData {
        private String info;
        private String gradetype;
        private String grade;
        /**
         * _id, ID and ParentId are three separate fields. Their getters follow each field's case
         * exactly: get_id, getID and getParentId.
         */
        private String _id;
        private String ID;
        private String ParentId;
        private String subjecttype;
        private String namech;
        /**
         * Null until setData is called. A grade with no terms may hold null or an empty list, and
         * this class does not tell the two apart.
         */
        private List<TermData> data;

        public List<TermData> getData() {
            return data;
        }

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

        public void setData(List<TermData> data) {
            this.data = data;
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
         * The parameter is parentId and the field is ParentId, so the plain assignment targets the
         * field without this.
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

    /**
     * A non-static inner class, so each TermData needs an enclosing BookGradeBean, as bean.new
     * TermData().
     */
    public class TermData {
        private String term;
        private String jsonfileurl;
        private String namech;
        /**
         * Held as a String, unlike the int version field of BookJsonBean.Bookinfo.
         */
        private String version;
        private String id;

        public String getId() {
            return id;
        }

        public String getJsonfileurl() {
            return jsonfileurl;
        }

        public String getNamech() {
            return namech;
        }

        public String getTerm() {
            return term;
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

        public void setTerm(String term) {
            this.term = term;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

}
