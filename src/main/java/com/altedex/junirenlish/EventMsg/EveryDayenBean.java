/*
 * Holds one daily entry as string fields, such as caption, content, dateline, picture, picture2,
 * note, translation and tts, plus an int position and a list of Tags. It is a multi-type adapter
 * item of type 0. It orders by position through compareTo, so Collections.sort on a list of these
 * puts them in ascending position order.
 */
package com.altedex.junirenlish.EventMsg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class EveryDayenBean extends BaseBean implements MultiItemEntity,Comparable<EveryDayenBean>  {
    private String caption;
    private String content;
    private String dateline;
    private String fenxiang_img;
    private String love;
    private String note;
    private String picture;
    private String picture2;
    /**
     * position is the only field compareTo reads. It defaults to 0, so beans that were never given
     * a position compare as equal to each other.
     */
    private int position;
    private String s_pv;
    private String sid;
    private String sp_pv;
    private List<Tags> tags;
    private String translation;
    private String tts;

    public String getCaption() {
        return caption;
    }

    public String getContent() {
        return content;
    }

    public String getDateline() {
        return dateline;
    }

    public String getFenxiang_img() {
        return fenxiang_img;
    }

    public String getLove() {
        return love;
    }

    public String getNote() {
        return note;
    }

    public String getPicture() {
        return picture;
    }

    public String getPicture2() {
        return picture2;
    }

    public int getPosition() {
        return position;
    }

    public String getS_pv() {
        return s_pv;
    }

    public String getSid() {
        return sid;
    }

    public String getSp_pv() {
        return sp_pv;
    }

    public List<Tags> getTags() {
        return tags;
    }

    public String getTranslation() {
        return translation;
    }

    public String getTts() {
        return tts;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setFenxiang_img(String fenxiang_img) {
        this.fenxiang_img = fenxiang_img;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setS_pv(String s_pv) {
        this.s_pv = s_pv;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSp_pv(String sp_pv) {
        this.sp_pv = sp_pv;
    }

    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    /**
     * Compares explicitly instead of returning the difference of the positions, which could
     * overflow for far-apart ints. For example, positions 2 and 5 give -1, 5 and 2 give 1, and
     * equal positions give 0. A null argument throws NullPointerException at bean.getPosition().
     */
    @Override
    public int compareTo(EveryDayenBean bean) {
        if (this.getPosition() < bean.getPosition()) {
            return -1;
        } else if (this.getPosition() == bean.getPosition()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Returns the fixed view type 0 whatever the entry's content.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Tags is a static nested Serializable pair of id and name strings, usable without an
     * EveryDayenBean instance.
     */
    public static class Tags implements Serializable{
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
