package com.altedex.junirenlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.PraceticeActivity;
import com.altedex.junirenlish.activity.TabWebviewActivity;
import com.altedex.junirenlish.activity.TutorlistActivity;
import com.altedex.junirenlish.fragment.FragmentWebview;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutoringTest {

    @Before
    public void server() throws Exception {
        AppDriver.server();
    }

    /** Launcher (→ privacy agree on a first run) → MainActivity, on the tutoring tab. */
    private static MainActivity tutorTab() throws Exception {
        Activity splash = AppDriver.launch();
        if (AppDriver.latestDialog() != null) {
            AppDriver.latestDialog().findViewById(R.id.btn_enter).performClick();
        }
        assertTrue(AppDriver.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        MainActivity main = (MainActivity) AppDriver.follow(splash);
        AppDriver.settle(500);
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        AppDriver.settle(300);
        return main;
    }

    /** Taps a topic tile on the tutoring tab: its unit list. */
    private static TutorlistActivity topic(int tile) throws Exception {
        MainActivity main = tutorTab();
        main.findViewById(tile).performClick();
        TutorlistActivity list = (TutorlistActivity) AppDriver.follow(main);
        AppDriver.settle(200);
        return list;
    }

    private static void clickRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        AppDriver.settle(100);
    }

    private static String page(FragmentWebview page) {
        String data = shadowOf(page.webView).getLastLoadData().data;
        return new String(Base64.decode(data, Base64.DEFAULT));
    }

    @Test
    public void topicOpensTabbedPagesAndFontSizeIsRemembered() throws Exception {
        TutorlistActivity list = topic(R.id.lt_item8);
        String rows = AppDriver.texts(list.recyclerView);
        assertTrue(rows, rows.contains("一般现在时") && rows.contains("现在完成时"));

        clickRow(list.recyclerView, 0, R.id.lt_item);
        TabWebviewActivity tabs = (TabWebviewActivity) AppDriver.follow(list);
        AppDriver.settle(300);
        assertEquals(3, tabs.viewPager.getAdapter().getCount());
        assertEquals("用法", tabs.viewPager.getAdapter().getPageTitle(0));
        assertEquals("练习", tabs.viewPager.getAdapter().getPageTitle(2));
        FragmentWebview first = (FragmentWebview) fragmentAt(tabs, 0);
        assertTrue(page(first).contains("The earth goes around the sun."));
        assertEquals(120, first.webView.getSettings().getTextZoom());
        AppDriver.screenshot(tabs.getWindow().getDecorView(), new File("target/tutor-tabs.png"));

        tabs.findViewById(R.id.tv_set).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((RadioGroup) popup.getContentView().findViewById(R.id.playdialog_rg_size)).check(R.id.playdialog_size04);
        popup.getContentView().findViewById(R.id.dia_ok).performClick();
        assertTrue(!popup.isShowing());
        assertEquals(160, first.webView.getSettings().getTextZoom());
        assertEquals(160, PreferenceUtils.getInt(tabs, PrefKeys.webViewTextSizeKey));

        // a later page opens at the remembered size
        clickRow(list.recyclerView, 4, R.id.lt_item);
        TabWebviewActivity again = (TabWebviewActivity) AppDriver.follow(list);
        AppDriver.settle(300);
        FragmentWebview perfect = (FragmentWebview) fragmentAt(again, 1);
        assertTrue(page(perfect).contains("have / has + 过去分词"));
        assertEquals(160, perfect.webView.getSettings().getTextZoom());
    }

    @Test
    public void itemWithoutTextOpensPracticeForItsUnit() throws Exception {
        TutorlistActivity list = topic(R.id.lt_item1);
        clickRow(list.recyclerView, 1, R.id.lt_item);
        Intent next = shadowOf(list).peekNextStartedActivity();
        assertEquals(PraceticeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("term", -1));
        assertEquals(2, next.getIntExtra("unit", -1));
    }

    private static Fragment fragmentAt(TabWebviewActivity tabs, int pos) {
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
