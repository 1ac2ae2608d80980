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
    private final Map<String, String> toZh = new HashMap<>(), toEn = new HashMap<>();
    private final File users;
    private final Set<String> regcodes = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    private final Map<String, byte[]> audioCache = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static final class Article {
        int id;
        String lable, category, menu, title, date;
        List<String[]> lines = new ArrayList<>();
    }

    /** A book's JSON and its files: text before encryption, and the spoken cues of each audio file. */
    private static final class Book {
        final JsonObject json = new JsonObject();
        final Map<String, String> texts = new LinkedHashMap<>();
        final Map<String, List<Media.Cue>> audio = new LinkedHashMap<>();
        final Map<String, Long> audioEnd = new HashMap<>();
    }

    Content(File data, File work) throws IOException {
        textbooks = readJson(new File(data, "textbooks.json"));
        config = readJson(new File(data, "config.json"));
        dict = readTsv(new File(data, "dictionary.tsv"));
        daily = readTsv(new File(data, "daily.tsv"));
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
                    for (String[] l : a.lines) pair(l[1], l[2]);
                }
            }
        }
        articles.sort((x, y) -> y.date.compareTo(x.date));
        for (JsonElement ed : textbooks.getAsJsonArray("editions"))
            for (JsonElement g : ed.getAsJsonObject().getAsJsonArray("grades"))
                for (JsonElement b : g.getAsJsonObject().getAsJsonArray("books"))
                    for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units"))
                        for (JsonElement t : arr(u, "texts"))
                            for (JsonElement l : t.getAsJsonObject().getAsJsonArray("lines")) pair(strings(l)[1], strings(l)[2]);
        for (String[] d : daily) pair(d[0], d[1]);
        for (String[] w : dict) pair(w[4], w[5]);
    }

    Reply handle(Req r) throws Exception {
        String h = r.host.toLowerCase(Locale.ROOT), p = r.path;
        if (h.equals("open.iciba.com") && p.startsWith("/dsapi")) return json(daily(r));
        if (h.equals("fy.iciba.com") && p.equals("/ajax.php")) return json(iciba(r.param("w").trim()));
        if (h.equals("dict.youdao.com") && p.startsWith("/jsonresult")) return json(youdao(r.param("q").trim()));
        if (h.equals("fanyi.baidu.com") && p.startsWith("/v2transapi")) return json(baidu(r.param("query").trim()));
        if (h.equals("dict.example") && p.startsWith("/BingDictService")) return json(bing(r.param("Word").trim()));
        if (h.equals("fanyi.sogou.com") && p.endsWith("/microsoftGetSpeakFile")) {
            String text = r.param("text");
            String voice = hasChinese(text) ? "cmn" : r.param("spokenDialect").startsWith("zh") ? "en-gb" : "en-us";
            return new Reply(200, "audio/wav", Media.speech(text, voice));
        }
        if (h.equals("dlweb.sogoucdn.com") && p.startsWith("/phonetic/")) {
            String word = URLDecoder.decode(p.substring(10).replaceAll("DELIMITER.*$", ""), "UTF-8");
            return new Reply(200, "audio/wav", Media.speech(word, "en-us"));
        }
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
        if (p.endsWith("book/getbooklist")) return bookList(r.origin(), r.param("parentid").trim());
        if (p.endsWith("users/regcode")) return regcode();
        if (p.endsWith("users/reg")) return register(r.param("username").trim(), r.param("password"), r.param("regcode").trim());
        if (p.endsWith("users/login")) return login(r.param("username").trim(), r.param("password"), r.param("deviceid"));
        if (p.endsWith("niujinword/wordmeans")) return wordMeans(r.param("word").trim(), r.param("sign"));
        if (p.endsWith("bbcarticle/getFindIndexList")) return ok(bbcItems(articles.subList(0, Math.min(5, articles.size())), r.origin()));
        if (p.endsWith("bbcarticle/getaddSubCatArticle")) return subMenus(r.param("lable").trim(), r.origin());
        if (p.endsWith("bbcarticle/getmenuArticleList")) return menuArticles(r.param("menuName").trim(), page(r), r.origin());
        if (p.endsWith("article/appCategoryList")) return newsCategories();
        if (p.endsWith("article/appArticleList")) return newsList(r.param("category").trim(), page(r), r.origin());
        if (p.endsWith("article/appArticleRead")) {
            String id = r.params.containsKey("") ? r.param("") : r.param("id");
            return newsRead(id.trim(), r.origin());
        }
        return null;
    }

    // ---------------------------------------------------------------- config

    private Object config(Req r, String apiPath) {
        String must = String.join(",", strList(config.getAsJsonArray("mustUpdateVersions")));
        String api = r.origin() + apiPath;
        Map<String, Object> up = new LinkedHashMap<>();
        up.put("android_app_isshow_update_tips", "0");
        up.put("android_app_now_version_Code", config.get("latestVersionCode").getAsInt());
        up.put("android_app_must_update_version", must);
        up.put("android_app_change_log", str(config, "changeLog"));
        up.put("android_app_must_update_log", str(config, "changeLog"));
        up.put("android_app_now_version_name", str(config, "latestVersionName"));
        up.put("android_app_update_tips", "");
        up.put("android_app_apk_downLoad_mode", "0");
        up.put("android_app_apk_url", str(config, "updateUrl"));
        Map<String, Object> d = new LinkedHashMap<>();
        // the splash screen's check (sent with an id) and the main screen's read one union object
        d.put("update_version", must);
        d.put("update_log", str(config, "changeLog"));
        d.put("update_url", str(config, "updateUrl"));
        d.put("now_version_Code", "" + config.get("latestVersionCode").getAsInt());
        d.put("updateType", "1");
        d.put("mupdate", up);
        d.put("mupdate_cuntom", up);
        for (String k : new String[]{"shareTitle", "shareMsg", "shareTargetUrl"}) d.put(k, str(config, k));
        d.put("wxAppId", "");
        d.put("wxAppSecret", "");
        d.put("qqadId", "");
        d.put("jriid", "");
        d.put("baseNewsShareurl", api);
        d.put("baseNewsIndexurl", api);
        d.put("baseNewsVersion", "3.2.0");
        d.put("baseShareArticleUrl", str(config, "shareTargetUrl"));
        d.put("bookImgbefore", r.origin() + "/res/img/");
        d.put("baolist", config.get("baolist"));
        return ok(d);
    }

    // ---------------------------------------------------------------- books

    private Object bookList(String origin, String parentId) {
        List<Object> data = new ArrayList<>();
        if (parentId.equals("0")) {
            for (JsonElement e : textbooks.getAsJsonArray("editions")) {
                Map<String, Object> m = new LinkedHashMap<>();
                // the app decodes ids with parseKeyedInt; XOR with its key is its own inverse
                m.put("ID", "" + AppUtils.parseKeyedInt(str(e, "id")));
                m.put("ParentId", "" + AppUtils.parseKeyedInt("0"));
                m.put("_id", str(e, "id"));
                m.put("namech", str(e, "name"));
                data.add(m);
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
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("title", str(s, "title"));
                m.put("databook", books);
                sections.add(m);
            }
            Map<String, Object> g = grade("听力", parentId, null);
            g.put("data", sections);
            data.add(g);
        } else {
            for (JsonElement e : textbooks.getAsJsonArray("editions")) {
                if (!str(e, "id").equals(parentId)) continue;
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("grades")) {
                    List<Object> books = new ArrayList<>();
                    for (JsonElement b : g.getAsJsonObject().getAsJsonArray("books")) books.add(term(origin, b.getAsJsonObject(), 0));
                    data.add(grade(str(g, "name"), parentId, books));
                }
            }
            if (data.isEmpty()) return fail("no list under parentid " + parentId);
        }
        return ok(data);
    }

    private static Map<String, Object> grade(String name, String parentId, List<Object> books) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("namech", name);
        m.put("ParentId", parentId);
        m.put("data", books);
        return m;
    }

    private static Map<String, Object> term(String origin, JsonObject b, int defaultVersion) {
        Map<String, Object> m = new LinkedHashMap<>();
        String version = b.has("version") ? str(b, "version") : "" + defaultVersion;
        m.put("id", str(b, "id"));
        m.put("namech", str(b, "name"));
        m.put("version", version);
        m.put("jsonfileurl", origin + "/res/book/" + str(b, "id") + "/" + version + ".json");
        return m;
    }

    private JsonObject findBook(String id, String[] kind) {
        for (JsonElement e : textbooks.getAsJsonArray("editions"))
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("grades"))
                for (JsonElement b : g.getAsJsonObject().getAsJsonArray("books"))
                    if (str(b, "id").equals(id)) return set(kind, "text", b);
        for (JsonElement b : textbooks.getAsJsonArray("examBooks"))
            if (str(b, "id").equals(id)) return set(kind, "exam", b);
        for (JsonElement s : textbooks.getAsJsonArray("listening"))
            for (JsonElement b : s.getAsJsonObject().getAsJsonArray("books"))
                if (str(b, "id").equals(id)) return set(kind, "listen", b);
        return null;
    }

    private static JsonObject set(String[] kind, String k, JsonElement b) {
        kind[0] = k;
        return b.getAsJsonObject();
    }

    /** Builds a book's JSON (the BookJsonBean fields) and its files. */
    private Book book(String id, String origin) {
        String[] kind = new String[1];
        JsonObject spec = findBook(id, kind);
        if (spec == null) return null;
        Book b = new Book();
        String base = origin + "/res/book/" + id + "/";
        JsonObject info = new JsonObject();
        info.addProperty("chname", str(spec, "name"));
        info.addProperty("bookid", id);
        info.addProperty("version", spec.has("version") ? spec.get("version").getAsInt() : 1);
        info.addProperty("txtdownloadurl", base + "text.zip1"); // last char 1: unzip after download
        info.addProperty("islistenType2", false);
        b.json.add("bookinfo", info);
        String mp3url = base + "audio/0"; // the app puts the hashed name before the last (flag) char
        if (kind[0].equals("listen")) {
            JsonArray items = new JsonArray();
            int n = 0;
            for (JsonElement it : spec.getAsJsonArray("items")) {
                String name = id + "-l" + (++n);
                JsonObject o = new JsonObject();
                o.addProperty("titlename", str(it, "title"));
                o.addProperty("mp3name", name + ".mp3");
                o.addProperty("mp3url1", mp3url);
                o.addProperty("textfile", name + ".txt");
                o.addProperty("textfileyuan", name + "-script.txt");
                o.addProperty("playdelaytime", 0);
                JsonArray answers = new JsonArray(), times = new JsonArray();
                List<String> questions = new ArrayList<>(), scripts = new ArrayList<>();
                List<Media.Cue> cues = new ArrayList<>();
                for (JsonElement para : it.getAsJsonObject().getAsJsonArray("paras")) {
                    answers.add(str(para, "answer"));
                    times.add("[" + str(para, "time") + "]");
                    questions.add(str(para, "question"));
                    scripts.add(str(para, "script"));
                    cues.add(new Media.Cue(startOf(str(para, "time")), str(para, "script")));
                }
                o.add("anser", answers);
                o.add("times", times);
                items.add(o);
                b.texts.put(name + ".txt", String.join("\n\n", questions) + "\n");
                b.texts.put(name + "-script.txt", String.join("\n\n", scripts) + "\n");
                b.audio.put(name + ".mp3", cues);
                b.audioEnd.put(name + ".mp3", millis(str(it, "end")));
            }
            b.json.add("listenitem", items);
            return b;
        }
        JsonArray bookitem = new JsonArray(), worditem = new JsonArray();
        List<String[]> units = new ArrayList<>(); // unit name, then words
        List<JsonObject> unitSpecs = new ArrayList<>();
        if (kind[0].equals("exam")) {
            Map<String, List<String>> groups = new LinkedHashMap<>();
            boolean phrases = spec.has("phrases");
            for (String[] w : sortedDict()) {
                char c = w[0].charAt(0);
                if (phrases ? w[0].contains(" ")
                        : !w[0].contains(" ") && c >= str(spec, "from").charAt(0) && c <= str(spec, "to").charAt(0)) {
                    groups.computeIfAbsent(phrases ? "短语" : ("" + c).toUpperCase(Locale.ROOT), k -> new ArrayList<>()).add(w[0]);
                }
            }
            for (Map.Entry<String, List<String>> g : groups.entrySet()) {
                List<String> u = new ArrayList<>(g.getValue());
                u.add(0, g.getKey());
                units.add(u.toArray(new String[0]));
                unitSpecs.add(null);
            }
        } else {
            for (JsonElement u : spec.getAsJsonArray("units")) {
                List<String> l = new ArrayList<>(strList(arr(u, "words")));
                l.add(0, str(u, "name"));
                units.add(l.toArray(new String[0]));
                unitSpecs.add(u.getAsJsonObject());
            }
        }
        for (int ui = 0; ui < units.size(); ui++) {
            String unitName = units.get(ui)[0], prefix = id + "-u" + (ui + 1);
            JsonObject u = unitSpecs.get(ui);
            if (u != null && u.has("texts")) {
                JsonArray data = new JsonArray();
                int ti = 0;
                for (JsonElement t : u.getAsJsonArray("texts")) {
                    String name = prefix + "-t" + (++ti);
                    data.add(item(name, str(t, "title"), mp3url));
                    StringBuilder text = new StringBuilder();
                    List<Media.Cue> cues = new ArrayList<>();
                    for (JsonElement l : t.getAsJsonObject().getAsJsonArray("lines")) {
                        String[] s = strings(l);
                        // a timed English line, then its translation, every char shifted up by one
                        text.append(shiftUp("[" + s[0] + "]" + s[1])).append('\n').append(shiftUp(s[2])).append('\n');
                        cues.add(new Media.Cue(startOf(s[0]), s[1]));
                    }
                    text.append(shiftUp("[" + str(t, "end") + "]")); // a lone last tag ends the last line
                    b.texts.put(name + ".txt", text.toString());
                    b.audio.put(name + ".mp3", cues);
                    b.audioEnd.put(name + ".mp3", millis(str(t, "end")));
                }
                JsonObject unit = unit(unitName, data);
                if (u.has("explain")) {
                    unit.addProperty("explainname", prefix + "-explain.txt");
                    b.texts.put(prefix + "-explain.txt", str(u, "explain"));
                }
                bookitem.add(unit);
            }
            String[] words = Arrays.copyOfRange(units.get(ui), 1, units.get(ui).length);
            if (words.length > 0) {
                String name = prefix + "-w";
                JsonArray data = new JsonArray();
                data.add(item(name, unitName, mp3url));
                worditem.add(unit(unitName, data));
                StringBuilder text = new StringBuilder();
                List<Media.Cue> cues = new ArrayList<>();
                for (int i = 0; i < words.length; i++) {
                    String[] w = lookup(words[i]);
                    String phonetic = w == null ? "" : w[1], means = w == null ? "" : String.join(" ", w[3].split("\\s*\\|\\s*"));
                    // word[phonetic]meaning, with '&' for the spaces of the meaning (the app turns them back)
                    text.append(shiftUp("[" + tag(i * 2500L + 1060) + "]" + words[i] + "[" + phonetic + "]" + means.replace(' ', '&'))).append('\n');
                    cues.add(new Media.Cue(i * 2500L, words[i]));
                }
                b.texts.put(name + ".txt", text.toString());
                b.audio.put(name + ".mp3", cues);
                b.audioEnd.put(name + ".mp3", words.length * 2500L + 500);
            }
        }
        if (bookitem.size() > 0) b.json.add("bookitem", bookitem);
        if (worditem.size() > 0) b.json.add("worditem", worditem);
        return b;
    }

    private static JsonObject item(String name, String title, String mp3url) {
        JsonObject o = new JsonObject();
        o.addProperty("titlename", title);
        o.addProperty("mp3name", name + ".mp3");
        o.addProperty("mp3url1", mp3url);
        o.addProperty("mp3url2", mp3url);
        o.addProperty("textfile", name + ".txt");
        return o;
    }

    private static JsonObject unit(String name, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("unitname", name);
        o.addProperty("pracunit", -1);
        o.addProperty("practerm", -1);
        o.addProperty("playdelaytime", 0);
        o.add("data", data);
        return o;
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
                }
                return new Reply(200, "application/zip", out.toByteArray());
            }
        } else if (s.length == 4 && s[0].equals("book") && s[2].equals("audio")) {
            byte[] wav = audioCache.get(s[1] + "/" + s[3]);
            Book b = wav == null ? book(s[1], r.origin()) : null;
            for (String name : b == null ? Collections.<String>emptySet() : b.audio.keySet()) {
                if (hashed(name).equals(s[3])) {
                    wav = Media.timed(b.audio.get(name), b.audioEnd.get(name), "en-us");
                    audioCache.put(s[1] + "/" + s[3], wav);
                }
            }
            if (wav != null) return new Reply(200, "audio/wav", wav);
        } else if (s.length == 2 && s[0].equals("article")) {
            Article a = article(s[1].replaceAll("\\..*$", ""));
            if (a != null) {
                List<Media.Cue> cues = new ArrayList<>();
                for (String[] l : a.lines) cues.add(new Media.Cue(millis(l[0]), l[1]));
                return new Reply(200, "audio/wav", Media.timed(cues, millis(a.lines.get(a.lines.size() - 1)[0]) + 4000, "en-gb"));
            }
        } else if (s.length == 2 && s[0].equals("img")) {
            return picture(p);
        } else if (s.length == 1 && s[0].equals("speech")) {
            return new Reply(200, "audio/wav", Media.speech(r.param("text"), r.param("voice").isEmpty() ? "en-us" : r.param("voice")));
        }
        return Reply.text(404, "text/plain", "no such resource: " + p);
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
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        byte[] idBytes = new byte[12];
        random.nextBytes(idBytes);
        String[] u = {hex(idBytes), phone, hex(salt), hash(hex(salt), password)};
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
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", u[0]);
        m.put("username", u[1]);
        m.put("nicheng", u[1].substring(0, 3) + "****" + u[1].substring(7));
        m.put("point", 0);
        m.put("buybooks", "");
        m.put("limitdevicenum", "3");
        m.put("logindevices", "" + devices);
        return m;
    }

    private static String hash(String salt, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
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
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", "" + (dict.indexOf(w) + 1));
        d.put("name", w[0]);
        List<Object> chineses = new ArrayList<>();
        for (String m : meanings(w)) {
            int sp = m.indexOf(' ');
            chineses.add(Map.of("type", sp > 0 ? m.substring(0, sp) : "", "value", m.substring(sp + 1)));
        }
        d.put("chineses", chineses);
        d.put("pronunciations", Map.of("uk", w[1], "us", w[2]));
        List<Object> examples = new ArrayList<>();
        examples.add(Map.of("en_example", w[4], "ch_example", w[5]));
        for (Map.Entry<String, String> s : toZh.entrySet()) {
            String en = toEn.get(norm(s.getValue()));
            if (examples.size() < 3 && en != null && !en.equals(w[4]) && (" " + s.getKey() + " ").contains(" " + w[0].toLowerCase(Locale.ROOT) + " ")) {
                examples.add(Map.of("en_example", en, "ch_example", s.getValue()));
            }
        }
        d.put("example", examples);
        d.put("means", "\n" + w[0] + " 英[" + w[1] + "] 美[" + w[2] + "]\n" + String.join("\n", meanings(w)));
        return ok(d);
    }

    private Object youdao(String q) {
        Map<String, Object> m = new LinkedHashMap<>();
        String[] w = lookup(q);
        boolean zh = hasChinese(q);
        List<String> basic = new ArrayList<>();
        if (w != null) basic.addAll(meanings(w));
        else if (toZh.containsKey(norm(q)) && !zh) basic.add(toZh.get(norm(q)));
        else if (toEn.containsKey(norm(q)) && zh) basic.add(toEn.get(norm(q)));
        else if (zh) basic.addAll(wordsMeaning(q));
        m.put("basic", basic);
        m.put("ltype", zh ? "ce" : "ec");
        m.put("rq", q);
        m.put("rec", w == null ? new ArrayList<>() : related(w[0]));
        m.put("uksm", w == null ? "" : w[1]);
        m.put("ussm", w == null ? "" : w[2]);
        return m;
    }

    private Object iciba(String q) {
        Map<String, Object> c = new LinkedHashMap<>();
        String[] w = lookup(q);
        boolean zh = hasChinese(q);
        c.put("from", zh ? "zh" : "en");
        c.put("to", zh ? "en" : "zh");
        c.put("vendor", "ciba");
        if (w != null) {
            c.put("out", meanings(w).get(0));
            c.put("ph_en", w[1]);
            c.put("ph_am", w[2]);
            c.put("word_mean", meanings(w));
        } else {
            String out = zh ? toEn.get(norm(q)) : toZh.get(norm(q));
            if (out == null && zh && !wordsMeaning(q).isEmpty()) out = String.join(", ", wordsMeaning(q));
            if (out == null) return Map.of("status", 0, "content", Map.of("err_no", 1, "from", c.get("from")));
            c.put("out", out);
            c.put("ph_en", "");
            c.put("ph_am", "");
            if (!zh) c.put("word_mean", List.of(out));
        }
        return Map.of("status", 1, "content", c);
    }

    private Object baidu(String q) {
        String[] w = lookup(q);
        String dst = w != null ? meanings(w).get(0) : toZh.getOrDefault(norm(q), "");
        Map<String, Object> trans = new LinkedHashMap<>();
        trans.put("from", "en");
        trans.put("to", "zh");
        trans.put("status", 0);
        trans.put("type", w == null ? 2 : 1);
        trans.put("data", List.of(Map.of("src", q, "dst", dst)));
        Map<String, Object> dictResult = new LinkedHashMap<>();
        if (w != null) {
            List<Object> parts = new ArrayList<>();
            for (String m : meanings(w)) {
                int sp = m.indexOf(' ');
                parts.add(Map.of("part", sp > 0 ? m.substring(0, sp) : "", "means", Arrays.asList(m.substring(sp + 1).split("；"))));
            }
            Map<String, Object> simple = new LinkedHashMap<>();
            simple.put("word_name", w[0]);
            simple.put("from", "dictionary");
            simple.put("word_means", meanings(w));
            simple.put("symbols", List.of(Map.of("ph_en", w[1], "ph_am", w[2], "ph_other", "", "parts", parts)));
            simple.put("exchange", new HashMap<>());
            dictResult.put("simple_means", simple);
            dictResult.put("lang", "1");
            dictResult.put("from", "dictionary");
        }
        return Map.of("trans_result", trans, "dict_result", dictResult);
    }

    private Object bing(String q) {
        String[] w = lookup(q);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("word", q);
        if (w == null) return m;
        m.put("pronunciation", Map.of("AmE", w[2], "BrE", w[1], "AmEmp3", "", "BrEmp3", ""));
        List<Object> defs = new ArrayList<>();
        for (String d : meanings(w)) {
            int sp = d.indexOf(' ');
            defs.add(Map.of("pos", sp > 0 ? d.substring(0, sp) : "", "def", d.substring(sp + 1)));
        }
        m.put("defs", defs);
        m.put("sams", List.of(Map.of("eng", w[4], "chn", w[5], "mp3Url", "", "mp4Url", "")));
        return m;
    }

    // ---------------------------------------------------------------- daily sentence

    private Object daily(Req r) throws IOException {
        LocalDate date;
        try {
            date = LocalDate.parse(r.param("date").trim());
        } catch (Exception e) {
            date = LocalDate.now();
        }
        String[] d = daily.get((int) Math.floorMod(date.toEpochDay(), (long) daily.size()));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sid", "" + date.toEpochDay());
        m.put("tts", r.origin() + "/res/speech?voice=en-gb&text=" + URLEncoder.encode(d[0], "UTF-8"));
        m.put("content", d[0]);
        m.put("note", d[2]);
        m.put("translation", d[1]);
        m.put("love", "" + Math.floorMod(date.toEpochDay() * 7, 997));
        m.put("picture", r.origin() + "/res/img/daily-" + date + ".jpg");
        m.put("picture2", r.origin() + "/res/img/daily-" + date + "-big.jpg");
        m.put("fenxiang_img", r.origin() + "/res/img/daily-" + date + "-share.jpg");
        m.put("caption", "每日一句");
        m.put("dateline", date.toString());
        m.put("s_pv", "0");
        m.put("sp_pv", "0");
        m.put("tags", new ArrayList<>());
        return m;
    }

    // ---------------------------------------------------------------- articles

    private Article article(String id) {
        for (Article a : articles) if (("" + a.id).equals(id)) return a;
        return null;
    }

    private static int page(Req r) {
        try {
            return Math.max(1, Integer.parseInt(r.param("page").trim()));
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
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", shiftUp(a.title));
            m.put("imgUrl", shiftUp(origin + "/res/img/article-" + a.id + ".jpg"));
            m.put("mp3path", shiftUp(origin + "/res/article/" + a.id + ".mp3"));
            m.put("menuName", shiftUp(a.menu));
            m.put("typeName", a.category);
            m.put("mp3TimeComsume", tag(millis(a.lines.get(a.lines.size() - 1)[0]) + 4000).substring(0, 5));
            m.put("downloadCount", "" + (a.id * 37 % 500));
            m.put("content", DesCipher.encryptToBase64(html(a, true)));
            data.add(m);
        }
        return data;
    }

    private Object subMenus(String lable, String origin) {
        Map<String, Integer> menus = new LinkedHashMap<>();
        for (Article a : articles) if (a.lable.equals(lable)) menus.merge(a.menu, 1, Integer::sum);
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, Integer> e : menus.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("menuName", shiftUp(e.getKey()));
            m.put("imgUrl", shiftUp(origin + "/res/img/menu-" + e.getKey().replace(' ', '-') + ".jpg"));
            m.put("num", "" + e.getValue());
            m.put("downloadCount", "" + e.getValue() * 120);
            data.add(m);
        }
        return ok(data);
    }

    private Object menuArticles(String menu, int page, String origin) {
        List<Article> all = new ArrayList<>();
        for (Article a : articles) if (a.menu.equals(menu)) all.add(a);
        return ok(bbcItems(pageOf(all, page), origin));
    }

    /** The news screens' envelope: success plus serviceData. */
    private static Object news(Object serviceData) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", serviceData != null);
        m.put("msg", serviceData != null ? "" : "not found");
        m.put("serviceData", serviceData);
        return m;
    }

    private Object newsCategories() {
        Map<String, String> cats = new LinkedHashMap<>();
        for (Article a : articles) cats.putIfAbsent(a.lable, a.category);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : cats.entrySet()) list.add(Map.of("id", e.getKey(), "name", e.getValue()));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", "");
        d.put("list", list);
        return news(d);
    }

    private static Map<String, Object> newsItem(Article a, String origin) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", "" + a.id);
        m.put("title", a.title);
        m.put("category", a.lable);
        m.put("gmt_create", a.date);
        m.put("pic", List.of(origin + "/res/img/article-" + a.id + ".jpg"));
        m.put("source", a.menu);
        m.put("show_type", 1);
        return m;
    }

    private Object newsList(String category, int page, String origin) {
        List<Object> all = new ArrayList<>();
        for (Article a : articles) if (a.lable.equals(category)) all.add(newsItem(a, origin));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", pageOf(all, page));
        d.put("itemCnt", all.size());
        d.put("limit", PAGE);
        d.put("page", "" + page);
        d.put("ad_count", 0);
        return news(d);
    }

    private Object newsRead(String id, String origin) {
        Article a = article(id);
        if (a == null) return news(null);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("title", a.title);
        info.put("content", html(a, false));
        info.put("name", a.menu);
        info.put("source", a.category);
        info.put("publish_time", a.date);
        info.put("day", a.date);
        info.put("read_id", id);
        info.put("parent_id", a.lable);
        info.put("type", "1");
        info.put("is_col", "0");
        List<Object> recommend = new ArrayList<>();
        for (Article o : articles) if (o != a && o.lable.equals(a.lable)) recommend.add(newsItem(o, origin));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("info", info);
        d.put("recommend", recommend);
        d.put("stop_time", 0);
        return news(d);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("msg", "");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("msg", msg);
        m.put("data", null);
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
