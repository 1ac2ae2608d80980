// The answers of the replacement server, computed from the request and the plain files in
// stubs/server/data. Encryption, hashing, id keying and char shifting use the app's own code
// (DesCryptoUtil, DesCipher, AppUtils), so the app reads exactly what its own format says.
package stubserver;

import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.DesCipher;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.ReplacementServer.Reply;
import stubserver.ReplacementServer.Req;

final class Content {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 3;

    private final JsonObject textbooks, config;
    private final List<String[]> dict, daily;
    private final List<Article> articles = new ArrayList<>();
    private final Map<String, JsonObject> books = new HashMap<>();
    private final Map<String, String> toZh = new HashMap<>(), toEn = new HashMap<>(), radio = new HashMap<>();
    private final File users, pages;
    private final Set<String> regcodes = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    private final Map<String, byte[]> audioCache = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static final class Article {
        int id;
        String lable, category, menu, title, date;
        List<String[]> lines = new ArrayList<>();
    }

    /** A book's JSON and its files: text before encryption, and the audio tracks by file name. */
    private static final class Book {
        final Map<String, Object> json = new LinkedHashMap<>();
        final Map<String, String> texts = new LinkedHashMap<>();
        final Map<String, Media.Track> audio = new LinkedHashMap<>();
        final Map<String, byte[]> pictures = new LinkedHashMap<>();

        Media.Track track(String name, long endMs) {
            Media.Track t = new Media.Track(endMs);
            audio.put(name, t);
            return t;
        }
    }

    Content(File data, File work) throws IOException {
        textbooks = readJson(new File(data, "textbooks.json"));
        pages = new File(data, "pages");
        config = readJson(new File(data, "config.json"));
        dict = readTsv(new File(data, "dictionary.tsv"));
        daily = readTsv(new File(data, "daily.tsv"));
        for (String[] station : readTsv(new File(data, "radio.tsv"))) radio.put(station[0], station[1]);
        users = new File(work, "users.tsv");
        for (JsonElement c : readJson(new File(data, "articles.json")).getAsJsonArray("categories")) {
            for (JsonElement m : c.getAsJsonObject().getAsJsonArray("menus")) {
                for (JsonElement e : m.getAsJsonObject().getAsJsonArray("articles")) {
                    Article a = new Article();
                    a.id = articles.size() + 1;
                    a.lable = str(c, "lable");
                    a.category = str(c, "name");
                    a.menu = str(m, "name");
                    a.title = str(e, "title");
                    a.date = str(e, "date");
                    for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lines")) a.lines.add(strings(l));
                    articles.add(a);
                }
            }
        }
        articles.sort((x, y) -> y.date.compareTo(x.date));
        pairLines(readJson(new File(data, "articles.json")));
        pairLines(textbooks);
        indexBooks(textbooks);
        for (String[] d : daily) pair(d[0], d[1]);
        for (String[] w : dict) pair(w[4], w[5]);
    }

    Reply handle(Req r) throws Exception {
        String h = r.host.toLowerCase(Locale.ROOT), p = r.path;
        if (radio.containsKey(h)) { // a live stream: it has no length, and this answer carries no sound
            return new Reply(200, "audio/mpeg", new byte[0], "icy-name: " + radio.get(h) + "\r\n");
        }
        if (h.equals("open.iciba.com") && p.startsWith("/dsapi")) return json(daily(r));
        if (h.equals("fy.iciba.com") && p.equals("/ajax.php")) return json(iciba(r.param("w")));
        if (h.equals("dict.youdao.com") && p.startsWith("/jsonresult")) return json(youdao(r.param("q")));
        if (h.equals("fanyi.baidu.com") && p.startsWith("/v2transapi")) return json(baidu(r.param("query")));
        if (h.equals("dict.example") && p.startsWith("/BingDictService")) return json(bing(r.param("Word")));
        if (h.equals("fanyi.sogou.com") && p.endsWith("/microsoftGetSpeakFile")) {
            String text = r.param("text");
            String voice = hasChinese(text) ? "cmn" : r.param("spokenDialect").startsWith("zh") ? "en-gb" : "en-us";
            return new Reply(200, "audio/wav", Media.speech(text, voice));
        }
        if (h.equals("dlweb.sogoucdn.com") && p.startsWith("/phonetic/")) {
            String word = URLDecoder.decode(p.substring(10).replaceAll("DELIMITER.*$", ""), "UTF-8");
            return new Reply(200, "audio/wav", Media.speech(word, "en-us"));
        }
        File page = new File(pages, h + (p.isEmpty() || p.equals("/") ? "/index.html" : p)); // pages/<host><path>
        if (page.isFile()) return new Reply(200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
        if (p.startsWith("/res/")) return resource(r, p.substring(5));
        if (p.toLowerCase(Locale.ROOT).matches(".*(\\.png|\\.jpe?g|jpeg)$")) return picture(p);
        if (h.startsWith("203.0.113.") || h.endsWith(".example") || h.equals("127.0.0.1") || h.equals("localhost")) {
            Object answer = api(r, p);
            if (answer != null) return json(answer);
        }
        return Reply.text(404, "text/plain", "not served by the replacement server: " + r.host + p);
    }

    /** The app's own API; the base part of the path is whatever the app's constants give. */
    private Object api(Req r, String p) throws IOException {
        if (p.endsWith("config/getconfig")) return config(r, p.substring(0, p.length() - "config/getconfig".length()));
        if (p.endsWith("book/getbooklist")) return bookList(r.origin(), r.param("parentid"));
        if (p.endsWith("users/regcode")) return regcode();
        if (p.endsWith("users/reg")) return register(r.param("username"), r.param("password"), r.param("regcode"));
        if (p.endsWith("users/login")) return login(r.param("username"), r.param("password"), r.param("deviceid"));
        if (p.endsWith("niujinword/wordmeans")) return wordMeans(r.param("word"), r.param("sign"));
        if (p.endsWith("bbcarticle/getFindIndexList")) return ok(bbcItems(articles.subList(0, Math.min(5, articles.size())), r.origin()));
        if (p.endsWith("bbcarticle/getaddSubCatArticle")) return subMenus(r.param("lable"), r.origin());
        if (p.endsWith("bbcarticle/getmenuArticleList")) return menuArticles(r.param("menuName"), page(r), r.origin());
        if (p.endsWith("article/appCategoryList")) return newsCategories();
        if (p.endsWith("article/appArticleList")) return newsList(r.param("category"), page(r), r.origin());
        if (p.endsWith("article/appArticleRead")) return newsRead(r.param("id"), r.origin());
        return null;
    }

    // ---------------------------------------------------------------- config

    private Object config(Req r, String apiPath) {
        String must = String.join(",", strList(config.getAsJsonArray("mustUpdateVersions")));
        String api = r.origin() + apiPath, log = str(config, "changeLog"), url = str(config, "updateUrl");
        String showTips = str(config, "isShowupdateTips"), tips = str(config, "updateTips"), mode = str(config, "apkDownLoadMode");
        int latest = config.get("latestVersionCode").getAsInt();
        Map<String, Object> up = map("android_app_isshow_update_tips", showTips, "android_app_now_version_Code", latest,
                "android_app_must_update_version", must, "android_app_change_log", log, "android_app_must_update_log", log,
                "android_app_now_version_name", str(config, "latestVersionName"), "android_app_update_tips", tips,
                "android_app_apk_downLoad_mode", mode, "android_app_apk_url", url);
        // one union object serves the splash screen's check (sent with an id) and the main screen's
        return ok(map("update_version", must, "update_log", log, "update_url", url, "now_version_Code", "" + latest,
                "updateType", str(config, "updateType"), "nowVersionCode", latest, "nowVersionName", str(config, "latestVersionName"),
                "mustUpdateVersion", must, "mustUpdateLog", log, "changeLog", log, "isShowupdateTips", showTips,
                "apkUrl", url, "apkDownLoadMode", mode, "updateTips", tips, "mupdate", up, "mupdate_cuntom", up, "shareTitle", str(config, "shareTitle"),
                "shareMsg", str(config, "shareMsg"), "shareTargetUrl", str(config, "shareTargetUrl"), "wxAppId", str(config, "wxAppId"),
                "wxAppSecret", str(config, "wxAppSecret"), "qqadId", str(config, "qqadId"), "jriid", str(config, "jriid"), "baseNewsShareurl", api, "baseNewsIndexurl", api,
                "baseNewsVersion", str(config, "baseNewsVersion"), "baseShareArticleUrl", str(config, "shareTargetUrl"),
                "bookImgbefore", r.origin() + "/res/img/", "baolist", config.get("baolist")));
    }

    // ---------------------------------------------------------------- books

    private Object bookList(String origin, String parentId) {
        List<Object> data = new ArrayList<>();
        if (parentId.equals("0")) {
            for (JsonElement e : textbooks.getAsJsonArray("editions")) {
                // the app decodes ids with parseKeyedInt; XOR with its key is its own inverse
                data.add(map("ID", "" + AppUtils.parseKeyedInt(str(e, "id")), "ParentId", "" + AppUtils.parseKeyedInt("0"),
                        "_id", str(e, "id"), "namech", str(e, "name")));
            }
        } else if (parentId.equals("7000")) {
            List<Object> books = new ArrayList<>();
            for (JsonElement b : textbooks.getAsJsonArray("examBooks")) books.add(term(origin, b.getAsJsonObject(), 1));
            data.add(grade("中考单词", parentId, books));
        } else if (parentId.equals("8000")) {
            List<Object> sections = new ArrayList<>();
            for (JsonElement s : textbooks.getAsJsonArray("listening")) {
                List<Object> books = new ArrayList<>();
                for (JsonElement b : s.getAsJsonObject().getAsJsonArray("books")) books.add(term(origin, b.getAsJsonObject(), 0));
                sections.add(map("title", str(s, "title"), "databook", books));
            }
            data.add(grade("听力", parentId, sections));
        } else {
            for (JsonElement e : textbooks.getAsJsonArray("editions")) {
                if (!str(e, "id").equals(parentId)) continue;
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("grades")) {
                    List<Object> books = new ArrayList<>();
                    for (JsonElement b : g.getAsJsonObject().getAsJsonArray("books")) books.add(term(origin, b.getAsJsonObject(), 0));
                    // a grade row has two slots; a second entry named "无内容" is the app's sign for an empty one
                    if (books.size() == 1) books.add(map("id", "", "namech", "无内容", "version", "0", "jsonfileurl", ""));
                    data.add(grade(str(g, "name"), parentId, books));
                }
            }
            if (data.isEmpty()) return fail("no list under parentid " + parentId);
        }
        return ok(data);
    }

    private static Map<String, Object> grade(String name, String parentId, List<Object> books) {
        return map("namech", name, "ParentId", parentId, "data", books);
    }

    private static Map<String, Object> term(String origin, JsonObject b, int defaultVersion) {
        String version = b.has("version") ? str(b, "version") : "" + defaultVersion;
        return map("id", str(b, "id"), "namech", str(b, "name"), "version", version,
                "jsonfileurl", origin + "/res/book/" + str(b, "id") + "/" + version + ".json");
    }

    /** Builds a book's JSON (the BookJsonBean fields) and its files. */
    private Book book(String id, String origin) {
        JsonObject spec = books.get(id);
        if (spec == null) return null;
        String kind = spec.has("items") ? "listen" : spec.has("units") ? "text" : "exam";
        Book b = new Book();
        String base = origin + "/res/book/" + id + "/", mp3url = base + "audio/0"; // 0: flag char after the hash
        b.json.put("bookinfo", map("chname", str(spec, "name"), "bookid", id, "version", spec.has("version")
                ? spec.get("version").getAsInt() : 1, "txtdownloadurl", base + "text.zip1", "islistenType2", spec.has("type2")));
        if (kind.equals("listen")) {
            List<Object> items = new ArrayList<>();
            for (JsonElement it : spec.getAsJsonArray("items")) {
                String name = id + "-l" + (items.size() + 1);
                List<String> answers = new ArrayList<>(), times = new ArrayList<>(), questions = new ArrayList<>(), scripts = new ArrayList<>();
                Media.Track track = b.track(name + ".mp3", millis(str(it, "end")));
                for (JsonElement para : it.getAsJsonObject().getAsJsonArray("paras")) {
                    answers.add(str(para, "answer"));
                    times.add("[" + str(para, "time") + "]");
                    // type 2: the question and its options, then the answer on the last line
                    questions.add(str(para, "question") + (spec.has("type2") ? "\n" + str(para, "answer") : ""));
                    scripts.add(str(para, "script"));
                    track.add(startOf(str(para, "time")), str(para, "script"));
                }
                // paragraphs (question and options) split by blank lines; the script in the same order
                // type 2 starts with a line of 1-based indexes into times, one per question
                String header = spec.has("type2") ? String.join("_", rowNumbers(questions.size())) + "\n" : "";
                b.texts.put(name + ".txt", header + String.join("\n\n", questions) + "\n");
                b.texts.put(name + "-script.txt", String.join("\n\n", scripts) + "\n");
                Map<String, Object> item = map("titlename", str(it, "title"), "mp3name", name + ".mp3", "mp3url1", mp3url, "textfile", name + ".txt",
                        "textfileyuan", name + "-script.txt", "playdelaytime", 0, "anser", spec.has("type2") ? List.of() : answers, "times", times);
                for (String end : new String[] {"first", "last"}) { // pictures by the first and last paragraph
                    if (!it.getAsJsonObject().has(end + "Img")) continue;
                    item.put(end + "ImgName", name + "-" + end + ".png");
                    b.pictures.put(name + "-" + end + ".png", Media.picture(name + end, "png"));
                }
                items.add(item);
            }
            b.json.put("listenitem", items);
            return b;
        }
        JsonArray units = arr(spec, "units");
        if (kind.equals("exam")) { // units of dictionary words by initial, or the phrases
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (String[] w : sortedDict()) {
                char c = w[0].charAt(0);
                boolean in = spec.has("phrases") ? w[0].contains(" ")
                        : !w[0].contains(" ") && c >= str(spec, "from").charAt(0) && c <= str(spec, "to").charAt(0);
                String unit = spec.has("phrases") ? "短语" : ("" + c).toUpperCase(Locale.ROOT);
                if (in) groups.computeIfAbsent(unit, k -> GSON.toJsonTree(map("name", k, "words", new ArrayList<>())).getAsJsonObject())
                        .getAsJsonArray("words").add(w[0]);
            }
            groups.values().forEach(units::add);
        }
        List<Object> bookitem = new ArrayList<>(), worditem = new ArrayList<>();
        for (int ui = 0; ui < units.size(); ui++) {
            JsonObject u = units.get(ui).getAsJsonObject();
            String unitName = str(u, "name"), prefix = id + "-u" + (ui + 1);
            List<Object> data = new ArrayList<>();
            for (JsonElement t : arr(u, "texts")) {
                String name = prefix + "-t" + (data.size() + 1);
                data.add(item(name, str(t, "title"), mp3url));
                StringBuilder text = new StringBuilder();
                Media.Track track = b.track(name + ".mp3", millis(str(t, "end")));
                for (JsonElement l : t.getAsJsonObject().getAsJsonArray("lines")) {
                    String[] s = strings(l);
                    // a timed English line, then its translation, every char shifted up by one
                    text.append(shiftUp("[" + s[0] + "]" + s[1])).append('\n').append(shiftUp(s[2])).append('\n');
                    track.add(startOf(s[0]), s[1]);
                }
                b.texts.put(name + ".txt", text.append(shiftUp("[" + str(t, "end") + "]")).toString()); // a lone tag ends the last line
            }
            if (!data.isEmpty()) {
                Map<String, Object> unit = unit(unitName, data);
                if (u.has("practice")) { // its questions in the app's practice database
                    unit.put("practerm", u.getAsJsonObject("practice").get("term").getAsInt());
                    unit.put("pracunit", u.getAsJsonObject("practice").get("unit").getAsInt());
                }
                if (u.has("explain")) {
                    unit.put("explainname", prefix + "-explain.txt");
                    b.texts.put(prefix + "-explain.txt", str(u, "explain"));
                }
                bookitem.add(unit);
            }
            List<String> words = strList(arr(u, "words"));
            if (words.isEmpty()) continue;
            String name = prefix + "-w";
            worditem.add(unit(unitName, List.of(item(name, unitName, mp3url))));
            StringBuilder text = new StringBuilder();
            Media.Track track = b.track(name + ".mp3", words.size() * 2500L + 500);
            for (int i = 0; i < words.size(); i++) {
                String[] w = lookup(words.get(i));
                String phonetic = w == null ? "" : w[1], means = w == null ? "" : String.join(" ", meanings(w));
                // [time]word[phonetic]meaning with '&' for the meaning's spaces (the app turns them back)
                text.append(shiftUp("[" + tag(i * 2500L + 1060) + "]" + words.get(i) + "[" + phonetic + "]" + means.replace(' ', '&'))).append('\n');
                track.add(i * 2500L, words.get(i));
            }
            b.texts.put(name + ".txt", text.toString());
        }
        if (!bookitem.isEmpty()) b.json.put("bookitem", bookitem);
        if (!worditem.isEmpty()) b.json.put("worditem", worditem);
        return b;
    }

    private static List<String> rowNumbers(int n) {
        List<String> rows = new ArrayList<>();
        for (int i = 1; i <= n; i++) rows.add("" + i);
        return rows;
    }

    private static Map<String, Object> item(String name, String title, String mp3url) {
        return map("titlename", title, "mp3name", name + ".mp3", "mp3url1", mp3url, "mp3url2", mp3url, "textfile", name + ".txt");
    }

    private static Map<String, Object> unit(String name, List<Object> data) {
        return map("unitname", name, "pracunit", -1, "practerm", -1, "playdelaytime", 0, "data", data);
    }

    /** Where the app starts a line tagged [mm:ss.xx]: 1060 ms before the tag, not before 0. */
    private static long startOf(String tag) {
        return Math.max(0, millis(tag) - 1060);
    }

    private static long millis(String t) {
        String[] p = t.split("[:.]");
        long ms = 0;
        for (int i = 0; i < p.length - 1; i++) ms = ms * 60 + Long.parseLong(p[i]);
        String frac = (p[p.length - 1] + "00").substring(0, 3);
        return ms * 1000 + Long.parseLong(frac);
    }

    private static String tag(long ms) {
        return String.format(Locale.ROOT, "%02d:%02d.%02d", ms / 60000, ms / 1000 % 60, ms % 1000 / 10);
    }

    static String shiftUp(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append((char) (c + 1));
        return b.toString();
    }

    private static String hashed(String name) {
        return DesCryptoUtil.md5HexWithSalt(name, DesCryptoUtil.buildKey());
    }

    private Reply resource(Req r, String p) throws IOException {
        String[] s = p.split("/");
        if (s.length == 3 && s[0].equals("book") && s[2].endsWith(".json")) {
            Book b = book(s[1], r.origin());
            if (b != null) return Reply.text(200, "text/plain", DesCryptoUtil.encryptString(GSON.toJson(b.json)));
        } else if (s.length == 3 && s[0].equals("book") && s[2].equals("text.zip")) {
            Book b = book(s[1], r.origin());
            if (b != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    for (Map.Entry<String, String> f : b.texts.entrySet()) {
                        zip.putNextEntry(new ZipEntry(hashed(f.getKey())));
                        zip.write(DesCryptoUtil.encryptString(f.getValue()).getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                    for (Map.Entry<String, byte[]> f : b.pictures.entrySet()) {
                        zip.putNextEntry(new ZipEntry(hashed(f.getKey())));
                        zip.write(f.getValue());
                        zip.closeEntry();
                    }
                }
                return new Reply(200, "application/zip", out.toByteArray());
            }
        } else if (s.length == 4 && s[0].equals("book") && s[2].equals("audio")) {
            byte[] wav = audioCache.get(s[1] + "/" + s[3]);
            Book b = wav == null ? book(s[1], r.origin()) : null;
            for (String name : b == null ? Collections.<String>emptySet() : b.audio.keySet()) {
                if (hashed(name).equals(s[3])) audioCache.put(s[1] + "/" + s[3], wav = b.audio.get(name).wav("en-us"));
            }
            if (wav != null) return new Reply(200, "audio/wav", wav);
        } else if (s.length == 2 && s[0].equals("article")) {
            Article a = article(s[1].replaceAll("\\..*$", ""));
            if (a != null) {
                Media.Track track = new Media.Track(millis(a.lines.get(a.lines.size() - 1)[0]) + 4000);
                for (String[] l : a.lines) track.add(millis(l[0]), l[1]); // the app starts them at their timer
                return new Reply(200, "audio/wav", track.wav("en-gb"));
            }
        } else if (s.length == 2 && s[0].equals("apk") && s[1].endsWith(".apk")) {
            return new Reply(200, "application/vnd.android.package-archive", packageFile(s[1].substring(0, s[1].length() - 4)));
        } else if (s.length == 2 && s[0].equals("img")) {
            return picture(p);
        } else if (s.length == 1 && s[0].equals("speech")) {
            return new Reply(200, "audio/wav", Media.speech(r.param("text"), r.param("voice").isEmpty() ? "en-us" : r.param("voice")));
        }
        return Reply.text(404, "text/plain", "no such resource: " + p);
    }

    /** An installable app can't be built here: a zip named for the package, with a payload to download. */
    private static byte[] packageFile(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nPackage: " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/payload.bin"));
            byte[] payload = new byte[256 * 1024];
            new java.util.Random(name.hashCode()).nextBytes(payload);
            zip.write(payload);
        }
        return out.toByteArray();
    }

    private static Reply picture(String p) {
        boolean png = p.toLowerCase(Locale.ROOT).endsWith(".png");
        return new Reply(200, png ? "image/png" : "image/jpeg", Media.picture(p, png ? "png" : "jpg"));
    }

    // ---------------------------------------------------------------- users

    private Object regcode() {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        regcodes.add(code);
        return ok(code);
    }

    private synchronized Object register(String phone, String password, String code) throws IOException {
        if (!regcodes.remove(code)) return fail("验证码不正确，请重新获取");
        if (!phone.matches("\\d{11}")) return fail("请输入正确的手机号");
        if (password.isEmpty()) return fail("请输入密码");
        if (findUser(phone) != null) return fail("该手机号已注册");
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24), salt = UUID.randomUUID().toString();
        String[] u = {id, phone, salt, hash(salt, password)};
        Files.write(users.toPath(), (String.join("\t", u) + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return ok(user(u, 0));
    }

    private synchronized Object login(String phone, String password, String device) throws IOException {
        String[] u = findUser(phone);
        if (u == null) return fail("该手机号还未注册");
        if (!hash(u[2], password).equals(u[3])) return fail("密码错误");
        Set<String> d = devices.computeIfAbsent(phone, k -> ConcurrentHashMap.newKeySet());
        d.add(device);
        return ok(user(u, d.size()));
    }

    private String[] findUser(String phone) throws IOException {
        if (!users.exists()) return null;
        for (String line : Files.readAllLines(users.toPath(), StandardCharsets.UTF_8)) {
            String[] u = line.split("\t");
            if (u.length == 4 && u[1].equals(phone)) return u;
        }
        return null;
    }

    private static Map<String, Object> user(String[] u, int devices) {
        return map("_id", u[0], "username", u[1], "nicheng", u[1].substring(0, 3) + "****" + u[1].substring(7),
                "point", 0, "buybooks", "", "limitdevicenum", "3", "logindevices", "" + devices);
    }

    private static String hash(String salt, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        return String.format("%0" + b.length * 2 + "x", new java.math.BigInteger(1, b));
    }

    // ---------------------------------------------------------------- dictionary and translation

    private String[] lookup(String word) {
        for (String[] w : dict) if (w[0].equalsIgnoreCase(word)) return w;
        return null;
    }

    private List<String[]> sortedDict() {
        List<String[]> l = new ArrayList<>(dict);
        l.sort((a, b) -> a[0].compareToIgnoreCase(b[0]));
        return l;
    }

    private static List<String> meanings(String[] w) {
        return Arrays.asList(w[3].split("\\s*\\|\\s*"));
    }

    /** Up to two other entries containing the word or sharing its first letters. */
    private List<String> related(String word) {
        List<String> r = new ArrayList<>();
        String w = word.toLowerCase(Locale.ROOT);
        for (String[] d : sortedDict()) if (!d[0].equals(w) && d[0].contains(w) && r.size() < 2) r.add(d[0]);
        for (String[] d : sortedDict())
            if (!d[0].equals(w) && !r.contains(d[0]) && w.length() > 1 && d[0].startsWith(w.substring(0, 1)) && r.size() < 2) r.add(d[0]);
        return r;
    }

    /** Every object of the textbook data with an id and a name is a book (text, listening or exam words). */
    private void indexBooks(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.has("name") && !o.has("grades")) books.put(str(o, "id"), o);
            for (Map.Entry<String, JsonElement> m : o.entrySet()) indexBooks(m.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) indexBooks(x);
        }
    }

    /** Every timed [time, English, Chinese] line of the data, for translating whole sentences. */
    private void pairLines(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getKey().equals("lines")) pairLines(m.getValue());
                else for (JsonElement l : m.getValue().getAsJsonArray()) pair(strings(l)[1], strings(l)[2]);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) pairLines(x);
        }
    }

    private void pair(String en, String zh) {
        toZh.put(norm(en), zh);
        toEn.put(norm(zh), en);
    }

    private static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[\\p{P}\\s]+", " ").trim();
    }

    static boolean hasChinese(String s) {
        return s.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }

    /** English words whose meaning holds the Chinese text. */
    private List<String> wordsMeaning(String zh) {
        List<String> r = new ArrayList<>();
        for (String[] d : dict) if (d[3].contains(zh)) r.add(d[0]);
        return r;
    }

    private Object wordMeans(String word, String sign) {
        String expected = DesCryptoUtil.md5Hex(DesCryptoUtil.md5Hex(word).substring(0, 10) + DesCryptoUtil.buildKey()).substring(0, 20);
        if (!expected.equals(sign)) return fail("sign error");
        String[] w = lookup(word);
        if (w == null) return fail("没有找到该单词");
        List<Object> chineses = new ArrayList<>();
        for (String m : meanings(w)) {
            int sp = m.indexOf(' ');
            chineses.add(map("type", m.substring(0, Math.max(0, sp)), "value", m.substring(sp + 1)));
        }
        List<Object> examples = new ArrayList<>();
        examples.add(map("en_example", w[4], "ch_example", w[5]));
        for (Map.Entry<String, String> s : toZh.entrySet()) {
            String en = toEn.get(norm(s.getValue()));
            if (examples.size() < 3 && en != null && !en.equals(w[4]) && (" " + s.getKey() + " ").contains(" " + w[0].toLowerCase(Locale.ROOT) + " ")) {
                examples.add(map("en_example", en, "ch_example", s.getValue()));
            }
        }
        return ok(map("id", "" + (dict.indexOf(w) + 1), "name", w[0], "chineses", chineses,
                "pronunciations", map("uk", w[1], "us", w[2]), "example", examples,
                "means", "\n" + w[0] + " 英[" + w[1] + "] 美[" + w[2] + "]\n" + String.join("\n", meanings(w))));
    }

    private Object youdao(String q) {
        String[] w = lookup(q);
        boolean zh = hasChinese(q);
        List<String> basic = new ArrayList<>();
        if (w != null) basic.addAll(meanings(w));
        else if (toZh.containsKey(norm(q)) && !zh) basic.add(toZh.get(norm(q)));
        else if (toEn.containsKey(norm(q)) && zh) basic.add(toEn.get(norm(q)));
        else if (zh) basic.addAll(wordsMeaning(q));
        return map("basic", basic, "ltype", zh ? "ce" : "ec", "rq", q, "rec", w == null ? List.of() : related(w[0]),
                "uksm", w == null ? "" : w[1], "ussm", w == null ? "" : w[2]);
    }

    private Object iciba(String q) {
        String[] w = lookup(q);
        boolean zh = hasChinese(q);
        Map<String, Object> c = map("from", zh ? "zh" : "en", "to", zh ? "en" : "zh", "vendor", "ciba");
        if (w != null) {
            c.putAll(map("out", meanings(w).get(0), "ph_en", w[1], "ph_am", w[2], "word_mean", meanings(w)));
        } else {
            String out = zh ? toEn.get(norm(q)) : toZh.get(norm(q));
            if (out == null && zh && !wordsMeaning(q).isEmpty()) out = String.join(", ", wordsMeaning(q));
            if (out == null) return map("status", 0); // no content: the app falls back to the dictionary
            c.putAll(map("out", out, "ph_en", "", "ph_am", "", "word_mean", zh ? null : List.of(out)));
        }
        return map("status", 1, "content", c);
    }

    private Object baidu(String q) {
        String[] w = lookup(q);
        String dst = w != null ? meanings(w).get(0) : toZh.getOrDefault(norm(q), "");
        Map<String, Object> trans = map("from", "en", "to", "zh", "status", 0, "type", w == null ? 2 : 1,
                "data", List.of(map("src", q, "dst", dst)));
        if (w == null) return map("trans_result", trans, "dict_result", map());
        List<Object> parts = new ArrayList<>();
        for (String m : meanings(w)) {
            int sp = m.indexOf(' ');
            parts.add(map("part", m.substring(0, Math.max(0, sp)), "means", Arrays.asList(m.substring(sp + 1).split("；"))));
        }
        Map<String, Object> simple = map("word_name", w[0], "from", "dictionary", "word_means", meanings(w), "exchange", map(),
                "symbols", List.of(map("ph_en", w[1], "ph_am", w[2], "ph_other", "", "parts", parts)));
        return map("trans_result", trans, "dict_result", map("simple_means", simple, "lang", "1", "from", "dictionary"));
    }

    private Object bing(String q) {
        String[] w = lookup(q);
        if (w == null) return map("word", q);
        List<Object> defs = new ArrayList<>();
        for (String d : meanings(w)) {
            int sp = d.indexOf(' ');
            defs.add(map("pos", d.substring(0, Math.max(0, sp)), "def", d.substring(sp + 1)));
        }
        return map("word", q, "pronunciation", map("AmE", w[2], "BrE", w[1], "AmEmp3", "", "BrEmp3", ""), "defs", defs,
                "sams", List.of(map("eng", w[4], "chn", w[5], "mp3Url", "", "mp4Url", "")));
    }

    // ---------------------------------------------------------------- daily sentence

    private Object daily(Req r) throws IOException {
        LocalDate date;
        try {
            date = LocalDate.parse(r.param("date"));
        } catch (Exception e) {
            date = LocalDate.now();
        }
        String[] d = daily.get((int) Math.floorMod(date.toEpochDay(), (long) daily.size()));
        String pic = r.origin() + "/res/img/daily-" + date;
        // as the dsapi: note is the sentence in Chinese, translation the editor's words on it
        return map("sid", "" + date.toEpochDay(), "content", d[0], "note", d[1], "translation", "词霸小编：" + d[2],
                "tts", r.origin() + "/res/speech?voice=en-gb&text=" + URLEncoder.encode(d[0], "UTF-8"),
                "love", "" + Math.floorMod(date.toEpochDay() * 7, 997), "picture", pic + ".jpg", "picture2", pic + "-big.jpg",
                "fenxiang_img", pic + "-share.jpg", "caption", "每日一句", "dateline", date.toString(), "s_pv", "0",
                "sp_pv", "0", "tags", List.of());
    }

    // ---------------------------------------------------------------- articles

    private Article article(String id) {
        for (Article a : articles) if (("" + a.id).equals(id)) return a;
        return null;
    }

    private static int page(Req r) {
        try {
            return Math.max(1, Integer.parseInt(r.param("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = (page - 1) * PAGE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static String html(Article a, boolean timed) {
        StringBuilder s = new StringBuilder("<html><body><div id=\"article\">");
        for (String[] l : a.lines) {
            s.append(timed ? "<p><span class=\"english\" timer=\"" + l[0] + "\">" : "<p>").append(esc(l[1]))
                    .append(timed ? "</span></p>" : "</p>").append("<p class=\"china\">").append(esc(l[2])).append("</p>");
        }
        return s.append("</div></body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Rows of the bbcarticle lists: title, picture, audio and menu name shifted up by one char. */
    private List<Object> bbcItems(List<Article> list, String origin) {
        List<Object> data = new ArrayList<>();
        for (Article a : list) {
            data.add(map("title", shiftUp(a.title), "imgUrl", shiftUp(origin + "/res/img/article-" + a.id + ".jpg"),
                    "mp3path", shiftUp(origin + "/res/article/" + a.id + ".mp3"), "menuName", shiftUp(a.menu),
                    "typeName", a.category, "downloadCount", "" + (a.id * 37 % 500),
                    "mp3TimeComsume", "" + (millis(a.lines.get(a.lines.size() - 1)[0]) + 4000) / 1000, // seconds
                    "content", DesCipher.encryptToBase64(html(a, true))));
        }
        return data;
    }

    private Object subMenus(String lable, String origin) {
        Map<String, Integer> menus = new LinkedHashMap<>();
        for (Article a : articles) if (a.lable.equals(lable)) menus.merge(a.menu, 1, Integer::sum);
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, Integer> e : menus.entrySet()) {
            data.add(map("menuName", shiftUp(e.getKey()), "num", "" + e.getValue(), "downloadCount", "" + e.getValue() * 120,
                    "imgUrl", shiftUp(origin + "/res/img/menu-" + e.getKey().replace(' ', '-') + ".jpg")));
        }
        return ok(data);
    }

    private Object menuArticles(String menu, int page, String origin) {
        List<Article> all = new ArrayList<>();
        for (Article a : articles) if (a.menu.equals(menu)) all.add(a);
        return ok(bbcItems(pageOf(all, page), origin));
    }

    /** The news screens' envelope (BaseArticleBean): code 0 when served normally, plus serviceData. */
    private static Object news(Object serviceData) {
        return map("code", serviceData != null ? 0 : 1, "message", serviceData != null ? "" : "not found", "serviceData", serviceData);
    }

    private Object newsCategories() {
        Map<String, String> cats = new LinkedHashMap<>();
        for (Article a : articles) cats.putIfAbsent(a.lable, a.category);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : cats.entrySet()) list.add(map("id", e.getKey(), "name", e.getValue()));
        return news(map("title", "", "list", list));
    }

    private static Map<String, Object> newsItem(Article a, String origin) {
        return map("id", "" + a.id, "title", a.title, "category", a.lable, "gmt_create", a.date, "source", a.menu,
                "pic", List.of(origin + "/res/img/article-" + a.id + ".jpg"), "show_type", 1);
    }

    private Object newsList(String category, int page, String origin) {
        List<Object> all = new ArrayList<>();
        for (Article a : articles) if (a.lable.equals(category)) all.add(newsItem(a, origin));
        return news(map("list", pageOf(all, page), "itemCnt", all.size(), "limit", PAGE, "page", "" + page, "ad_count", 0));
    }

    private Object newsRead(String id, String origin) {
        Article a = article(id);
        if (a == null) return news(null);
        Map<String, Object> info = map("title", a.title, "content", html(a, false), "name", a.menu, "source", a.category,
                "publish_time", a.date, "day", a.date, "read_id", id, "parent_id", a.lable, "type", "1", "is_col", "0");
        List<Object> recommend = new ArrayList<>();
        for (Article o : articles) if (o != a && o.lable.equals(a.lable)) recommend.add(newsItem(o, origin));
        return news(map("info", info, "recommend", recommend, "stop_time", 0));
    }

    // ---------------------------------------------------------------- helpers

    /** The app's envelope: success, msg, data. */
    private static Map<String, Object> ok(Object data) {
        return map("success", true, "msg", "", "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("success", false, "msg", msg, "data", null);
    }

    /** An ordered JSON object from key, value pairs. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply json(Object o) {
        return Reply.text(200, "application/json", GSON.toJson(o));
    }

    private static JsonObject readJson(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static List<String[]> readTsv(File f) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t"));
        }
        return rows;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray arr(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    private static String[] strings(JsonElement a) {
        return strList(a.getAsJsonArray()).toArray(new String[0]);
    }

    private static List<String> strList(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }
}
