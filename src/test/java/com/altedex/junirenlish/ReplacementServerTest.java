/*
 * Checks the stub server's textbook data through the app's own code: xUtils requests with the
 * app's header params, its Gson beans, DesCryptoUtil decryption and AppUtils text parsing. post
 * sends form fields and maps the JSON reply onto a bean, and download saves a URL to a file. The
 * single test walks from edition to grade, book JSON, text zip, unit lines, word list and audio.
 * It compares each step with textbooks.json, read straight from the server's data directory.
 */
package com.altedex.junirenlish;

import static org.junit.Assert.assertEquals;

import com.altedex.junirenlish.EventMsg.BookGradeBean;
import com.altedex.junirenlish.EventMsg.BookJsonBean;
import com.altedex.junirenlish.EventMsg.BookVersionBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.TextFileUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.RequestParams;
import org.xutils.x;
import org.zeroturnaround.zip.ZipUtil;

/** The replacement server through the app's own HTTP client, beans, decryption and text parsing. */
@RunWith(RobolectricTestRunner.class)
public class ReplacementServerTest {

    @Before
    public void server() throws Exception {
        // Runs before each test, because every request below goes to this server.
        AppDriver.server();
    }

    /**
     * kv alternates key and value. For example, "parentid", "0" becomes {parentid=0}. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static <T> T post(String path, Class<T> type, String... kv) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // postSync blocks until the reply arrives and returns the body as a String. path is
        // appended to juniorApiUrl as given, including its trailing "?".
        String json = x.http().postSync(new HeaderRequestParams(AppUtils.juniorApiUrl + path, AppDriver.context(), params), String.class);
        return CommonUtils.getInstance().getGson().fromJson(json, type);
    }

    private static File download(String url, File to) throws Throwable {
        RequestParams params = new RequestParams(url);
        // The File returned is the one written at this path.
        params.setSaveFilePath(to.getPath());
        return x.http().getSync(params, File.class);
    }

    @Test
    public void bookJsonAndUnitTextDecryptToWhatTheDataHolds() throws Throwable {
        // Expected values come from the raw data file, not from the server, so the two are checked
        // against each other.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(stubserver.ReplacementServer.findDataDir(), "textbooks.json").toPath()), "UTF-8")).getAsJsonObject();
        JsonObject edition = data.getAsJsonArray("editions").get(0).getAsJsonObject();
        JsonObject bookData = edition.getAsJsonArray("grades").get(0).getAsJsonObject().getAsJsonArray("books").get(0).getAsJsonObject();
        JsonObject unitData = bookData.getAsJsonArray("units").get(0).getAsJsonObject();

        BookVersionBean versions = post("/book/getbooklist?", BookVersionBean.class, "parentid", "0");
        // The bean's ID goes through AppUtils.parseKeyedInt before it can match the edition's id
        // string.
        String editionId = "" + AppUtils.parseKeyedInt(versions.getData().get(0).getID());
        assertEquals(edition.get("id").getAsString(), editionId);
        // The same endpoint, with the edition id as parentid, returns that edition's grades.
        BookGradeBean grades = post("/book/getbooklist?", BookGradeBean.class, "parentid", editionId);
        BookGradeBean.TermData term = grades.getData().get(0).getData().get(0);
        assertEquals(bookData.get("name").getAsString(), term.getNamech());

        File dir = Files.createTempDirectory("book").toFile();
        // The downloaded book file is read as text and decrypted into the JSON that BookJsonBean
        // maps.
        String json = DesCryptoUtil.decryptString(TextFileUtil.readText(download(term.getJsonfileurl(), new File(dir, "book")).getPath()));
        BookJsonBean book = CommonUtils.getInstance().getGson().fromJson(json, BookJsonBean.class);
        BookJsonBean.Bookitem unit = book.getBookitem().get(0);
        assertEquals(unitData.get("name").getAsString(), unit.getUnitname());

        // the text zip: the download URL's last char is the unzip flag
        String zipUrl = book.getBookinfo().getTxtdownloadurl();
        // The flag character is cut off before downloading.
        ZipUtil.unpack(download(zipUrl.substring(0, zipUrl.length() - 1), new File(dir, "text.zip")), dir);
        // Files in the zip are named by the salted MD5 hex of each textfile, with the key from
        // buildKey.
        String text = DesCryptoUtil.decryptString(TextFileUtil.readText(new File(dir,
                DesCryptoUtil.md5HexWithSalt(unit.getData().get(0).getTextfile(), DesCryptoUtil.buildKey())).getPath()));
        List<ReadItemBean> lines = AppUtils.parseReadItemsWithEnd(text, unit.getPlaydelaytime());
        JsonArray expected = unitData.getAsJsonArray("texts").get(0).getAsJsonObject().getAsJsonArray("lines");
        assertEquals(expected.size(), lines.size());
        for (int i = 0; i < lines.size(); i++) {
            JsonArray line = expected.get(i).getAsJsonArray();
            assertEquals(line.get(1).getAsString(), lines.get(i).getEnglishname());
            assertEquals(line.get(2).getAsString(), lines.get(i).getChinesename());
            // Each start time is the line's time minus 1060 ms, floored at zero. For example, 5000
            // ms gives 3940, and 1000 ms gives 0 rather than -60.
            assertEquals(Math.max(0, AppUtils.parseTimeToMillis(line.get(0).getAsString(), 0) - 1060), lines.get(i).getStartTime());
        }

        // the unit's word list
        String words = DesCryptoUtil.decryptString(TextFileUtil.readText(new File(dir,
                DesCryptoUtil.md5HexWithSalt(book.getWorditem().get(0).getData().get(0).getTextfile(), DesCryptoUtil.buildKey())).getPath()));
        // Word lists are parsed with a delay of 0, unlike the unit lines.
        List<ReadItemBean> wordItems = AppUtils.parseReadItems(words, 0);
        JsonArray expectedWords = unitData.getAsJsonArray("words");
        assertEquals(expectedWords.size(), wordItems.size());
        int i = 0;
        for (JsonElement w : expectedWords) assertEquals(w.getAsString(), wordItems.get(i++).getWordname());

        // the audio at the URL the app makes: the hashed mp3 name before the last (flag) char of mp3url1
        String mp3url = unit.getData().get(0).getMp3url1(), hashed = DesCryptoUtil.md5HexWithSalt(unit.getData().get(0).getMp3name(), DesCryptoUtil.buildKey());
        // The request URL is mp3url1 without its last character, followed by the hashed name.
        File audio = download(mp3url.substring(0, mp3url.length() - 1) + hashed, new File(dir, hashed));
        // Integer division drops any part of a second from the end time.
        long seconds = AppUtils.parseTimeToMillis(unitData.getAsJsonArray("texts").get(0).getAsJsonObject().get("end").getAsString(), 0) / 1000;
        // 44 bytes plus 22050 × 2 bytes per second. For example, 30 s gives 44 + 1323000 = 1323044
        // bytes.
        assertEquals(44 + seconds * 22050 * 2, audio.length());
    }
}
