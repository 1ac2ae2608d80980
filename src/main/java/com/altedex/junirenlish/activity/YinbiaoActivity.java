/*
 * Shows four phonetic-symbol pages in a ViewPager with a tab strip above it. Each page is
 * FragmentYbiao.newInstance(i) for i from 0 to 3. The titles array supplies both the tab labels
 * and the adapter's page titles, so index i of titles names page i. ViewPagerHelper links the
 * strip to the pager so that swipes move the indicator and tapped tabs change the page. The back
 * icon closes the screen and the next button opens YinbiaoCardActivity.
 */
package com.altedex.junirenlish.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.fragment.FragmentYbiao;
import com.altedex.junirenlish.widget.ColorFlipPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.xutils.view.annotation.ViewInject;

public class YinbiaoActivity extends BaseActivity {
    @ViewInject(R.id.magic_indicator)
    public MagicIndicator magicIndicator;
    @ViewInject(R.id.view_pager)
    public ViewPager viewPager;
    @ViewInject(R.id.iv_common_back)
    public ImageView backButton;
    @ViewInject(R.id.tv_next)
    public TextView nextButton;

    private YinbiaoPagerAdapter pagerAdapter;
    /**
     * The order must match the fragment indexes added in onCreate; the tab count is titles.length
     * while the page count is fragments.size(), and both are four here.
     */
    private String[] titles={"单元音","双元音","清辅音","浊辅音"};
    private ArrayList<Fragment> fragments=new ArrayList<>();

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full strip width instead of letting the strip
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 18dp width set below rather than the
                // width of the title. The line is 4dp high with 2dp rounded corners, each
                // converted to pixels for this screen.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 18.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                // The line's start and end edges follow different interpolators while the page
                // moves, accelerating and decelerating respectively.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.white));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context,3.5f);
                colorFlipPagerTitleView.setText(titles[position]);
                colorFlipPagerTitleView.setNormalColor(getResources().getColor(R.color.tabun_white));
                colorFlipPagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final, so each title's listener keeps its own page index.
                        viewPager.setCurrentItem(position);
                    }
                });
                return colorFlipPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator; without it, the strip
        // would not follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinbiao);
        fragments.add(FragmentYbiao.newInstance(0));
        fragments.add(FragmentYbiao.newInstance(1));
        fragments.add(FragmentYbiao.newInstance(2));
        fragments.add(FragmentYbiao.newInstance(3));

        // The adapter keeps a reference to this same list, so the four fragments built above are
        // the ones shown.
        pagerAdapter = new YinbiaoPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive; pages further away may be
        // destroyed, with their state saved by the state adapter.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initIndicator();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(currentActivity,YinbiaoCardActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns fragments from the prebuilt list instead of creating them in getItem; as an inner
     * class it reads the activity's titles array for page titles.
     */
    class YinbiaoPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;

        public YinbiaoPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments=fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            // Delegates to the default, which reports every page as unchanged, so
            // notifyDataSetChanged would not replace pages already shown.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
