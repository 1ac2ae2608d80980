/*
 * Shows one list of sub-categories for the "lable" extra, and a tap on an entry opens the article
 * list for that menu. onCreate wires pull-to-refresh and the RecyclerView, shows the loading
 * state, then calls loadData and loadBannerAd. A pull calls loadData again. loadData fetches JSON
 * on an RxJava io thread, then on the main thread decodes it, passes fields through
 * AppUtils.shiftCharsDown and replaces the shared items list the adapter reads. loadBannerAd adds
 * a view with an ad container to the adapter, requests a banner express ad once the stored use
 * count exceeds one, and puts the rendered ad into that container. onDestroy releases the ad.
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
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.BbcSubListBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.FindLisSubAdapter;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.ttiao.TTAdManagerHolder;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.ScreenUtils;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.SwipeRefreshHelper;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.nohttp.rest.SyncRequestExecutor;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;

/**
 * 二级分区列表页
 */
public class FindListActivity extends BaseActivity {

    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    public SwipeRefreshLayout swipeRefresh;


    /**
     * items is the single list instance handed to the adapter, so loadData must clear and refill
     * it in place; assigning a new list would leave the adapter showing the old one.
     */
    private FindLisSubAdapter adapter;
    private List<MultiItemEntity> items = new ArrayList<>();

    /**
     * Builds the adapter over items and routes taps, so it must run before loadData and
     * loadBannerAd, which both use adapter.
     */
    private void initRecycler() {
        //设置管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        //设置适配器
        adapter = new FindLisSubAdapter(items);
        adapter.setActivity(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows of item type 0 are BbcSubListBean.Data and react to taps; the cast
                // below depends on that check.
                if (items.get(position).getItemType() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(FindListActivity.this, FindListArticleActivity.class);
                    // If an article list is already on the back stack, the activities above it are
                    // cleared instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The menu name sent here has already been passed through shiftCharsDown in
                    // loadData, and FindListArticleActivity uses it both as its title and as its
                    // request parameter.
                    intent.putExtra("menuName", ((BbcSubListBean.Data) items.get(position)).getMenuName());
                    startActivity(intent);
                }
            }
        });

        recyclerView.setAdapter(adapter);

    }

    /**
     * Does nothing when the layout has no swipeLayout view. A pull simply reruns loadData, because
     * this page has no paging state to reset.
     */
    private void initRefresh() {
        //初始化
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(Color.rgb(47, 223, 189));
            SwipeRefreshHelper.initRefresh(swipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }
            });
        }
    }


    /**
     * The order matters: views exist only after setContentView, and the adapter must be built
     * before loadData and loadBannerAd touch it. If loadBannerAd ran with a null adapter, its
     * catch would swallow the error and the page would never get a banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonlist);
        // The bar title comes from the "title" extra; the request key comes separately from
        // "lable" in loadData.
        setTitleWithBack(getIntent().getStringExtra("title"));
        initRefresh();
        initRecycler();
        onLoading();
        loadData();
        loadBannerAd();
    }

    /**
     * Assigned by loadBannerAd from the inflated item_find_bottom layout; the render and dislike
     * callbacks place or remove the ad view here.
     */
    public FrameLayout bannerContainer;

    TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    /**
     * Set before any other work in loadBannerAd, so a second call adds no second header view and
     * sends no second request, even when the first attempt failed.
     */
    boolean bannerLoaded = false;

    /**
     * 加载底部的banner广告
     */
    private void loadBannerAd() {
        try {
            if (currentActivity == null)
                return;
            if (bannerLoaded)
                return;
            bannerLoaded = true;
            Log.e("====", "====initjinriExpressAd==");
            View footer = currentActivity.getLayoutInflater().inflate(R.layout.item_find_bottom, null, false);
            bannerContainer = footer.findViewById(R.id.mBannerContainer);
            // The footer goes to the adapter before the use-count check, so it is attached even
            // when no ad is requested. The ad view is later placed into bannerContainer inside it.
            adapter.setHeaderView(footer);

            // Only a stored count of 2 or more continues; 0 or 1 stops here after the empty
            // container has already been attached.
            int useNum = PreferenceUtils.getInt(currentActivity, PrefKeys.useNumKey);
            if (useNum <= 1) {
                return;
            }

            //屏幕宽度
            float devWidth = ScreenUtils.getScreenWidth(FindListActivity.this);
            adNative = TTAdManagerHolder.getAdManager().createAdNative(currentActivity);
            // Requests exactly one preloaded ad for the given slot code; only ads.get(0) is used
            // below.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("949491359")
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    //期望的模板广告尺寸
                    .setExpressViewAcceptedSize(devWidth, devWidth / 4f)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            //加载广告
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {


                //请求失败回调
                @Override
                public void onError(int code, String message) {
                    Log.e("====banner", message);
                }

                //请求广告成功回调
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty or null result only logs, so the container stays empty.
                    if (ads == null || ads.size() == 0) {
                        Log.e("====", "=====ads==size===");
                        return;
                    }
                    Log.e("====", "===onNativeExpressAdLoad==ads==size===" + ads.size());
                    // Kept in a field so onDestroy can destroy it.
                    expressAd = ads.get(0);
                    //设置轮播间隔30秒
                    expressAd.setSlideIntervalTime(30 * 1000);
                    // Listeners are bound before render(), because the rendered view arrives only
                    // through onRenderSuccess.
                    bindAdListeners(expressAd);
                    expressAd.render();


                }


            });
        } catch (Exception e) {
        }
    }

    /**
     * Destroys the ad before super.onDestroy so the SDK object is released while the activity
     * still exists; a failure there is printed and does not block teardown.
     */
    @Override
    public void onDestroy() {
        try {
            if (null != expressAd) {
                expressAd.destroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * 请求数据
     */
    protected void loadData() {
        //使用rxjava 的观察者设计模式
        Observable.create(new Observable.OnSubscribe<String>() {

            // Runs on the io scheduler because SyncRequestExecutor blocks until the response
            // arrives. The label goes both into the query string and into the POST body.
            @Override
            public void call(Subscriber<? super String> subscriber) {
                StringRequest request = new StringRequest(AppUtils.backupBaseUrl + "bbcarticle/getaddSubCatArticle?lable="+getIntent().getStringExtra("lable"), RequestMethod.POST);
                request.add("lable", getIntent().getStringExtra("lable"));
                request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE); //失败时才读取缓存
                Response<String> response = SyncRequestExecutor.INSTANCE.execute(request);

                // When response.isSucceed() is false, no onNext is emitted. The current items stay on
                // screen, and onCompleted still clears the indicators.
                if (response.isSucceed()) {
                    subscriber.onNext(response.get());
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            // Runs on the main thread after any onNext, so the list is already replaced when the
            // loading view and refresh spinner are cleared.
            @Override
            public void onCompleted() {
                try {
                    onLoadComplete();
                    SwipeRefreshHelper.setRefreshing(swipeRefresh, false);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String json) {
                try {
                    LogUtil.logDebug("=========onNext=====================" + json);
                    // If data is null or empty, the decode loop is skipped. A null list then makes
                    // addAll throw, and the catch absorbs it, leaving the previous items on
                    // screen.
                    BbcSubListBean bbcSubListBean = CommonUtils.getInstance().getGson().fromJson(json, BbcSubListBean.class);

                    //列表不为空的情况
                    if (AppUtils.hasItems(bbcSubListBean.getData())) {

                        for (int i = 0; i < bbcSubListBean.getData().size(); i++) {
                            // Both the image URL and the menu name of each entry are rewritten
                            // with shiftCharsDown before they are shown or passed on.
                            bbcSubListBean.getData().get(i).setImgUrl(AppUtils.shiftCharsDown(bbcSubListBean.getData().get(i).getImgUrl()));
                            bbcSubListBean.getData().get(i).setMenuName(AppUtils.shiftCharsDown(bbcSubListBean.getData().get(i).getMenuName()));
                        }
                    }

                    // The whole list is replaced rather than appended, and notifyDataSetChanged
                    // rebinds every row.
                    items.clear();
                    items.addAll(bbcSubListBean.getData());
                    adapter.notifyDataSetChanged();


                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The interaction listener drops the rendered view into bannerContainer. The dislike callback
     * clears it again. A download listener is attached only to download-type ads.
     */
    private void bindAdListeners(TTNativeExpressAd ad) {
        try {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                    Log.e("ExpressView", "onAdShow--------:");

                }

                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.e("ExpressView", "onRenderFail--------:");
                }

                //模板渲染成功
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.e("ExpressView", "渲染成功--------:");
                    if (bannerContainer != null) {
                        // Any earlier view is removed first, so a second render replaces the ad
                        // instead of stacking it.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }

                }
            });
            bindDislikeCallback(ad, false);

            //仅下载类广告设置下载监听
            if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                return;
            }
            //设置下载状态监听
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

        } catch (Exception e) {

        }
    }

    /**
     * Choosing a dislike reason only empties bannerContainer; expressAd stays referenced until
     * onDestroy destroys it.
     */
    private void bindDislikeCallback(TTNativeExpressAd ad, boolean showDislikeWrapper) {
        try {
            ad.setDislikeCallback(currentActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    //用户选择不喜欢原因后，移除广告展示
                    bannerContainer.removeAllViews();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onShow() {
                }
            });
        } catch (Exception e) {

        }

    }
}
