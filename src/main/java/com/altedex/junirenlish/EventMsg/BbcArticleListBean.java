/*
 * Holds a list response as a data list of Data entries. Each entry is a flat set of String fields
 * plus a local isDownload flag. Data implements MultiItemEntity, but its getItemType returns a
 * constant, so a multi-type adapter gives every entry one view type.
 */
package com.altedex.junirenlish.EventMsg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The unqualified BaseBean resolves to the class in this same package, which differs from the
 * base.BaseBean that BookJsonBean names in full.
 */
public class BbcArticleListBean extends BaseBean {

    /**
     * Null until setData is called; the list is stored and returned without copying.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable, so entries stand alone without a BbcArticleListBean.
     */
    public static class Data implements Serializable, MultiItemEntity {
        private String title;
        private String imgUrl;
        private String menuName;
        /**
         * Spelled as it stands and kept as a String, so any duration it holds is not parsed here;
         * downloadCount is text as well.
         */
        private String mp3TimeComsume;
        private String mp3path;
        private String typeName;
        private String content;
        private String downloadCount;
        /**
         * Starts false for each new entry and changes only through setDownload, which assigns this
         * field. The accessors are named isDownload and setDownload rather than following the
         * field name.
         */
        private boolean isDownload = false;

        public String getContent() {
            return content;
        }

        public String getDownloadCount() {
            return downloadCount;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getMenuName() {
            return menuName;
        }

        public String getMp3TimeComsume() {
            return mp3TimeComsume;
        }

        public String getMp3path() {
            return mp3path;
        }

        public String getTitle() {
            return title;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public void setMp3TimeComsume(String mp3TimeComsume) {
            this.mp3TimeComsume = mp3TimeComsume;
        }

        public void setMp3path(String mp3path) {
            this.mp3path = mp3path;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDownloadCount(String downloadCount) {
            this.downloadCount = downloadCount;
        }

        public boolean isDownload() {
            return isDownload;
        }

        public void setDownload(boolean download) {
            isDownload = download;
        }

        /**
         * Returns 0 for every entry whatever its fields hold.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }
}
