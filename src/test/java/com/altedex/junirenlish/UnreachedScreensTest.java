package com.altedex.junirenlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.activity.EnglishDetailActivity;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.NewsDetailActivity;
import com.altedex.junirenlish.activity.NewsTabActivity;
import com.altedex.junirenlish.activity.StartUpActivity;
import com.altedex.junirenlish.fragment.FragmentNewslist2;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.WordLookupDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Screens that no button of the app opens, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnreachedScreensTest {

    @Before
    public void server() throws Exception {
        AppDriver.server();
    }

    @Test
    public void startUpFadesThenOpensMain() throws Exception {
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        shot(start, "startup");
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
        assertTrue(AppDriver.waitFor(() -> pager.getAdapter().getCount() == 2, 10000));
        assertEquals("VOA慢速\nBBC新闻\n", AppDriver.texts(tabs.findViewById(R.id.tablayout)));
        ((ViewGroup) ((ViewGroup) tabs.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(1).performClick();
        AppDriver.settle(300);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView list = pagerList(tabs, 1);
        // three a page: the last row asks for page 2, which brings the fourth and the end
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 5, 10000));
        shot(tabs, "newstab");
        assertTrue(AppDriver.texts(list).startsWith("Pandas at the zoo have a new home\nBBC News Weekly\n2024-03-25\n"));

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
        WebView body = (WebView) ((ViewGroup) detail.findViewById(R.id.ft_content)).getChildAt(0);
        assertTrue(shadowOf(body).getLastLoadData().data.contains("The two pandas at the city zoo have a new home."));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("3", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void newsBaseUrlsSetToCloseLoadNothing() throws Exception {
        PreferenceUtils.putString2(AppDriver.context(), PrefKeys.baseNewsShareUrlKey, "close");
        PreferenceUtils.putString2(AppDriver.context(), PrefKeys.baseNewsIndexUrlKey, "close");
        NewsTabActivity tabs = Robolectric.buildActivity(NewsTabActivity.class).setup().get();
        Intent open = new Intent(AppDriver.context(), NewsDetailActivity.class).putExtra("id", "4");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        AppDriver.settle(1500);
        assertEquals(0, ((ViewPager) tabs.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_top_title1)).getText().toString());
    }

    @Test
    public void englishDetailPagesPastBlankSentencesAndLooksUpTappedWord() throws Exception {
        AppDriver.hostServices();
        ArrayList<ReadItemBean> list = new ArrayList<>();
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
        AppDriver.latestDialog().dismiss();
        TextView en = detail.findViewById(R.id.tv_en);
        assertEquals("   Where   is   the   library?", en.getText().toString());
        assertEquals("图书馆在哪里？", ((TextView) detail.findViewById(R.id.tv_ch)).getText().toString());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.bn_before).getVisibility());

        AppDriver.click(detail, R.id.bn_next);
        assertEquals("   It's   next   to   the   park.", en.getText().toString());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.bn_next).getVisibility());
        shot(detail, "englishdetail");
        ClickableSpan[] words = ((Spanned) en.getText()).getSpans(0, en.length(), ClickableSpan.class);
        assertEquals(5, words.length);
        words[4].onClick(en);
        Dialog lookup = AppDriver.latestDialog();
        assertTrue(lookup instanceof WordLookupDialog);
        TextView word = lookup.findViewById(R.id.word);
        assertEquals("park", word.getText().toString());
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(lookup.getWindow().getDecorView()).contains("公园"), 10000));

        AppDriver.click(detail, R.id.bn_before);
        assertEquals("   Where   is   the   library?", en.getText().toString());
    }

    private static RecyclerView pagerList(NewsTabActivity tabs, int page) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentNewslist2 && f.getArguments().getInt("pos") == page) {
                return f.getView().findViewById(R.id.rv_list);
            }
        }
        throw new AssertionError("no list for page " + page);
    }

    private static void shot(Activity activity, String name) throws Exception {
        AppDriver.screenshot(activity.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
    }
}
