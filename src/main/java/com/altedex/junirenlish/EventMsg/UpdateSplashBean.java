/*
 * Carries an update notice. The outer object holds one Data record with tips, version, version
 * code, download url and log text, all stored as strings without checks.
 */
package com.altedex.junirenlish.EventMsg;

public class UpdateSplashBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so a Data is created through an UpdateSplashBean instance.
     */
    public class Data {

        private String update_tips;
        private String update_version;
        /**
         * Kept as a String here, unlike the int version code in UpdateShareBean. A numeric
         * comparison needs parsing, and Integer.parseInt throws NumberFormatException on null or
         * non-digit text.
         */
        private String now_version_Code;
        private String update_url;
        private String update_log;

        public String getNow_version_Code() {
            return now_version_Code;
        }

        public String getUpdate_log() {
            return update_log;
        }

        public String getUpdate_tips() {
            return update_tips;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public String getUpdate_version() {
            return update_version;
        }

        public void setNow_version_Code(String now_version_Code) {
            this.now_version_Code = now_version_Code;
        }

        public void setUpdate_log(String update_log) {
            this.update_log = update_log;
        }

        public void setUpdate_tips(String update_tips) {
            this.update_tips = update_tips;
        }

        public void setUpdate_url(String update_url) {
            this.update_url = update_url;
        }

        public void setUpdate_version(String update_version) {
            this.update_version = update_version;
        }

    }
}
