/*
 * Holds one article-detail response as plain getters and setters over a ServiceData block. That
 * block carries an Info record of the article's text fields, and a recommend list whose entries
 * are ArticleListBean.NewsItemBean, so the list and detail beans share one item type. Each setter
 * stores the reference it is given and each getter returns it unchanged. Nothing is copied,
 * checked or defaulted, so a value never set reads as null, or as 0 for the int.
 */
package com.altedex.junirenlish.EventMsg;

import java.util.List;

/**
 * Everything BaseArticleBean declares is inherited; this class adds only serviceData.
 */
public class ArticleDetailBean extends BaseArticleBean {

    /**
     * Stays null until setServiceData is called, and getServiceData never creates one, so callers
     * must check for null before reading info or recommend.
     */
    private ServiceData serviceData;

    public ServiceData getServiceData() {
        return serviceData;
    }

    public void setServiceData(ServiceData serviceData) {
        this.serviceData = serviceData;
    }

    /**
     * ServiceData is a non-static inner class, so each instance holds a reference to an enclosing
     * ArticleDetailBean. Code outside this class can only create one through an outer instance, as
     * outer.new ServiceData().
     */
    public class ServiceData {
        private String articl_read_pic;
        /**
         * An int, so an absent value reads as 0 rather than null.
         */
        private int stop_time;
        private Info info;

        /**
         * Any change to the fields of ArticleListBean.NewsItemBean also changes what this list
         * holds.
         */
        private List<ArticleListBean.NewsItemBean> recommend;

        public List<ArticleListBean.NewsItemBean> getRecommend() {
            return recommend;
        }

        public void setRecommend(List<ArticleListBean.NewsItemBean> recommend) {
            this.recommend = recommend;
        }

        public String getArticl_read_pic() {
            return articl_read_pic;
        }

        public int getStop_time() {
            return stop_time;
        }

        public Info getInfo() {
            return info;
        }

        public void setArticl_read_pic(String articl_read_pic) {
            this.articl_read_pic = articl_read_pic;
        }

        public void setStop_time(int stop_time) {
            this.stop_time = stop_time;
        }

        public void setInfo(Info info) {
            this.info = info;
        }


    }

    /**
     * Info is declared directly on ArticleDetailBean, not inside ServiceData, and is also a
     * non-static inner class. Every field is a String, including parent_id, read_id, is_col and
     * publish_time, so no number, flag or date is parsed here; callers compare or convert the text
     * themselves.
     */
    public class Info {
        private String source;
        private String content;
        private String name;
        private String parent_id;
        private String day;
        private String read_id;
        private String is_col;
        private String title;
        private String type;
        private String publish_time;

        public String getSource() {
            return source;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getDay() {
            return day;
        }

        public String getRead_id() {
            return read_id;
        }

        public String getIs_col() {
            return is_col;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setRead_id(String read_id) {
            this.read_id = read_id;
        }

        public void setIs_col(String is_col) {
            this.is_col = is_col;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }
    }
}
