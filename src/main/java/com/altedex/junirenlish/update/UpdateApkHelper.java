/*
 * Derives the update APK's file from an UpdateAppBean's save path and version name, tells whether
 * a usable copy is there, and starts the system installer for a file. getVersionCode gives the
 * installed app's own version code.
 */
package com.altedex.junirenlish.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

/**
 * Where an update APK is saved, whether it is already there, and handing it to the installer.
 */
public class UpdateApkHelper {

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // Gives 0 when the package info cannot be read.
            return 0;
        }
    }

    public static String getDownloadDir(UpdateAppBean bean) {
        return bean.getSavePath();
    }

    /**
     * One file per version, so a file left from another version is never taken for this one.
     */
    public static String getDownloadFileName(UpdateAppBean bean) {
        // Characters other than letters, digits, dot, underscore and hyphen become underscores.
        // Version 1.2 beta gives update_1.2_beta.apk, and a null version gives update_.apk.
        String version = bean.getVersionName() == null ? "" : bean.getVersionName().replaceAll("[^0-9A-Za-z._-]", "_");
        return "update_" + version + ".apk";
    }

    public static File getApkFile(UpdateAppBean bean) {
        return new File(getDownloadDir(bean), getDownloadFileName(bean));
    }

    public static boolean isApkDownloaded(UpdateAppBean bean) {
        // A null bean, a null save path or a zero-length file all count as not downloaded.
        return bean != null && bean.getSavePath() != null && getApkFile(bean).isFile() && getApkFile(bean).length() > 0;
    }

    /**
     * Any failure to start the installer is only logged.
     */
    public static void installApk(Activity activity, File apkFile) {
        // Null arguments or a missing file return quietly, with nothing reported to the caller.
        if (activity == null || apkFile == null || !apkFile.isFile()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
