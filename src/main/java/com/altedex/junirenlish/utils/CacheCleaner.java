/*
 * Empties the app's storage areas and caller-given folders by deleting the files inside them while
 * keeping every directory, nested ones included. Each clear method resolves a directory and passes
 * it to deleteRecursively. clearAll runs the steps in a fixed order, then handles each extra path.
 */
package com.altedex.junirenlish.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheCleaner {
    public static void clearDatabases(Context context) {
        deleteRecursively(new File(context.getApplicationInfo().dataDir, "databases"));
    }

    /**
     * 清理外部缓存目录下的数据
     */
    public static void clearExternalCache(Context context) {
        // External cache is touched only while external storage is mounted. A null directory from
        // getExternalCacheDir is absorbed by the null check in deleteRecursively.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    public static void clearFilesDir(Context context) {
        deleteRecursively(context.getFilesDir());
    }

    public static void clearCache(Context context) {
        deleteRecursively(context.getCacheDir());
    }

    public static void clearSharedPrefs(Context context) {
        deleteRecursively(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
    }

    /**
     * 删除指定名称的数据库
     */
    public static void clearDatabase(Context context, String dbName) {
        // Unlike the other methods, this removes one named database through the Context instead of
        // emptying a folder.
        context.deleteDatabase(dbName);
    }

    /**
     * 清理文件夹下的所有文件
     */
    public static void clearDirectoryPath(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * 清理缓存、外部缓存、数据库、SharedPreferences、files目录及指定路径下的文件
     */
    public static void clearAll(Context context, String... filePaths) {
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFilesDir(context);
        for (String filePath : filePaths) {
            clearDirectoryPath(filePath);
        }
    }

    /**
     * 递归删除文件夹下的所有文件（保留文件夹本身）
     */
    private static void deleteRecursively(File file) {
        if (file != null) {
            // listFiles returns null for a missing path or a plain file, so such input leaves
            // everything unchanged.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isFile()) {
                        // The delete result is ignored, so a file that can't be removed simply
                        // stays, with no error raised.
                        child.delete();
                    } else if (child.isDirectory()) {
                        // Subfolders are emptied but kept: for a/b/x.txt only x.txt goes, and a
                        // and b remain.
                        deleteRecursively(child);
                    }
                }
            }
        }
    }
}
