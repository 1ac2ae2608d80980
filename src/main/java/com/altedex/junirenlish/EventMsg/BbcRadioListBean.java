/*
 * Radio station list response whose data holds one Data entry per station, each readable only
 * through getters.
 */
package com.altedex.junirenlish.EventMsg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Radio station list: each entry has an image, a name, a stream URL and a remark.
 */
public class BbcRadioListBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Serializable, and a MultiItemEntity so a multi-type list adapter can take the entries
     * directly.
     */
    public static class Data implements Serializable, MultiItemEntity {
        private String imgUrl;
        private String name;
        private String playUrl;
        private String remark;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getName() {
            return name;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getRemark() {
            return remark;
        }

        @Override
        public int getItemType() {
            // Every station reports view type 0, so all entries share one item layout.
            return 0;
        }
    }
}
