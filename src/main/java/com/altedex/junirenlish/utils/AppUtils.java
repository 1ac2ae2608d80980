/*
 * Static helpers for an English-learning player. The main path turns text into timed read items:
 * each line is shifted back one character, its time tag is read and converted to milliseconds,
 * then the tag is stripped and the rest is split into English, word and translation parts. Other
 * helpers build a speech URL for a word or sentence and hand it to the shared WordPlayer, or break
 * a sentence into word and punctuation tokens. The rest covers string, date, storage, permission
 * and dialog work. State is shared only through public static fields and the private counter
 * behind acquire.
 */
package com.altedex.junirenlish.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.altedex.junirenlish.EventMsg.EndetailItenBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.player.WordPlayer;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AppUtils {
    public static Context appContext = null;
    /**
     * Process-wide public flags and endpoints; any code can reassign them at runtime, and every
     * reader sees the same static value.
     */
    public static boolean cacheFile= true;
    public static boolean sendLogs= false;
    public static boolean cacheDownAds= true;
    public static boolean dubugMod= false;
    public static boolean offlineMode= false;
    public static boolean hideShare= false;
    public static boolean hideStackTrace= false;
    public static String baseUrl ="http://203.0.113.1:3000/";
    public static String juniorApiUrl ="http://203.0.113.1:3000/juniorapi";
    public static String backupBaseUrl="http://203.0.113.2:3303/";
    public static String zhyjServer="http://203.0.113.3:8080/zhyjx";
    public static int MAX_RETRY_TIMES=4;

    public static String defaultIndexUrl="http://app.appinfo.example/index/";
    public static String newsIndexUrlAlt="http://app.appinfo.example/index/";
    /**
     * getStorageDir builds its default sub-path from its own "/junirencw" literal rather than this
     * constant, so changing one does not change the other.
     */
    public static final String rootDirName = "junirencw";
    public static final String stateOn = "1";
    public static final String stateOff = "0";
    private static int extraCount;
    /**
     * Read and incremented only by acquire, so it never goes back below 1 once set.
     */
    private static int count = 0;
    public static final int defaultFlag=1;
    /**
     * Chooses one of several speech URLs and plays it through the WordPlayer singleton, passing
     * the listener along; any exception is printed and swallowed, so callers get no failure
     * signal.
     */
    public static void playSpeech(String en_sentence, boolean free,
                                  boolean uk_special, IMediaPlayer.OnCompletionListener completionListener) {
        try {
            // Null, empty or "null" text, or text that encodes to such a value, returns without
            // playing anything.
            if (!AppUtils.isUsableString(en_sentence))
                return;
            String en_encode = CommonUtils.urlEncode(en_sentence);
            if (!AppUtils.isUsableString(en_encode))
                return;
            String speechUrl = "http://fanyi.sogou.com/reventondc/microsoftGetSpeakFile?from=translateweb&spokenDialect=en&text=";
            // Only text made entirely of ASCII letters counts as a single word; anything with
            // spaces, digits or punctuation takes the sentence branch.
            if (en_sentence.matches("^[a-zA-Z]+$")) {
                // When uk_special is set, words and sentences both go to the URL with the other
                // spokenDialect value, and free is ignored.
                if (uk_special) {
                    speechUrl ="http://fanyi.sogou.com/reventondc/microsoftGetSpeakFile?from=translateweb&spokenDialect=zh-CHS&text="+en_encode;
                } else {
                    // For a single word, free selects the per-word mp3 URL built from the
                    // lower-cased encoded word; otherwise the encoded text is appended to the
                    // default URL.
                    if (free) {
                        // 搜狗
                        speechUrl = "https://dlweb.sogoucdn.com/phonetic/"+ en_encode.toLowerCase() +"DELIMITER_us_1.mp3";
                    } else {
                        // 微软二合一真人朗读(搜狗)
                        speechUrl += en_encode;
                    }
                }
            } else {
                if (uk_special)
                    // 搜狗翻译的二合一真人朗读
                    speechUrl ="http://fanyi.sogou.com/reventondc/microsoftGetSpeakFile?from=translateweb&spokenDialect=zh-CHS&text="+en_encode;
                else
                    speechUrl += en_encode;
            }
            WordPlayer.getInstance().playUrl(speechUrl, completionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Null input returns the key itself rather than an encoded value; other input is shifted
     * character by character against that key.
     */
    public static String encodeWithPadding(String content) {
        if (content == null)
            return "==";
        String strKey = "==";
        return applyKeyOffset(content, strKey);
    }
    /**
     * Shifts each character down by the key character at the same position, with the key repeating
     * as needed; an empty key returns the content unchanged.
     */
    public static String applyKeyOffset(String content, String strKey) {
        String result = "";
        if (strKey.length()==0)
            return content;
        // Content equal to the whole key yields an empty string.
        if (!content.equals(strKey)) {
            int k2 = 0;
            for (int k1 = 0; k1 < content.length(); k1++) {
                // Wraps the key index back to 0 after the last key character, so a two-character
                // key is applied as 0,1,0,1 and so on.
                if (k2 > strKey.length() - 1) {
                    k2 = k2 % strKey.length();
                }
                // Example with content 'A' (65) and key '=' (61): 65 + 65535 - 61 = 65539, which
                // is over 65535 and becomes 65539 % 65535 = 4. When the content character is below
                // the key character, the sum stays at most 65535 and is kept as it is.
                int value = content.codePointAt(k1) + 65535 - strKey.codePointAt(k2);
                if (value > 65535)
                    value = value % 65535;
                result += (char) (value);
                k2++;
            }
        }
        return result;
    }

    /**
     * Returns the text between the first "[" and the first "]" when the line also contains ":" and
     * "."; for example "[01:02.50]Hi" gives "01:02.50". In any other case it returns "00:00.00",
     * which parseTimeToMillis can still parse.
     */
    public static String extractTimeTag(String content) {
        if (!isUsableString(content))
            return "00:00.00";
        String time = "00:00.00";
        try {
            int beg = content.indexOf("[");
            int end = content.indexOf("]");
            // If "]" comes before "[", substring throws; the exception is caught and the default
            // time is returned.
            if (beg != -1 && end != -1 && content.contains(":") && content.contains(".")) {
                time = content.substring(beg+1, end).trim();
                content.substring(end+1);  // 字幕
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Uses the same test as extractTimeTag and drops everything up to and including the first "]",
     * so "[01:02.50]Hi" becomes "Hi"; a line that fails the test is returned unchanged.
     */
    public static String stripTimeTag(String content) {
        if (!isUsableString(content))
            return content;
        try {
            int beg = content.indexOf("[");
            int end = content.indexOf("]");
            if (beg != -1 && end != -1 && content.contains(":") && content.contains(".")) {
                content = content.substring(end+1);
                // 字幕
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * XORs the parsed integer with a fixed mask; a null or non-numeric argument is printed and
     * gives 0.
     */
    public static int parseKeyedInt(String digit) {
        int result = 0;
        try {
            result = Integer.parseInt(digit) ^ 0xB04EA4;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Lowers every char by one, so "Ifmmp" becomes "Hello"; null input raises an exception inside
     * the try and returns "".
     */
    public static String shiftCharsDown(String content) {
        try {
            StringBuffer buffer = new StringBuffer();
            char[] charArray = content.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                buffer.append((char) (charArray[i] - 1));
            }
            return buffer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Formats today plus the given number of days as yyyy-MM-dd; a negative count goes back in
     * time.
     */
    public static String getDateAfterDays(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A lenient Calendar rolls an out-of-range day into the next month or year, so Jan 30 plus
        // 5 days gives Feb 4.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + days);
        date = null;
        try {
            date = format.parse(format.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format.format(date);
    }

    /**
     * Whitespace-only strings still count as usable; only null, "" and the literal "null" are
     * rejected.
     */
    public static boolean isUsableString(String content) {
        return null != content && !"null".equals(content) && !"".equals(content);
    }


    /**
     * Returns the full printed stack trace, including causes, as one string.
     */
    public static String stackTraceToString(Throwable e) {
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        e.printStackTrace(printWriter);
        return info.toString();
    }

    /**
     * Raises the char by three code units, so 'a' gives "d".
     */
    public static String shiftCharForward(char c) {
        return "" + (char) (c + 3);
    }

    /**
     * Parses one item per line. Each line is shifted back by one char, then its time tag is turned
     * into a start time 1060 ms before the tagged time, clamped to 0. The rest of the line is
     * split into English, word and Chinese parts.
     */
    public static List<ReadItemBean> parseReadItems(String text, int addTimeOffset){
        List<ReadItemBean> list = new ArrayList<ReadItemBean>();
        // A "\r\n" ending yields an extra empty line; that line ends with an empty English name
        // and is dropped by the usability check below.
        String[] lines=text.split("\n|\r");
        String[] parts;
        list.clear();
        for (int k = 0; k <lines.length ; k++) {
            try{
                ReadItemBean msg = new ReadItemBean();
                String line = shiftCharsDown(lines[k]);
                // Tag and offset must be read before stripTimeTag removes the tag. Example:
                // "[00:05.20]apple[ap]fruit" with offset 0 gives 5200 - 1060 = 4140.
                int startTime = parseTimeToMillis(extractTimeTag(line), addTimeOffset) - 1060;
                if (startTime<0)
                    startTime = 0;
                msg.setStartTime(startTime);
                line=  stripTimeTag(line);
                // A "]" left after stripping is taken as the end of a bracketed part; continuing
                // the example, English becomes "apple[ap]", word becomes "apple" and Chinese
                // becomes "fruit".
                int end = line.indexOf("]");
                if (end != -1) {
                    msg.setEnglishname(line.substring(0, end+1).trim());
                    int bracketIndex=msg.getEnglishname().indexOf("[");
                    if (bracketIndex != -1)
                        msg.setWordname(msg.getEnglishname().substring(0,bracketIndex));
                    else
                        msg.setWordname( msg.getEnglishname());
                    msg.setChinesename(line.substring(end+1).replace('&', ' '));
                } else {
                    // Without a bracket, "word#translation" is split on "#"; only the first two
                    // parts are used, and '&' in the translation becomes a space.
                    if (line.contains("#")) {
                        parts = line.split("#");
                        if (parts != null && parts.length > 0) {
                            msg.setEnglishname(parts[0]);
                            msg.setWordname( msg.getEnglishname());
                            if (parts.length > 1)
                                msg.setChinesename(parts[1].replace('&', ' '));
                        }
                    } else {
                        msg.setEnglishname(line);
                        msg.setChinesename("");
                    }
                }
                // Parse failures on one line, such as a bracket holding a non-numeric time, are
                // caught per line, so later lines are still read.
                if (isUsableString(msg.getEnglishname()))
                    list.add(msg);
                LogUtil.logDebug("---textfile ----:"+shiftCharsDown(lines[k]));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    /**
     * Reads lines in pairs: a tagged English line followed by its translation line. The start time
     * is computed as in parseReadItems.
     */
    public static List<ReadItemBean> parseReadItemsWithEnd(String text,int addTimeOffset){
        List<ReadItemBean> list = new ArrayList<ReadItemBean>();
        // A "\r\n" ending counts as one line break, so the line pairing is kept.
        String[] lines=text.split("\r\n|\n|\r");
        list.clear();
        ReadItemBean msg = null;
        for (int k = 0; k <lines.length ; k++) {
            msg = new ReadItemBean();
            if (k%2==0){
                String line = shiftCharsDown(lines[k]);
                // Unlike parseReadItems, this method has no try/catch, so a malformed time tag
                // throws out of the method.
                int startTime = parseTimeToMillis(extractTimeTag(line), addTimeOffset) - 1060;
                if (startTime<0)
                    startTime = 0;
                msg.setStartTime(startTime);
                line=  stripTimeTag(line);
                msg.setEnglishname(line);
                // the following line holds the translation
                k++;
                if (k<lines.length){
                    line = shiftCharsDown(lines[k]);
                    msg.setChinesename(line);
                    list.add(msg);
                }else {
                    if (k>=1 && !list.isEmpty()){
                        list.get(list.size()-1).setEndTime(
                                msg.getStartTime()
                        );
                    }
                }
            }
        }
        return list;
    }

    /**
     * Splits text on whitespace and turns each word into tokens. Letter runs become active items,
     * and each punctuation character becomes an inactive item. Within a word only the first token
     * gets addSpace, so "Hello," yields "Hello" (active, space) then "," (inactive, no space).
     */
    public static List<EndetailItenBean> parseEnglishTokens(String item) {
        List<EndetailItenBean> list = new ArrayList<EndetailItenBean>();
        EndetailItenBean msg;
        try {
            String[] words = item.split("\\s+");
            list.clear();
            for (int i = 0; i < words.length; i++) {
                String subword=words[i].trim();
                if (!AppUtils.isUsableString(subword))
                    continue;
                // apostrophes are masked so that they are not treated as punctuation
                String wordCopy = subword.replace("’","\uE000").replace("'","\uE000");
                // Every punctuation character becomes "!" here, while wordCopy keeps the
                // originals at the same indexes, so index k addresses the same character in both.
                String markedCopy = wordCopy.replaceAll("[\\p{P}‘’“”]","!")
                        .replace("\uE000","'");
                wordCopy=wordCopy.replace("\uE000","'");
                String token="";
                boolean start= true;
                // Letters build up in token; a "!" in markedCopy flushes the pending token and
                // then emits the punctuation character itself.
                for (int k = 0; k < markedCopy.length(); k++) {
                    try {
                        String ch=markedCopy.substring(k, k + 1);
                        if (ch.equals("!") ) {
                          if (AppUtils.isUsableString(token))
                          {
                              msg = new EndetailItenBean();
                              msg.setAddSpace(start);
                              if (start)
                                  start=false;
                              msg.setEnglish(token);
                              msg.setActive(true);
                              list.add(msg);
                          }
                            // The real punctuation character is taken from the unmasked copy,
                            // since markedCopy only holds "!" at this index.
                            token = wordCopy.substring(k, k + 1);
                            EndetailItenBean msgPunct = new EndetailItenBean();
                            msgPunct.setAddSpace(start);
                            if (start)
                                start=false;
                            msgPunct.setEnglish(token);
                            msgPunct.setActive(false);
                            list.add(msgPunct);
                            token = "";
                        }else {
                            token += ch;
                        }
                        // At the last character, any pending letters are flushed, so "end." ends
                        // with "." and "end" ends with "end".
                        if (k == markedCopy.length() - 1) {
                            if (AppUtils.isUsableString(token)) {
                                msg = new EndetailItenBean();
                                msg.setAddSpace(start);
                                if (start)
                                    start=false;
                                msg.setEnglish(token);
                                msg.setActive(true);
                                list.add(msg);
                                token = "";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An error in one character drops the partial token and carries on with
                        // the next character.
                        token = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The raw List type accepts any list; null and empty both give false.
     */
    public static boolean hasItems(List items) {
        return items != null && items.size() > 0;
    }

    /**
     * Rounds half-up to two places from the exact binary value of the double. For example, 3.14159
     * gives 3.14 and 0.125 gives 0.13; a failure gives 0.0.
     */
    public static double roundToTwoDecimals(double value) {
        double result = 0.00;
        try {
            BigDecimal bd = new BigDecimal(value);
            BigDecimal bd2 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            result = bd2.doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects "m:s.cc" with the last field in hundredths, then adds the offset. Example:
     * "01:02.50" gives 60000 + 2000 + 500 = 62500; "01:02.5" gives only 50 ms for the fraction.
     */
    public static int parseTimeToMillis(String timeString, int addTimeOffset) {
        int millis = 0;
        int colonIndex = timeString.indexOf(":");
        int dotIndex = timeString.indexOf(".");
        // A string without ":" or "." makes substring or valueOf throw; nothing is caught here, so
        // callers must handle it.
        millis = Integer.valueOf(timeString.substring(0, colonIndex)) * 60 * 1000;
        millis += Integer.valueOf(timeString.substring(colonIndex + 1, dotIndex)) * 1000;
        millis += Integer.valueOf(timeString.substring(dotIndex + 1)) * 10;
        millis += addTimeOffset;
        return millis;
    }

    /**
     * Returns the device's ANDROID_ID, or "0000000000" when it is null, empty, "null", or the
     * lookup throws.
     */
    public static String getAndroidId(Activity activity) {
        String id = "0000000000";
        String androidId = "";
        try {
            /* 获取ID */
            androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (isUsableString(androidId))
                id = androidId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    public static void requestStoragePermission(Activity activity) {
        try {
            // Only the write permission is checked, but both read and write are requested when it
            // is missing.
            int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                // The request is only issued on API 23 and above. Request code 100 identifies the
                // result in the activity callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            100
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button dialog whose button only dismisses it. The context must be able to host
     * an AppCompat dialog, such as an Activity, and the call belongs on the UI thread.
     */
    public static void showNetworkErrorDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("网络请求错误，请检查网络链接；若已联网，请反馈给我们，谢谢");
        builder.setPositiveButton("好的",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Builds the sub-path from the hidden flag and the optional dirName, then places it under the
     * external files directory when storage is mounted, or under the cache directory otherwise.
     * The directory is created if absent. Example: hidden false, dirName "audio", storage mounted
     * gives <external files>/junirencw/audio.
     */
    public static File getStorageDir(Context context,boolean hidden,String dirName) {
        String subPath="/junirencw";
        if (hidden) {
            // Hidden mode uses a dot-prefixed package-name folder in place of the default folder.
            subPath = "/." + context.getPackageName();
            if (AppUtils.isUsableString(dirName))
                subPath += "/" + dirName;
        } else {
            if (AppUtils.isUsableString(dirName))
                subPath += "/" + dirName;
        }
        File storageDirectory = null;
        boolean isStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isStorageAvailable) {
            storageDirectory = new File(context.getExternalFilesDir(null).getPath() + subPath);
        } else {
            storageDirectory = new File(context.getCacheDir().getAbsolutePath() + subPath);
        }
        // If a plain file already occupies the path, two random characters are appended to the
        // last path segment, as in "audio" becoming "audioX7". The new name is not checked again.
        if (storageDirectory.isFile() && storageDirectory.exists()) {
            if (isStorageAvailable) {
                storageDirectory = new File(context.getExternalFilesDir(null).getPath() + subPath + generateRandomString(2));
            } else {
                storageDirectory = new File(context.getCacheDir().getAbsolutePath() + subPath + generateRandomString(2));
            }
        }
        if (!storageDirectory.exists())
            storageDirectory.mkdirs();
        return storageDirectory;
    }
    /**
     * 生成随机字符串
     */
    public static String generateRandomString(int length) {
        // Each position is independently a letter (upper or lower case, chosen at random) or a
        // digit, so length 2 can give values such as "a7" or "Qz"; length 0 or less gives "".
        Random random = new Random();
        String name = "";
        for (int i = 0; i < length; i++) {
            String c = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(c)) { // 字符串
                int pre = random.nextInt(2) % 2 == 0 ? 65 : 97;
                name += (char) (pre + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(c)) {
                name += String.valueOf(random.nextInt(10));
            }
        }
        return name;
    }
    /**
     * The delimiter is a regular expression, so "." or "|" must be escaped to split literally;
     * unusable input returns null, not an empty array.
     */
    public static String[] splitByDelimiter(String string, String split) {
        if (!AppUtils.isUsableString(string) || !AppUtils.isUsableString(split))
            return null;
        return string.split(split);
    }

    public static String decodeUrl(String url)
    {
        String result = "";
        if (url!=null && !url.equals("")) {
            try {
                // The bytes are taken in the platform default charset and read back as UTF-8
                // before percent-decoding. "+" becomes a space, so "a%20b+c" gives "a b c"; a
                // malformed escape makes the method return "".
                result = URLDecoder.decode(new String(url.getBytes(), "UTF-8"),"UTF-8");
                return result;
            } catch (Exception e) {
                return result;
            }
        }
        return result;
    }

    /**
     * Acts as a one-shot gate: the first call returns true, and every later call in the process
     * returns false.
     */
    public static boolean acquire() {
        if (count < 1) {
            count++;
            return true;
        } else {
            return false;
        }
    }
    public static boolean isChineseLine(Context context,String item) {
        try {
            if (!AppUtils.isUsableString(item))
                return false;
            int upperCaseCount = 0;
            // Names are matched as trimmed substrings of the trimmed item, so a name inside a
            // longer word also counts.
            String[] enNames = context.getResources().getStringArray(R.array.en_name);
            for (int t = 0; t < enNames.length; t++) {
                if (item.trim().contains(enNames[t].trim()))
                    return false;
            }
            for (int p= 0; p<item.length(); p++) {
                // Only 'A'-'Z' count.
                if (item.charAt(p)>=65&&item.charAt(p)<=90)
                    upperCaseCount++;
            }
            if (upperCaseCount>=2)
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception, such as a missing resource, falls through to true.
        return true;
    }
}
