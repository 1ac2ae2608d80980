/*
 * Measures files and folders on disk and formats byte counts for display. getDirSize and
 * countFiles walk a folder tree recursively, and formatFileSize turns a byte total such as
 * getDirSize's into a short string.
 */
package com.altedex.junirenlish.utils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class FileSizeUtil {

    //取得文件夹大小
    public static long getDirSize(File dir) throws Exception {
        long size = 0;
        // dir must be an existing, readable folder, since the listFiles result is iterated without
        // a null check.
        File files[] = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size = size + getDirSize(files[i]);
            } else {
                size = size + files[i].length();
            }
        }
        return size;
    }

    //获取文件大小，文件不存在时创建该文件
    public static long getFileLength(File file) throws Exception {
        long length = 0;
        if (file.exists()) {
            FileInputStream in;
            in = new FileInputStream(file);
            // The length comes from available() on a freshly opened stream. A missing file is
            // instead created empty and reported as 0.
            length = in.available();
            in.close();
        } else {
            file.createNewFile();
            System.out.println("文件不存在");
        }
        return length;
    }

    //统计文件夹下的文件数量，子文件夹本身不计入
    public static long countFiles(File file) {
        long fileCount = 0;
        File[] files = file.listFiles();
        fileCount = files.length;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                // Each folder was already counted once in files.length, so subtracting 1 leaves
                // only its files: 2 files plus a subfolder holding 3 files gives 3 + (3 - 1) = 5.
                fileCount = fileCount + countFiles(files[i]) - 1;
            }
        }
        return fileCount;
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString = "";
        // Thresholds are powers of 1024: 500 gives "500.00B", and 1536 fails this test and gives
        // 1536 / 1024 = "1.50K".
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) size / (1024 * 1024)) + "M";
        } else {
            fileSizeString = df.format((double) size / (1024 * 1024 * 1024)) + "G";
        }
        return fileSizeString;
    }

}
