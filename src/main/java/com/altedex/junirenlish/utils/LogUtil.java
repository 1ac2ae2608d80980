/*
 * Prints long debug strings to logcat at error level, split into numbered chunks, and only while
 * debugEnabled is true. debugEnabled starts as false, so nothing is printed until it is set.
 */
package com.altedex.junirenlish.utils;

import android.content.Context;
import android.util.Log;

public class LogUtil {

    /**
     * Chunk length in characters. With the 100-pass loop limit, at most 200,000 characters are
     * printed and the rest is dropped.
     */
    private static int chunkSize = 2000;  //每行字符最大打印个数
    private static boolean debugEnabled;

    public static void logException(Context context, Exception e) {
        // The context argument is not used; whether the stack trace prints depends only on
        // AppUtils.hideStackTrace.
        if (!AppUtils.hideStackTrace) {
            e.printStackTrace();
        }
    }

    public static void logDebug(String msg) {
        logLongMessageWithTag("dawan--log.v", msg);
    }

    public static void logLongMessage(String msg) {
        if (debugEnabled) {
            int strLength = msg.length();
            int start = 0;
            int end = chunkSize;
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并而输出
                if (strLength > end) {
                    Log.e("shitou___" + i, msg.substring(start, end));
                    start = end;
                    end = end + chunkSize;
                } else {
                    Log.e("shitou___" + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

    /**
     * Same chunking as logLongMessage, but each tag is built from the caller's tag instead of a
     * fixed prefix.
     */
    public static void logLongMessageWithTag(String tag, String msg) {
        if (debugEnabled) {
            int strLength = msg.length();
            int start = 0;
            int end = chunkSize;
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并而输出
                if (strLength > end) {
                    Log.e(tag + "___" + i, msg.substring(start, end));
                    start = end;
                    end = end + chunkSize;
                } else {
                    Log.e(tag + "___" + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }
}
