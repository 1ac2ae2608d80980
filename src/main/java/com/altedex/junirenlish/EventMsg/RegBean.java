/*
 * Carries a response whose payload is one account record. The outer object holds a single Data
 * instance. Data keeps the account fields as plain values with getters and setters, with no
 * validation or derived values.
 */
package com.altedex.junirenlish.EventMsg;

public class RegBean extends BaseBean {

    /**
     * Null until setData is called; getData returns the stored reference as is.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data is tied to a RegBean instance; code outside must create
     * it through an outer object, for example reg.new Data().
     */
    public  class Data {

        private String buybooks;
        private String limitdevicenum;
        private String logindevices;
        private String nicheng;
        private String password;
        /**
         * Primitive, so an unset point reads 0 rather than null; the other fields are strings and
         * stay null until their setters run.
         */
        private int point;
        private String username;
        private String _id;

        public String getBuybooks() {
            return buybooks;
        }

        public String getLimitdevicenum() {
            return limitdevicenum;
        }

        public String getLogindevices() {
            return logindevices;
        }

        public String getNicheng() {
            return nicheng;
        }

        public String getPassword() {
            return password;
        }

        public int getPoint() {
            return point;
        }

        public String getUsername() {
            return username;
        }

        public String get_id() {
            return _id;
        }

        public void setBuybooks(String buybooks) {
            this.buybooks = buybooks;
        }

        public void setLimitdevicenum(String limitdevicenum) {
            this.limitdevicenum = limitdevicenum;
        }

        public void setLogindevices(String logindevices) {
            this.logindevices = logindevices;
        }

        public void setNicheng(String nicheng) {
            this.nicheng = nicheng;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void set_id(String _id) {
            this._id = _id;
        }


    }
}
