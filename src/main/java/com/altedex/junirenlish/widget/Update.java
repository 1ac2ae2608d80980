/*
 * Checks the installed versionCode against the one in an UpdateShareBean and shows a forced
 * update, optional update or up-to-date dialog. Accepting an update either opens the APK URL with
 * ACTION_VIEW or downloads the APK into app storage. The stored file's name comes from the URL's
 * hash, and it is installed only if its package name and signature set match the running app. The
 * path runs checkUpdate, then showUpdateDialog, then the download callbacks, then installApk. The
 * progress dialog and the Cancelable task are shared between the download callbacks and
 * onCancelClicked.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.altedex.junirenlish.EventMsg.UpdateShareBean;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.LogUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Update implements Serializable, MdowloadProgressDia.OnProgressCancel {
    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String SOURCE_NAME = "oschina";
    /**
     * Compared with apkDownLoadMode: "1" opens the APK URL outside the app, and any other value
     * downloads it here.
     */
    public static final String FLAG_ON = "1";
    public static final String FLAG_OFF = "0";
    private Activity activity = null;
    /**
     * Set by checkUpdate and read later by the dialog buttons, so checkUpdate must run before
     * showUpdateDialog.
     */
    private UpdateShareBean shareBean;
    private int checkedVersion = 0;
    private MdowloadProgressDia progressDialog = null;
    private Callback.Cancelable task = null;


    public Update(Activity activity) {
        this.activity = activity;
    }
    private void showUpToDateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("亲，当前版本已经是最新版本啦");
        // Not cancelable, so only the button closes this notice.
        builder.setCancelable(false);
        builder.setPositiveButton("知道了", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
    public int getVersionCode(){
        LogUtil.logDebug("------------versionCode----------"+getPackageInfo2(activity).versionCode);
        return getPackageInfo2(activity).versionCode;
    }

    public String getVersionName() {
        return getPackageInfo2(activity).versionName;
    }

    /**
     * With ishowMsg false, both the optional update dialog and the up-to-date dialog always
     * appear. With ishowMsg true, the optional dialog appears only when the tips flag is "1" and
     * it has not been shown yet, and the up-to-date dialog never appears.
     */
    public void checkUpdate(UpdateShareBean bean,boolean ishowMsg) {
        // bean.getData() must not be null. A null tips flag returns without any dialog.
        if (bean == null || bean.getData().getIsShowupdateTips() == null) {
            return;
        }
        this.shareBean = bean;
        int versionCode = getVersionCode();
        // Only the exact string "1" turns on tips.
        boolean show_info = shareBean.getData().getIsShowupdateTips().equals("1") ? true : false;
        // A newer server version gets the forced dialog if this version is on the must-update
        // list, else the optional one (an empty list included).
        if (shareBean.getData().getNowVersionCode() > versionCode) {
            //正常更新判断
            String def = shareBean.getData().getMustUpdateVersion();
            boolean mustUpdate = false;
            // For example, def "12,15" with versionCode 15 sets mustUpdate. A token that is not a
            // number makes Integer.valueOf throw NumberFormatException out of checkUpdate.
            String[] mArray = AppUtils.splitByDelimiter(def, ",");
            if (mArray != null && mArray.length > 0) {
                for (int i = 0; i < mArray.length; i++) {
                    // The Integer is unboxed against the int, so values are compared, not object
                    // identity.
                    if (Integer.valueOf(mArray[i]) == versionCode) {
                        mustUpdate = true;
                        break;
                    }
                }
            }
            if (mustUpdate) {
                //强制更新
                showUpdateDialog(true);
            } else {

                if ((show_info && !shareBean.getData().ishashowUpdateMsg())||!ishowMsg) {
                    showUpdateDialog(false);
                    // The flag is kept in the bean's data, so later checks with ishowMsg true and
                    // the same bean do not show the dialog again.
                    shareBean.getData().setIshashowUpdateMsg(true);
                }

            }
        } else {
            //当前版本已经是最新版
            if (!ishowMsg) {
                showUpToDateDialog();
            }

        }
    }


    /**
     * A forced dialog shows mustUpdateLog, has no negative button and cannot be cancelled, so only
     * the download button closes it.
     */
    private void showUpdateDialog(boolean forced) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String negBtn = "";
        if (forced) {
            //强制更新
            builder.setMessage(shareBean.getData().getMustUpdateLog());
        } else {
            builder.setMessage(shareBean.getData().getChangeLog());
            negBtn = "以后再说";

        }

        String posBtn = forced ? "下载" : "现在下载";
        String title = "版本更新";

        builder.setCancelable(!forced);
        builder.setTitle(title);
        builder.setPositiveButton(posBtn, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // equals is called on the mode value itself, so it must not be null.
                        if (shareBean.getData().getApkDownLoadMode().equals(FLAG_ON)) {
                            Uri uri = Uri.parse(shareBean.getData().getApkUrl());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(it);
                        } else {
                            // The same URL always maps to the same file name, which lets an
                            // interrupted download resume or a finished one be reused. A negative
                            // hashCode gives a name that starts with "-".
                            String apkPath = AppUtils.getStorageDir(activity, true, null).getAbsolutePath() + "/" + shareBean.getData().getApkUrl().hashCode() + ".apk";
                            File file1 = new File(apkPath);
                            // A present file is installed without a new request only if
                            // AppUtils.acquire() also returns true.
                            if (file1.exists() && file1.isFile() && AppUtils.acquire()) {
                                installApk(apkPath);
                            } else {
                                try {
                                    // Removed now, before the download, so nothing is left to
                                    // delete the new file at this path later.
                                    file1.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                RequestParams params = new RequestParams(shareBean.getData().getApkUrl());
                                //设置断点续传
                                params.setAutoResume(true);
                                params.setAutoRename(false);
                                params.setSaveFilePath(apkPath);
                                // Same request options as SrcSDownload: resume into the fixed path
                                // and keep the name.
                                params.setCancelFast(true);
                                task = x.http().get(params, new Callback.ProgressCallback<File>() {
                                    @Override
                                    public void onSuccess(File result) {

                                        // The dialog is closed before installApk checks the file
                                        // and starts the installer.
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            task=null;
                                        }
                                        LogUtil.logDebug("total" + result.getName() + "-------------------------------" + result.getPath());
                                        installApk(result.getPath());
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            task=null;
                                        }

                                        // Failure is shown only as a toast, and the partial file
                                        // stays at apkPath for resuming.
                                        ToastUtils.showToastIfNotEmpty(activity,"下载失败");
                                    }

                                    @Override
                                    public void onCancelled(Callback.CancelledException cex) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            task=null;
                                        }
                                        ToastUtils.showToastIfNotEmpty(activity,"已取消下载");
                                    }

                                    @Override
                                    public void onFinished() {
                                        // Runs after every outcome, so any dialog still showing is
                                        // closed here.
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            task=null;
                                        }
                                    }

                                    @Override
                                    public void onWaiting() {
                                            // Unlike SrcSDownload, there is no showProgress
                                            // switch, so the progress dialog always appears.
                                            if (progressDialog == null) {
                                                progressDialog = new MdowloadProgressDia(activity);
                                                progressDialog.setCancelListener(Update.this);
                                            }
                                            // A max of 4000 with progress 0 shows an empty bar
                                            // until onLoading replaces both values with KiB sizes.
                                            progressDialog.setMax(4000);
                                            progressDialog.setProgress(0);
                                            if (!progressDialog.isShowing()) {
                                                progressDialog.show();
                                            }
                                    }

                                    @Override
                                    public void onStarted() {

                                    }

                                    @Override
                                    public void onLoading(long total, long current, boolean isDownloading) {
               /*下载进度中*/
                                        LogUtil.logDebug("total" + current + "-------------------------------" + total);
                                            if (progressDialog == null) {
                                                progressDialog = new MdowloadProgressDia(activity);
                                                progressDialog.setCancelListener(Update.this);
                                            }

                                            // Bytes are divided by 1024 to fit in an int; for
                                            // example, total 10,485,760 gives max 10240.
                                            progressDialog.setMax((int) (total / 1024));
                                            progressDialog.setProgress((int) (current / 1024));
                                            if (!progressDialog.isShowing()) {
                                                progressDialog.show();
                                            }

                                    }
                                });
                            }
                        }

                    }
                });

        if (!forced) {
            builder.setNegativeButton(negBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        builder.create().show();
    }

    /**
     * A file that fails the package check is deleted, so the next attempt downloads it again
     * instead of reusing it.
     */
    private void installApk(String filePath) {
        if (!matchesInstalledPackage(filePath)) {
            try {
                new File(filePath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtils.showToastIfNotEmpty(activity,"下载失败");
            return;
        }
        try {
            // Any exception from building or starting the install intent is only printed, and no
            // installer appears.
            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the archive can be read, has at least one signature, has the running
     * app's package name, and has the same set of signatures as the installed app. Any exception
     * gives false.
     */
    private boolean matchesInstalledPackage(String filePath) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            if (!activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Compared as sets, so order and duplicates are ignored: archive [A, B] matches
            // installed [B, A].
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the lookup throws. Only versionCode and versionName are read from the
     * result.
     */
    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
           pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }




    /**
     * task is null once a showing dialog has been dismissed after an outcome, so a click then does
     * nothing. A real cancel leads to onCancelled and its toast.
     */
    @Override
    public void onCancelClicked() {
        //对话框显示的时候，按取消按钮
        if (task != null && !task.isCancelled()) {
            task.cancel();
        }
    }
}
