/*
 * Models a paged article-list response: ArticleListBean wraps a ServiceData block of paging values
 * and a list of NewsItemBean entries, plus a positon string of its own. NewsItemBean is the item
 * type for a multi-type list adapter, because its getItemType returns show_type and so picks the
 * view type of each entry. ArticleDetailBean's recommend list reuses the same NewsItemBean. Only
 * readState and show_type have defaults; every other member reads as null or 0 until set.
 */
package com.altedex.junirenlish.EventMsg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class ArticleListBean extends BaseArticleBean {

    private ServiceData serviceData;
    /**
     * Spelled as it stands, and getPositon and setPositon follow that spelling; the value is kept
     * as a String without parsing.
     */
    private String positon;

    public String getPositon() {
        return positon;
    }

    public void setPositon(String positon) {
        this.positon = positon;
    }

    public ServiceData getServiceData() {
        return serviceData;
    }

    public void setServiceData(ServiceData serviceData) {
        this.serviceData = serviceData;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ArticleListBean, whereas
     * NewsItemBean can be created on its own.
     */
    public class ServiceData {

        /**
         * The three int counters read as 0 when never set, while page is a String and stays null.
         * Nothing here checks that the size of list agrees with itemCnt or limit.
         */
        private int ad_count;
        private int itemCnt;
        private int limit;
        private String page;
        private String sharesite;
        private List<NewsItemBean> list;

        public int getAd_count() {
            return ad_count;
        }

        public int getItemCnt() {
            return itemCnt;
        }

        public int getLimit() {
            return limit;
        }

        public String getPage() {
            return page;
        }

        public String getSharesite() {
            return sharesite;
        }

        public List<NewsItemBean> getList() {
            return list;
        }

        public void setAd_count(int ad_count) {
            this.ad_count = ad_count;
        }

        public void setItemCnt(int itemCnt) {
            this.itemCnt = itemCnt;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setSharesite(String sharesite) {
            this.sharesite = sharesite;
        }

        public void setList(List<NewsItemBean> list) {
            this.list = list;
        }
    }

    /**
     * Static nested and Serializable, so items can be built, kept and serialized without an
     * ArticleListBean, together with their pic list.
     */
    public static class NewsItemBean implements Serializable, MultiItemEntity {

        private String category;
        private String gmt_create;
        private String id;
        private List<String> pic;
        private String title;
        private String source;
        /**
         * Starts as "0" on every new item and changes only through setReadState; the class gives
         * the value no other meaning.
         */
        private String readState = "0";
        /**
         * Defaults to -1, so an item whose show_type is never set reports view type -1.
         */
        private int show_type = -1;

        public String getCategory() {
            return category;
        }

        public String getGmt_create() {
            return gmt_create;
        }

        public String getId() {
            return id;
        }

        public List<String> getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns show_type, the same value as getShow_type. For example, an item given
         * setShow_type(2) reports item type 2, and one never set reports -1.
         */
        @Override
        public int getItemType() {
            return show_type;
        }

        public int getShow_type() {
            return show_type;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }

        public String getSource() {
            return source;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setGmt_create(String gmt_create) {
            this.gmt_create = gmt_create;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getReadState() {
            return readState;
        }

        public void setReadState(String readState) {
            this.readState = readState;
        }
    }
}
