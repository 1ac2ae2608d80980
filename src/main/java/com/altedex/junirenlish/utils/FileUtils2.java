/*
 * Detects Chinese characters in text and uses that test to decide whether a word can have recorded
 * audio.
 */
package com.altedex.junirenlish.utils;

import java.util.regex.Pattern;

public class FileUtils2 {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    public static boolean containsChinese(String text) {
        // find() needs only one such character anywhere; null gives false.
        return text != null && CHINESE.matcher(text).find();
    }

    /**
     * Recorded speech exists only for English text, so a word containing Chinese has none.
     */
    public static boolean hasLocalAudio(String word) {
        return AppUtils.isUsableString(word) && !containsChinese(word);
    }
}
