/*
 * Holds parallel lookup tables for English phonetic symbols. Each symbol array lines up index by
 * index with a code array, a word-code array that adds "_w", and a Chinese hint array for its
 * group. The group arrays list vowels, diphthongs, unvoiced and voiced consonants in their own
 * order, while the all* arrays hold them in code order. Two public non-final static fields act as
 * shared mutable state.
 */
package com.altedex.junirenlish.utils;

import java.util.ArrayList;

public class PhoneticData {
    /**
     * Shared, mutable and empty at start; any code can overwrite it.
     */
    public static String cachedText = "";
    /**
     * The 28 consonant word codes in code order, equal to allConsonantCodes with "_w" appended.
     */
    public static final String[] phonemeWordCodes = {
            "c1_w", "c2_w", "c3_w", "c4_w", "c5_w", "c6_w", "c7_w", "c8_w", "c9_w", "c10_w",
            "c11_w", "c12_w", "c13_w", "c14_w", "c15_w", "c16_w", "c17_w", "c18_w", "c19_w", "c20_w",
            "c21_w", "c22_w", "c23_w", "c24_w", "c25_w", "c26_w", "c27_w", "c28_w"
    };
    /**
     * Shared mutable list that starts empty.
     */
    public static ArrayList<String> collectedWords = new ArrayList<>();
    /**
     * 12 entries, one per vowelSymbols index.
     */
    public static String[] vowelHints = {"衣(长)", "衣(短)", "哎(嘴唇放松自然地读)", "哎(嘴唇扁平地发)", "啊(嘴巴张大)",
            "阿(嘴微张)", "额(长)", "额(短)", "乌(长)", "乌(短)", "奥(长)", "奥"};
    /**
     * 8 entries, one per diphthongSymbols index.
     */
    public static String[] letterSounds = {"诶", "唉", "哦已", "呕", "嗷", "一儿", "爱儿", "无儿"};
    /**
     * 11 entries, one per unvoicedSymbols index.
     */
    public static String[] unvoicedConsonantHints = {"普", "特", "克", "服", "丝", "师", "齿", "喝", "七", "缺", "次"};
    /**
     * 17 entries, one per voicedSymbols index.
     */
    public static String[] voicedConsonantHints = {"不", "得", "哥", "唔", "紫", "鱼", "日", "局", "觉", "自", "么", "与拼音n类似", "类似拼音ng", "结尾发(呕)中间发(了)", "蕊", "我", "也"};
    public static final String[] vowelSymbols = {"i:", "i", "e", "æ", "a:", "ʌ", "ə:", "ə", "u:", "u", "ɔ:", "ɔ"};
    /**
     * These codes are not in index order: vowelSymbols[2] "e" maps to v11, which is also
     * allVowelCodes[10], beside allVowelSymbols[10] "e".
     */
    public static final String[] vowelCodes = {"v1", "v2", "v11", "v13", "v3", "v4", "v9", "v10", "v7", "v8", "v5", "v6"};
    public static final String[] vowelWordCodes = {"v1_w", "v2_w", "v11_w", "v13_w", "v3_w", "v4_w", "v9_w", "v10_w", "v7_w", "v8_w", "v5_w", "v6_w"};
    public static final String[] diphthongSymbols = {"ei", "ai", "ɔi", "əu", "au", "iə", "eə", "uə"};
    public static final String[] diphthongCodes = {"v12", "v14", "v15", "v16", "v17", "v18", "v19", "v20"};
    public static final String[] diphthongWordCodes = {"v12_w", "v14_w", "v15_w", "v16_w", "v17_w", "v18_w", "v19_w", "v20_w"};
    /**
     * In the all* arrays, code vN sits at index N-1, so they agree with the group arrays on every
     * symbol, e.g. "æ" is v13 in both.
     */
    public static final String[] allVowelSymbols = {"i:", "i", "a:", "ʌ", "ɔ:", "ɔ", "u:", "u", "ə:", "ə", "e", "ei", "æ", "ai", "ɔi", "əu", "au", "iə", "eə", "uə"};
    public static final String[] allVowelCodes = {"v1", "v2", "v3", "v4", "v5", "v6", "v7", "v8", "v9", "v10", "v11", "v12", "v13", "v14", "v15", "v16", "v17", "v18", "v19", "v20"};
    public static final String[] allVowelWordCodes = {"v1_w", "v2_w", "v3_w", "v4_w", "v5_w", "v6_w", "v7_w", "v8_w", "v9_w", "v10_w", "v11_w", "v12_w", "v13_w", "v14_w", "v15_w", "v16_w", "v17_w", "v18_w", "v19_w", "v20_w"};
    public static final String[] unvoicedSymbols = {"p", "t", "k", "f", "s", "ʃ", "θ", "h", "tʃ", "tr", "ts"};
    /**
     * θ maps to c11 here and at allConsonantSymbols[10]; h maps to c24, which is index 23 of the
     * all* consonant arrays.
     */
    public static final String[] unvoicedCodes = {"c1", "c3", "c5", "c7", "c9", "c13", "c11", "c24", "c15", "c17", "c19"};
    public static final String[] unvoicedWordCodes = {"c1_w", "c3_w", "c5_w", "c7_w", "c9_w", "c13_w", "c11_w", "c24_w", "c15_w", "c17_w", "c19_w"};
    public static final String[] voicedSymbols = {"b", "d", "g", "v", "z", "ʒ", "ð", "dʒ", "dr", "dz", "m", "n", "ŋ", "l", "r", "w", "j"};
    public static final String[] voicedCodes = {"c2", "c4", "c6", "c8", "c10", "c14", "c12", "c16", "c18", "c20", "c21", "c22", "c23", "c25", "c26", "c27", "c28"};
    public static final String[] voicedWordCodes = {"c2_w", "c4_w", "c6_w", "c8_w", "c10_w", "c14_w", "c12_w", "c16_w", "c18_w", "c20_w", "c21_w", "c22_w", "c23_w", "c25_w", "c26_w", "c27_w", "c28_w"};
    public static final String[] allConsonantSymbols = {"p", "b", "t", "d", "k", "g", "f", "v", "s", "z", "θ", "ð", "ʃ", "ʒ", "tʃ", "dʒ", "tr", "dr", "ts", "dz", "m", "n", "ŋ", "h", "l", "r", "w", "j"};
    public static final String[] allConsonantCodes = {"c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10", "c11", "c12", "c13", "c14", "c15", "c16", "c17", "c18", "c19", "c20", "c21", "c22", "c23", "c24", "c25", "c26", "c27", "c28"};
}
