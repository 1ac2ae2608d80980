/*
 * Wraps a ServiceData object whose addressList holds DemoResult entries. Each entry has province,
 * city, district_county and detail_address strings, name and phone, an id, a defaultFlg string and
 * a local isSelect flag. Only the selection flag has a set default; every other field stays null
 * until its setter or a deserializer fills it.
 */
package com.altedex.junirenlish.EventMsg;

import java.io.Serializable;
import java.util.List;

public class DemoListBean extends BaseBean {

    private final String DemoListBean = "DemoListBean";

    private ServiceData serviceData;

    public ServiceData getServiceData() {
        return serviceData;
    }

    public void setServiceData(ServiceData serviceData) {
        this.serviceData = serviceData;
    }

    /**
     * ServiceData is a non-static inner class, so building one in Java needs an enclosing
     * DemoListBean, unlike DemoResult below.
     */
    public class ServiceData{
        private List<DemoResult> addressList;

        public List<DemoResult> getAddressList() {
            return addressList;
        }

        public void setAddressList(List<DemoResult> addressList) {
            this.addressList = addressList;
        }
    }
    /**
     * DemoResult is static and Serializable, so its instances exist apart from any DemoListBean
     * and can be written through java.io serialization on their own.
     */
    public static class DemoResult implements Serializable {
        private String city;
        private String defaultFlg;
        private String detail_address;
        private String district_county;
        private String id;
        private String name;
        private String phone;
        private String province;

        /**
         * isSelect starts false and changes only through setSelect. defaultFlg is a separate
         * string field that setSelect never reads or changes.
         */
        private boolean isSelect = false;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDefaultFlg() {
            return defaultFlg;
        }

        public void setDefaultFlg(String defaultFlg) {
            this.defaultFlg = defaultFlg;
        }

        public String getDetail_address() {
            return detail_address;
        }

        public void setDetail_address(String detail_address) {
            this.detail_address = detail_address;
        }

        public String getDistrict_county() {
            return district_county;
        }

        public void setDistrict_county(String district_county) {
            this.district_county = district_county;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }
}
