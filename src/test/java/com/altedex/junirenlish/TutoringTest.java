/*
 * Drives the app end to end on its tutoring tab under Robolectric, checking screens, text, colours
 * and playback by tapping views, following the activities each tap starts, and reading results
 * back from views, preferences, toasts and the bound player service. server() runs before every
 * test, and each test then starts from tutorTab() and chains the helpers topic, listeningBook,
 * download and open to reach a screen. Every tap goes through click(), which spaces taps in real
 * time and drains the main looper. Player time moves only through elapse() and await(). The static
 * lastClick is shared by all taps in the JVM.
 */
package com.altedex.junirenlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.TabwebviewJsonBean;
import com.altedex.junirenlish.activity.BookActivity;
import com.altedex.junirenlish.activity.BookSettingActivity;
import com.altedex.junirenlish.activity.ListenListActivity;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.PraceticeActivity;
import com.altedex.junirenlish.activity.ReadListen1Activity;
import com.altedex.junirenlish.activity.ReadListen2Activity;
import com.altedex.junirenlish.activity.TabWebviewActivity;
import com.altedex.junirenlish.activity.TutorlistActivity;
import com.altedex.junirenlish.activity.WordsActivity;
import com.altedex.junirenlish.base.NoOpResponseParser;
import com.altedex.junirenlish.fragment.FragmentWebview;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.ListenTipDialog;
import com.altedex.junirenlish.widget.TextFileUtil;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs in native graphics mode, under which AppDriver.screenshot draws the decor views into the
 * PNG files under target.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutoringTest {

    /**
     * Runs before every test: AppDriver's server is started first, then hostDevice, and then
     * choreographer frames are paused.
     */
    @Before
    public void server() throws Exception {
        AppDriver.server();
        AppDriver.hostDevice();
        // the app's clock moves only when a test moves it, not with each animation frame
        ShadowChoreographer.setPaused(true);
    }

    /** Launcher (→ privacy agree on a first run) → MainActivity, on the tutoring tab. */
    private static MainActivity tutorTab() throws Exception {
        Activity splash = AppDriver.launch();
        // The dialog appears only when the privacy agreement has not been accepted yet; without it
        // the splash goes on by itself.
        if (AppDriver.latestDialog() != null) {
            click(AppDriver.latestDialog().findViewById(R.id.btn_enter));
        }
        // Waits up to 15 s for the splash to start its next activity, because follow() needs a
        // started intent to exist.
        assertTrue(AppDriver.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        MainActivity main = (MainActivity) AppDriver.follow(splash);
        AppDriver.settle(500);
        // Child 1 of the bottom bar is the second tab; the short settle lets the tab's fragment
        // lay out before tiles are tapped.
        click(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1));
        AppDriver.settle(300);
        return main;
    }

    /** Taps a topic tile on the tutoring tab: its unit list. */
    private static TutorlistActivity topic(int tile) throws Exception {
        MainActivity main = tutorTab();
        click(main.findViewById(tile));
        TutorlistActivity list = (TutorlistActivity) AppDriver.follow(main);
        AppDriver.settle(200);
        return list;
    }

    /** The list's row at position, laid out as the screen shows it. */
    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 2000 px makes the RecyclerView bind view holders.
        // Without a layout pass, findViewHolderForAdapterPosition returns null and the caller
        // fails. Row 4 in the grammar test still fits within 2000 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Wall-clock time of the last tap in ms. It starts at 0, so the first tap never waits.
     */
    private static long lastClick;

    /** A tap; xUtils' click handlers drop a tap that comes within 300 ms of the one before. */
    private static void click(View view) throws InterruptedException {
        // Keeps taps at least 310 ms apart in real time. Example: last tap at 1000, now 1200, so
        // it sleeps 1000 + 310 - 1200 = 110 ms; if 400 ms have passed, max() gives 0.
        Thread.sleep(Math.max(0, lastClick + 310 - System.currentTimeMillis()));
        lastClick = System.currentTimeMillis();
        view.performClick();
        // Running the looper's due tasks makes the click's effects, such as a started activity or
        // a dialog, visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the condition while the app's clock moves a frame at a time, slower than real time. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of real time. Each round moves app time by one 16 ms frame and
        // sleeps 20 ms so background threads such as the player can progress, which makes app time
        // run slower than wall time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            elapse(16);
            Thread.sleep(20);
        }
    }

    /** Moves the app's clock on, as the player's time passes. */
    private static void elapse(long ms) {
        // Runs every main-looper task that falls due within ms of app time, including the player's
        // progress ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String page(FragmentWebview page) {
        // The page HTML arrives through loadData as Base64 text, so it is decoded back to a string
        // before searching.
        String data = shadowOf(page.webView).getLastLoadData().data;
        return new String(Base64.decode(data, Base64.DEFAULT));
    }

    @Test
    public void topicOpensTabbedPagesAndFontSizeIsRemembered() throws Throwable {
        // Tile lt_item8 opens the tense topic, whose rows are checked for two unit names.
        TutorlistActivity list = topic(R.id.lt_item8);
        String rows = AppDriver.texts(list.recyclerView);
        assertTrue(rows, rows.contains("一般现在时") && rows.contains("现在完成时"));
        // the list's bean type, read from a response by its declared parser
        TabwebviewJsonBean parsed = (TabwebviewJsonBean) new NoOpResponseParser().parse(TabwebviewJsonBean.class,
                TabwebviewJsonBean.class, "{\"item\":[{\"unitname\":\"一般现在时\"}]}");
        assertEquals("一般现在时", parsed.getItem().get(0).getUnitname());

        click(row(list.recyclerView, 0).findViewById(R.id.lt_item));
        TabWebviewActivity tabs = (TabWebviewActivity) AppDriver.follow(list);
        AppDriver.settle(300);
        // The unit opens as three tabbed pages; titles 0 and 2 are checked, and page 1 is used
        // later.
        assertEquals(3, tabs.viewPager.getAdapter().getCount());
        assertEquals("用法", tabs.viewPager.getAdapter().getPageTitle(0));
        assertEquals("练习", tabs.viewPager.getAdapter().getPageTitle(2));
        FragmentWebview first = (FragmentWebview) fragmentAt(tabs, 0);
        assertTrue(page(first).contains("The earth goes around the sun."));
        String html = page(first);
        assertTrue(html, html.startsWith("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" "
                + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta content="));
        assertTrue(html, html.contains("<meta name=\"viewport\" content=\"width=100%; initial-scale=1.0; ")
                && html.contains("img{width:100%;") && html.contains("#content{margin:0 0.6em 0 0.7em;}")
                && html.contains("<div id=\"content\">"));
        // 120 is the text zoom before any size has been saved.
        assertEquals(120, first.webView.getSettings().getTextZoom());

        // the page's share link: a plain-ASCII URL whose parameters read back as the titles
        click(first.getView().findViewById(R.id.lt_share));
        // The share dialog keeps its link in the private field audioUrl, read here by reflection
        // from the dialog AppDriver last saw.
        java.lang.reflect.Field link = com.altedex.junirenlish.widget.ShareDialog.class.getDeclaredField("audioUrl");
        link.setAccessible(true);
        String shared = (String) link.get(AppDriver.latestDialog());
        // Every character must lie strictly between space and 128, so no spaces or raw non-ASCII
        // text may appear and the titles must be percent-encoded.
        assertTrue(shared, shared.chars().allMatch(ch -> ch > ' ' && ch < 128));
        java.util.Map<String, String> params = new java.util.HashMap<>();
        // Adding 10 skips "learnfile?", which is 10 characters long. Each &-separated pair is
        // split at its first '=' and its value URL-decoded as UTF-8, so an encoded Chinese title
        // reads back as the page's title argument.
        for (String pair : shared.substring(shared.indexOf("learnfile?") + 10).split("&")) {
            params.put(pair.substring(0, pair.indexOf('=')), java.net.URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        assertEquals(first.getArguments().getString("title"), params.get("mtitle"));
        assertEquals(first.getArguments().getString("mtitlestr"), params.get("mtitlestr"));
        AppDriver.latestDialog().dismiss();
        AppDriver.screenshot(tabs.getWindow().getDecorView(), new File("target/tutor-tabs.png"));

        // tv_set opens a popup window, found through the application's latest popup.
        click(tabs.findViewById(R.id.tv_set));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((RadioGroup) popup.getContentView().findViewById(R.id.playdialog_rg_size)).check(R.id.playdialog_size04);
        click(popup.getContentView().findViewById(R.id.dia_ok));
        assertTrue(!popup.isShowing());
        assertEquals(160, first.webView.getSettings().getTextZoom());
        // The size is stored under webViewTextSizeKey, which is where a page opened later reads it
        // from.
        assertEquals(160, PreferenceUtils.getInt(tabs, PrefKeys.webViewTextSizeKey));

        // a later page opens at the remembered size
        click(row(list.recyclerView, 4).findViewById(R.id.lt_item));
        TabWebviewActivity again = (TabWebviewActivity) AppDriver.follow(list);
        AppDriver.settle(300);
        // Tab 1 of the new unit is selected so its fragment exists, then its HTML and zoom are
        // checked.
        FragmentWebview perfect = (FragmentWebview) fragmentAt(again, 1);
        assertTrue(page(perfect).contains("have / has + 过去分词"));
        assertEquals(160, perfect.webView.getSettings().getTextZoom());
    }

    @Test
    public void itemWithoutTextOpensPracticeForItsUnit() throws Exception {
        TutorlistActivity list = topic(R.id.lt_item1);
        // Row 1 of this topic has no text, so the tap starts the practice screen with term 1 and
        // unit 2 in place of the tabbed pages.
        click(row(list.recyclerView, 1).findViewById(R.id.lt_item));
        Intent next = shadowOf(list).peekNextStartedActivity();
        assertEquals(PraceticeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("term", -1));
        assertEquals(2, next.getIntExtra("unit", -1));

        Activity practice = AppDriver.follow(list);
        RecyclerView questions = practice.findViewById(R.id.rv_final);
        // The questions load after the screen starts, so this waits up to 5 s for all three
        // question views.
        assertTrue(AppDriver.waitFor(() -> questions.getChildCount() == 3, 5000));
        assertTrue(AppDriver.texts(practice.getWindow().getDecorView()).contains("题目精练（共3题）"));
        click(questions.getChildAt(0).findViewById(R.id.item_practice_rb01)); // wrong
        AppDriver.settle(300);
        // The first question's text must end with the options marked × and √, then the correct
        // answer and its explanation.
        assertTrue(AppDriver.texts(questions.getChildAt(0)).endsWith(
                "A. He  ×\nB. She  √\nC. It\nD. They\n回答错误，正确答案是：B\n问的是女性，回答用主格代词 She。\n"));
    }

    /** The listening shelf from the tutoring tab, then the book at position. */
    private static BookActivity listeningBook(int position) throws Exception {
        MainActivity main = tutorTab();
        click(main.findViewById(R.id.ltlisten));
        ListenListActivity shelf = (ListenListActivity) AppDriver.follow(main);
        // The shelf fills from a request, so this waits up to 15 s for its five books before
        // tapping the row at position.
        assertTrue(AppDriver.waitFor(() -> shelf.recyclerView.getAdapter().getItemCount() == 5, 15000));
        click(row(shelf.recyclerView, position));
        BookActivity book = (BookActivity) AppDriver.follow(shelf);
        // The unit list view exists only once the book screen has finished loading, so this waits
        // for rv_final.
        assertTrue(AppDriver.waitFor(() -> book.findViewById(R.id.rv_final) != null, 10000));
        return book;
    }

    /** Taps a unit not yet downloaded and agrees to download it. */
    private static void download(BookActivity book, int unit) throws Exception {
        click(row(book.findViewById(R.id.rv_final), unit));
        AlertDialog ask = (AlertDialog) AppDriver.latestDialog();
        assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains("本单元数据还未下载"));
        // The toast count is taken before agreeing, so only a new toast with the success text ends
        // the wait of up to 20 s.
        int toasts = ShadowToast.shownToastCount();
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(AppDriver.waitFor(() -> ShadowToast.shownToastCount() > toasts
                && "下载成功，开始学习吧！".equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    /**
     * Returns whichever reader activity the unit's row starts, after a short settle; callers cast
     * it to the type they expect.
     */
    private static Activity open(BookActivity book, int unit) throws Exception {
        click(row(book.findViewById(R.id.rv_final), unit));
        Activity reader = AppDriver.follow(book);
        AppDriver.settle(300);
        return reader;
    }

    /**
     * Reads a row's current text colour, which marks the paragraph being heard or already heard.
     */
    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void listeningUnitPlaysWithAnswersScriptSeekSpeedAndFab() throws Exception {
        BookActivity book = listeningBook(1);
        // Units 0 and 1 are both downloaded first, so unit 1 can later be opened while unit 0 is
        // playing.
        download(book, 0);
        download(book, 1);
        ReadListen1Activity unit = (ReadListen1Activity) open(book, 0);
        RecyclerView paras = unit.listRecyclerView;
        assertEquals(2, paras.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(row(paras, 1)).contains("2. What colour is the pen?"));
        assertEquals(View.VISIBLE, row(paras, 0).findViewById(R.id.item_image).getVisibility());
        assertEquals(View.VISIBLE, row(paras, 1).findViewById(R.id.item_image).getVisibility());
        // Both images are visible at once, but the first drawable loads later, so this waits for
        // it.
        await(() -> ((ImageView) row(paras, 0).findViewById(R.id.item_image)).getDrawable() != null);

        // show and hide the answer; the original text of a paragraph
        TextView answer = row(paras, 0).findViewById(R.id.item_answer);
        assertEquals(View.GONE, answer.getVisibility());
        click(row(paras, 0).findViewById(R.id.tv_chakan));
        // The row is looked up again after the tap because the list may rebind it and leave the
        // old view stale.
        answer = row(paras, 0).findViewById(R.id.item_answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("A", answer.getText().toString());
        click(answer);
        assertEquals(View.GONE, row(paras, 0).findViewById(R.id.item_answer).getVisibility());
        click(row(paras, 1).findViewById(R.id.lt_yuanwen));
        Dialog script = AppDriver.latestDialog();
        assertTrue(script instanceof ListenTipDialog);
        assertTrue(AppDriver.texts(script.getWindow().getDecorView()).contains("Is this your pen?"));
        click(script.findViewById(R.id.commondialog_ok));
        assertTrue(!script.isShowing());

        // play: the progress and the paragraph being heard follow the player
        PlayService service = PlayServiceConnector.boundService;
        click(unit.playButton);
        await(service::isPlaying);
        // Eight seconds of app time carries playback past the start of the second paragraph.
        elapse(8000);
        // The paragraph being heard turns enpress and the one already heard turns readen.
        await(() -> color(row(paras, 1), R.id.item_textview) == unit.getResources().getColor(R.color.enpress));
        assertEquals(unit.getResources().getColor(R.color.readen), color(row(paras, 0), R.id.item_textview));
        int total = service.getDuration();
        // The seek bar shows percent of duration, within 4. Example: 8000 of 40000 ms gives 20.
        assertEquals(service.getProgress() * 100 / total, unit.progressSeekBar.getProgress(), 4);
        // Total time shows as mm:ss. Example: 95000 ms gives 95000 / 60000 = 1 and 95 % 60 = 35,
        // so "01:35".
        assertEquals(String.format("%02d:%02d", total / 60000, total / 1000 % 60), unit.totalTimeText.getText().toString());
        AppDriver.screenshot(unit.getWindow().getDecorView(), new File("target/listen-unit.png"));

        // the user drags the seek bar to 20%: the next tick seeks there
        shadowOf(unit.progressSeekBar).getOnSeekBarChangeListener().onProgressChanged(unit.progressSeekBar, 20, true);
        await(() -> service.getProgress() < 4000);
        await(() -> color(row(paras, 0), R.id.item_textview) == unit.getResources().getColor(R.color.enpress));

        // settings pause playback; a faster speed applies when a paragraph is played
        click(unit.findViewById(R.id.iv_setting));
        // Opening settings must have paused playback already, before the settings screen is
        // followed.
        assertTrue(!service.isPlaying());
        BookSettingActivity settings = (BookSettingActivity) AppDriver.follow(unit);
        assertEquals(View.GONE, settings.playModeLayout.getVisibility());
        // Speed bar position 4 is saved, then tapping paragraph 1's text starts playback from that
        // paragraph.
        settings.speedBar.setProgress(4);
        click(settings.findViewById(R.id.go_save));
        click(row(paras, 1).findViewById(R.id.item_textview));
        await(service::isPlaying);
        int from = service.getProgress();
        assertTrue("from the second paragraph's start", from >= 6940 && from < 8000);
        elapse(1000);
        // After 1000 ms of app time, the player must have moved about 1320 ms of audio, within 60
        // ms, which shows the saved speed is applied.
        assertEquals(1320, service.getProgress() - from, 60);

        // pause and play again
        click(unit.playButton);
        assertTrue(!service.isPlaying());
        click(unit.playButton);
        assertTrue(service.isPlaying());

        // another unit's screen offers the way back to the one playing
        ReadListen1Activity other = (ReadListen1Activity) open(book, 1);
        // While unit 0 plays, unit 1's screen shows the floating button. Tapping it starts unit
        // 0's reader with unitPos 0 and finishes the current screen.
        assertEquals(View.VISIBLE, other.playFab.getVisibility());
        click(other.playFab);
        Intent back = shadowOf(other).getNextStartedActivity();
        assertEquals(ReadListen1Activity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("unitPos", -1));
        assertTrue(other.isFinishing());
    }

    @Test
    public void listeningQuestionsShowOptionsAnswerScriptAndPlayFromTheirTime() throws Exception {
        // Book 4 holds question-style units, which open in ReadListen2Activity.
        BookActivity book = listeningBook(4);
        download(book, 0);
        ReadListen2Activity unit = (ReadListen2Activity) open(book, 0);
        RecyclerView questions = unit.listRecyclerView;
        assertEquals(3, questions.getAdapter().getItemCount());
        View second = row(questions, 1);
        assertEquals("2. How will they go to the park?", ((TextView) second.findViewById(R.id.item_textview)).getText().toString());
        assertEquals("A. By bus", ((TextView) second.findViewById(R.id.item_practice_rb01)).getText().toString());
        assertEquals("C. On foot", ((TextView) second.findViewById(R.id.item_practice_rb03)).getText().toString());
        // The second question has only three options, so the fourth button is hidden and the
        // answer stays hidden until the user picks one.
        assertEquals(View.GONE, second.findViewById(R.id.item_practice_rb04).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.item_answer).getVisibility());

        // a wrong option shows the answer the text gives on its last line
        click(second.findViewById(R.id.item_practice_rb02));
        TextView answer = row(questions, 1).findViewById(R.id.item_answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("C", answer.getText().toString());
        AppDriver.screenshot(unit.getWindow().getDecorView(), new File("target/listen-questions.png"));

        // the original text and the start of a question follow its index in the first line
        click(row(questions, 2).findViewById(R.id.lt_yuanwen));
        assertTrue(AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("What a sunny day!"));
        AppDriver.latestDialog().dismiss();
        PlayService service = PlayServiceConnector.boundService;
        click(row(questions, 2).findViewById(R.id.item_textview));
        await(service::isPlaying);
        int from = service.getProgress();
        // Playback must start within 1060 ms before 14500 ms, the third question's time taken from
        // the text's first line.
        assertTrue("from the third question's time", from >= 14500 - 1060 && from < 14500);
        await(() -> color(row(questions, 2), R.id.item_textview) == unit.getResources().getColor(R.color.enpress));

        // a first line whose first index is 0 leaves that question without a time; all three still show
        File text = new File(unit.getIntent().getStringExtra("subStr"), DesCryptoUtil.md5HexWithSalt("8201-l1.txt", DesCryptoUtil.buildKey()));
        String plain = DesCryptoUtil.decryptString(TextFileUtil.readText(text.getPath()));
        assertTrue(plain.startsWith("1_2_3\n"));
        // Swapping the leading '1' for '0' turns the first line into "0_2_3"; the text is
        // encrypted again and written back before unit 0 is reopened.
        TextFileUtil.writeText(text.getPath(), DesCryptoUtil.encryptString("0" + plain.substring(1)));
        assertEquals(3, ((ReadListen2Activity) open(book, 0)).listRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void examWordButtonsOpenTheirBooksAndTheWordList() throws Exception {
        MainActivity main = tutorTab();
        click(main.findViewById(R.id.lteveryen));
        WordsActivity words = (WordsActivity) AppDriver.follow(main);
        // The word page is ready once a non-empty book list is cached under bookGradeKey plus
        // "7000".
        assertTrue(AppDriver.waitFor(() -> AppUtils.isUsableString(
                PreferenceUtils.getString(words, PrefKeys.bookGradeKey + "7000")), 10000));
        AppDriver.settle(200);
        int[] buttons = {R.id.lt_examword1, R.id.lt_examword2, R.id.lt_examword3, R.id.lt_examword4, R.id.lt_examword5, R.id.lt_examword6};
        // For i from 5 down to 1, button i+1 must start a book with bookId "700" + (i+1), for
        // example i = 5 gives "7006". getNextStartedActivity consumes each intent, so every check
        // sees only its own tap.
        for (int i = buttons.length - 1; i > 0; i--) {
            click(words.findViewById(buttons[i]));
            assertEquals("700" + (i + 1), shadowOf(words).getNextStartedActivity().getStringExtra("bookId"));
        }
        // Button 1 is left out of the loop, so its tap is the one that is followed into the book
        // screen.
        click(words.findViewById(R.id.lt_examword1));
        BookActivity book = (BookActivity) AppDriver.follow(words);
        assertTrue(AppDriver.waitFor(() -> book.findViewById(R.id.rv_final) != null, 10000));
        assertEquals("中考核心单词A-D", book.getIntent().getStringExtra("bookChname"));
        RecyclerView units = book.findViewById(R.id.rv_final);
        assertEquals(4, units.getAdapter().getItemCount());
        download(book, 0);
        Activity list = open(book, 0);
        assertTrue(AppDriver.texts(list.getWindow().getDecorView()).contains("about[əˈbaʊt]"));
        AppDriver.screenshot(list.getWindow().getDecorView(), new File("target/exam-words.png"));
    }

    @Test
    public void examWordTapBeforeTheListHasLoadedShowsTheToast() throws Exception {
        MainActivity main = tutorTab();
        // An empty string stands for no cached list, so the word buttons have nothing to open.
        PreferenceUtils.putString(main, PrefKeys.bookGradeKey + "7000", ""); // nothing cached yet
        String proxyPort = System.getProperty("http.proxyPort");
        // Binding to port 0 takes a free port; closing it leaves that port refusing connections,
        // so pointing the HTTP proxy there makes every request fail.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", "" + closed.getLocalPort()); // and no network
        try {
            click(main.findViewById(R.id.lteveryen));
            WordsActivity words = (WordsActivity) AppDriver.follow(main);
            assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() instanceof AlertDialog, 10000));
            assertTrue(AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("网络请求错误"));
            // With no list loaded, the tap must show the failure toast and start no activity.
            click(words.findViewById(R.id.lt_examword3));
            assertEquals("获取数据失败，请联网或稍后再试", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(words).peekNextStartedActivity());
        } finally {
            // The proxy port is put back even when an assertion fails, because the property is
            // global to the JVM.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    private static Fragment fragmentAt(TabWebviewActivity tabs, int pos) {
        // Selecting the tab and settling makes the pager create its fragment, which is then found
        // by its "pos" argument, not by its order in the fragment manager.
        tabs.viewPager.setCurrentItem(pos);
        AppDriver.settle(200);
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentWebview && f.getArguments().getInt("pos") == pos) {
                return f;
            }
        }
        throw new AssertionError("no page " + pos);
    }
}
