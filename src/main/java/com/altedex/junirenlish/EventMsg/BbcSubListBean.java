package com.altedex.junirenlish.EventMsg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a data list of Data entries, each with four String fields; it extends the same-package
 * BaseBean.
 */
public class BbcSubListBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable, so entries need no enclosing bean.
     */
    public static class Data implements Serializable, MultiItemEntity {
        private String menuName;
        private String imgUrl;
        /**
         * num and downloadCount are Strings, so counts are not parsed or checked here.
         */
        private String num;
        private String downloadCount;

        public String getDownloadCount() {
            return downloadCount;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getMenuName() {
            return menuName;
        }

        public String getNum() {
            return num;
        }

        public void setDownloadCount(String downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public void setNum(String num) {
            this.num = num;
        }

        /**
         * Always 0, so every entry maps to one view type.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }
}
