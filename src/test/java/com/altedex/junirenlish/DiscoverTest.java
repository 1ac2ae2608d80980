package com.altedex.junirenlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.altedex.junirenlish.EventMsg.CibaTranseBean;
import com.altedex.junirenlish.EventMsg.EveryDayenBean;
import com.altedex.junirenlish.activity.BookSettingActivity;
import com.altedex.junirenlish.activity.EverydayEn2Activity;
import com.altedex.junirenlish.activity.EverydayEnDetailActivity;
import com.altedex.junirenlish.activity.FindListActivity;
import com.altedex.junirenlish.activity.FindListArticleActivity;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.RadioActivity;
import com.altedex.junirenlish.activity.RadioDetailActivity;
import com.altedex.junirenlish.activity.ReadDetailActivity;
import com.altedex.junirenlish.activity.TranseDetailActivity;
import com.altedex.junirenlish.activity.TranslateActivity;
import com.altedex.junirenlish.activity.YinbiaoActivity;
import com.altedex.junirenlish.activity.YinbiaoCardActivity;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.player.WordPlayer;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.NewWordDao;
import com.altedex.junirenlish.utils.PhoneticData;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.WordLookupDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The discover tab (Fragment2) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverTest {
    private static final File SHOTS = new File("target/screens");

    @Before
    public void server() throws Exception {
        AppDriver.server();
        // the device's storage: 1 GB free, so the app finds a data directory
        ShadowStatFs.registerStats("/", 262144, 262144, 262144);
    }

    @After
    public void plainViews() {
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
        if (realHttp != null) {
            x.Ext.setHttpManager(realHttp);
            realHttp = null;
        }
    }

    private HttpManager realHttp;

    /** Puts the test in front of the app's HTTP (x.http()): a post for which take answers true is left to the test to answer. */
    @SuppressWarnings("unchecked")
    private void intercept(java.util.function.BiPredicate<RequestParams, Callback.CommonCallback<String>> take) {
        HttpManager real = realHttp = x.http();
        x.Ext.setHttpManager((HttpManager) java.lang.reflect.Proxy.newProxyInstance(HttpManager.class.getClassLoader(),
                new Class<?>[] {HttpManager.class}, (proxy, method, args) -> method.getName().equals("post")
                        && take.test((RequestParams) args[0], (Callback.CommonCallback<String>) args[1]) ? null : method.invoke(real, args)));
    }

    /** MainActivity (consent given before) switched to the discover tab. */
    private static MainActivity discover() {
        PreferenceUtils.putBoolean(AppDriver.context(), PrefKeys.isShowXieyiKey, true);
        AppDriver.hostServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        AppDriver.settle(300);
        return main;
    }

    private static RecyclerView rows(Activity a, int atLeast) {
        RecyclerView list = a.findViewById(R.id.rv_list);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() >= atLeast, 8000));
        AppDriver.settle(200);
        return list;
    }

    /** Clicks the button and starts the screen it asks for, which is of the class. */
    private static Activity open(Activity from, int button, Class<?> screen) throws Exception {
        AppDriver.click(from, button);
        Activity next = AppDriver.follow(from);
        assertTrue(String.valueOf(next), screen.isInstance(next));
        AppDriver.settle(500);
        return next;
    }

    private static Activity clickRow(Activity from, RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        AppDriver.settle(200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return AppDriver.follow(from);
    }

    private static String screen(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    /** Dismisses the dialog on top (the reader's first-visit tips). */
    private static void dismissDialog() {
        Dialog d = AppDriver.latestDialog();
        if (d != null && d.isShowing()) d.dismiss();
    }

    /** Picks a row of the ListMenuDialog opened by the button. */
    private static void menu(Activity a, int button, int row) {
        AppDriver.click(a, button);
        ListView lv = AppDriver.latestDialog().findViewById(R.id.listview);
        lv.getAdapter().getView(row, null, lv).performClick();
        AppDriver.settle(500);
    }

    private static TextView sentence(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_en);
    }

    private static boolean highlighted(TextView en) {
        return en.getCurrentTextColor() == en.getResources().getColor(R.color.enpress);
    }

    /** Drags the seek bar's thumb to the share of its length. */
    private static void drag(View bar, float share) {
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** Puts a finger on the word for holdMs, then lifts it. */
    private static void touch(TextView tv, String word, long holdMs) {
        Layout layout = tv.getLayout();
        int offset = tv.getText().toString().indexOf(word) + 1;
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + tv.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + tv.getTotalPaddingTop();
        long t = SystemClock.uptimeMillis();
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        AppDriver.settle(holdMs);
        tv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle(300);
    }

    /** Silences the word player, for speaking() to see the next clip. */
    private static IjkMediaPlayer wordPlayer() throws Exception {
        Field f = WordPlayer.class.getDeclaredField("player");
        f.setAccessible(true);
        WordPlayer.getInstance().stop();
        return (IjkMediaPlayer) f.get(WordPlayer.getInstance());
    }

    /** Whether the word player got a clip from the speech service (playing it or played). */
    private static boolean speaking(IjkMediaPlayer p) {
        return AppDriver.waitFor(() -> p.getDuration() > 0, 8000);
    }

    // J13: tile → sub-menu → article list (paged) → reader in sync with its audio, and its controls
    @Test
    public void articleFromCategoryPlaysInSyncWithItsTranscript() throws Exception {
        MainActivity main = discover();
        rows(main, 3);
        assertTrue(screen(main), screen(main).contains("Drinking enough water\nVOA慢速\n0分11秒"));
        AppDriver.screenshot(main.getWindow().getDecorView(), new File(SHOTS, "discover.png"));

        Activity menus = open(main, R.id.ft_2, FindListActivity.class);
        Activity articles = clickRow(menus, rows(menus, 2), 1);
        assertTrue(articles instanceof FindListArticleActivity);
        RecyclerView list = rows(articles, 4);
        assertTrue(AppDriver.waitFor(() -> screen(articles).contains("没有更多了"), 8000)); // an empty page ends it
        assertTrue(screen(articles).contains("Pandas at the zoo have a new home\n人气值：148+\nA music festival"));
        assertTrue(screen(articles).contains("A new library opens in town"));

        Activity reader = clickRow(articles, list, 1);
        assertTrue(reader instanceof ReadDetailActivity);
        AppDriver.settle(500);
        dismissDialog();
        RecyclerView lines = rows(reader, 4);
        assertTrue(screen(reader).contains("A music festival for young players\nYoung players gave a concert at the music festival.\n"
                + "年轻的演奏者在音乐节上举行了音乐会。\nSome of them are only twelve years old.\n他们中有些人只有十二岁。"));

        lines.findViewHolderForAdapterPosition(2).itemView.performClick(); // "Some of them…" starts at 4.5 s
        PlayService player = PlayServiceConnector.boundService;
        assertTrue(AppDriver.waitFor(() -> player.isPlaying(), 8000));
        assertTrue(player.getCurrentSong().getPath().endsWith("/res/article/3.mp3"));
        assertTrue(player.getProgress() >= 4500);
        assertTrue(AppDriver.waitFor(() -> highlighted(sentence(lines, 2)), 8000));
        assertFalse(highlighted(sentence(lines, 1)));
        assertTrue(AppDriver.waitFor(() -> lines.findViewHolderForAdapterPosition(3) != null // none while rebinding
                && highlighted(sentence(lines, 3)), 15000)); // on with the audio, at 8 s
        TextView total = reader.findViewById(R.id.tv_alltime); // set by the service's next progress event
        assertTrue(AppDriver.waitFor(() -> "00:12".equals(total.getText().toString()), 8000));
        AppDriver.screenshot(reader.getWindow().getDecorView(), new File(SHOTS, "reader.png"));
        drag(reader.findViewById(R.id.m_seekbar), 0.05f); // back to the first sentence
        assertTrue(AppDriver.waitFor(() -> highlighted(sentence(lines, 1)), 8000));
        assertFalse(highlighted(sentence(lines, 3)));

        menu(reader, R.id.iv_enzh, 1); // English only
        assertTrue(screen(reader).contains("Young players gave a concert at the music festival.\n(点击显示译文)\n"));
        assertFalse(screen(reader).contains("年轻的演奏者"));

        menu(reader, R.id.iv_menu, 0); // the list's first article, played
        assertTrue(screen(reader).contains("Pandas at the zoo have a new home\nThe two pandas"));
        assertTrue(AppDriver.waitFor(() -> player.getCurrentSong().getPath().endsWith("/res/article/4.mp3"), 8000));
        AppDriver.click(reader, R.id.iv_right);
        assertTrue(screen(reader).contains("A music festival for young players\nYoung players"));
        AppDriver.settle(400); // xUtils drops a second click within 300 ms
        AppDriver.click(reader, R.id.iv_left);
        assertTrue(screen(reader).contains("Pandas at the zoo have a new home\nThe two pandas"));

        touch(sentence(rows(reader, 4), 1), "pandas", 700);
        Dialog lookup = AppDriver.latestDialog();
        assertTrue(lookup instanceof WordLookupDialog);
        assertTrue(AppDriver.texts(lookup.getWindow().getDecorView()).startsWith("pandas\n"));
        lookup.dismiss();

        AppDriver.click(reader, R.id.iv_setting);
        assertEquals(BookSettingActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertFalse(player.isPlaying());
    }

    // J13: a later page of a category's articles that failed is the page the retry asks for
    @Test
    public void articleListRetryAsksForThePageThatFailed() throws Exception {
        MainActivity main = discover();
        Activity menus = open(main, R.id.ft_2, FindListActivity.class);
        Activity articles = clickRow(menus, rows(menus, 2), 1);
        Thread.sleep(2000); // page 1 has answered, and is not yet shown
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing answers there: page 2 fails
        try {
            assertTrue(AppDriver.waitFor(() -> screen(articles).contains("加载失败，点击重试"), 8000));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        RecyclerView list = articles.findViewById(R.id.rv_list);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        assertTrue(AppDriver.waitFor(() -> screen(articles).contains("没有更多了"), 8000));
        for (String title : new String[] {"A new library opens in town", "Students plant trees in the park",
                "A music festival for young players", "Pandas at the zoo have a new home"}) {
            assertTrue(title, screen(articles).contains(title));
        }
    }

    // J13: the tab's own list; an article's audio downloaded for offline use plays from the file
    @Test
    public void downloadedArticleAudioPlaysFromItsFile() throws Exception {
        MainActivity main = discover();
        RecyclerView list = rows(main, 3);
        Activity reader = clickRow(main, list, 2); // row 1 of the list, under the tiles
        assertEquals("voa每日新闻", ((TextView) reader.findViewById(R.id.tv_common_title)).getText().toString());
        AppDriver.settle(500);
        dismissDialog();
        assertTrue(screen(reader).contains("Learning a language with songs\nMany people learn English with songs.\n许多人通过歌曲学习英语。"));
        View download = reader.findViewById(R.id.iv_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        AppDriver.click(reader, R.id.iv_download);
        assertTrue(AppDriver.waitFor(() -> download.getVisibility() == View.GONE, 10000));
        assertTrue(AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("下载成功"));

        Activity again = clickRow(main, list, 2); // a later visit finds the file
        AppDriver.settle(500);
        assertEquals(View.GONE, again.findViewById(R.id.iv_download).getVisibility());
        AppDriver.click(again, R.id.iv_play);
        PlayService player = PlayServiceConnector.boundService;
        assertTrue(AppDriver.waitFor(() -> player.isPlaying(), 8000));
        File file = new File(player.getCurrentSong().getPath());
        assertTrue(file.getPath(), file.isFile() && file.length() > 44 && file.getPath().contains("/.cwjunieng/data/0000/"));
    }

    // J13: a download that ends after the reader moved on saves to its own article; the button follows the article shown
    @Test
    public void downloadKeepsToItsArticleWhenTheReaderMovesOn() throws Exception {
        MainActivity main = discover();
        RecyclerView list = rows(main, 3);
        Activity reader = clickRow(main, list, 2);
        AppDriver.settle(500);
        dismissDialog();
        View download = reader.findViewById(R.id.iv_download);
        AppDriver.click(reader, R.id.iv_menu);
        ListView lv = AppDriver.latestDialog().findViewById(R.id.listview);
        View nextRow = lv.getAdapter().getView(2, null, lv);
        AppDriver.settle(350);
        download.performClick(); // the download starts, and the next article is picked before it ends
        nextRow.performClick();
        PlayService player = PlayServiceConnector.boundService;
        assertTrue(AppDriver.waitFor(() -> player.isPlaying(), 8000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("下载成功"), 10000));
        assertTrue(player.getCurrentSong().getPath(), player.getCurrentSong().getPath().startsWith("http")); // its own audio
        assertEquals(View.VISIBLE, download.getVisibility());
        AppDriver.click(reader, R.id.iv_left);
        assertEquals(View.GONE, download.getVisibility());

        Activity again = clickRow(main, list, 3); // the next article, then back to the downloaded one
        AppDriver.settle(500);
        AppDriver.click(again, R.id.iv_left);
        assertEquals(View.GONE, again.findViewById(R.id.iv_download).getVisibility());
        assertTrue(AppDriver.waitFor(() -> player.getCurrentSong().getPath().contains("/.cwjunieng/data/0000/"), 8000));
    }

    // J13, J18: the reader's and the radio's buttons before the player has connected
    @Test
    public void buttonsBeforeThePlayerConnects() throws Exception {
        MainActivity main = discover();
        RecyclerView list = rows(main, 3);
        shadowOf(main.getApplication()).declareComponentUnbindable(new ComponentName(main, PlayService.class));
        PlayServiceConnector.boundService = null; // the screens below bind it, but it has not connected

        Activity reader = clickRow(main, list, 2);
        AppDriver.settle(500);
        dismissDialog();
        AppDriver.settle(350);
        rows(reader, 4);
        ((View) reader.findViewById(R.id.tv_title).getParent()).performClick(); // the title
        AppDriver.click(reader, R.id.iv_setting);
        assertEquals(BookSettingActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        Activity stations = open(main, R.id.lt_youlike, RadioActivity.class);
        Activity radio = clickRow(stations, rows(stations, 12), 2);
        assertTrue(press(radio, R.id.prevBtn).startsWith("BBC World Service "));
        assertTrue(press(radio, R.id.nextBtn).startsWith("BBC Radio 1(当代流行音乐) "));
    }

    // J13: an answer to the tab's list that carries no data leaves the list shown empty
    @Test
    public void listAnswerWithoutDataEmptiesTheShownList() throws Exception {
        MainActivity main = discover();
        rows(main, 3);
        assertTrue(screen(main).contains("Drinking enough water"));
        com.altedex.junirenlish.fragment.Fragment2 tab = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.altedex.junirenlish.fragment.Fragment2) tab = (com.altedex.junirenlish.fragment.Fragment2) f;
        }
        boolean[] told = {false}; // the list's adapter told that its rows changed
        ((RecyclerView) tab.getView().findViewById(R.id.rv_list)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        String base = AppUtils.backupBaseUrl;
        AppUtils.backupBaseUrl = base + "users/reg?"; // answers {"success":false,"msg":…} and no data
        try {
            Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the pull's listener
            refresh.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) refresh.get(tab.swipeLayout)).onRefresh();
            AppDriver.settle(1500);
        } finally {
            AppUtils.backupBaseUrl = base;
        }
        assertTrue(told[0]);
        assertFalse(screen(main).contains("Drinking enough water"));
    }

    // J13: a category's sub-menus come from the cache when the network fails
    @Test
    public void categoryMenusFromTheCacheWhenTheNetworkFails() throws Exception {
        MainActivity main = discover();
        rows(open(main, R.id.ft_2, FindListActivity.class), 2);
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing answers there
        try {
            Activity cached = open(main, R.id.ft_2, FindListActivity.class);
            assertTrue(AppDriver.waitFor(() -> screen(cached).contains("BBC新闻\nBBC News Weekly\n4篇\n"), 8000));
            Activity never = open(main, R.id.ft_3, FindListActivity.class); // VOA, never loaded before
            AppDriver.settle(1000);
            assertEquals("VOA慢速\n", screen(never));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    // J14: typed text translated into the chat-style list; empty input refused; a result opens its detail
    @Test
    public void translateTypedTextIntoTheList() throws Exception {
        Map<String, String> direction = new HashMap<>(); // the languages each query is sent from and to
        intercept((request, callback) -> {
            if (request.getUri().contains("fy.iciba.com")) {
                direction.put(request.getParams("w").get(0).getValueStrOrNull(),
                        request.getParams("f").get(0).getValueStrOrNull() + ">" + request.getParams("t").get(0).getValueStrOrNull());
            }
            return false;
        });
        MainActivity main = discover();
        Activity translate = open(main, R.id.lt_fanyi, TranslateActivity.class);
        EditText input = translate.findViewById(R.id.tv_comment_fake);
        InputMethodManager keyboard = (InputMethodManager) translate.getSystemService(Context.INPUT_METHOD_SERVICE);
        RecyclerView list = translate.findViewById(R.id.rv_list);

        input.setText("  ");
        AppDriver.click(translate, R.id.tv_publish);
        assertEquals("请输入翻译内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());

        String[] asked = {"早餐", "Sleep helps students learn and remember.", "zzzq", "book"};
        for (int i = 0; i < asked.length; i++) {
            AppDriver.settle(400); // xUtils drops a second click within 300 ms
            input.setText(asked[i]);
            keyboard.showSoftInput(input, 0);
            AppDriver.click(translate, R.id.tv_publish);
            int rows = i + 1;
            assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == rows, 8000));
            assertEquals("", input.getText().toString());
            assertFalse(shadowOf(keyboard).isSoftInputVisible());
        }
        AppDriver.settle(300);
        String shown = screen(translate);
        assertTrue(shown, shown.contains("早餐\n朗读\n详情\nbreakfast\n")); // Chinese to English
        assertTrue(shown.contains("Sleep helps students learn and remember.\n详情\n睡眠帮助学生学习和记忆。\n"));
        assertTrue(shown.contains("zzzq\n详情\n")); // the dictionary fallback answers what the first service does not know
        assertTrue(shown.contains("book\n详情\nn. 书；书籍\nv. 预订\n"));
        assertEquals("zh>en", direction.get("早餐"));
        assertEquals("en>zh", direction.get("book"));
        AppDriver.screenshot(translate.getWindow().getDecorView(), new File(SHOTS, "translate.png"));

        Activity detail = clickRow(translate, list, 3);
        assertTrue(detail instanceof TranseDetailActivity);
        assertEquals("book", detail.getIntent().getStringExtra("transe_word"));
        assertEquals("英[bʊk]", detail.getIntent().getStringExtra("transe_enpro"));

        // a second query while the first still loads keeps the loading dialog up
        ((TranslateActivity) translate).onLoading("正在查询...");
        ((TranslateActivity) translate).onLoading("正在查询...");
        assertTrue(AppDriver.latestDialog().isShowing());
        ((TranslateActivity) translate).onLoadComplete();

        // an answer can be passed between screens as a serializable extra
        CibaTranseBean answer = CommonUtils.getInstance().getGson().fromJson(
                "{\"status\":\"1\",\"content\":{\"from\":\"en\",\"word_mean\":[\"n. 书；书籍\"]}}", CibaTranseBean.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(answer);
        CibaTranseBean passed = (CibaTranseBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("n. 书；书籍", passed.getContent().getWord_mean().get(0));
    }

    // J15: a word's detail from a translation: phonetics that speak, meanings, examples, dictionary (signed request)
    @Test
    public void wordDetailShowsTheDictionaryEntryAndSpeaks() throws Exception {
        MainActivity main = discover();
        Activity translate = open(main, R.id.lt_fanyi, TranslateActivity.class);
        ((EditText) translate.findViewById(R.id.tv_comment_fake)).setText("about");
        AppDriver.click(translate, R.id.tv_publish);
        Activity detail = clickRow(translate, rows(translate, 1), 0);
        assertTrue(AppDriver.waitFor(() -> screen(detail).contains("词典"), 8000)); // the signed request was answered
        assertTrue(screen(detail), screen(detail).contains("单词释义\nabout\n英[əˈbaʊt]\n美[əˈbaʊt]\nprep. 关于\nadv. 大约\n"
                + "例句\nThis book is about animals.\n这本书是关于动物的。\nDoctors say teenagers need about nine hours of sleep.\n"));
        assertTrue(screen(detail).contains("词典\nabout 英[əˈbaʊt] 美[əˈbaʊt]\nprep. 关于\nadv. 大约"));
        AppDriver.screenshot(detail.getWindow().getDecorView(), new File(SHOTS, "word.png"));
        IjkMediaPlayer speech = wordPlayer();
        AppDriver.click(detail, R.id.rl_usspell);
        assertTrue(speaking(speech));
    }

    /** Long-presses the word in the reader's sentence row; the look-up dialog that opens. */
    private static Dialog lookUp(Activity reader, int row, String word) {
        touch(sentence(rows(reader, 4), row), word, 700);
        Dialog lookup = AppDriver.latestDialog();
        assertTrue(lookup instanceof WordLookupDialog);
        assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(lookup.getWindow().getDecorView()).contains("正在查询"), 8000));
        return lookup;
    }

    private static boolean inWordBook(String word) {
        return NewWordDao.getAllNewWords(AppDriver.context()).stream().anyMatch(w -> w.getWord().equals(word));
    }

    // J16: a long-pressed word in an article: phonetics, meanings, related words, speech, word book, line, more
    @Test
    public void lookUpAWordFromAnArticle() throws Exception {
        MainActivity main = discover();
        RecyclerView list = rows(main, 3);
        Activity reader = clickRow(main, list, 4); // "Pandas at the zoo have a new home"
        AppDriver.settle(500);
        dismissDialog();
        Dialog lookup = lookUp(reader, 3, "morning");
        View sheet = lookup.getWindow().getDecorView();
        assertTrue(AppDriver.texts(sheet).startsWith("morning\n生词本\n英\n英[ˈmɔːnɪŋ]\n美\n美[ˈmɔːrnɪŋ]\nn. 早晨；上午\n相关：\nmeet\nmother\n"));
        AppDriver.screenshot(sheet, new File(SHOTS, "lookup.png"));
        IjkMediaPlayer speech = wordPlayer();
        lookup.findViewById(R.id.ltspell_en).performClick();
        assertTrue(speaking(speech));

        lookup.findViewById(R.id.lt_shengci).performClick();
        assertTrue(inWordBook("morning"));
        lookup.findViewById(R.id.closeBtn).performClick();
        lookup = lookUp(reader, 3, "morning"); // opened again, it knows the word is in the book
        ImageView star = lookup.findViewById(R.id.iv_shengci);
        assertEquals(R.mipmap.shengci_add2, shadowOf(star.getDrawable()).getCreatedFromResId());
        lookup.findViewById(R.id.lt_shengci).performClick();
        assertFalse(inWordBook("morning"));
        assertEquals(R.mipmap.shengci_add1, shadowOf(star.getDrawable()).getCreatedFromResId());

        lookup.findViewById(R.id.lineLookupBtn).performClick();
        assertFalse(lookup.isShowing());
        Activity translate = AppDriver.follow(reader);
        assertTrue(translate instanceof TranslateActivity);
        assertTrue(AppDriver.waitFor(() -> screen(translate).contains("morning\n详情\nn. 早晨；上午\n"), 8000));

        lookUp(reader, 3, "morning").findViewById(R.id.moreBtn).performClick();
        Activity detail = AppDriver.follow(reader);
        assertTrue(detail instanceof TranseDetailActivity);
        assertTrue(screen(detail).contains("morning\n英[ˈmɔːnɪŋ]\n美[ˈmɔːrnɪŋ]\nn. 早晨；上午\n相关：\nmeet\nmother\n"));
        AppDriver.click(detail, R.id.tv_about1); // a related word shows its own detail
        assertTrue(AppDriver.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 8000));
        Activity related = AppDriver.follow(detail);
        assertTrue(AppDriver.waitFor(() -> screen(related).contains("词典\nmeet 英[miːt]"), 8000));
        assertTrue(screen(related).contains("meet\n英[miːt]\n美[miːt]\nv. 遇见；相识\n相关：\nmorning\nmother\n例句\nNice to meet you.\n"));
    }

    /** Drags a finger down the pull-to-refresh layout. */
    private static void pull(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int y = 60; y <= 450; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 450, 0));
        AppDriver.settle(1000);
    }

    /** The days (before today) a daily-sentence list shows. */
    private static Set<Integer> days(RecyclerView list) {
        Set<Integer> days = new TreeSet<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            for (int d = 0; d < 30; d++) {
                if (AppUtils.getDateAfterDays(-d).equals(((EveryDayenBean) o).getDateline())) days.add(d);
            }
        }
        return days;
    }

    private static int rowOfDay(RecyclerView list, int day) {
        java.util.List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (AppUtils.getDateAfterDays(-day).equals(((EveryDayenBean) data.get(i)).getDateline())) return i + 1; // under the header
        }
        return -1;
    }

    // J17: the daily sentence ten days a page (load more, pull to refresh) and a day's page
    @Test
    public void dailySentencesAndADaysPage() throws Exception {
        // the screen is drawn and view animations (the pull spinner's) run in its frames, as on a device
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        MainActivity main = discover();
        Activity list = open(main, R.id.lt_everyday, EverydayEn2Activity.class);
        RecyclerView days = rows(list, 11);
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", days(days).toString());
        assertTrue(screen(list).contains("人喜欢\n" + AppUtils.getDateAfterDays(0) + "\n"));
        AppDriver.screenshot(list.getWindow().getDecorView(), new File(SHOTS, "daily.png"));
        days.scrollToPosition(days.getAdapter().getItemCount() - 1); // the end of the list loads ten more
        assertTrue(AppDriver.waitFor(() -> days(days).size() == 20, 8000));
        days.scrollToPosition(0);
        AppDriver.settle(300);
        pull(list.findViewById(R.id.swipeLayout));
        assertTrue(AppDriver.waitFor(() -> days(days).size() == 10, 8000));

        Activity day = clickRow(list, days, rowOfDay(days, 3));
        assertTrue(day instanceof EverydayEnDetailActivity);
        assertTrue(AppDriver.waitFor(() -> screen(day).contains("宝宝小编：") && days(day.findViewById(R.id.rv_list)).size() == 10, 8000));
        EveryDayenBean shown = (EveryDayenBean) day.getIntent().getSerializableExtra("itermdata");
        assertTrue(screen(day).startsWith("每日英语（" + AppUtils.getDateAfterDays(-3) + "）\n每日一句\n"
                + shown.getContent().split(" ")[0] + "   "));
        assertTrue(screen(day).contains(shown.getNote() + "\n宝宝小编：" + shown.getTranslation().substring(5) + "\n"));
        assertTrue(AppDriver.waitFor(() -> ((ImageView) day.findViewById(R.id.iv_topimg)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 8000));
        assertEquals("[0, 1, 2, 4, 5, 6, 7, 8, 9, 10]", days(day.findViewById(R.id.rv_list)).toString());
        assertTrue(AppUtils.isChineseLine(day, "你知道为什么吗？")); // 道 and 么 are no capital letters
        AppDriver.screenshot(day.getWindow().getDecorView(), new File(SHOTS, "daily-day.png"));

        day.findViewById(R.id.img_laba).performClick();
        PlayService player = PlayServiceConnector.boundService;
        assertTrue(AppDriver.waitFor(() -> player.isPlaying(), 8000));
        assertEquals(shown.getTts(), player.getCurrentSong().getPath());

        IjkMediaPlayer speech = wordPlayer();
        String word = shown.getContent().split("[ ,.]")[1];
        touch(day.findViewById(R.id.tv_en), word, 0);
        assertTrue(speaking(speech));
        Dialog lookup = AppDriver.latestDialog();
        assertTrue(lookup instanceof WordLookupDialog);
        assertTrue(AppDriver.texts(lookup.getWindow().getDecorView()).startsWith(word + "\n"));
        lookup.dismiss();

        RecyclerView neighbours = day.findViewById(R.id.rv_list);
        Activity other = clickRow(day, neighbours, rowOfDay(neighbours, 10)); // a neighbour's own neighbours
        assertTrue(AppDriver.waitFor(() -> days(other.findViewById(R.id.rv_list)).size() == 10, 8000));
        assertEquals("[5, 6, 7, 8, 9, 11, 12, 13, 14, 15]", days(other.findViewById(R.id.rv_list)).toString());
    }

    // J17: a page of ten days ends with the days that arrived: a failed day, an empty last answer, and
    // a late answer of a load-more that a pull to refresh replaced
    @Test
    public void dailySentencePageEndsWithTheDaysThatArrived() throws Exception {
        Map<String, Integer> asked = new HashMap<>();
        Callback.CommonCallback<String>[] day19 = new Callback.CommonCallback[1];
        Handler later = new Handler(Looper.getMainLooper());
        intercept((request, callback) -> {
            String date = request.getUri().replaceAll(".*date=", "");
            int times = asked.merge(date, 1, Integer::sum);
            if (date.equals(AppUtils.getDateAfterDays(-5)) && times == 1) { // no network for this one
                later.post(() -> { callback.onError(new java.net.ConnectException("no network"), false); callback.onFinished(); });
                return true;
            }
            if (date.equals(AppUtils.getDateAfterDays(-9)) && times == 1) { // an empty answer, the page's last
                later.postDelayed(() -> { callback.onSuccess(""); callback.onFinished(); }, 2000);
                return true;
            }
            if (date.equals(AppUtils.getDateAfterDays(-19)) && times == 1) { // still on its way
                day19[0] = callback;
                return true;
            }
            if (date.equals(AppUtils.getDateAfterDays(0)) && times == 2) { // the refresh: the held day arrives now
                day19[0].onSuccess("{\"dateline\": \"" + AppUtils.getDateAfterDays(-19) + "\", \"content\": \"Late.\"}");
                day19[0].onFinished();
            }
            return false;
        });
        ShadowView.setUseRealViewAnimations(true); // for the pull spinner, as in dailySentencesAndADaysPage
        ShadowView.setUseRealDrawTraversals(true);
        MainActivity main = discover();
        Activity list = open(main, R.id.lt_everyday, EverydayEn2Activity.class);
        RecyclerView days = list.findViewById(R.id.rv_list);
        assertTrue(AppDriver.waitFor(() -> days(days).size() >= 8, 8000));
        assertEquals("[0, 1, 2, 3, 4, 6, 7, 8]", new TreeSet<>(days(days)).headSet(10).toString());

        days.scrollToPosition(days.getAdapter().getItemCount() - 1); // load more: day 19 does not answer yet
        assertTrue(AppDriver.waitFor(() -> day19[0] != null, 8000));
        AppDriver.settle(1000);
        days.scrollToPosition(0);
        AppDriver.settle(300);
        pull(list.findViewById(R.id.swipeLayout));
        assertTrue(AppDriver.waitFor(() -> days(days).contains(9), 8000));
        AppDriver.settle(300);
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", new TreeSet<>(days(days)).headSet(10).toString());
    }

    /** Clicks the radio button (after the 300 ms in which xUtils drops a second click) and lets the stream open. */
    private static String press(Activity radio, int button) {
        AppDriver.settle(400);
        AppDriver.click(radio, button);
        AppDriver.settle(500);
        return ((TextView) radio.findViewById(R.id.title)).getText() + " " + ((TextView) radio.findViewById(R.id.playStatus)).getText();
    }

    // J18: the radio stations of the inline list; a station plays its live stream with play/pause/previous/next
    @Test
    public void radioStationPlaysAndSwitches() throws Exception {
        MainActivity main = discover();
        Activity stations = open(main, R.id.lt_youlike, RadioActivity.class);
        RecyclerView list = rows(stations, 12); // under the banner holder
        assertTrue(screen(stations).startsWith("FM精选\nBBC World Service\n全天24小时不间断播放全球新闻节目，听众可随时在网上收听。\nBBC Radio 1(当代流行音乐)\n"));
        list.scrollToPosition(11);
        AppDriver.settle(300);
        assertTrue(screen(stations).contains("北京音乐广播\n北京音乐电台"));
        AppDriver.screenshot(stations.getWindow().getDecorView(), new File(SHOTS, "radio.png"));

        Activity radio = clickRow(stations, list, 2);
        assertTrue(radio instanceof RadioDetailActivity);
        PlayService player = PlayServiceConnector.boundService;
        assertTrue(AppDriver.waitFor(() -> player.isPlaying(), 8000));
        assertEquals("http://bbcmedia.ic.llnwd.net/stream/bbcmedia_radio1_mf_p?", player.getCurrentSong().getPath()); // as written
        AppDriver.settle(500);
        assertTrue(screen(radio).contains("BBC Radio 1(当代流行音乐)\n全天24小时无广告播放当代流行音乐"));
        assertTrue(screen(radio).contains("\n正在播放\n"));
        AppDriver.screenshot(radio.getWindow().getDecorView(), new File(SHOTS, "radio-station.png"));
        assertTrue(AppDriver.waitFor(() -> player.getProgress() > 3000, 8000)); // a live stream goes on

        assertEquals("BBC Radio 1(当代流行音乐) 播放已暂停", press(radio, R.id.playBtn));
        assertFalse(player.isPlaying());
        assertEquals("BBC Radio 1(当代流行音乐) 正在播放", press(radio, R.id.playBtn));
        assertEquals("BBC World Service 正在播放", press(radio, R.id.prevBtn));
        assertEquals("http://bbcwssc.ic.llnwd.net/stream/bbcwssc_mp1_ws-einws", player.getCurrentSong().getPath());
        press(radio, R.id.prevBtn);
        assertEquals("前面没有了哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("BBC Radio 1(当代流行音乐) 正在播放", press(radio, R.id.nextBtn));
        assertTrue(player.isPlaying());
    }

    /**
     * As a device's media player does, the host knows each sound in the assets' mp/ and how long it
     * lasts (its length at the bit rate of its first MPEG frame); the players made are returned.
     */
    private static List<ShadowMediaPlayer> hostAssetSounds() throws Exception {
        int[] kbps = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}; // MPEG-2 layer III
        Map<Long, String> byOffset = new HashMap<>();
        for (String name : AppDriver.context().getAssets().list("mp")) {
            try (AssetFileDescriptor afd = AppDriver.context().getAssets().openFd("mp/" + name)) {
                byte[] head = new byte[3];
                AppDriver.context().getAssets().open("mp/" + name).read(head);
                byOffset.put(afd.getStartOffset(), "mp/" + name);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset mp/" + name),
                        new ShadowMediaPlayer.MediaInfo((int) (afd.getLength() * 8 / kbps[(head[2] >> 4) & 15]), 0));
            }
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset " + byOffset.get(offset));
        List<ShadowMediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
        return made;
    }

    /** Clicks the view showing the text, or the list row holding it. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView) && v.getParent() instanceof View && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    // J19: the phonetic symbols in four tabs with their hints, a tapped symbol's sound, the six intro cards
    @Test
    public void phoneticSymbolsSoundAndIntroCards() throws Exception {
        List<ShadowMediaPlayer> played = hostAssetSounds();
        MainActivity main = discover();
        Activity symbols = open(main, R.id.lt_kyikan, YinbiaoActivity.class);
        assertTrue(screen(symbols).startsWith("单元音\n双元音\n清辅音\n浊辅音\n卡片\ni:\n衣(长)\ni\n衣(短)\ne\n"));
        AppDriver.screenshot(symbols.getWindow().getDecorView(), new File(SHOTS, "phonetic.png"));

        tap(symbols.getWindow().getDecorView(), "i:");
        assertEquals(1, played.size());
        assertEquals(DataSource.toDataSource("asset mp/v1.mp3"), played.get(0).getDataSource());
        assertTrue(played.get(0).isReallyPlaying());
        AppDriver.settle(1000);
        assertEquals(ShadowMediaPlayer.State.END, played.get(0).getState()); // released when it ends

        tap(symbols.getWindow().getDecorView(), "清辅音");
        AppDriver.settle(300);
        assertEquals(2, ((ViewPager) symbols.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(screen(symbols).contains("\np\n普\nt\n特\n"));
        tap(symbols.getWindow().getDecorView(), "θ");
        assertEquals(DataSource.toDataSource("asset mp/c11.mp3"), played.get(1).getDataSource());
        for (int i = 0; i < PhoneticData.unvoicedCodes.length; i++) // each sound's example word
            assertEquals(PhoneticData.unvoicedCodes[i] + "_w", PhoneticData.unvoicedWordCodes[i]);
        tap(symbols.getWindow().getDecorView(), "浊辅音");
        AppDriver.settle(300);
        tap(symbols.getWindow().getDecorView(), "ŋ");
        assertEquals(DataSource.toDataSource("asset mp/c23.mp3"), played.get(2).getDataSource());
        assertTrue(played.get(2).isReallyPlaying());

        Activity cards = open(symbols, R.id.tv_next, YinbiaoCardActivity.class);
        assertTrue(screen(cards).startsWith("认识音标\n音标是什么\n"));
        AppDriver.screenshot(cards.getWindow().getDecorView(), new File(SHOTS, "phonetic-cards.png"));
        ViewPager pager = cards.findViewById(R.id.viewpaper);
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(5); // swiped to the last card
        AppDriver.settle(500);
        assertTrue(screen(cards), find(pager, "浊辅音") != null);
    }
}
