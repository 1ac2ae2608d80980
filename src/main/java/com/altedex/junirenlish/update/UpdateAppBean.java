/*
 * Carries one update offer from UpdateDialogManager to UpdateDialogFragment. It is Serializable
 * because it travels inside the fragment's argument Bundle. The manager sets every field before
 * showing the dialog, and the dialog only reads them.
 */
package com.altedex.junirenlish.update;

import java.io.Serializable;

public class UpdateAppBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String apkUrl;
    private String updateLog;
    private String tips;
    /**
     * The directory the manager chose for the download: external cache, public Downloads, or
     * internal cache.
     */
    private String savePath;
    private String versionName;
    /**
     * True when the installed version code is in the server's must-update list. The dialog then
     * hides its close row and turns Back into a jump to the home screen.
     */
    private boolean forceUpdate;
    /**
     * True when the server's download mode is "0". The URL then goes to a browser instead of the
     * in-app download.
     */
    private boolean openInBrowser;
    /**
     * Always returns the constant 1, whatever any instance holds.
     */
    public static long getVersion() {
        return 1;
    }


    public String getApkUrl() {
        return this.apkUrl;
    }


    public void setOpenInBrowser(boolean openInBrowser) {
        this.openInBrowser = openInBrowser;
    }

    public String getSavePath() {
        return this.savePath;
    }


    public String getUpdateLog() {
        return this.updateLog;
    }


    public String getTips() {
        return this.tips;
    }


    public boolean isForceUpdate() {
        return this.forceUpdate;
    }

    public boolean isOpenInBrowser() {
        return this.openInBrowser;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
