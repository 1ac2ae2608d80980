/*
 * Shows news articles in swipeable category tabs. onCreate first builds an empty pager bound to
 * the tab strip, then asks the server for the category list. On success the callback refills the
 * shared typeList and tells both the tab strip and the adapter to redraw. The adapter reads
 * typeList for its page count, titles and per-page arguments, so the screen has no pages until the
 * request succeeds. setupViewPager must run before loadCategories, because the success callback
 * calls notifyDataSetChanged on pagerAdapter, which is only created in setupViewPager.
 */
package com.altedex.junirenlish.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altedex.junirenlish.EventMsg.ArticletypeBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.fragment.FragmentNewslist2;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsTabActivity extends BaseActivity {
    @ViewInject(R.id.tablayout)
    public SlidingTabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    public ViewPager viewPager;

    private NewsPagerAdapter pagerAdapter;
    /**
     * Category list shared by the network callback, which writes it, and the pager adapter, which
     * reads it; it is cleared and refilled in place so the adapter keeps using the same list
     * object.
     */
    private ArrayList<ArticletypeBean.Typedata> typeList = new ArrayList<>();

    protected void loadCategories() {
        if (currentActivity == null) {
            return;
        }
        // The base URL comes from preferences; the request path is appended directly, so a stored
        // base must already end with a separator.
        String baseUrl = PreferenceUtils.getString(currentActivity.getApplicationContext(), PrefKeys.baseNewsShareUrlKey);
        // An unusable stored value falls back to the built-in API root, while the exact value
        // "close" skips the request and leaves the pager empty.
        if (!AppUtils.isUsableString(baseUrl)) {
            baseUrl = AppUtils.juniorApiUrl;
        } else if (baseUrl.equals("close")) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // The category endpoint is always asked for the children of parent_id 1.
        params.put("parent_id", "1");

        HeaderRequestParams requestParams = new HeaderRequestParams(baseUrl + "article/appCategoryList?", currentActivity, params, "");
        HttpClient.getInstance().post(requestParams, new StringCallback() {
            @Override
            public void successEnd(String result) {
                try {
                    ArticletypeBean typeBean = CommonUtils.getInstance().getGson().fromJson(result, ArticletypeBean.class);
                    // Only a response flagged as normal replaces the list. Otherwise the current
                    // tabs stay, and any parse failure, including a null bean from empty input, is
                    // caught and logged.
                    if (typeBean.isDataNormal()) {
                        typeList.clear();
                        typeList.addAll(typeBean.getServiceData().getList());

                        // Both notifications are needed: the tab strip rebuilds its titles from
                        // the pager's adapter, and the adapter itself reports the new page count.
                        tabLayout.notifyDataSetChanged();
                        pagerAdapter.notifyDataSetChanged();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.logDebug("==22222222222222=======");
                super.onError(ex, isOnCallback);
            }
        });
    }

    protected void setupViewPager() {
        if (currentActivity == null) {
            return;
        }
        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages alive on each side of the current one, so nearby category lists are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);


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


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabnews);
        setTitleWithBack("新闻热点");
        setupViewPager();
        loadCategories();
        try {
            x.image().clearCacheFiles();
        } catch (Exception e) {
        }
    }

    /**
     * Serves pages straight from typeList. getItem is called only when the pager needs a page that
     * the fragment manager doesn't already hold for that position.
     */
    private class NewsPagerAdapter extends FragmentPagerAdapter {

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Each page gets its index plus the category id and name. Any failure is logged
                // and null is returned in place of a fragment.
                Bundle args = new Bundle();
                args.putInt("pos", position);
                args.putString("id", typeList.get(position).getId());
                args.putString("name", typeList.get(position).getName());
                return FragmentNewslist2.newInstance(args);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return typeList.get(position).getName();
        }
    }
}
