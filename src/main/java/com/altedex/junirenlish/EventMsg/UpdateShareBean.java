/*
 * Models a configuration response. The outer object holds one Data instance carrying ad slot ids,
 * app keys, share text and links, news addresses, an app list and update details. Update details
 * appear twice: as flat fields on Data such as changeLog, apkUrl and nowVersionCode, and inside
 * two MUpdate objects, mupdate and mupdate_cuntom, whose android_app_* fields run parallel to
 * them. No code here copies values between these copies, so callers read whichever one they need.
 * BaoApp entries describe other apps by name, url, iconUrl and pkgname, plus an install flag.
 * Every type only stores and returns values.
 */
package com.altedex.junirenlish.EventMsg;

import java.io.Serializable;
import java.util.List;

public class UpdateShareBean extends BaseBean {
    /**
     * Non-static inner class, so a Data instance can only be created through an UpdateShareBean
     * object, as in bean.new Data().
     */
    public class Data {
        /**
         * sougouBannerAdId, sougouOneAdId, sougouThreeAdId, baidublockId, baidublockId2 and qqadId
         * are separate id strings; nothing here chooses among them, and each is null until set.
         */
        private String sougouBannerAdId;
        private String baseShareArticleUrl;
        private String jriid;
        private String wxAppId;
        private String baidublockId;
        private String bookImgbefore;
        private String sougouThreeAdId;
        private String baidublockId2;
        private String qqadId;
        private String sougouOneAdId;
        /**
         * Null until setBaolist runs. getBaolist returns the stored list itself, so caller edits
         * such as flipping isInstalled on an entry are visible through this bean.
         */
        private List<BaoApp> baolist;
        private String wxAppSecret;
        /**
         * Starts at "3.0.3" and keeps that value until setBaseNewsVersion replaces it, unlike the
         * other strings, which start null.
         */
        private String baseNewsVersion =  "3.0.3";
        /**
         * baseNewsIndexurl, baseNewsShareurl and baseShareArticleUrl are stored exactly as given;
         * no code here checks that they form valid links.
         */
        private String baseNewsIndexurl;
        private String baseNewsShareurl;
        /**
         * mupdate_cuntom and mupdate are independent MUpdate references; either may be null, and
         * setting one leaves the other unchanged.
         */
        private MUpdate mupdate_cuntom;
        private MUpdate mupdate;
        private String changeLog;
        private String mustUpdateVersion;
        private String mustUpdateLog;
        private String apkUrl;
        /**
         * The four share fields are independent; each can be set alone, so a caller may find some
         * of them null.
         */
        private String shareTitle;
        private String shareMsg;
        private String shareImgUrl;
        private String shareTargetUrl;
        private String updateTips;
        /**
         * apkDownLoadMode, isShowupdateTips and updateType are kept as raw strings; nothing here
         * parses or checks them, so any comparison is up to callers.
         */
        private String apkDownLoadMode;
        private String isShowupdateTips;
        private String updateType;
        /**
         * nowVersionCode is an int and reads 0 when never set, while nowVersionName and
         * mustUpdateVersion are strings that stay null.
         */
        private int nowVersionCode;
        private String nowVersionName;
        /**
         * Starts false and changes only through setIshashowUpdateMsg; unlike the other update
         * fields it has no counterpart in MUpdate.
         */
        private boolean ishashowUpdateMsg = false;
        public String getApkDownLoadMode() {
            return apkDownLoadMode;
        }

        public String getApkUrl() {
            return apkUrl;
        }
        /**
         * Although it sits among the getters, this setter works like the rest: it overwrites the
         * default version string, including with null.
         */
        public void setBaseNewsVersion(String baseNewsVersion) {
            this.baseNewsVersion = baseNewsVersion;
        }
        public String getJriid() {
            return jriid;
        }
        public String getWxAppId() {
            return wxAppId;
        }

        public String getBaidublockId() {
            return baidublockId;
        }

        public String getBookImgbefore() {
            return bookImgbefore;
        }

        public String getWxAppSecret() {
            return wxAppSecret;
        }

        public String getBaseNewsVersion() {
            return baseNewsVersion;
        }
        public String getBaidublockId2() {
            return baidublockId2;
        }
        public String getQqadId() {
            return qqadId;
        }
        public String getBaseNewsIndexurl() {
            return baseNewsIndexurl;
        }

        public String getBaseNewsShareurl() {
            return baseNewsShareurl;
        }

        public List<BaoApp> getBaolist() {
            return baolist;
        }


        public String getBaseShareArticleUrl() {
            return baseShareArticleUrl;
        }

        public String getSougouBannerAdId() {
            return sougouBannerAdId;
        }
        public String getSougouThreeAdId() {
            return sougouThreeAdId;
        }

        public String getSougouOneAdId() {
            return sougouOneAdId;
        }

        /**
         * Boolean accessor named after the field itself rather than with a get prefix; it returns
         * the flag as stored.
         */
        public boolean ishashowUpdateMsg() {
            return ishashowUpdateMsg;
        }


        public MUpdate getMupdate() {
            return mupdate;
        }

        public String getChangeLog() {
            return changeLog;
        }

        public String getIsShowupdateTips() {
            return isShowupdateTips;
        }

        public String getMustUpdateLog() {
            return mustUpdateLog;
        }

        public MUpdate getMupdate_cuntom() {
            return mupdate_cuntom;
        }

        public String getMustUpdateVersion() {
            return mustUpdateVersion;
        }

        public int getNowVersionCode() {
            return nowVersionCode;
        }

        public String getNowVersionName() {
            return nowVersionName;
        }

        public String getShareImgUrl() {
            return shareImgUrl;
        }

        public String getShareMsg() {
            return shareMsg;
        }

        public String getShareTargetUrl() {
            return shareTargetUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getUpdateTips() {
            return updateTips;
        }

        public String getUpdateType() {
            return updateType;
        }
        public void setIshashowUpdateMsg(boolean ishashowUpdateMsg) {
            this.ishashowUpdateMsg = ishashowUpdateMsg;
        }

        public void setApkDownLoadMode(String apkDownLoadMode) {
            this.apkDownLoadMode = apkDownLoadMode;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public void setBaidublockId(String baidublockId) {
            this.baidublockId = baidublockId;
        }
        public void setJriid(String jriid) {
            this.jriid = jriid;
        }

        public void setBaidublockId2(String baidublockId2) {
            this.baidublockId2 = baidublockId2;
        }

        public void setBaolist(List<BaoApp> baolist) {
            this.baolist = baolist;
        }

        public void setBaseNewsIndexurl(String baseNewsIndexurl) {
            this.baseNewsIndexurl = baseNewsIndexurl;
        }

        public void setBaseNewsShareurl(String baseNewsShareurl) {
            this.baseNewsShareurl = baseNewsShareurl;
        }

        public void setBaseShareArticleUrl(String baseShareArticleUrl) {
            this.baseShareArticleUrl = baseShareArticleUrl;
        }

        public void setBookImgbefore(String bookImgbefore) {
            this.bookImgbefore = bookImgbefore;
        }

        public void setChangeLog(String changeLog) {
            this.changeLog = changeLog;
        }

        public void setMupdate(MUpdate mupdate) {
            this.mupdate = mupdate;
        }

        public void setMustUpdateLog(String mustUpdateLog) {
            this.mustUpdateLog = mustUpdateLog;
        }

        public void setIsShowupdateTips(String isShowupdateTips) {
            this.isShowupdateTips = isShowupdateTips;
        }

        public void setMupdate_cuntom(MUpdate mupdate_cuntom) {
            this.mupdate_cuntom = mupdate_cuntom;
        }

        public void setMustUpdateVersion(String mustUpdateVersion) {
            this.mustUpdateVersion = mustUpdateVersion;
        }

        public void setNowVersionCode(int nowVersionCode) {
            this.nowVersionCode = nowVersionCode;
        }

        public void setNowVersionName(String nowVersionName) {
            this.nowVersionName = nowVersionName;
        }

        public void setShareImgUrl(String shareImgUrl) {
            this.shareImgUrl = shareImgUrl;
        }

        public void setShareMsg(String shareMsg) {
            this.shareMsg = shareMsg;
        }

        public void setShareTargetUrl(String shareTargetUrl) {
            this.shareTargetUrl = shareTargetUrl;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public void setSougouBannerAdId(String sougouBannerAdId) {
            this.sougouBannerAdId = sougouBannerAdId;
        }

        public void setSougouOneAdId(String sougouOneAdId) {
            this.sougouOneAdId = sougouOneAdId;
        }

        public void setSougouThreeAdId(String sougouThreeAdId) {
            this.sougouThreeAdId = sougouThreeAdId;
        }

        public void setUpdateTips(String updateTips) {
            this.updateTips = updateTips;
        }

        public void setUpdateType(String updateType) {
            this.updateType = updateType;
        }

        public void setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
        }

        public void setWxAppSecret(String wxAppSecret) {
            this.wxAppSecret = wxAppSecret;
        }
    }

    /**
     * Static nested class, so it can be created without an outer instance; it holds one set of
     * update values in its android_app_* fields.
     */
    public static class MUpdate {

        /**
         * Only the version code is an int, reading 0 when unset. The must-update version and the
         * version name are strings, so comparing them with the code needs parsing by the caller.
         */
        private int android_app_now_version_Code;
        private String android_app_must_update_version;
        private String android_app_change_log;
        private String android_app_must_update_log;
        private String android_app_now_version_name;
        private String android_app_update_tips;
        private String android_app_apk_downLoad_mode;
        private String android_app_apk_url;
        /**
         * The show-tips value is a string rather than a boolean, and nothing here interprets it.
         */
        private String android_app_isshow_update_tips;

        public int getAndroid_app_now_version_Code() {
            return android_app_now_version_Code;
        }

        public String getAndroid_app_apk_downLoad_mode() {
            return android_app_apk_downLoad_mode;
        }

        public String getAndroid_app_apk_url() {
            return android_app_apk_url;
        }

        public String getAndroid_app_change_log() {
            return android_app_change_log;
        }

        public String getAndroid_app_isshow_update_tips() {
            return android_app_isshow_update_tips;
        }

        public String getAndroid_app_must_update_log() {
            return android_app_must_update_log;
        }

        public String getAndroid_app_must_update_version() {
            return android_app_must_update_version;
        }

        public String getAndroid_app_now_version_name() {
            return android_app_now_version_name;
        }

        public String getAndroid_app_update_tips() {
            return android_app_update_tips;
        }

        public void setAndroid_app_apk_downLoad_mode(String android_app_apk_downLoad_mode) {
            this.android_app_apk_downLoad_mode = android_app_apk_downLoad_mode;
        }

        public void setAndroid_app_apk_url(String android_app_apk_url) {
            this.android_app_apk_url = android_app_apk_url;
        }

        public void setAndroid_app_change_log(String android_app_change_log) {
            this.android_app_change_log = android_app_change_log;
        }

        public void setAndroid_app_isshow_update_tips(String android_app_isshow_update_tips) {
            this.android_app_isshow_update_tips = android_app_isshow_update_tips;
        }

        public void setAndroid_app_must_update_log(String android_app_must_update_log) {
            this.android_app_must_update_log = android_app_must_update_log;
        }

        public void setAndroid_app_must_update_version(String android_app_must_update_version) {
            this.android_app_must_update_version = android_app_must_update_version;
        }

        public void setAndroid_app_now_version_Code(int android_app_now_version_Code) {
            this.android_app_now_version_Code = android_app_now_version_Code;
        }

        public void setAndroid_app_now_version_name(String android_app_now_version_name) {
            this.android_app_now_version_name = android_app_now_version_name;
        }

        public void setAndroid_app_update_tips(String android_app_update_tips) {
            this.android_app_update_tips = android_app_update_tips;
        }

    }

    /**
     * Implements Serializable and, being static, carries no hidden reference to an outer
     * UpdateShareBean, so an instance can be serialized on its own; all its fields are strings or
     * a boolean.
     */
    public static class BaoApp implements Serializable {

        private String name;
        private String url;
        private String iconUrl;
        private String pkgname;
        /**
         * Starts false and changes only through setInstalled; it is not transient, so it travels
         * with the other fields when serialized.
         */
        private boolean isInstalled = false;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public String getPkgname() {
            return pkgname;
        }

        public String getUrl() {
            return url;
        }

        public boolean isInstalled() {
            return isInstalled;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        /**
         * The setter name drops the is prefix, forming a pair with the isInstalled() getter.
         */
        public void setInstalled(boolean installed) {
            isInstalled = installed;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPkgname(String pkgname) {
            this.pkgname = pkgname;
        }

        public void setUrl(String url) {
            this.url = url;
        }


    }

    /**
     * Null until setData is called; getData returns the same instance each time.
     */
    private Data data;
    public Data getData() {
        return data;
    }

    /**
     * Replaces the whole Data object; fields of the previous one are not merged in.
     */
    public void setData(Data data) {
        this.data = data;
    }
}
