/*
 * Collects named constants: string keys, file names, small int codes and fixed identifiers, plus
 * one boolean flag. The String fields without final are public and static, so any code can
 * reassign them at runtime, and every later reader in the process sees the new value. The final
 * fields cannot change.
 */
package com.altedex.junirenlish.utils;

public class PrefKeys {
    /**
     * Non-final, like most keys below, so a reassignment affects every reader.
     */
    public static String readDetailTipsKey = "readetailtips";
    public static String readEnchTipsKey = "readenchtips";
    public static String PLAY_SWITCH_TIP_SHOWN = "playswitchtips";
    public static String readDownloadTipsKey = "readdownloadtips";
    public static String evalueTipsKey = "evaluetips";

    /**
     * The three int groups each start at 1 and overlap in value: CHOICE_TYPE_FIRST, STATE_FIRST
     * and LEVEL_FIRST are all 1. An int alone therefore doesn't show which group it came from.
     */
    public static final int CHOICE_TYPE_FIRST = 1;
    public static final int CHOICE_TYPE_SECOND = 2;
    public static final int CHOICE_TYPE_THIRD = 3;

    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;
    public static final int STATE_THIRD = 3;
    public static final int STATE_FOURTH = 4;

    public static final int LEVEL_FIRST = 1;
    public static final int LEVEL_SECOND = 2;
    public static final int LEVEL_THIRD = 3;
    public static final int CODE_1060 = 1060;

    /**
     * From here on, the non-final keys are interleaved with final constants; only the final ones
     * are fixed.
     */
    public static String isHaveShareKey = "ishaveshare";
    public static String isHaveShareOneUseKey = "ishaveshareoneuse";
    public static String qqAppIdShareKey = "QqAppIdShare";
    public static String qqSplashIdShareKey = "QqSplashIdShare";
    public static String qqTuIdShareKey = "QqTuIdShare";
    public static String adNoXianshiKey = "AdNoXIanshi";
    public static String jriAppIdShareKey = "jriAppIdShare";
    public static String baseNewsShareUrlKey = "baseNewsShareurl";
    public static String baseNewsIndexUrlKey = "baseNewsIndexurl";
    public static String baseNewsVersionKey = "baseNewsVersion";
    public static String baseShareArticleUrlKey = "baseShareArticleUrl";
    public static String bookJsonKey = "bookjson";
    /**
     * The sdkAppId fields are final; sdkAppIdSecond and sdkAppIdFourth hold the same text.
     */
    public static final String sdkAppIdFirst = "YOUR_APP_ID";
    public static String textZipFileName = "text.zip";
    public static final String sdkAppIdSecond = "YOUR_AD_ID_1";
    public static String loginUserKey = "loginuserstr";
    public static final String sdkAppIdThird = "YOUR_AD_ID_2";
    public static String configKey = "configstr";
    public static final String sdkAppIdFourth = "YOUR_AD_ID_1";
    public static String bookImgBeforeKey = "bookimgbefore";
    public static final String sdkAppIdFifth = "YOUR_AD_ID_3";
    public static String bookVersionKey = "bookversion";
    public static String useNumKey = "usenum";
    public static String bookGradeKey = "bookgrade";
    public static String evaSubKey = "evasub";
    public static String bookIsShowEndDetailKey = "bookisshowendetail";
    /**
     * Shared mutable flag that is false until some code sets it.
     */
    public static boolean readyFlag;
    public static String bookIsShowSetSpeedKey = "bookisshowsetSpeed";
    public static String isShowNewWordsTipsKey = "isShowNewwordsTips";
    public static String isShowWordsLongpressTipsKey = "isShowwordsLongpressTips";
    public static String wxAppIdKey = "wxAppId";
    public static String wxAppSecretKey = "wxAppSecret";
    public static String isShowXieyiKey = "isshowxieyi";
    public static String userVersionKey = "userversion";
    /**
     * A fixed 300; only the name gives its unit.
     */
    public static final long cacheTimeoutMillis = 300;
    /**
     * Database file names; a name like this is the kind of argument CacheCleaner.clearDatabase
     * takes.
     */
    public static String juniorDictDbName = "junior_dict.db";
    public static String juniorHelpDbName = "juniorhelp_practice09.db";
    public static String textFontTypeKey = "textfonttype";
    public static String textFontSizeKey = "textfontsize";
    public static String fuduTimesKey = "fudutimes";
    public static String bofangSpeedKey = "bofangspeed";
    public static String bofangModeKey = "bofangmode";
    public static String timeStopKey = "timestop";
    public static String webViewTextSizeKey = "webviewtextsize";
    public static String mainBookSwitchKey = "mainbookqiehuan";
}
