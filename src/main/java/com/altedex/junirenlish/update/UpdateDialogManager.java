/*
 * Decides from the server's update settings (MUpdate) whether to offer an update, and builds the
 * UpdateAppBean the dialog shows. A static reference to the current dialog lets each new call
 * replace the old one; the fragment clears it through clearDialog in onDestroyView. It returns
 * true only when it got as far as asking the dialog to show. Any exception, including a null field
 * or a non-FragmentActivity context, ends in false.
 */
package com.altedex.junirenlish.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.altedex.junirenlish.EventMsg.UpdateShareBean;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.LogUtil;

public class UpdateDialogManager {
    /**
     * Bundle key shared with UpdateDialogFragment.fillData, which reads the bean back under it.
     */
    static final String UPDATE_DIALOG_VALUES_KEY = "update_dialog_values";

    private static UpdateDialogFragment dialogFragment;
    private static UpdateShareBean.MUpdate currentUpdate=null;

    public static boolean showUpdateDialog(Activity context,UpdateShareBean.MUpdate update, boolean isCheckUpdate) {
        try {
            if (update == null || context == null) {
                return false;
            }
            // Stored before any check, so it is kept even when no dialog is shown.
            UpdateDialogManager.currentUpdate=update;
            // When isCheckUpdate is true, the show-tips flag "0" is ignored and only the version
            // checks apply.
            if (!isCheckUpdate) {
                if (currentUpdate.getAndroid_app_isshow_update_tips().equals("0")) {
                    return false;
                }
            }
            int versionCode = UpdateApkHelper.getVersionCode(context);
            LogUtil.logDebug("=======nowVersionCode=========="+versionCode+"----------"+currentUpdate.getAndroid_app_now_version_Code());
            // Example: installed 12 and server 13 goes on; installed 13 or higher returns false.
            if (versionCode >= currentUpdate.getAndroid_app_now_version_Code()) {
                return false;
            }

            boolean hasMustUpdate = AppUtils.isUsableString(currentUpdate.getAndroid_app_must_update_version());
            boolean isForce = false;
            if (hasMustUpdate) {
                // Example: the list "10, 11,12" with installed version 11 matches the trimmed
                // "11", so the update is forced. Entries are compared as exact strings, so ranges
                // are not understood.
                String[] mustUpdateVersions = currentUpdate.getAndroid_app_must_update_version().split(",");
                for (int i = 0; i < mustUpdateVersions.length; i++) {
                    if (mustUpdateVersions[i].trim().equals(versionCode + "")) {
                        isForce = true;
                        break;
                    }
                }
            }
            final UpdateAppBean updateBean = new UpdateAppBean();
            updateBean.setApkUrl(currentUpdate.getAndroid_app_apk_url());
            updateBean.setForceUpdate(isForce);
            updateBean.setOpenInBrowser(currentUpdate.getAndroid_app_apk_downLoad_mode().equals("0"));
            updateBean.setVersionName(currentUpdate.getAndroid_app_now_version_name());
            // A forced update shows the must-update log instead of the normal change log.
            updateBean.setUpdateLog(isForce ? currentUpdate.getAndroid_app_must_update_log() : currentUpdate.getAndroid_app_change_log());
            updateBean.setTips(currentUpdate.getAndroid_app_update_tips());

            String savePath = "";
            // External cache is used when storage is mounted or not removable. If
            // getExternalCacheDir gives null, the caught exception leaves savePath empty and
            // public Downloads is used. Otherwise the internal cache is used.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
                try {
                    savePath = context.getExternalCacheDir().getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //getExternalCacheDir可能为null
                if (TextUtils.isEmpty(savePath)) {
                    savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                }
            } else {
                savePath = context.getCacheDir().getAbsolutePath();
            }
            updateBean.setSavePath(savePath);

            // Closes a dialog still on screen from an earlier call, so at most one shows.
            if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
                dialogFragment.getDialog().dismiss();
            }
            dialogFragment = null;
            Bundle bundle = new Bundle();
            bundle.putSerializable(UPDATE_DIALOG_VALUES_KEY, updateBean);
            dialogFragment = new UpdateDialogFragment();
            dialogFragment.setArguments(bundle);
            // The cast needs a FragmentActivity; a plain Activity throws, which is caught and
            // returns false.
            dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void clearDialog() {
        // Called from UpdateDialogFragment.onDestroyView.
        dialogFragment = null;
    }
}
