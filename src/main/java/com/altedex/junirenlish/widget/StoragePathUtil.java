/*
 * Resolves data and download directories under the app's internal files dir or its external files
 * dir, each nested as APP_DIR_NAME plus /data or /lldownload and created when missing. The getBest
 * methods choose internal or external by preference order and by free space from getRootFreeMb and
 * getExternalFreeMb. They return null when neither location qualifies. getDataFile looks for an
 * existing file in external and then internal before falling back to the best directory. The
 * directory getters catch exceptions and return null, so callers must handle a null path.
 */
package com.altedex.junirenlish.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.altedex.junirenlish.base.BaseApplication;

import java.io.File;

/**
 * 存储数据
 */
public class StoragePathUtil {

    public static final String APP_DIR_NAME = "/.cwjunieng";
    public static final String DATA_DIR_NAME = "/data";
    public static final String DOWNLOAD_DIR_NAME = "/lldownload";

    /**
     * Free-space thresholds in megabytes. A location qualifies only when its free space is
     * strictly greater than the threshold.
     */
    public static final int MIN_DOWNLOAD_FREE_MB = 80;
    public static final int MIN_DATA_FREE_MB = 100;


    /**
     * Creates the directory if it is missing and returns the path only if the directory exists
     * afterwards. It returns null if creation failed or an exception was caught.
     */
    public static String getInternalDataDir(Context context) {
        try {
            String path = context.getFilesDir().getPath() + APP_DIR_NAME + DATA_DIR_NAME;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.exists()) {
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getInternalDownloadDir(Context context) {
        try {
            String path = context.getFilesDir().getPath() + APP_DIR_NAME + DOWNLOAD_DIR_NAME;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.exists()) {
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getExternalDataDirMaybeCreate(Context context, boolean force) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // getExternalFilesDir can return null; the call on it then throws, the exception
                // is caught, and the method returns null.
                String path = context.getExternalFilesDir(null).getPath() + APP_DIR_NAME + DATA_DIR_NAME;
                File dir = new File(path);
                // With force false, the path is returned even when the directory does not exist,
                // so a caller can learn the location without creating it.
                if (!dir.exists() && force) {
                    dir.mkdirs();
                }
                dir.exists();
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getExternalDataDir(Context context) {
        return getExternalDataDirMaybeCreate(context, true);
    }

    /**
     * Works like getInternalDownloadDir but needs external storage to be mounted; otherwise it
     * returns null.
     */
    public static String getExternalDownloadDir(Context context) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String path = context.getExternalFilesDir(null).getPath() + APP_DIR_NAME + DOWNLOAD_DIR_NAME;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (dir.exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both directories are resolved, and so created, before the preference is checked, even the
     * one that is not returned. For example, with internalFirst true and 90 MB free on the data
     * partition, 90 is not above 100, so external is tried next.
     */
    public static String getBestDataDir(Context context, boolean internalFirst) {
        String external = getExternalDataDir(context);
        String internal = getInternalDataDir(context);
        if (internalFirst) {
            if (internal != null && getRootFreeMb() > MIN_DATA_FREE_MB) {
                return internal;
            }
            if (external != null && getExternalFreeMb() > MIN_DATA_FREE_MB) {
                return external;
            }
        } else {
            if (external != null && getExternalFreeMb() > MIN_DATA_FREE_MB) {
                return external;
            }
            if (internal != null && getRootFreeMb() > MIN_DATA_FREE_MB) {
                return internal;
            }
        }
        return null;
    }

    /**
     * Uses the same selection as getBestDataDir but with the 80 MB threshold. With 90 MB free on
     * the data partition, the internal download dir qualifies even though the data dir would not.
     */
    public static String getBestDownloadDir(Context context, boolean internalFirst) {
        String external = getExternalDownloadDir(context);
        String internal = getInternalDownloadDir(context);
        if (internalFirst) {
            if (internal != null && getRootFreeMb() > MIN_DOWNLOAD_FREE_MB) {
                return internal;
            }
            if (external != null && getExternalFreeMb() > MIN_DOWNLOAD_FREE_MB) {
                return external;
            }
        } else {
            if (external != null && getExternalFreeMb() > MIN_DOWNLOAD_FREE_MB) {
                return external;
            }
            if (internal != null && getRootFreeMb() > MIN_DOWNLOAD_FREE_MB) {
                return internal;
            }
        }
        return null;
    }


    /**
     * Builds the path under the top of shared external storage rather than under the app's
     * external files dir.
     */
    public static String getRootExternalDataDir(Context context) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String path = Environment.getExternalStorageDirectory().getPath() + APP_DIR_NAME + DATA_DIR_NAME;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (dir.exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Existing files are searched in external first and then internal, whatever internalFirst
     * says. internalFirst only decides where a path for a new file is placed.
     */
    public static String getDataFile(Context context, boolean internalFirst, String fileName) {
        String external = getExternalDataDir(context);
        String internal = getInternalDataDir(context) + "/" + fileName;
        if (external != null) {
            external = external + "/" + fileName;
            File extFile = new File(external);
            if (extFile.exists()) {
                return external;
            }
        }
        File intFile = new File(internal);
        if (intFile.exists()) {
            return internal;
        }
        String bestDir = getBestDataDir(context, internalFirst);
        if (bestDir != null) {
            File newFile = new File(bestDir + "/" + fileName);
            if (!newFile.exists()) {
                // A missing path is created with mkdirs, so it is made as a directory together
                // with any parents.
                newFile.mkdirs();
            }
            return bestDir + "/" + fileName;
        }
        return null;
    }


    @SuppressLint("NewApi")
    public static int getRootFreeMb() {
        // Measures the device data partition: available blocks times block size, divided twice by
        // 1024. For example, 25,600 blocks of 4096 bytes is 104,857,600 bytes, which is 100 MB.
        // The long multiply avoids int overflow.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long freeMb = availableBlocks * blockSize / 1024 / 1024;
        Log.d("", "" + freeMb + "");
        return (int) freeMb;
    }

    @SuppressLint("NewApi")
    public static int getExternalFreeMb() {
        // Returns 0 when external storage is not mounted, and 0 fails every threshold check. The
        // directory is reached through the application instance, not through a passed context.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Context context = BaseApplication.getAppInstance();
            File path = context.getExternalFilesDir(null);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long freeMb = availableBlocks * blockSize / 1024 / 1024;
            Log.d("", "" + freeMb + "");
            return (int) freeMb;
        }
        return 0;
    }

    /****
     * 删除文件
     * @param file
     */
    public static void deleteRecursively(File file) {
        // Deletes children depth-first before the directory itself, because File.delete removes
        // only empty directories. A null listFiles result goes straight to deleting the directory.
        Log.i("DeleteFile", "deiete----------------" + file.getPath());
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (File childFile : childFiles) {
                deleteRecursively(childFile);
            }
            file.delete();
        }

    }


}
