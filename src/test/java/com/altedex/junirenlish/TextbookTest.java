/*
 * End-to-end Robolectric tests of the textbook tab, running the real activities against the stub
 * server with native graphics so screens can be saved as PNGs. Each test starts from stored
 * consent and a seen edition tip, then walks the same chain of helpers: startMain shows the tab,
 * openBook opens the first grade's book, page and unitRow pick a list row, openUnit downloads both
 * pages and opens the reader, and readPage reaches the reader's list. Clicks go through tap, which
 * spaces them out. The network is switched through setOnline, which keeps the last active network
 * in a static field, and through the proxy port, which withServerUnreachable puts back.
 */
package com.altedex.junirenlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.activity.BaoListActivity;
import com.altedex.junirenlish.activity.BookActivity;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.ReadActivity;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The textbook tab: choose a book, download it, read and hear it, and what hangs off the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextbookTest {

    /**
     * A relative path, so the PNGs land under the working directory of the test run.
     */
    private static final File SHOTS = new File("target/screens");

    @Before
    public void host() throws Exception {
        AppDriver.server();
        AppDriver.hostDevice();
        AppDriver.hostServices();
        // consent given and the first-run edition tip seen, as on any later start
        PreferenceUtils.putBoolean(AppDriver.context(), PrefKeys.isShowXieyiKey, true);
        PreferenceUtils.putBoolean(AppDriver.context(), PrefKeys.mainBookSwitchKey, true);
    }

    @Test
    public void choosesEditionAndOpensBook() throws Exception {
        MainActivity main = startMain();
        // With no edition chosen yet, the tab shows the first one.
        assertEquals("人教版", ((TextView) main.findViewById(R.id.tv_userid)).getText().toString());
        AppDriver.screenshot(main.getWindow().getDecorView(), new File(SHOTS, "textbook-tab.png"));

        tap(main, R.id.lt_select_banben);
        // The edition picker is a popup window, not a dialog, so its list is found among all
        // window roots.
        ListView editions = popupList();
        // The stub server lists one edition; clicking it switches to it even though it is already
        // the one shown.
        assertEquals(1, editions.getCount());
        editions.performItemClick(editions.getChildAt(0), 0, 0);
        assertTrue(AppDriver.waitFor(() -> "已成功切换至人教版".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Context c = AppDriver.context();
        // The edition id is stored as a string, and the grade list is stored under bookGradeKey
        // with that id appended, here bookGradeKey + "1".
        assertEquals("1", PreferenceUtils.getString(c, PrefKeys.userVersionKey));
        assertTrue(PreferenceUtils.getString(c, PrefKeys.bookVersionKey).contains("人教版"));
        assertTrue(PreferenceUtils.getString(c, PrefKeys.bookGradeKey + "1").contains("七年级下册"));

        View row = ((RecyclerView) main.findViewById(R.id.rv_final)).getChildAt(0);
        // texts joins the text of every TextView with a newline: grade name, the 上册 label, its
        // book, the 下册 label, its book.
        assertEquals("七年级\n上册\n七年级上册\n下册\n七年级下册\n", AppDriver.texts(row));
        View oneBook = ((RecyclerView) main.findViewById(R.id.rv_final)).getChildAt(1); // a grade with one book
        assertTrue(AppDriver.texts(oneBook).startsWith("九年级\n上册\n九年级全一册\n"));
        // A one-book grade sets the second slot INVISIBLE rather than GONE, so the row keeps its
        // layout.
        assertEquals(View.INVISIBLE, oneBook.findViewById(R.id.lt_good2).getVisibility());
        // The second slot of the first row is the 下册 book, opened with id 1102 and its Chinese
        // name as extras.
        row.findViewById(R.id.lt_good2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("七年级下册", open.getStringExtra("bookChname"));
        assertEquals("1102", open.getStringExtra("bookId"));
    }

    @Test
    public void offlineUsesCachedListsElseOffersReloadShareContactRestart() throws Exception {
        // One online start fills the cached lists that the offline start below falls back to, and
        // is then finished.
        startMain().finish();
        // Saves the active network so that setOnline(true) can restore it, and reports no network.
        setOnline(false);
        withServerUnreachable(() -> {
            MainActivity cached = startMain();
            // The cached edition and grades are enough to hide the no-network panel and list the
            // books.
            assertEquals(View.GONE, cached.findViewById(R.id.lt_nonet).getVisibility());
            assertTrue(AppDriver.texts(cached.findViewById(R.id.rv_final)).contains("七年级上册"));
            tap(cached, R.id.rt_bao);
            assertEquals(BaoListActivity.class.getName(),
                    shadowOf(cached).getNextStartedActivity().getComponent().getClassName());

            // Clearing the cached edition leaves nothing to show, so this start shows the
            // no-network panel.
            PreferenceUtils.putString(AppDriver.context(), PrefKeys.bookVersionKey, "");
            MainActivity bare = startMain();
            assertEquals(View.VISIBLE, bare.findViewById(R.id.lt_nonet).getVisibility());
            tap(bare, R.id.tv_share_py);
            assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
            // From here on, starting an activity that no intent resolves to fails, and the connect
            // button reports that with a toast.
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true); // no QQ installed
            tap(bare, R.id.tv_connect);
            assertEquals("请检查是否安装QQ", ShadowToast.getTextOfLatestToast());
            // The restart button finishes this activity and starts another one.
            tap(bare, R.id.tv_reset);
            assertTrue(bare.isFinishing());
            assertNotNull(shadowOf(bare).getNextStartedActivity());
        });
    }

    @Test
    public void downloadsWholeBookOrOneUnitAndDeletesBook() throws Exception {
        // Book 0 is 1101, the 上册 book; its files are stored under the data directory named by that
        // id.
        BookActivity book = openBook(0);
        assertEquals("课文\n单词\n", AppDriver.texts(book.findViewById(R.id.tl_1)));
        AppDriver.screenshot(book.getWindow().getDecorView(), new File(SHOTS, "book.png"));
        View[] pages = {page(book, 0), page(book, 1)};
        File dir = new File(com.altedex.junirenlish.widget.StoragePathUtil.getDataFile(book, false, "1101"));

        // a unit not yet downloaded asks first; 下载 fetches the text zip and that unit's audio only
        tap(unitRow(pages[1], 1));
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) AppDriver.latestDialog();
        assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains("本单元数据还未下载，是否现在下载？"));
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> "下载成功，开始学习吧！".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // Files are stored under derived names; more than 1000 bytes shows that real audio came
        // down, not an empty file.
        assertTrue(new File(dir, hashed("1101-u2-w.mp3")).length() > 1000);
        assertTrue(new File(dir, hashed("1101-u2-w.txt")).exists());
        // Unit 1's word audio is absent, so the download was limited to the chosen unit.
        assertTrue(!new File(dir, hashed("1101-u1-w.mp3")).exists());
        // With the data now present, the same tap opens the reader instead of asking.
        tap(unitRow(pages[1], 1));
        assertEquals(ReadActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());

        // the whole book: the dialog counts its files to 100% and closes; the bar goes
        tap(pages[0].findViewById(R.id.lt_download));
        com.altedex.junirenlish.widget.OkDownload progress = (com.altedex.junirenlish.widget.OkDownload) AppDriver.latestDialog();
        // Allows up to 30 s for every file of the book to arrive.
        assertTrue(AppDriver.waitFor(() -> !progress.isShowing(), 30000));
        assertEquals("100%", ((TextView) progress.findViewById(R.id.pro_text_view)).getText().toString());
        assertEquals("下载完成~", ShadowToast.getTextOfLatestToast());
        // Once the book is complete, the download bar of the 课文 page is hidden.
        assertEquals(View.GONE, pages[0].findViewById(R.id.lt_download).getVisibility());
        for (String f : new String[] {"1101-u1-t1.mp3", "1101-u1-t2.mp3", "1101-u2-t1.mp3", "1101-u2-t2.mp3"}) {
            assertTrue(f, new File(dir, hashed(f)).length() > 1024 * 1024); // sizes okdownload would fetch in blocks
        }
        for (String f : new String[] {"1101-u1-t1.txt", "1101-u1-explain.txt"}) {
            assertTrue(f, new File(dir, hashed(f)).exists());
        }

        // Deleting asks first; the positive button removes the whole 1101 directory and finishes
        // the book screen.
        tap(book, R.id.iv_del);
        ((android.app.AlertDialog) AppDriver.latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(book::isFinishing, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!dir.exists());
    }

    @Test
    public void readsUnitWithItsAudio() throws Exception {
        ReadActivity read = openUnit(0, 0);
        androidx.viewpager.widget.ViewPager pager = read.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount()); // one page per lesson
        RecyclerView lines = readPage(read, 0);
        assertEquals("Good morning, I'm Lily.\n早上好，我是莉莉。\n", AppDriver.texts(lines.getChildAt(0)));
        assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.iv_info).getVisibility()); // only word rows have it

        tap(read, R.id.iv_play);
        // The reader binds PlayService, and the test takes the bound instance from the connector's
        // static field to check it directly.
        PlayService player = PlayServiceConnector.boundService;
        assertTrue(AppDriver.waitFor(player::isPlaying, 5000));
        // The service holds the very intent that opened the reader.
        assertEquals(read.getIntent(), PlayService.getServiceIntent());
        assertTrue(AppDriver.waitFor(() -> highlighted(lines) == 2, 15000)); // the third line, at 8 s
        // The progress bar's width grows from 0 as playback moves on.
        assertTrue(read.findViewById(R.id.goods_progress_fg).getLayoutParams().width > 0);
        AppDriver.screenshot(read.getWindow().getDecorView(), new File(SHOTS, "read.png"));

        // Turning Chinese off drops the translation line from every row and leaves only the
        // English.
        tap(read, R.id.iv_explain_ishow); // Chinese off
        assertEquals("Good morning, I'm Lily.\n", AppDriver.texts(lines.getChildAt(0)));

        pager.setCurrentItem(1);
        // Moving the pager does not change the track: this tap pauses the one still playing, and
        // the next tap starts the track of lesson 2.
        tap(read, R.id.iv_play); // pause
        assertTrue(!player.isPlaying());
        tap(read, R.id.iv_play); // play this page
        assertTrue(AppDriver.waitFor(player::isPlaying, 5000));
        // Page 1 plays 1101-u1-t2, the second lesson of unit 1.
        assertTrue(player.getCurrentSong().getPath().endsWith(hashed("1101-u1-t2.mp3")));
        // Any highlighted row shows that the new page follows this track's timings.
        assertTrue(AppDriver.waitFor(() -> highlighted(readPage(read, 1)) >= 0, 10000));

        // the same lines saved with Windows line endings: each English line keeps its own translation
        String[] plain = {"[00:01.00]Good morning, I'm Lily.", "早上好，我是莉莉。", "[00:03.00]Hello.", "你好。"};
        // Each character is written one code point higher and every line ends in CRLF, so the
        // parser must undo both before pairing.
        StringBuilder file = new StringBuilder();
        for (String line : plain) {
            for (char c : line.toCharArray()) file.append((char) (c + 1)); // stored one char up
            file.append("\r\n");
        }
        // Four lines give two pairs, each timed English line taking the Chinese line after it; if
        // a \r were kept or a break missed, the second pair's Chinese would not equal 你好。.
        List<ReadItemBean> pairs = AppUtils.parseReadItemsWithEnd(file.toString(), 0);
        assertEquals(2, pairs.size());
        assertEquals("你好。", pairs.get(1).getChinesename());
    }

    @Test
    public void pausedAndResumedLessonGoesOnToTheNextWhenItEnds() throws Exception {
        PreferenceUtils.putInt(AppDriver.context(), PrefKeys.bofangModeKey, 3); // the list, in a loop
        ReadActivity read = openUnit(0, 0);
        androidx.viewpager.widget.ViewPager pager = read.findViewById(R.id.view_pager);
        tap(read, R.id.iv_play);
        PlayService player = PlayServiceConnector.boundService;
        assertTrue(AppDriver.waitFor(player::isPlaying, 5000));
        tap(read, R.id.iv_play); // pause
        tap(read, R.id.iv_play); // and on again
        assertTrue(AppDriver.waitFor(player::isPlaying, 5000));
        // 300 ms before the end, so completion comes within the 5 s wait; in list mode the next
        // lesson's audio then starts and the pager follows to page 1.
        player.seekTo(player.getDuration() - 300);
        assertTrue(AppDriver.waitFor(() -> pager.getCurrentItem() == 1, 5000)); // the second lesson's audio started
        assertTrue(player.getCurrentSong().getPath().endsWith(hashed("1101-u1-t2.mp3")));
    }

    @Test
    public void gradeWithOneBookHidesTheSecondSlotOfAReusedRow() throws Exception {
        // Two grades built by hand, one with two books and one with one, without going through the
        // server.
        java.util.List<com.altedex.junirenlish.EventMsg.BookGradeBean.GradeData> grades = new java.util.ArrayList<>();
        for (String[] names : new String[][] {{"七年级", "七年级上册", "七年级下册"}, {"九年级", "九年级全一册"}}) {
            com.altedex.junirenlish.EventMsg.BookGradeBean.GradeData grade = new com.altedex.junirenlish.EventMsg.BookGradeBean.GradeData();
            grade.setNamech(names[0]);
            java.util.List<com.altedex.junirenlish.EventMsg.BookGradeBean.TermData> books = new java.util.ArrayList<>();
            for (int i = 1; i < names.length; i++) {
                // TermData is an inner class of BookGradeBean and needs an outer instance, while
                // GradeData is created directly.
                com.altedex.junirenlish.EventMsg.BookGradeBean.TermData book = new com.altedex.junirenlish.EventMsg.BookGradeBean().new TermData();
                book.setNamech(names[i]);
                books.add(book);
            }
            grade.setData(books);
            grades.add(grade);
        }
        RecyclerView.Adapter rows = new com.altedex.junirenlish.adapter.BookItemAdapter(AppDriver.context(), grades);
        // A plain FrameLayout serves as parent, and type 0 is used for both grades.
        RecyclerView.ViewHolder row = rows.createViewHolder(new android.widget.FrameLayout(AppDriver.context()), 0);
        // Binding grade 0 and then grade 1 into one holder is what a scrolled RecyclerView does;
        // the second bind must hide the slot that the first made visible.
        rows.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.lt_good2).getVisibility());
        rows.bindViewHolder(row, 1); // the same row, scrolled to the grade with one book
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.lt_good2).getVisibility());
    }

    @Test
    public void listsUnitWordsLooksThemUpAndKeepsNewWords() throws Exception {
        ReadActivity read = openUnit(1, 0);
        // The first-visit hint about long-pressing words shows in a dialog; reading it through
        // shownDialogsText also dismisses it so it does not cover the list.
        assertTrue(shownDialogsText().contains("长按单词可添加到生词本哦~"));
        RecyclerView words = readPage(read, 0);
        // A word row shows the word with its phonetics, then the part of speech and the meaning.
        assertEquals("hello[həˈləʊ]\ninterj. 你好；喂\n", AppDriver.texts(words.getChildAt(0)));
        AppDriver.screenshot(read.getWindow().getDecorView(), new File(SHOTS, "words.png"));

        // Tapping a word row opens a lookup dialog whose text arrives later, hence the wait for
        // 好的.
        tap(words.getChildAt(1).findViewById(R.id.lt_item));
        android.app.Dialog lookup = AppDriver.latestDialog();
        assertTrue(lookup instanceof com.altedex.junirenlish.widget.WordLookupDialog);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lookup.getWindow().getDecorView()).contains("好的"), 10000));
        lookup.dismiss();

        // A long press adds the row's word to the new-word store; row 2 is morning, the first word
        // saved.
        words.getChildAt(2).findViewById(R.id.lt_item).performLongClick();
        assertEquals("morning", com.altedex.junirenlish.utils.NewWordDao.getAllNewWords(read).get(0).getWord());

        // Frames only as the clock moves: the reader's disc turns while it plays, and each unpaused
        // frame would move the clock and the track past that word.
        ShadowChoreographer.setPaused(true);
        // With frames paused the clock does not run ahead, so playback starts at row 3's time and
        // row 3 is still the highlighted one.
        tap(words.getChildAt(3).findViewById(R.id.iv_info)); // plays from that word
        assertTrue(AppDriver.waitFor(() -> PlayServiceConnector.boundService.isPlaying(), 5000));
        assertTrue(PlayServiceConnector.boundService.getCurrentSong().getPath().endsWith(hashed("1101-u1-w.mp3")));
        assertEquals(3, highlighted(words));

        // The new-word link opens ShengciActivity.
        tap(read, R.id.tv_shengci);
        assertEquals(com.altedex.junirenlish.activity.ShengciActivity.class.getName(),
                shadowOf(read).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sentenceCardsPlayTheSegmentAndTheSpeechAndLookUpWords() throws Exception {
        ReadActivity read = openUnit(0, 0);
        // Tapping sentence row 1 opens the card screen at that sentence.
        tap(readPage(read, 0).getChildAt(1).findViewById(R.id.lt_item));
        Activity cards = AppDriver.follow(read);
        AppDriver.settle(500);
        // The first-visit hint is read and dismissed before the cards are used.
        assertTrue(shownDialogsText().contains("点击任意一个英文单词"));
        androidx.viewpager.widget.ViewPager pager = cards.findViewById(R.id.viewpaper);
        assertEquals(4, pager.getAdapter().getCount()); // one card per sentence
        // The pager opens on the tapped sentence, card 1.
        assertEquals(1, pager.getCurrentItem());
        View card = cardOf(cards, 1);
        // Card text puts two spaces between words, then the 中文 label and the translation.
        assertTrue(AppDriver.texts(card).startsWith("Good  morning,  Lily.  I'm  Tom.\n中文\n早上好，莉莉。我是汤姆。\n"));
        AppDriver.screenshot(cards.getWindow().getDecorView(), new File(SHOTS, "card.png"));

        // the original: the unit's audio from this sentence's start, paused at its end
        tap(card.findViewById(R.id.lt_yuanspeak));
        PlayService player = PlayServiceConnector.boundService;
        assertTrue(AppDriver.waitFor(player::isPlaying, 5000));
        assertTrue(player.getCurrentSong().getPath().endsWith(hashed("1101-u1-t1.mp3")));
        assertTrue(AppDriver.waitFor(() -> !player.isPlaying(), 10000));
        int end = player.getProgress(); // paused past the sentence's end (the next line, 8 s - 1.06 s), before the track's
        assertTrue("" + end, end >= 6940 && end < 14000);

        // the sentence spoken: the speaker icon shows playing until the speech has been played
        ImageView en = card.findViewById(R.id.imgall_en);
        tap(card.findViewById(R.id.lt_enspeak));
        // Right after the tap the icon is the playing drawable; it returns to laba_normal within
        // 20 s once the speech ends.
        assertEquals(R.drawable.music_play, shadowOf(en.getDrawable()).getCreatedFromResId());
        assertTrue(AppDriver.waitFor(() -> shadowOf(en.getDrawable()).getCreatedFromResId() == R.mipmap.laba_normal, 20000));

        // a word tapped in the sentence is looked up
        TextView sentence = card.findViewById(R.id.tv_en);
        android.text.Spanned spans = (android.text.Spanned) sentence.getText();
        // Each word of the sentence is its own ClickableSpan.
        android.text.style.ClickableSpan[] words = spans.getSpans(0, spans.length(), android.text.style.ClickableSpan.class);
        assertEquals(5, words.length); // Good morning Lily I'm Tom: the apostrophe stays in its word
        // Index 2 is Lily, so the lookup dialog must show that word.
        words[2].onClick(sentence);
        AppDriver.settle(300);
        android.app.Dialog lookup = AppDriver.latestDialog();
        assertTrue(lookup instanceof com.altedex.junirenlish.widget.WordLookupDialog);
        assertEquals("Lily", ((TextView) lookup.findViewById(R.id.word)).getText().toString());

        // a tick that comes after the card has gone, its listener still set, is let go
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) cards).getSupportFragmentManager();
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("pos", -1) == 1) {
                // commitNow removes card 1's fragment at once, so its view is gone when the tick
                // arrives.
                fm.beginTransaction().remove(f).commitNow();
            }
        }
        ((com.altedex.junirenlish.activity.EnDetailCardActivity) cards).tickListener.onTick(new lib.common.rx.bus.event.PlayProgressEvent());
    }

    @Test
    public void unitExplanationOpensDecrypted() throws Exception {
        ReadActivity read = openUnit(0, 0);
        // Unit 1 has an explanation file, so the link is visible.
        assertEquals(View.VISIBLE, read.findViewById(R.id.tv_jiangjie).getVisibility());
        tap(read, R.id.tv_jiangjie);
        // The start may come after the tap returns, hence the wait of up to 5 s.
        assertTrue(AppDriver.waitFor(() -> shadowOf(read).peekNextStartedActivity() != null, 5000));
        Activity explained = AppDriver.follow(read);
        AppDriver.settle(500);
        assertTrue(AppDriver.texts(explained.getWindow().getDecorView()).startsWith("重点讲解-Unit 1 Hello, I'm Lily\n"));
        android.webkit.WebView web = explained.findViewById(R.id.webview);
        // The WebView was given base64 data; decoding it with flags 0 gives the HTML, which must
        // be readable text.
        String html = new String(android.util.Base64.decode(shadowOf(web).getLastLoadData().data, 0), "UTF-8");
        assertTrue(html.contains("<p><b>Good morning</b> is said before noon"));
        AppDriver.screenshot(explained.getWindow().getDecorView(), new File(SHOTS, "explanation.png"));

        read.finish();
        // Unit index 1 has no explanation, so the link is GONE.
        ReadActivity unit2 = openUnit(0, 1); // no explanation: no link
        assertEquals(View.GONE, unit2.findViewById(R.id.tv_jiangjie).getVisibility());
    }

    @Test
    public void practiceShowsRightOrWrongWithAnswerAndExplanation() throws Exception {
        ReadActivity read = openUnit(0, 0);
        tap(read, R.id.tv_lianxi);
        // peek reads the started intent without taking it off the queue.
        Intent asked = shadowOf(read).peekNextStartedActivity();
        // Row 0 of the first book's text page is sent as term 1, unit 1.
        assertEquals(1, asked.getIntExtra("term", -1));
        assertEquals(1, asked.getIntExtra("unit", -1));
        Activity practice = AppDriver.follow(read);
        RecyclerView questions = practice.findViewById(R.id.rv_final);
        // Questions load after the screen starts; this unit has two rows.
        assertTrue(AppDriver.waitFor(() -> questions.getChildCount() == 2, 5000));
        View first = questions.getChildAt(0), second = questions.getChildAt(1);
        assertTrue(AppDriver.texts(first).contains("— Nice to meet you. — ______\nA. Nice to meet you, too.\nB. Fine, thanks.\n"));

        ((android.widget.RadioButton) first.findViewById(R.id.item_practice_rb03)).performClick(); // wrong
        ((android.widget.RadioButton) second.findViewById(R.id.item_practice_rb02)).performClick(); // right
        AppDriver.settle(300);
        // Answering rebinds the rows, so the children are read again instead of reusing the old
        // references.
        first = questions.getChildAt(0);
        second = questions.getChildAt(1);
        // A wrong answer marks the right choice √ and the chosen one ×, then gives the answer
        // letter and its explanation.
        assertTrue(AppDriver.texts(first).contains("A. Nice to meet you, too.  √\nB. Fine, thanks.\nC. Good morning.  ×\n"));
        assertTrue(AppDriver.texts(first).endsWith("回答错误，正确答案是：A\n初次见面的问候，用 Nice to meet you, too. 回答。\n"));
        assertTrue(AppDriver.texts(second).endsWith("回答正确\norange 以元音音素开头，不定冠词用 an。\n"));
        AppDriver.screenshot(practice.getWindow().getDecorView(), new File(SHOTS, "practice.png"));

        read.finish();
        // Unit index 1 has no questions, so the practice link is GONE.
        assertEquals(View.GONE, openUnit(0, 1).findViewById(R.id.tv_lianxi).getVisibility()); // a unit without questions
    }

    @Test
    public void settingsAreSavedAndAppliedAndTheSleepTimerPauses() throws Exception {
        ReadActivity read = openUnit(0, 0);
        tap(read, R.id.iv_setting);
        Activity settings = AppDriver.follow(read);
        AppDriver.screenshot(settings.getWindow().getDecorView(), new File(SHOTS, "settings.png"));
        // Font 2, size 4, play style 3 and time choice 2, checked in the saved values below.
        for (int id : new int[] {R.id.playdialog_font02, R.id.playdialog_size04, R.id.playdialog_playstyle03, R.id.playdialog_time02}) {
            ((android.widget.RadioButton) settings.findViewById(id)).performClick();
        }
        // One tap of plus raises the repeat count, saved as fudutimes.
        tap(settings, R.id.male_tv_plus);
        ((com.xw.repo.BubbleSeekBar) settings.findViewById(R.id.speed_bar)).setProgress(-4);
        tap(settings, R.id.go_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        Context c = AppDriver.context();
        int[] saved = {PreferenceUtils.getInt(c, "textfonttype"), PreferenceUtils.getInt(c, "textfontsize"),
                PreferenceUtils.getInt(c, "fudutimes"), PreferenceUtils.getInt(c, "bofangspeed"),
                PreferenceUtils.getInt(c, "bofangmode"), PreferenceUtils.getInt(c, "timestop")};
        // The saved values in order: font 2, size 4, repeat count 2, speed -4, mode 3, and a
        // 15-minute timer from the second time choice.
        assertEquals("[2, 4, 2, -4, 3, 15]", java.util.Arrays.toString(saved));

        AppDriver.settle(300); // the reader hears of it: the larger text
        TextView en = readPage(read, 0).getChildAt(0).findViewById(R.id.tv_en);
        // Size choice 4 gives 22 sp text, compared in pixels through scaledDensity with 0.5 px of
        // slack.
        assertEquals(22 * read.getResources().getDisplayMetrics().scaledDensity, en.getTextSize(), 0.5f);

        tap(read, R.id.iv_play);
        PlayService player = PlayServiceConnector.boundService;
        assertTrue(AppDriver.waitFor(player::isPlaying, 5000));
        // Saved mode 3 is applied to the reader's list as PlayMode.LOOP.
        assertEquals(com.altedex.junirenlish.player.PlayMode.LOOP, read.playList.getPlayMode());
        int from = player.getProgress();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        // Speed -4 plays at 0.8 times, so 1000 ms of looper time moves the position by about 800
        // ms, within 20.
        assertEquals(800, player.getProgress() - from, 20); // speed -4: 0.8 times

        // the 15 minutes are 1800 ticks of 0.5 s; let all but the last two have gone by
        java.lang.reflect.Field left = PlayService.class.getDeclaredField("stopTimerCount");
        left.setAccessible(true);
        // stopTimerCount is a static count of half-second ticks left; above 1700 of the 1800 means
        // at most a hundred ticks have run.
        assertTrue(left.getInt(null) > 1700 && left.getInt(null) <= 15 * 60 * 2);
        // With two ticks left, the timer fires in about a second, inside the 3 s wait.
        left.setInt(null, 2);
        assertTrue(AppDriver.waitFor(() -> !player.isPlaying(), 3000));
        AppDriver.settle(200);
        assertTrue(shownDialogsText().contains("定时停止已到设定时间了哦~"));
        // After firing, the timer setting is reset to -1.
        assertEquals(-1, PreferenceUtils.getInt(c, "timestop"));
    }

    @Test
    public void playingButtonOfEveryTabReopensTheReaderThatPlays() throws Exception {
        // Unit index 1 is opened, so the reopen intent below must carry unitPos 1.
        ReadActivity read = openUnit(0, 1);
        tap(read, R.id.iv_play);
        assertTrue(AppDriver.waitFor(PlayServiceConnector.boundService::isPlaying, 5000));

        MainActivity main = startMain(); // back on the tabs
        android.view.ViewGroup bar = main.findViewById(R.id.bottomBar);
        Class<?>[] tabs = {com.altedex.junirenlish.fragment.Fragment1.class, com.altedex.junirenlish.fragment.Fragment3.class,
                com.altedex.junirenlish.fragment.Fragment2.class, com.altedex.junirenlish.fragment.Fragment4.class};
        for (int i = 0; i < tabs.length; i++) {
            // Bar child i shows tabs[i]; each tab fragment has its own playing button, looked up
            // in that fragment's view.
            tap(bar.getChildAt(i));
            View playing = null;
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == tabs[i]) {
                    playing = f.getView().findViewById(R.id.playingBtn);
                }
            }
            assertEquals(tabs[i].getSimpleName(), View.VISIBLE, playing.getVisibility());
            tap(playing);
            // The button starts ReadActivity again with the playing unit and its title.
            Intent back = shadowOf(main).getNextStartedActivity();
            assertEquals(ReadActivity.class.getName(), back.getComponent().getClassName());
            assertEquals(1, back.getIntExtra("unitPos", -1));
            assertEquals(read.getIntent().getStringExtra("title"), back.getStringExtra("title"));
        }

        // Pausing leaves nothing playing, so a new MainActivity hides the button as INVISIBLE.
        tap(read, R.id.iv_play); // paused: nothing to go back to
        MainActivity after = startMain();
        assertEquals(View.INVISIBLE, after.findViewById(R.id.playingBtn).getVisibility());
    }

    @Test
    public void sharePromptAtTheNamedCountsUntilAShareTap() throws Exception {
        Context c = AppDriver.context();
        // A count of 9 means the next book opened reaches 10, the count at which the prompt shows.
        PreferenceUtils.putInt(c, "clicktimes", 9);
        BookActivity book = openBook(0); // the tenth book opened
        Robolectric.buildActivity(BookActivity.class, book.getIntent()).setup(); // and again: the count stays at 10
        assertEquals(10, PreferenceUtils.getInt(c, "clicktimes"));

        MainActivity main = startMain();
        android.app.Dialog prompt = promptOf(main);
        assertTrue(AppDriver.texts(prompt.getWindow().getDecorView()).contains("把我分享给小伙伴一起成长吧"));
        AppDriver.screenshot(prompt.getWindow().getDecorView(), new File(SHOTS, "share-prompt.png"));
        setOnline(false);
        tap(prompt.findViewById(R.id.tv_qqzone)); // nothing shared offline: the tap is taken back
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertEquals(10, PreferenceUtils.getInt(c, "clicktimes"));
        // The prompt closes within 2 s even though nothing was shared.
        AppDriver.settle(2000);
        assertTrue(!prompt.isShowing());

        setOnline(true);
        prompt = promptOf(startMain()); // still at 10: shown again
        tap(prompt.findViewById(R.id.tv_pyou));
        // An online share tap moves the count on to 11.
        assertEquals(11, PreferenceUtils.getInt(c, "clicktimes"));
        AppDriver.settle(2000);
        assertTrue(!prompt.isShowing());
        startMain();
        // At 11 no share prompt shows: the latest dialog is either some other dialog or no longer
        // showing.
        assertTrue(!(AppDriver.latestDialog() instanceof com.altedex.junirenlish.widget.ShareUnlockDialog) || !AppDriver.latestDialog().isShowing());
    }

    // ------------------------------------------------------------------ helpers

    private static android.app.Dialog promptOf(MainActivity main) {
        // Searches every dialog shown so far for a share prompt that is still showing and returns
        // the first match.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof com.altedex.junirenlish.widget.ShareUnlockDialog && d.isShowing()) {
                return d;
            }
        }
        // The message lists the shown dialogs, so a failure shows what was up instead.
        throw new AssertionError("no share prompt " + org.robolectric.shadows.ShadowDialog.getShownDialogs());
    }

    /** The view of the sentence card at this position. */
    private static View cardOf(Activity cards, int pos) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) cards).getSupportFragmentManager().getFragments()) {
            // Card fragments carry their position in the pos argument; the -1 default skips
            // fragments without it.
            if (f.getArguments() != null && f.getArguments().getInt("pos", -1) == pos) {
                return f.getView();
            }
        }
        throw new AssertionError("no card " + pos);
    }

    /** Downloads book 1101 (its 课文 and 单词) and opens a unit of one of its pages in the reader. */
    private static ReadActivity openUnit(int pos, int unit) throws Exception {
        BookActivity book = openBook(0);
        // Both pages are downloaded, each waited on for up to 30 s, so the reader finds text and
        // audio whichever page is opened.
        for (int p = 0; p < 2; p++) {
            tap(page(book, p).findViewById(R.id.lt_download));
            android.app.Dialog progress = AppDriver.latestDialog();
            assertTrue(AppDriver.waitFor(() -> !progress.isShowing(), 30000));
        }
        tap(unitRow(page(book, pos), unit));
        // The unit row starts the reader, which is then given 500 ms to fill its lists.
        ReadActivity read = (ReadActivity) AppDriver.follow(book);
        AppDriver.settle(500);
        return read;
    }

    /** The sentence or word list of a reader's page. */
    private static RecyclerView readPage(ReadActivity read, int page) {
        for (androidx.fragment.app.Fragment f : read.getSupportFragmentManager().getFragments()) {
            // Reader pages carry their index in the pos argument, as the cards do.
            if (f.getArguments() != null && f.getArguments().getInt("pos", -1) == page) {
                return f.getView().findViewById(R.id.rv_final);
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static String shownDialogsText() {
        StringBuilder b = new StringBuilder();
        // Collects the text of every showing dialog and dismisses it so a hint does not stay over
        // the screen; returns an empty string when none shows.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                b.append(AppDriver.texts(d.getWindow().getDecorView()));
                d.dismiss();
            }
        }
        return b.toString();
    }

    /** The row shown as playing (in the pressed colour), or -1. */
    private static int highlighted(RecyclerView lines) {
        // The playing row is told apart only by its English text having the enpress colour.
        int playing = lines.getContext().getResources().getColor(R.color.enpress);
        for (int i = 0; i < lines.getChildCount(); i++) {
            // The index counts attached children, so it is the child position, not the adapter
            // position.
            if (((TextView) lines.getChildAt(i).findViewById(R.id.tv_en)).getCurrentTextColor() == playing) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the first grade's book (0: 上册, 1: 下册) from the textbook tab, its JSON loaded. */
    private static BookActivity openBook(int which) throws Exception {
        MainActivity main = startMain();
        // A which of 0 taps the first slot (上册); any other value taps the second (下册).
        tap(((RecyclerView) main.findViewById(R.id.rv_final)).getChildAt(0).findViewById(which == 0 ? R.id.lt_good1 : R.id.lt_good2));
        BookActivity book = (BookActivity) AppDriver.follow(main);
        // Waits up to 10 s for the book's pager to have page views.
        assertTrue(AppDriver.waitFor(() -> ((androidx.viewpager.widget.ViewPager) book.findViewById(R.id.viewpaper)).getChildCount() > 0, 10000));
        return book;
    }

    /** The root view of a book's page (0: 课文, 1: 单词). */
    private static View page(BookActivity book, int pos) {
        // Relies on fragments being listed in page order; the assert catches a mismatch.
        androidx.fragment.app.Fragment f = book.getSupportFragmentManager().getFragments().get(pos);
        assertEquals(pos, f.getArguments().getInt("pos"));
        return f.getView();
    }

    private static View unitRow(View page, int unit) {
        // Only rows attached to the list can be reached by index.
        return ((RecyclerView) page.findViewById(R.id.rv_final)).getChildAt(unit);
    }

    private static String hashed(String name) {
        // Downloaded files are stored under names that DesCryptoUtil derives from the plain name
        // with its built key, so the checks use the same derivation.
        return com.altedex.junirenlish.widget.DesCryptoUtil.md5HexWithSalt(name, com.altedex.junirenlish.widget.DesCryptoUtil.buildKey());
    }

    /** MainActivity on its textbook tab, with the grades of the saved (or first) edition shown. */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns when grades are listed or the no-network panel shows; the wait's result is not
        // checked, so after 10 s it returns either way.
        AppDriver.waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_final)).getChildCount() > 0
                || main.findViewById(R.id.lt_nonet).getVisibility() == View.VISIBLE, 10000);
        return main;
    }

    /** Clicks a view as a user does: xUtils drops a click that comes within 300 ms of the one before. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        tap(activity.findViewById(id));
    }

    private static void tap(View view) throws InterruptedException {
        // 350 ms clears the 300 ms window, and settle then lets the click's work run.
        Thread.sleep(350);
        view.performClick();
        AppDriver.settle(200);
    }

    /** The list of the popup window on top (the edition picker). */
    private static ListView popupList() {
        // Goes through every window root, the popup's included, and returns the first ListView
        // found.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView list = find(root, ListView.class);
            if (list != null) {
                return list;
            }
        }
        throw new AssertionError("no popup list shown");
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first: the view itself, then each child in order; returns null when nothing
        // matches.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * The last active network saved by setOnline(false); it is null until then, so setOnline(true)
     * with nothing saved reports no network.
     */
    private static android.net.NetworkInfo network;

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = cm.getActiveNetworkInfo();
        }
        // The shadow's active network is either the saved one or null, and the app reads null as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** Runs with the proxy pointing nowhere, so every request of the app fails as offline. */
    private static void withServerUnreachable(ThrowingRunnable r) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // With the proxy on port 1, the app's requests fail as they would offline.
        System.setProperty("http.proxyPort", "1");
        try {
            r.run();
        } finally {
            // Put back even when the body throws.
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Like Runnable, but the body may throw checked exceptions, which pass straight through to the
     * test.
     */
    private interface ThrowingRunnable {
        void run() throws Exception;
    }
}
