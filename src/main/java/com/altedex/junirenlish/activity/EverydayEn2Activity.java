/*
 * Shows a paged list of daily English sentences, one per calendar day counting back from today,
 * with a banner ad in the list header. onCreate wires pull-to-refresh and the list adapter before
 * calling loadData and loadBannerAd, since both use the adapter. Each page is fetched as pageSize
 * separate requests, one per day. Their callbacks share loadedCount, loadedBeans and loadNo, and
 * only when all pageSize have answered is the page sorted and appended to items, the list the
 * adapter was built on. Pull-to-refresh sets pageNo back to 1 and load-more increments it, and
 * both then call loadData again.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.EveryDayenBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.EverydayAdapter;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.ttiao.TTAdManagerHolder;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.ScreenUtils;
import com.altedex.junirenlish.widget.SwipeRefreshHelper;
import com.altedex.junirenlish.widget.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 每日一句
 */

public class EverydayEn2Activity extends BaseActivity {

    @ViewInject(R.id.swipeLayout)
    public SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    private EverydayAdapter adapter;

    /**
     * 1-based page number; page n covers the days (n-1)*pageSize to n*pageSize-1 before today.
     */
    private int pageNo = 1;
    /**
     * Also the number of requests sent per page, and the loadedCount value that ends a page.
     */
    private int pageSize = 10;
    /**
     * The adapter is built on this list, so rows are added here in place and then shown with
     * notifyDataSetChanged.
     */
    private List<MultiItemEntity> items = new ArrayList<>();
    TTAdNative adNative;
    /**
     * The single banner ad kept from the last load, so onDestroy can release it.
     */
    private TTNativeExpressAd expressAd;
    public FrameLayout bannerContainer;
    /**
     * Set on the first call of loadBannerAd, so the header and the ad request are made at most
     * once.
     */
    boolean bannerLoaded = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonlist);
        setTitleWithBack("每日一句英语");
        initRefresh();
        initList();
        loadData();
        onLoading();
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        // The ad is released before super.onDestroy, and any exception from it is only printed, so
        // the activity is still destroyed.
        try {
            if (expressAd != null) {
                expressAd.destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        adapter = new EverydayAdapter(items);
        adapter.setActivity(this);
        // loadData starts by counting a new load, so answers still pending for an earlier load are
        // ignored once this fires.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNo++;
                loadData();
            }
        }, recyclerView);

        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only items of type 0 open the detail screen; the item is passed under the key
                // "itermdata" and must implement Serializable, or the cast throws.
                if (items.get(position).getItemType()==0){
                    Intent intent = new Intent();
                    intent.setClass(EverydayEn2Activity.this, EverydayEnDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("itermdata",(Serializable)items.get(position));
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initRefresh() {

        if (null != refreshLayout) {
            refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
            SwipeRefreshHelper.initRefresh(refreshLayout, new SwipeRefreshLayout.OnRefreshListener() {

                /**
                 * 刷新
                 */
                @Override
                public void onRefresh() {
                    // Restarting at page 1 makes loadData turn load-more off until the new first
                    // page has arrived.
                    pageNo = 1;
                    loadData();
                }
            });
        }
    }
    private void loadBannerAd(){
        try {
        // currentActivity is checked because it supplies the inflater and the SDK context below.
        if (currentActivity!=null&&!bannerLoaded){
            bannerLoaded = true;
            Log.e("====","====initjinriExpressAd==");
            View headView = currentActivity.getLayoutInflater().inflate(R.layout.item_find_bottom, null, false);
            bannerContainer = headView.findViewById(R.id.mBannerContainer);
            // The header is set before the usage check, so the list gets the empty container even
            // when no ad is requested.
            adapter.setHeaderView(headView);
            // No ad is requested while the value stored under useNumKey is 1 or less.
            if (PreferenceUtils.getInt(currentActivity, PrefKeys.useNumKey)<=1){
                return;
            }
            float expressViewWidth = ScreenUtils.getScreenWidth(this);

            adNative = TTAdManagerHolder.getAdManager().createAdNative(currentActivity);
            // The accepted size is the screen width by a quarter of it, e.g. a width of 1080 gives
            // a height of 270; only one ad is asked for.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("949491359")
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewWidth / 4)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e("====banner",message);
                }


                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // With no ads returned, the header container stays empty.
                    if (ads == null || ads.size() == 0) {
                        Log.e("====","=====ads==size===");
                        return;
                    }
                    Log.e("====","===onNativeExpressAdLoad==ads==size==="+ads.size());
                    // Only the first ad is used. Listeners are bound before render() so that
                    // onRenderSuccess reaches bindExpressAd's callback.
                    expressAd = ads.get(0);
                    expressAd.setSlideIntervalTime(30*1000);
                    bindExpressAd(expressAd);
                    expressAd.render();
                }

            });
        }
        }catch (Exception e){

        }
    }

    /**
     * Sends all pageSize requests at once, each to the daily-sentence endpoint with its day's
     * date. Answers can arrive in any order, so each bean is tagged with its daysBack, and the
     * page is shown only once every request has answered or failed.
     */
    public void loadData(){


        // loadedCount and loadedBeans are shared by all pageSize requests of one page, so they are
        // reset here; answers of an earlier load still in flight (a pull to refresh during a
        // load-more) carry an older load number and are dropped.
        final int load = ++loadNo;
        loadedCount = 0;
        loadedBeans.clear();
        if (pageNo==1){
            // On page 1, load-more is switched off while the page loads and is switched back on
            // only when the page brings at least one day.
            adapter.setEnableLoadMore(false);
        }

        for (int m=0;m<pageSize;m++){
            // days back from today for this item of the current page
            int daysBack = (pageNo-1)*pageSize+m;
            // For pageNo 2 and pageSize 10, daysBack runs from 10 to 19, so this page covers the days
            // 10 to 19 before today.
            String date = AppUtils.getDateAfterDays(-daysBack);
            // The params map is empty; the date travels in the URL query.
            HashMap params = new HashMap<>();
            HeaderRequestParams reqParams = new HeaderRequestParams("http://open.iciba.com/dsapi/?date="+date,currentActivity, params);
            HttpClient.getInstance().post(reqParams, new StringCallback() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    ToastUtils.showToastIfNotEmpty(currentActivity, "网络错误");
                    // A failed day counts toward its page like an answer that does not parse, so
                    // the page still ends, with the days that did arrive.
                    successEnd(null);
                }

                @Override
                public void successEnd(String resultStr) {
                    if (load != loadNo) {
                        return;
                    }
                    try {
                        // The count is raised before parsing, so an answer that fails below still
                        // counts toward pageSize; for successEnd(null) from onError no bean is
                        // produced and the failure is caught here.
                        loadedCount++;
                        EveryDayenBean dayBean = CommonUtils.getInstance().getGson().fromJson(resultStr, EveryDayenBean.class);
                        // The bean records which day it is for, whatever order the answers arrive
                        // in.
                        dayBean.setPosition(daysBack);
                        loadedBeans.add(dayBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToastIfNotEmpty(currentActivity, "获取数据错误，请稍后再试");
                    }
                    try {
                        // Only the answer that brings the count to pageSize shows the page;
                        // earlier answers only collect.
                        if (loadedCount==pageSize){
                            // On a refresh the old items stay visible until the whole new first
                            // page has arrived, and only then are they replaced; a first page of
                            // which no day arrived leaves them, and load-more off, for another pull.
                            if (pageNo==1 && !loadedBeans.isEmpty()){
                                items.clear();
                                adapter.setEnableLoadMore(true);
                            }
                            // Beans are put in their own ordering before being appended, since
                            // they were collected in arrival order.
                            Collections.sort(loadedBeans);
                            items.addAll(loadedBeans);
                            adapter.notifyDataSetChanged();
                            onLoadComplete();
                            SwipeRefreshHelper.setRefreshing(refreshLayout, false);
                            // Ends both the refresh spinner and the load-more footer, whichever of
                            // them started this load.
                            adapter.loadMoreComplete();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToastIfNotEmpty(currentActivity, "获取数据错误，请稍后再试");
                    }

                }
            });

        }
    }
    /**
     * Answers received for the current load, failed ones included.
     */
    private int loadedCount = 0;
    /**
     * Incremented once per loadData call; each request's callback keeps the value from its own
     * load to compare against.
     */
    private int loadNo = 0;
    /**
     * Beans parsed for the current page, in arrival order until they are sorted.
     */
    private List<EveryDayenBean> loadedBeans = new ArrayList<>();

    /**
     * Hooks the ad's render and dislike callbacks, plus download callbacks for download-type ads;
     * the ad view reaches the screen only through onRenderSuccess.
     */
    private void bindExpressAd(TTNativeExpressAd ad){
        try {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {
                    Log.e("ExpressView", "onAdShow--------:");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.e("ExpressView", "onRenderFail--------:");
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.e("ExpressView", "渲染成功--------:");
                    if (null != bannerContainer) {
                        // The container is cleared first, so a new render replaces the previous
                        // view instead of stacking under it.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }

                }
            });
            setDislikeCallback(ad,false);
            // only download-type ads get a download listener
            if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
            {
                return;
            }
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Registers the SDK's dislike callback; picking a reason empties bannerContainer, which leaves
     * the header in the list with no ad in it.
     */
    private void setDislikeCallback(TTNativeExpressAd ad, boolean show) {
        try {
            ad.setDislikeCallback(currentActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    bannerContainer.removeAllViews();
                    //用户选择不喜欢原因后，移除广告展示
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onShow() {
                }
            });
        }catch (Exception e){

        }
    }
}
