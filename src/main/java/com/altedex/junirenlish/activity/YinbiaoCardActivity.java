/*
 * Shows a swipeable deck of cards. onCreate fills readItems with six empty ReadItemBean entries.
 * setupViewPager then builds YinbFragAdapter over that list and attaches a CardTransformer, which
 * scales and raises whichever card is nearest the centre during a swipe. The transformer reads
 * card views and elevation back through the same adapter, so the adapter must be built before the
 * transformer.
 */
package com.altedex.junirenlish.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.CardTransformer;
import com.altedex.junirenlish.adapter.YinbFragAdapter;
import com.altedex.junirenlish.base.AbsMusicServiceActivity;
import com.altedex.junirenlish.utils.AppUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class YinbiaoCardActivity  extends AbsMusicServiceActivity {

    YinbFragAdapter pagerAdapter;
    @ViewInject(R.id.viewpaper)
    public ViewPager viewPager;     // 显示翻页页面的视图Pager
    CardTransformer cardTransformer;
    private ArrayList<ReadItemBean> readItems = new ArrayList<>();
    private int currentPosition = 0;   // 当前页面位置

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.75, 2dp gives 5.5
     * + 0.5 = 6px.
     */
    private int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void setupViewPager() {

        float padding = dpToPx(2);
        // The 2dp value goes to the adapter as its third argument; the transformer later reads it
        // back through getBaseElevation.
        pagerAdapter = new YinbFragAdapter(getSupportFragmentManager(), readItems, padding);
        // The constructor also registers the transformer as a page-change listener on viewPager,
        // so the injected view must already be bound here.
        cardTransformer = new CardTransformer(viewPager,pagerAdapter);
        // The transformer starts with scaling enabled, so this call only confirms the flag and
        // starts no animation.
        cardTransformer.setScaleActive(true);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, cardTransformer);
        // Keeps three pages on each side alive, so neighbouring cards still have views the
        // transformer can scale.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setCurrentItem(this.currentPosition);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endetailcard);
        setTitleWithBack("认识音标");

        readItems.add(new ReadItemBean());
        readItems.add(new ReadItemBean());
        readItems.add(new ReadItemBean());
        readItems.add(new ReadItemBean());
        readItems.add(new ReadItemBean());
        readItems.add(new ReadItemBean());
        // setupViewPager runs only when AppUtils.hasItems accepts the list.
        if(AppUtils.hasItems(readItems)){
            setupViewPager();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
