package com.altedex.junirenlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.NewWordTable;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.ShengciActivity;
import com.altedex.junirenlish.adapter.NewwordAdapter;
import com.altedex.junirenlish.fragment.Fragment4;
import com.altedex.junirenlish.utils.NewWordDao;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.WordLookupDialog;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The me tab (Fragment4) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {
    private MainActivity main;
    private View me;

    @Before
    public void openMeTab() throws Exception {
        AppDriver.server();
        AppDriver.hostServices();
        PreferenceUtils.putBoolean2(AppDriver.context(), PrefKeys.isShowXieyiKey, true);
    }

    private void meTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.settle(500);
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        AppDriver.settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment4) {
                me = f.getView();
            }
        }
        AppDriver.screenshot(main.getWindow().getDecorView(), new File("target/shots/me.png"));
    }

    /** Clicks a row of the me tab and opens the screen it starts. */
    private Activity open(int row) throws Exception {
        me.findViewById(row).performClick();
        AppDriver.settle(200);
        return AppDriver.follow(main);
    }

    private static String row(RecyclerView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void newWordBookListsPlaysDeletesAndLooksUp() throws Exception {
        for (String[] w : new String[][] {{"apple", "n. 苹果"}, {"book", "n. 书"}, {"cat", "n. 猫"}}) {
            NewWordDao.addNewWord(AppDriver.context(), w[0], w[1]);
        }
        meTab();
        ShengciActivity book = (ShengciActivity) open(R.id.lt_shengci);
        AppDriver.settle(300);
        assertTrue(AppDriver.latestDialog().isShowing()); // the one-time long-press tip
        AppDriver.latestDialog().dismiss();
        RecyclerView list = book.findViewById(R.id.rv_final);
        assertEquals(3, list.getChildCount());
        assertEquals("cat", row(list, 0, R.id.tv_en)); // newest first
        assertEquals("n. 书", row(list, 1, R.id.tv_ch));
        AppDriver.screenshot(book.getWindow().getDecorView(), new File("target/shots/shengci.png"));

        // tapping a row plays from it; after the speech has finished and 7 ticks the loop moves on
        list.getChildAt(1).findViewById(R.id.lt_item).performClick();
        List<NewWordTable> words = ((NewwordAdapter) list.getAdapter()).getData();
        assertTrue(words.get(1).isIsplaying());
        assertTrue(AppDriver.waitFor(() -> words.get(2).isIsplaying(), 15000));
        assertFalse(words.get(1).isIsplaying());
        book.findViewById(R.id.iv_play).performClick(); // stop

        list.getChildAt(0).findViewById(R.id.lt_item).performLongClick();
        assertTrue(AppDriver.latestDialog() instanceof WordLookupDialog);
        AppDriver.latestDialog().dismiss();

        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        AppDriver.settle(300);
        assertEquals(2, NewWordDao.getAllNewWords(book).size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("book", row(list, 0, R.id.tv_en));
    }
}
