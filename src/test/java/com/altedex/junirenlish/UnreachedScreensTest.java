/*
 * Builds, under Robolectric, each screen that no button of the app opens, fills its intent with
 * the extras it reads, and checks its views, dialogs, started intents and saved files. Every test
 * first calls AppDriver.server(), and the screens that fetch news, books or word meanings do so
 * over HTTP while the test waits. AppDriver supplies the shared steps: waitFor polls a condition
 * until a time limit, settle runs the main looper for a while, texts joins the visible texts of a
 * view tree, and latestDialog returns the newest dialog. downloadBook and read prepare on disk
 * what the book screen would have left, so the reader screens find their files. shot saves
 * screenshots under target/screens.
 */
package com.altedex.junirenlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altedex.junirenlish.EventMsg.BingyingfanyiBean;
import com.altedex.junirenlish.EventMsg.EndetailItenBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.EventMsg.WordInfo;
import com.altedex.junirenlish.activity.BookWordDiaActivity;
import com.altedex.junirenlish.activity.CoomonWebviewActivity;
import com.altedex.junirenlish.activity.EnglishDetailActivity;
import com.altedex.junirenlish.activity.ExamWordListActivity;
import com.altedex.junirenlish.activity.KanyikanActivity;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.NewsDetailActivity;
import com.altedex.junirenlish.activity.NewsTabActivity;
import com.altedex.junirenlish.activity.ReadListenActivity;
import com.altedex.junirenlish.activity.StartUpActivity;
import com.altedex.junirenlish.fragment.FragmentNewslist2;
import com.altedex.junirenlish.player.IPlayback;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.MdowloadProgressDia;
import com.altedex.junirenlish.widget.SrcDownload;
import com.altedex.junirenlish.widget.StoragePathUtil;
import com.altedex.junirenlish.widget.TextFileHelper;
import com.altedex.junirenlish.widget.TextFileUtil;
import com.altedex.junirenlish.widget.WordLookupDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/** Screens that no button of the app opens, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnreachedScreensTest {

    /**
     * Runs before every test, so each test starts with what AppDriver.server() prepares; the news,
     * book and word lookup tests depend on it.
     */
    @Before
    public void server() throws Exception {
        AppDriver.server();
    }

    @Test
    public void startUpFadesThenOpensMain() throws Exception {
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // 1300 ms of main looper time keeps the splash up and the activity not finishing; the
        // further 250 ms below (1550 ms in all) must pass the moment it starts MainActivity and
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        shot(start, "startup");
        // texts ends each text with a newline, so a splash holding one TextView gives exactly
        // "初中英语\n".
        assertEquals("初中英语\n", AppDriver.texts(start.findViewById(R.id.ll_splash)));
        assertFalse(start.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void newsTabsListPagesAndOpensArticleWithRecommendations() throws Exception {
        NewsTabActivity tabs = Robolectric.buildActivity(NewsTabActivity.class).setup().get();
        ViewPager pager = tabs.findViewById(R.id.view_pager);
        // The tab list arrives from the network, so the pager only has its two pages once the
        // fetch is done; waitFor gives false after 10000 ms.
        assertTrue(AppDriver.waitFor(() -> pager.getAdapter().getCount() == 2, 10000));
        assertEquals("VOA慢速\nBBC新闻\n", AppDriver.texts(tabs.findViewById(R.id.tablayout)));
        ((ViewGroup) ((ViewGroup) tabs.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(1).performClick();
        AppDriver.settle(300);
        assertEquals(1, pager.getCurrentItem());
        // pagerList finds the fragment by its "pos" argument, so it only works once the pager has
        // created that page.
        RecyclerView list = pagerList(tabs, 1);
        // three a page: the last row asks for page 2, which brings the fourth and the end
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 5, 10000));
        shot(tabs, "newstab");
        // The first row is the newest article, with its title, source and date in that order.
        assertTrue(AppDriver.texts(list).startsWith("Pandas at the zoo have a new home\nBBC News Weekly\n2024-03-25\n"));

        // Robolectric only records a started activity, so the intent is read back and used to
        // build NewsDetailActivity by hand.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals("4", open.getStringExtra("id"));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        RecyclerView rv = detail.findViewById(R.id.rv_list);
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 4, 10000));
        shot(detail, "newsdetail");
        String page = AppDriver.texts(rv);
        assertTrue(page, page.startsWith("Pandas at the zoo have a new home\nBBC News Weekly\n2024-03-25\n"));
        assertTrue(page, page.contains("A music festival for young players"));
        // The article body is a WebView placed as the first child of ft_content, and the HTML it
        // was given is checked rather than what it draws.
        WebView body = (WebView) ((ViewGroup) detail.findViewById(R.id.ft_content)).getChildAt(0);
        assertTrue(shadowOf(body).getLastLoadData().data.contains("The two pandas at the city zoo have a new home."));
        // Row 0 is the article header, so row 1 is the first recommendation, which opens article
        // "3".
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("3", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void newsListRefreshAsksForPageOneAndAFailedPageIsAskedForAgain() throws Exception {
        NewsTabActivity tabs = Robolectric.buildActivity(NewsTabActivity.class).setup().get();
        ViewPager pager = tabs.findViewById(R.id.view_pager);
        assertTrue(AppDriver.waitFor(() -> pager.getAdapter().getCount() == 2, 10000));
        pager.setCurrentItem(1);
        RecyclerView list = pagerList(tabs, 1);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 5, 10000));
        AppDriver.settle(500); // the empty third page ends the list
        // The fragments are matched by their "pos" argument, as in pagerList, because the
        // manager's list is not in tab order.
        FragmentNewslist2 news = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNewslist2 && f.getArguments().getInt("pos") == 1) news = (FragmentNewslist2) f;
        }
        // page is private, so it is read by reflection: after pages 1 and 2 and the empty third
        // page it holds 3.
        java.lang.reflect.Field page = FragmentNewslist2.class.getDeclaredField("page");
        page.setAccessible(true);
        assertEquals(3, page.getInt(news));

        // a failed page is asked for again, not skipped
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing answers there
        try {
            // The adapter's load-more listener is private; it is called directly so no scrolling
            // is needed to ask for the next page.
            java.lang.reflect.Field more = com.chad.library.adapter.base.BaseQuickAdapter.class.getDeclaredField("mRequestLoadMoreListener");
            more.setAccessible(true);
            ((com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener) more.get(list.getAdapter())).onLoadMoreRequested();
            // The field rises to 4 before the request goes out; once the failure settles it is
            // back at 3, so the next load asks for page 4 again.
            assertEquals(4, page.getInt(news));
            AppDriver.settle(1500);
            assertEquals(3, page.getInt(news));
        } finally {
            // The proxy port is put back in finally so the refresh below and later tests reach the
            // server again.
            System.setProperty("http.proxyPort", port);
        }

        // a pull to refresh starts again at page 1: the list comes back whole, each article once
        java.lang.reflect.Field refresh = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) refresh.get(news.swipeLayout)).onRefresh();
        assertEquals(1, page.getInt(news));
        // The count must come back to 5, not 10, so a refresh replaces the rows instead of
        // appending them.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 5, 10000));
    }

    @Test
    public void newsBaseUrlsSetToCloseLoadNothing() throws Exception {
        // Both base URLs are saved before the screens are built, since each screen reads them when
        // it is created.
        PreferenceUtils.putString(AppDriver.context(), PrefKeys.baseNewsShareUrlKey, "close");
        PreferenceUtils.putString(AppDriver.context(), PrefKeys.baseNewsIndexUrlKey, "close");
        NewsTabActivity tabs = Robolectric.buildActivity(NewsTabActivity.class).setup().get();
        Intent open = new Intent(AppDriver.context(), NewsDetailActivity.class).putExtra("id", "4");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        AppDriver.settle(1500);
        // With "close" nothing is fetched: no tabs, only one row in the detail list and an empty
        // title.
        assertEquals(0, ((ViewPager) tabs.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_top_title1)).getText().toString());
    }

    @Test
    public void englishDetailPagesPastBlankSentencesAndLooksUpTappedWord() throws Exception {
        AppDriver.hostServices();
        ArrayList<ReadItemBean> list = new ArrayList<>();
        // The middle row has a blank English line and an empty Chinese one, so the next and before
        // buttons must step over it.
        String[][] rows = {{"Where is the library?", "图书馆在哪里？"}, {" ", ""}, {"It's next to the park.", "它在公园旁边。"}};
        for (String[] row : rows) {
            ReadItemBean item = new ReadItemBean();
            item.setEnglishname(row[0]);
            item.setChinesename(row[1]);
            list.add(item);
        }
        Intent intent = new Intent(AppDriver.context(), EnglishDetailActivity.class)
                .putExtra("datalist", list).putExtra("nowInetntpos", 0);
        EnglishDetailActivity detail = Robolectric.buildActivity(EnglishDetailActivity.class, intent).setup().get();
        // The dialog that opens with the screen is dismissed first, so the later latestDialog call
        // returns the word lookup.
        AppDriver.latestDialog().dismiss();
        TextView en = detail.findViewById(R.id.tv_en);
        // Each word is set after three spaces, the first one too, so the line starts with three
        // spaces.
        assertEquals("   Where   is   the   library?", en.getText().toString());
        assertEquals("图书馆在哪里？", ((TextView) detail.findViewById(R.id.tv_ch)).getText().toString());
        // On the first sentence the before button is hidden; on the last, the next button is.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.bn_before).getVisibility());

        // One tap goes from sentence 0 straight to sentence 2, skipping the blank row.
        AppDriver.click(detail, R.id.bn_next);
        assertEquals("   It's   next   to   the   park.", en.getText().toString());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.bn_next).getVisibility());
        shot(detail, "englishdetail");
        ClickableSpan[] words = ((Spanned) en.getText()).getSpans(0, en.length(), ClickableSpan.class);
        // "It's next to the park." gives five clickable words; the full stop is a token of its own
        // but gets no span, so index 4 is "park".
        assertEquals(5, words.length);
        words[4].onClick(en);
        Dialog lookup = AppDriver.latestDialog();
        assertTrue(lookup instanceof WordLookupDialog);
        TextView word = lookup.findViewById(R.id.word);
        assertEquals("park", word.getText().toString());
        // The meaning comes from the network, so the dialog's texts are polled until "公园" shows.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lookup.getWindow().getDecorView()).contains("公园"), 10000));

        AppDriver.click(detail, R.id.bn_before);
        assertEquals("   Where   is   the   library?", en.getText().toString());

        // a possessive after a double s keeps its letters in place
        List<EndetailItenBean> tokens = AppUtils.parseEnglishTokens("the boss's desk.");
        // "the boss's desk." splits into the, boss's, desk and ".", so index 1 is the whole
        // possessive and index 3 the full stop.
        assertEquals("boss's", tokens.get(1).getEnglish());
        assertEquals(".", tokens.get(3).getEnglish());

        // a dictionary entry can be passed between screens as a serializable extra
        BingyingfanyiBean entry = CommonUtils.getInstance().getGson().fromJson("{\"word\":\"park\",\"pronunciation\":{\"BrE\":\"pɑːk\"},"
                + "\"defs\":[{\"pos\":\"n.\",\"def\":\"公园\"}],\"sams\":[{\"eng\":\"in the park\",\"chn\":\"在公园里\"}]}", BingyingfanyiBean.class);
        // A round trip through Java serialization: writeObject throws NotSerializableException if
        // the entry or any nested pronunciation, definition or sample class is not serializable.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(entry);
        BingyingfanyiBean passed = (BingyingfanyiBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("pɑːk", passed.getPronunciation().getBrE());
        assertEquals("公园", passed.getDefs().get(0).getDef());
        assertEquals("在公园里", passed.getSams().get(0).getChn());
    }

    @Test
    public void explanationPageKeepsItsHashAndPercentSigns() throws Exception {
        File dir = new File(AppDriver.context().getFilesDir(), "explain");
        dir.mkdirs();
        // # and % have meaning in a data URL, so the check is that they reach the WebView
        // unchanged.
        String text = "<p>Exercise #2: 100% of the new words</p>";
        // The screen looks for a file named by the salted hash of explainname inside the subStr
        // folder and decrypts its contents, so the file is written the same way.
        Files.write(new File(dir, DesCryptoUtil.md5HexWithSalt("unit2", DesCryptoUtil.buildKey())).toPath(),
                DesCryptoUtil.encryptString(text).getBytes("UTF-8"));
        Intent intent = new Intent(AppDriver.context(), CoomonWebviewActivity.class).putExtra("type", 0)
                .putExtra("subStr", dir.getPath()).putExtra("explainname", "unit2");
        CoomonWebviewActivity page = Robolectric.buildActivity(CoomonWebviewActivity.class, intent).setup().get();
        // type 0 gives the title 重点讲解.
        assertEquals("重点讲解", ((TextView) page.findViewById(R.id.tv_common_title)).getText().toString());
        // The page is loaded with loadDataWithBaseURL, whose data must still hold the text
        // verbatim.
        assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains(text));
    }

    @Test
    public void oldListenReaderShowsQuestionsPlaysAndFollowsTheAudio() throws Exception {
        AppDriver.hostServices();
        File dir = new File(AppDriver.context().getFilesDir(), "listen8101");
        Intent intent = new Intent(AppDriver.context(), ReadListenActivity.class).putExtra("title", "Test 1")
                .putExtra("bookJsonStr", downloadBook("8101", dir)).putExtra("subStr", dir.getPath()).putExtra("unitPos", 0);
        ReadListenActivity reader = Robolectric.buildActivity(ReadListenActivity.class, intent).setup().get();
        AppDriver.settle(300);
        RecyclerView rows = reader.findViewById(R.id.rv_list);
        // Book 8101, unit 0, has two questions.
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(AppDriver.texts(first).startsWith("1. What is the boy's name?\nA. Tom\nB. Tim\nC. Ted\n"));
        // tv_chakan reveals the answer, and the row is fetched again because a rebind may give a
        // new view.
        first.findViewById(R.id.tv_chakan).performClick();
        AppDriver.settle(100);
        assertEquals("A", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_answer)).getText().toString());
        // lt_yuanwen opens a dialog with the original listening text.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lt_yuanwen).performClick();
        assertTrue(AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("My name is Tom."));
        AppDriver.latestDialog().dismiss();

        AppDriver.click(reader, R.id.iv_play);
        // the second question starts at 00:08.00 less 1060 ms: the progress moves its row into play
        int playing = reader.getResources().getColor(R.color.enpress);
        assertTrue(AppDriver.waitFor(() -> ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_textview)).getCurrentTextColor() == playing, 20000));
        // "00:1" means a total length of 10 to 19 seconds.
        assertTrue(((TextView) reader.findViewById(R.id.tv_alltime)).getText().toString().startsWith("00:1"));
        assertTrue(PlayServiceConnector.boundService.isPlaying());
        // Intent does not override equals, so this checks the service holds the very intent the
        // reader was built with.
        assertEquals(intent, PlayService.getServiceIntent());
        shot(reader, "readlisten");
        // completion fills the bar; read when the completion is told, as the single-song replay
        // moves the bar on right after
        AtomicInteger atCompletion = new AtomicInteger(-1);
        PlayServiceConnector.boundService.registerCallback(new IPlayback.Callback() {
            @Override
            public void onPlaybackCompleted(Song song) {
                atCompletion.set(((SeekBar) reader.findViewById(R.id.m_seekbar)).getProgress());
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
            }

            @Override
            public void onSongStarted(Song song) {
            }

            @Override
            public void onSongUpdated(Song song) {
            }
        });
        // The bar reads 100 at the moment completion is reported.
        assertTrue(AppDriver.waitFor(() -> atCompletion.get() == 100, 20000));
    }

    @Test
    public void oldListenReaderPlayTappedBeforeThePlayerConnects() throws Exception {
        // Robolectric makes bindService fail for PlayService, so no connection is ever made and
        // boundService stays null.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(AppDriver.context(), PlayService.class));
        PlayServiceConnector.boundService = null; // bound, but not yet connected
        File dir = new File(AppDriver.context().getFilesDir(), "listen8101");
        Intent intent = new Intent(AppDriver.context(), ReadListenActivity.class).putExtra("title", "Test 1")
                .putExtra("bookJsonStr", downloadBook("8101", dir)).putExtra("subStr", dir.getPath()).putExtra("unitPos", 0);
        ReadListenActivity reader = Robolectric.buildActivity(ReadListenActivity.class, intent).setup().get();
        // Tapping play with no service must not crash, and the list is still shown.
        AppDriver.click(reader, R.id.iv_play);
        assertEquals(2, ((RecyclerView) reader.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void examWordListDownloadsTheBookJsonUnderItsVersionedName() throws Exception {
        // as a device does, the host reports free space (1 GB) where the app keeps its data, none
        // on the read-only system partition
        for (File dir : new File[] {Environment.getDataDirectory(), AppDriver.context().getExternalFilesDir(null)}) {
            // ShadowStatFs uses 4096-byte blocks, so 262144 blocks are 262144 × 4096 = 1073741824
            // bytes, all free and available.
            ShadowStatFs.registerStats(dir, 262144, 262144, 262144);
        }
        // The system partition has the same size but no free or available blocks.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 262144, 0, 0);
        // A path starting with "/" replaces the whole path of juniorApiUrl, keeping its scheme,
        // host and port.
        String url = new URL(new URL(AppUtils.juniorApiUrl), "/res/book/8101/1.json").toString();
        Intent intent = new Intent(AppDriver.context(), ExamWordListActivity.class).putExtra("bookId", "8101")
                .putExtra("bookChname", "七年级听力训练").putExtra("bookjsonUrl", url).putExtra("bookversion", "1");
        ExamWordListActivity list = Robolectric.buildActivity(ExamWordListActivity.class, intent).setup().get();
        assertEquals("七年级听力训练", ((TextView) list.findViewById(R.id.tv_common_title)).getText().toString());
        // The file name is the salted hash of bookJsonKey followed by the version, here "1", in
        // the book's data folder.
        File json = new File(StoragePathUtil.getDataFile(list, false, "8101"),
                DesCryptoUtil.md5HexWithSalt(PrefKeys.bookJsonKey + "1", DesCryptoUtil.buildKey()));
        // The download runs in the background with a progress dialog, so the test waits for a
        // non-empty file and the dialog closing.
        assertTrue(AppDriver.waitFor(() -> json.length() > 0 && !AppDriver.latestDialog().isShowing(), 10000));
        shot(list, "examwordlist");
        // The JSON is saved encrypted, so it is decrypted before its text is checked.
        String book = DesCryptoUtil.decryptString(new String(Files.readAllBytes(json.toPath()), "UTF-8"));
        assertTrue(book.contains("\"titlename\":\"Test 1\""));

        // fetched again over the saved file: the new file is not set to go when the app exits
        AtomicBoolean fetched = new AtomicBoolean();
        // A second SrcDownload writes over the file that is already there.
        SrcDownload again = new SrcDownload(list);
        again.setListener(new SrcDownload.OnDownloadState() {
            public void onSuccess(File file) {
                fetched.set(true);
            }

            public void onError() {
            }

            public void onCancelled() {
            }
        });
        again.download(json.getPath(), url);
        assertTrue(AppDriver.waitFor(fetched::get, 10000));
        assertTrue(json.length() > 0);
        // DeleteOnExitHook.files is the JDK's set of paths that File.deleteOnExit registers; the
        // saved book's path must not be in it.
        Field atExit = Class.forName("java.io.DeleteOnExitHook").getDeclaredField("files");
        atExit.setAccessible(true);
        assertFalse(((Collection<?>) atExit.get(null)).contains(json.getPath()));
    }

    @Test
    public void textWritersThrowWhenTheFileCannotBeWritten() throws Exception {
        // The parent folder does not exist, so the write cannot succeed, and both writers must
        // throw IOException.
        String path = new File(AppDriver.context().getFilesDir(), "no-such-dir/a.txt").getPath();
        assertThrows(IOException.class, () -> TextFileUtil.writeText(path, "a"));
        assertThrows(IOException.class, () -> TextFileHelper.writeText(path, "a"));
    }

    @Test
    public void themedDownloadProgressPassesCancelOn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with an explicit dialog theme, through the constructor that takes one.
        MdowloadProgressDia progress = new MdowloadProgressDia(host, android.R.style.Theme_Material_Light_Dialog_Alert);
        AtomicBoolean cancelled = new AtomicBoolean();
        progress.setCancelListener(() -> cancelled.set(true));
        progress.show();
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the click posted to the main looper before the listener is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.get());
    }

    @Test
    public void kanyikanTitleFollowsItsTypeAndLoadingEndsAfterThreeSeconds() throws Exception {
        Intent intent = new Intent(AppDriver.context(), KanyikanActivity.class).putExtra("isType2", true);
        KanyikanActivity page = Robolectric.buildActivity(KanyikanActivity.class, intent).setup().get();
        // isType2 set to true gives the title 轻松一刻; without the extra it is 一点资讯.
        assertEquals("轻松一刻", ((TextView) page.findViewById(R.id.tv_common_title)).getText().toString());
        assertTrue(AppDriver.latestDialog().isShowing());
        shot(page, "kanyikan");
        // The loading dialog is showing at first and closes once 3000 ms of looper time have
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(AppDriver.latestDialog().isShowing());
        KanyikanActivity other = Robolectric.buildActivity(KanyikanActivity.class).setup().get();
        assertEquals("一点资讯", ((TextView) other.findViewById(R.id.tv_common_title)).getText().toString());
    }

    @Test
    public void bookWordDialogShowsTheWordItIsGivenAndCloses() throws Exception {
        WordInfo word = new WordInfo();
        word.setEnglish("library");
        word.setChinese("n. 图书馆");
        word.setUse_method("go to the library 去图书馆");
        word.setExample("The library opens at eight.");
        Intent intent = new Intent(AppDriver.context(), BookWordDiaActivity.class).putExtra("worddata", word);
        BookWordDiaActivity dia = Robolectric.buildActivity(BookWordDiaActivity.class, intent).setup().get();
        shot(dia, "bookworddia");
        // The texts read the word, then each label with its field, then the two button captions.
        assertEquals("library\n释义\nn. 图书馆\n用法\ngo to the library 去图书馆\n例句\nThe library opens at eight.\n关闭\n知道了\n",
                AppDriver.texts(dia.findViewById(R.id.lt_item)));
        // Tapping tv_right_double finishes the activity.
        AppDriver.click(dia, R.id.tv_right_double);
        assertTrue(dia.isFinishing());
    }

    /** Fetches a book as the book screen leaves it: its JSON decrypted, its text zip unpacked, its audio. */
    private static String downloadBook(String id, File dir) throws Exception {
        URL base = new URL(AppUtils.juniorApiUrl);
        // The book JSON sits at /res/book/<id>/1.json on the API host, stored encrypted.
        String json = DesCryptoUtil.decryptString(read(new URL(base, "/res/book/" + id + "/1.json")).toString("UTF-8"));
        JsonObject book = JsonParser.parseString(json).getAsJsonObject();
        String zip = book.getAsJsonObject("bookinfo").get("txtdownloadurl").getAsString();
        dir.mkdirs();
        // The last character of txtdownloadurl is dropped before fetching; the whole zip is read
        // into memory and unpacked.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(read(new URL(zip.substring(0, zip.length() - 1))).toByteArray()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries go flat into dir under their own names, and REPLACE_EXISTING lets a
                // second call write over an earlier one.
                Files.copy(in, new File(dir, e.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        for (JsonElement item : book.getAsJsonArray("listenitem")) {
            String url = item.getAsJsonObject().get("mp3url1").getAsString();
            // Each audio file is saved under the salted hash of its mp3name.
            String name = DesCryptoUtil.md5HexWithSalt(item.getAsJsonObject().get("mp3name").getAsString(), DesCryptoUtil.buildKey());
            // The download URL is mp3url1 without its last character, followed by the hashed name.
            Files.write(new File(dir, name).toPath(), read(new URL(url.substring(0, url.length() - 1) + name)).toByteArray());
        }
        // The decrypted JSON is returned for the bookJsonStr extra.
        return json;
    }

    /**
     * Reads the whole response body into memory; any failure to connect or read is thrown to the
     * test.
     */
    private static ByteArrayOutputStream read(URL url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = url.openStream()) {
            in.transferTo(out);
        }
        return out;
    }

    /**
     * Returns the list of the pager page whose fragment has the given "pos"; it throws
     * AssertionError if that page's fragment does not exist yet.
     */
    private static RecyclerView pagerList(NewsTabActivity tabs, int page) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNewslist2 && f.getArguments().getInt("pos") == page) {
                return f.getView().findViewById(R.id.rv_list);
            }
        }
        throw new AssertionError("no list for page " + page);
    }

    private static void shot(Activity activity, String name) throws Exception {
        // The path is relative to the working directory the tests run in.
        AppDriver.screenshot(activity.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
    }
}
