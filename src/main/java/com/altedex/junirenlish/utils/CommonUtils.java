/*
 * Static helpers for the app: time conversion and formatting into absolute or Chinese relative
 * text, Unicode escape encoding and decoding, character-class checks, JSON output, app version
 * lookup, HTML page wrapping, view measuring, recursive file deletion, URL encoding and integer
 * version comparison. Relative time starts from a millisecond span, passes through the truncating
 * toSeconds-to-toYears chain and then a threshold ladder in toRelativeTime. JSON goes through
 * getInstance, whose shared object lazily creates one Gson and keeps it. Of the methods that parse
 * or format dates, only formatRelativeTime uses a shared static formatter; the rest build a new
 * SimpleDateFormat on each call.
 */
package com.altedex.junirenlish.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    public static int defaultState = 1;

    /**
     * Returns a random version 4 UUID in its 36-character hyphenated text form, so each call
     * yields a new value.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Shared instance through which the instance methods getGson and toJson are reached.
     */
    private static CommonUtils instance;

    /**
     * Creates the shared object on the first call and returns that same object afterwards, so
     * getGson through it builds its Gson only once.
     */
    public static CommonUtils getInstance() {
        if (instance == null) {
            instance = new CommonUtils();
        }
        return instance;
    }

    /**
     * Millisecond spans for the relative-time thresholds: 60,000 per minute, 3,600,000 per hour,
     * 86,400,000 per day and 604,800,000 per week; the L suffixes keep the arithmetic in long.
     */
    private static final long MINUTE_MS = 60L * 1000L;
    private static final long HOUR_MS = 60L * MINUTE_MS;
    private static final long DAY_MS = 24L * HOUR_MS;
    private static final long WEEK_MS = 7L * DAY_MS;

    /**
     * Suffixes appended after the count in relative-time text, meaning seconds, minutes, hours,
     * days, months and years ago.
     */
    private static final String SUFFIX_SECONDS_AGO = "秒前";
    private static final String SUFFIX_MINUTES_AGO = "分钟前";
    private static final String SUFFIX_HOURS_AGO = "小时前";
    private static final String SUFFIX_DAYS_AGO = "天前";
    private static final String SUFFIX_MONTHS_AGO = "月前";
    private static final String SUFFIX_YEARS_AGO = "年前";

    /**
     * The pattern keeps exactly two fraction digits and drops a zero integer part, so 3.14159
     * gives "3.14" and 0.5 gives ".50".
     */
    static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.00");

    /**
     * 毫秒数转换为秒数
     */
    private static long toSeconds(long duration) {
        // Integer division truncates, so 59,999 ms gives 59; each coarser converter below divides
        // this result again, truncating at every step, so 59,999 ms gives 0 minutes.
        return duration / (1000L);
    }

    /**
     * 毫秒数转换为分钟数
     */
    private static long toMinutes(long duration) {
        return toSeconds(duration) / 60L;
    }

    /**
     * 毫秒数转换为小时数
     */
    private static long toHours(long duration) {
        return toMinutes(duration) / 60L;
    }

    /**
     * 毫秒数转换为天数
     */
    private static long toDays(long duration) {
        return toHours(duration) / 24L;
    }

    /**
     * 毫秒数转换为月数
     */
    private static long toMonths(long duration) {
        // A month is counted as 30 days of the truncated day count, so 59 days gives 1.
        return toDays(duration) / 30L;
    }

    /**
     * 毫秒数转换为年数
     */
    private static long toYears(long duration) {
        // A year is counted as 365 days, so 364 days gives 0.
        return toDays(duration) / 365L;
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间转换为毫秒时间戳，失败时返回0
     */
    public static Long parseToMillis(String time) {
        try {
            // A null or mismatching string throws inside the try and its trace is printed, so the
            // method returns 0 instead of throwing.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

    /**
     * 计算距离指定时间有多少毫秒
     */
    public static Long millisUntil(String time) {
        Long millis = parseToMillis(time);
        // Non-positive parse results, which include every parse failure, give 0; a time already
        // past gives a negative count, for example one hour ago gives about -3,600,000.
        if (millis > 0l) {
            return millis - System.currentTimeMillis();
        }
        return 0l;
    }

    public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * 将时间戳转换为时间
     */

    public static String formatTimestampMinutes(String s) {
        // Input is whole seconds since the epoch as decimal text; times 1000 gives milliseconds,
        // so "90" becomes 90,000 ms, formatted in the default time zone. Non-numeric text throws
        // NumberFormatException.
        Long time = Long.parseLong(s) * 1000;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * Same seconds-to-milliseconds step as formatTimestampMinutes, but only the date part is
     * formatted.
     */
    public static String formatTimestampDate(String s) {
        Long time = Long.parseLong(s) * 1000;
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * 解析成中文时间格式
     *
     * @throws ParseException
     */
    public static String formatRelativeTime(String s) throws ParseException {
        // Null or empty input returns an empty string before the parser is reached.
        if (s == null || "".equals(s)) {
            return "";
        }
        // Text not starting in the yyyy-MM-dd HH:mm shape throws ParseException to the caller;
        // parse(String) accepts a matching prefix, so trailing seconds are ignored.
        return toRelativeTime(DATE_TIME_FORMAT.parse(s));
    }

    /**
     * 将字符串转换为日期对象 yyyy-MM-dd HH:mm:ss
     *
     * @param dateStr 日期字符串
     */
    public static Date parseDateTime(String dateStr) throws Exception {
        // Unlike parseToMillis, a parse failure reaches the caller instead of becoming 0.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
    }

    /**
     * 将日期转换成相对时间
     *
     * @param date 指定日期
     */
    public static String toRelativeTime(Date date) {
        // The first matching threshold picks the unit: under 1 minute seconds, under 45 minutes
        // minutes, under 1 day hours, under 2 days the word for yesterday, under 30 days days,
        // under 48 weeks (336 days) months, else years. Each count is raised to at least 1, so 50
        // minutes gives toHours 0 and prints 1 hour, and a future date, whose negative span lands
        // in the first branch, prints 1 second.
        long dur = new Date().getTime() - date.getTime();
        if (dur < MINUTE_MS) {
            long numOfSecs = toSeconds(dur);
            return (numOfSecs > 0 ? numOfSecs : 1) + SUFFIX_SECONDS_AGO;
        }

        if (dur < 45 * MINUTE_MS) {
            long numOfMins = toMinutes(dur);
            return (numOfMins > 0 ? numOfMins : 1) + SUFFIX_MINUTES_AGO;
        }

        if (dur < DAY_MS) {
            long numOfHours = toHours(dur);
            return (numOfHours > 0 ? numOfHours : 1) + SUFFIX_HOURS_AGO;
        }

        // Spans from 24 up to 48 hours return a fixed word instead of a count.
        if (dur < 2 * DAY_MS)
            return "昨天";

        if (dur < 30 * DAY_MS) {
            long numOfDays = toDays(dur);
            return (numOfDays > 0 ? numOfDays : 1) + SUFFIX_DAYS_AGO;
        }
        if (dur < 48 * WEEK_MS) {
            // 40 days gives toMonths 1; 300 days gives 10.
            long numOfMonths = toMonths(dur);
            return (numOfMonths > 0 ? numOfMonths : 1) + SUFFIX_MONTHS_AGO;
        }

        // Reached only from 336 days on; 340 days gives toYears 0, raised to 1 below.
        long numOfYears = toYears(dur);
        return (numOfYears > 0 ? numOfYears : 1) + SUFFIX_YEARS_AGO;
    }

    /**
     * 将日期转换成相对时间
     *
     * @param milliseconds 指定日期毫秒
     */
    public static String toRelativeTime(long milliseconds) {
        // Same ladder as toRelativeTime(Date) for an epoch-millisecond instant; 90 minutes ago
        // gives toHours 1 and prints 1 with the hours suffix.
        long dur = System.currentTimeMillis() - milliseconds;
        if (dur < MINUTE_MS) {
            long numOfSecs = toSeconds(dur);
            return (numOfSecs > 0 ? numOfSecs : 1) + SUFFIX_SECONDS_AGO;
        }

        if (dur < 45 * MINUTE_MS) {
            long numOfMins = toMinutes(dur);
            return (numOfMins > 0 ? numOfMins : 1) + SUFFIX_MINUTES_AGO;
        }

        if (dur < DAY_MS) {
            long numOfHours = toHours(dur);
            return (numOfHours > 0 ? numOfHours : 1) + SUFFIX_HOURS_AGO;
        }

        if (dur < 2 * DAY_MS)
            return "昨天";

        if (dur < 30 * DAY_MS) {
            long numOfDays = toDays(dur);
            return (numOfDays > 0 ? numOfDays : 1) + SUFFIX_DAYS_AGO;
        }
        if (dur < 48 * WEEK_MS) {
            long numOfMonths = toMonths(dur);
            return (numOfMonths > 0 ? numOfMonths : 1) + SUFFIX_MONTHS_AGO;
        }

        long numOfYears = toYears(dur);
        return (numOfYears > 0 ? numOfYears : 1) + SUFFIX_YEARS_AGO;
    }

    /**
     * 解码Unicode转义字符串，无可解码内容时原样返回
     */
    public static String decodeUnicode(String unicodeStr) {
        StringBuffer sb = new StringBuffer();
        String parts[] = unicodeStr.split("\\\\u");
        for (int i = 1; i < parts.length; i++) {
            sb.append((char) Integer.parseInt(parts[i], 16));
        }
        if (sb.length() == 0) {
            return unicodeStr;
        }
        return sb.toString();
    }

    /**
     * 获取从1970年1月1日到现在的秒数
     */
    public static long currentTimeSeconds() {
        // Truncates, so 1,999 ms counts as 1 second.
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 得到GSON对象
     */
    private Gson gson;

    /**
     * Created on first use and reused by later calls on the same object.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    // 得到json
    public String toJson(Object data) {
        // Any exception thrown while serializing is caught and ends in the empty string below.
        try {
            return getGson().toJson(data);
        } catch (Exception e) {

        }
        return "";

    }

    //验证包括空格的字母 数字 汉字
    public static boolean isAlphaNumericOrChinese(String s) {
        // Whole string must be one or more ASCII letters, digits, whitespace or CJK ideographs
        // from U+4E00 to U+9FA5; an empty string fails because of the +.
        String regex = "^[a-zA-Z0-9\u4E00-\u9FA5\\s]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        return (matcher.matches()) ? true : false;
    }

    //验证不包括空格的字母 数字 汉字
    public static boolean isAlphaNumericOrChineseStrict(String s) {
        // Same check without whitespace, so "ab c" fails here but passes isAlphaNumericOrChinese.
        String regex = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        return (matcher.matches()) ? true : false;
    }


    //--------------------os-------------------------------
    public static String encodeUnicode(String text) {
        char[] chars = text.toCharArray();
        String escaped = "";
        for (int i = 0; i < chars.length; i++) {
            String hex = Integer.toHexString(chars[i]);
            escaped = escaped + "\\u" + hex;
        }
        return escaped;
    }

    // 得到版本号
    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks for no extra package data; only versionName is read.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // A null or empty versionName and any lookup failure all give "0.0".
            if (null != versionName && versionName.length() > 0) {
                return versionName;
            } else {
                return "0.0";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return "0.0";
    }



    /**
     * 将HTML 包装
     *
     * @param content
     */
    public static String buildHtmlContent(String content) {
        StringBuilder html = new StringBuilder();

        // Head sets the doctype, UTF-8 charset, a fixed-scale viewport and base body styles; the
        // content div follows with a placeholder that is filled in at the end.
        html.append("<!DOCTYPE " +
                "html " +
                "PUBLIC " +
                "\"-//W3C//DTD " +
                "XHTML " +
                "1.0 " +
                "Strict//EN\" " +
                "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">" +
                "<html " +
                "xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head>" +
                "<meta " +
                "content=\"yes\" " +
                "name=\"apple-mobile-web-app-capable\"/>" +
                "<meta " +
                "content=\"text/html; " +
                "charset=utf-8\" " +
                "http-equiv=\"Content-Type\"/>" +
                "<meta " +
                "name=\"viewport\" " +
                "content=\"width=100%; " +
                "initial-scale=1.0; " +
                "maximum-scale=1.0; " +
                "user-scalable=0;\"/>" +
                "<style>" +
                "body{" +
                "padding-top:15px;" +
                "padding-left:12px;" +
                "padding-right:10px;" +
                "font-size:12px;" +
                "background:#eeeef0;" +
                "color:#5a626d;" +
                "word-wrap:break-word;" +
                "word-break:break-word;" +
                "}" +
                "strong{" +
                "font-size:13px;" +
                "color:#000000}" +
                "</style>" +
                "</head>" +
                "<body>");
        if (AppUtils.offlineMode) {
            html.append("\t<style>body{" +
                    "line-height:1.5em;" +
                    "margin:0;" +
                    "word-wrap:break-word;" +
                    "word-break:break-word;" +
                    "}" +
                    "img{" +
                    "width:100%;" +
                    "min-height:100px;" +
                    "text-align:center;" +
                    "margin-bottom:5px;" +
                    "}" +
                    "#content{" +
                    "margin:0 " +
                    "0.6em " +
                    "0 " +
                    "0.7em;" +
                    "}" +
                    "p{" +
                    "padding:0px;" +
                    "margin:0.6em " +
                    "0" +
                    "}" +
                    "a{" +
                    "color:#000;" +
                    "text-decoration:underline;" +
                    "}" +
                    "</style>" +
                    "<div " +
                    "id=\"content\">content_value</div>");
        } else {
            html.append("\t<style>body{" +
                    "line-height:1.5em;" +
                    "margin:0;" +
                    "word-wrap:break-word;" +
                    "word-break:break-word;" +
                    "}" +
                    "img{" +
                    "width:100%;" +
                    "min-height:100px;" +
                    "text-align:center;" +
                    "margin-bottom:5px;" +
                    "}" +
                    "#content{" +
                    "margin:0 " +
                    "0.6em " +
                    "0 " +
                    "0.7em;" +
                    "}" +
                    "p{" +
                    "padding:0px;" +
                    "margin:0.6em " +
                    "0" +
                    "}" +
                    "a{" +
                    "color:#000;" +
                    "text-decoration:underline;" +
                    "}" +
                    "</style>" +
                    "<div " +
                    "id=\"content\">content_value</div>");
        }
        // Only when AppUtils.offlineMode is true, a script run on load turns off text selection
        // and the long-press callout in WebKit.
        if (AppUtils.offlineMode) {
            html.append("<script type=\"text/javascript\"> window.onload=function(){ document.documentElement.style.webkitUserSelect='none';document.documentElement.style.webkitTouchCallout='none';}</script>");
        }
        html.append("</body></html>");
        // Every placeholder occurrence is replaced with content as-is, so content may carry its
        // own markup; the inserted text is not scanned again.
        return html.toString().replace("content_value", content);

    }


    public static int measureWidth(View view) {
        // UNSPECIFIED in both directions lets the view report its own desired size with no parent
        // limit; measure also overwrites the view's stored measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    public static int measureHeight(View view) {
        // Same unbounded measure as measureWidth, reading the height instead.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    //--------------------os--------------end-----------------


    //--------------------删除文件--------------------------------
    public static void deleteRecursively(File file) {
        LogUtil.logDebug("deiete----------------" + file.getPath());
        // A path that does not exist returns without change.
        if (!file.exists())
            return;
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            // listFiles gives null when the directory cannot be listed; that case and an empty
            // directory delete the directory at once.
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            // Children go first because File.delete removes a directory only once it is empty.
            for (File f : files) {
                deleteRecursively(f);
            }
            file.delete();
        }

    }
    //--------------------删除文件--------end------------------------

    /**
     * URLEncoder转换汉字到URL中
     */
    public static String urlEncode(final String str) {
        // Null or empty input logs and returns an empty string.
        if (str == null || str.equals("")) {
            LogUtil.logDebug("toURLEncoded error:" + str);
            return "";
        }

        try {
            // Form-style UTF-8 encoding: a space becomes "+" and each non-ASCII character becomes
            // its UTF-8 bytes as %XX triples; any exception returns an empty string.
            return java.net.URLEncoder.encode(new String(str.getBytes(), "UTF-8"),
                    "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Maps 1 to 6 to the Chinese numerals one to six and 0 to the Sunday character, a Sunday-first
     * 0-based numbering; any other value, including 7, returns an empty string.
     */
    public static String toChineseWeekday(int day_of_week) {
        String cWeek = "";
        if (day_of_week == 1) {
            cWeek = "一";
        } else if (day_of_week == 2) {
            cWeek = "二";
        } else if (day_of_week == 3) {
            cWeek = "三";
        } else if (day_of_week == 4) {
            cWeek = "四";
        } else if (day_of_week == 5) {
            cWeek = "五";
        } else if (day_of_week == 6) {
            cWeek = "六";
        } else if (day_of_week == 0) {
            cWeek = "日";
        }
        return cWeek;
    }

    public static String nowChineseDateTime() {
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // Chinese year, month and day markers, in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return formatter.format(curDate);
    }


    /**
     * Same yyyy-MM-dd shape as DATE_FORMAT, with a new formatter per call.
     */
    public static String todayDate() {
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(curDate);
    }

    public static boolean isVersionLessOrEqual(String version,
                                               String compareVersion) {
        // Null or empty counts as 0; other text must be a plain integer, so "1.2" throws
        // NumberFormatException. "3" against "5" is true, "4" against "4" true, "5" against "3"
        // false.
        int versionNo = version == null || "".equals(version) ? 0 : Integer.parseInt(version);
        int compareNo = compareVersion == null || "".equals(compareVersion) ? 0 : Integer.parseInt(compareVersion);

        if (versionNo <= compareNo) {
            return true;
        } else {
            return false;
        }


    }
}
