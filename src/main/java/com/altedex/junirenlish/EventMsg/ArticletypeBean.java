package com.altedex.junirenlish.EventMsg;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a ServiceData block of reward and display fields with a list of Typedata entries, each
 * holding a name and an id as Strings.
 */
public class ArticletypeBean extends BaseArticleBean {

    private ServiceData serviceData;

    public ServiceData getServiceData() {
        return serviceData;
    }

    public void setServiceData(ServiceData serviceData) {
        this.serviceData = serviceData;
    }

    /**
     * A non-static inner class of ArticletypeBean, so it can only be created through an enclosing
     * instance; Typedata below is static and needs none.
     */
    public class ServiceData {
        private String rewardText;
        private String pic_url;
        private String jump_address;
        /**
         * The only non-String field in the block, so an absent value reads as 0; rewardStatus and
         * reward stay as text and are never parsed here.
         */
        private int time;
        private String title;
        private String rewardStatus;
        private String reward;
        /**
         * Stored and returned by reference and null until set. Each element is a Typedata.
         */
        private List<Typedata> list;

        public String getRewardText() {
            return rewardText;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getJump_address() {
            return jump_address;
        }

        public int getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getRewardStatus() {
            return rewardStatus;
        }

        public String getReward() {
            return reward;
        }

        public List<Typedata> getList() {
            return list;
        }

        public void setRewardText(String rewardText) {
            this.rewardText = rewardText;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setJump_address(String jump_address) {
            this.jump_address = jump_address;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setRewardStatus(String rewardStatus) {
            this.rewardStatus = rewardStatus;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public void setList(List<Typedata> list) {
            this.list = list;
        }
    }

    /**
     * Static nested and Serializable, so an entry can be kept or passed on without the surrounding
     * bean. Its id is a String, so comparisons are by text.
     */
    public static class Typedata implements Serializable {
        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}
