/*
 * Shows a fixed list of online radio stations, parsed from JSON held in the class, with a banner
 * ad in a header view. onCreate turns off pull-to-refresh, builds the list, fills it from the JSON
 * and then adds the header. The adapter must exist before loadData and loadBannerAd run, because
 * both use it. Tapping a station collects all station rows in order and opens the detail screen
 * with that list and the tapped station's index within it. The banner is requested at most once
 * per instance, only when the stored use count is above 1, and its rendered view is placed in the
 * header's container.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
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
import com.altedex.junirenlish.EventMsg.BbcRadioListBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.RadioLisSubAdapter;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.ttiao.TTAdManagerHolder;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class RadioActivity extends BaseActivity {
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    public SwipeRefreshLayout swipeLayout;

    /**
     * Container inside the inflated header view; it is set in loadBannerAd and filled when the ad
     * renders.
     */
    public FrameLayout bannerContainer;

    /**
     * Rows shown by the adapter; station rows report item type 0.
     */
    private List<MultiItemEntity> dataList = new ArrayList<>();

    private RadioLisSubAdapter adapter;

    /**
     * Rebuilt from the type-0 rows on each tap and passed to the detail screen. Because the same
     * list is reused, each tap clears it first.
     */
    private List<BbcRadioListBean.Data> radioList = new ArrayList<>();

    /**
     * Station data as JSON: a data array whose entries carry an image URL, name, play URL and
     * remark, plus a success flag. loadData parses it into BbcRadioListBean.
     */
    private String radioListJson = "{\"data\":[{\"imgUrl\":\"https://img2.baidu.com/it/u=1914458412,3632904428&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500\",\"name\":\"BBC World Service\",\"playUrl\":\"http://bbcwssc.ic.llnwd.net/stream/bbcwssc_mp1_ws-einws\",\"remark\":\"全天24小时不间断播放全球新闻节目，听众可随时在网上收听。\"},{\"imgUrl\":\"http://oss.tatatimes.com/cet/cet4/bbcra.jpg\",\"name\":\"BBC Radio 1(当代流行音乐)\",\"playUrl\":\"http://bbcmedia.ic.llnwd.net/stream/bbcmedia_radio1_mf_p?\",\"remark\":\"全天24小时无广告播放当代流行音乐，在某些整点、半点插播新闻简报，包括体育新闻，特别是英超、足球。\"},{\"imgUrl\":\"http://tata-video-tt.oss-cn-beijing.aliyuncs.com/img/radio/img-bbc2.png\",\"name\":\"BBC Radio 2(轻音乐+喜剧)\",\"playUrl\":\"http://bbcmedia.ic.llnwd.net/stream/bbcmedia_radio2_mf_p?\",\"remark\":\"BBC Radio 2是音乐台，播放各种风格的音乐(jazz, folk music, blues, country and western, reggae, classic rock, showtunes)，整点有新闻简报，一些时段还有talk show，不限于娱乐。\"},{\"imgUrl\":\"http://tata-video-tt.oss-cn-beijing.aliyuncs.com/img/kk/img-1417599842.jpg\",\"name\":\"VOA English\",\"playUrl\":\"http://stream.eudic.net/en_voa.mp3?agent=%2feusoft_ting_en_desktop%2f2.5.1%2f169.254.170.%2f&token=YOUR_STREAM_TOKEN&stamp=63613082798516888\",\"remark\":\"美国之声，播报世界各地的重要新闻。包含科学、健康、娱乐、财经等。\"},{\"imgUrl\":\"http://tata-video-tt.oss-cn-beijing.aliyuncs.com/img/kk/img-1414512154.jpg\",\"name\":\"TED名人演讲\",\"playUrl\":\"http://tunein.streamguys1.com/TEDTalks\",\"remark\":\"TED名人演讲\"},{\"imgUrl\":\"http://tata-video-tt.oss-cn-beijing.aliyuncs.com/img/category/img-78b8ab1d-a657-7e75-cecd-40b8b140dab2.png\",\"name\":\"npr 24 hours\",\"playUrl\":\"http://nprdmp-live01-mp3.akacast.akamaistream.net/7/998/364916/v1/npr.akacast.akamaistream.net/nprdmp_live01_mp3\",\"remark\":\"npr 24 hours\"},{\"imgUrl\":\"http://oss.tatatimes.com/cet/cet4/asdfdfd.jpg\",\"name\":\"CRI Round The Clock(AM846)\",\"playUrl\":\"http://sk.cri.cn/am846.m3u8\",\"remark\":\"向世界介绍中国，向中国介绍世界，主要提供国际化的新闻、文化、教育、军事、生活、时政、娱乐和经济类信息。\"},{\"imgUrl\":\"http://oss.tatatimes.com/cet/cet4/imagergegfbfghgs.jpg\",\"name\":\"LBC英国伦敦最大访谈电台\",\"playUrl\":\"http://media-ice.musicradio.com/LBC973\",\"remark\":\"LBC is a London-based national talk and phone-in radio station. It began broadcasting on 8 October 1973, a week ahead of Capital Radio. The launch of LBC also saw the beginning of IRN's broadcasting, as LBC provided the service to independent local radio stations nationwide.\"},{\"imgUrl\":\"http://oss.tatatimes.com/audio/mr/1234345456565454.jpg\",\"name\":\"VOA Global Live\",\"playUrl\":\"http://voa-28.ng.akacast.akamaistream.net/7/54/322040/v1/ibb.akacast.akamaistream.net/voa-28\",\"remark\":\"美国之声，播报世界各地的重要新闻。包含科学、健康、娱乐、财经和政治等多个领域。\"},{\"imgUrl\":\"http://oss.tatatimes.com/cet/cet4/20160522.jpg\",\"name\":\"北京教学广播\",\"playUrl\":\"http://live.xmcdn.com/live/104/24.m3u8\",\"remark\":\"北京教学广播\"},{\"imgUrl\":\"http://oss.tatatimes.com/audio/other/20170417193858.jpg\",\"name\":\"北京音乐广播\",\"playUrl\":\"http://live.xmcdn.com/live/95/24.m3u8\",\"remark\":\"北京音乐电台\"}],\"success\":true}";


    private void setupList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps dataList itself, so loadData fills that same list in place and then
        // notifies.
        adapter = new RadioLisSubAdapter(dataList);
        adapter.setActivity(RadioActivity.this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Only station rows react; taps on other row types do nothing.
                if (dataList.get(position).getItemType() == 0) {
                    radioList.clear();
                    // clickPos turns the adapter position into an index among station rows only.
                    // For rows [station, other, station] and a tap at position 2, radioList gets
                    // two entries and clickPos is 1.
                    int clickPos = 0;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).getItemType() == 0) {
                            radioList.add((BbcRadioListBean.Data) dataList.get(i));
                            if (i == position) {
                                clickPos = radioList.size() - 1;
                            }
                        }
                    }

                    Intent intent = new Intent();
                    intent.setClass(RadioActivity.this, RadioDetailActivity.class);
                    // If a detail screen is already in this task, the activities above it are
                    // cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("clickPos", clickPos);
                    // The list is sent as a Serializable extra, so its elements must be
                    // serializable as well.
                    intent.putExtra("datalist", (Serializable) radioList);
                    intent.putExtra("isFromList", true);

                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    protected void loadData() {
        try {
            // The embedded JSON is parsed on the UI thread. Any failure, such as a null bean, is
            // caught before dataList is touched, which leaves the list as it was.
            BbcRadioListBean radioListBean = CommonUtils.getInstance().getGson().fromJson(radioListJson, BbcRadioListBean.class);
            dataList.clear();
            dataList.addAll(radioListBean.getData());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonlist);
        setTitleWithBack("FM精选");
        // The list is fixed, so pull-to-refresh is turned off.
        swipeLayout.setEnabled(false);

        setupList();
        loadData();
        loadBannerAd();
    }

    TTAdNative ttAdNative;
    private TTNativeExpressAd expressAd;
    /**
     * Guard that lets loadBannerAd add the header and request an ad at most once.
     */
    boolean hasLoadedAd = false;
    private void loadBannerAd() {
        try {
            if (null == currentActivity || hasLoadedAd) {
                return;
            }
            // The flag is set before any other work, so a failure later on still blocks a second
            // attempt.
            hasLoadedAd = true;
            Log.e("====", "====initjinriExpressAd==");
            View footer = currentActivity.getLayoutInflater().inflate(R.layout.item_find_bottom, null, false);
            bannerContainer = footer.findViewById(R.id.mBannerContainer);
            // The header is added before the use-count check, so it appears even when no ad is
            // requested.
            adapter.setHeaderView(footer);
            // The use count comes from preferences; a value of 1 or less skips the ad request.
            if (PreferenceUtils.getInt(currentActivity, PrefKeys.useNumKey) <= 1) {
                return;
            }

            // The slot is as wide as the screen in dp and a quarter as tall. For example, 360 dp
            // gives a 360 x 90 slot.
            float expressViewWidth = ScreenUtils.getScreenWidthDp(this);

            ttAdNative = TTAdManagerHolder.getAdManager().createAdNative(currentActivity);
            // Requests a single banner, loaded with the preload type.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_BANNER_CODE_ID")
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewWidth / 4)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int code, String message) {
                    Log.e("====banner", message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {


                    // A null or empty result leaves the header without an ad.
                    if (ads == null || ads.size() == 0) {
                        Log.e("====", "=====ads==size===");
                        return;
                    }
                    Log.e("====", "===onNativeExpressAdLoad==ads==size===" + ads.size());
                    // Only the first ad is used; it is kept in a field so onDestroy can destroy
                    // it.
                    expressAd = ads.get(0);
                    // The carousel interval is 30 * 1000 = 30000 ms, which is 30 seconds.
                    expressAd.setSlideIntervalTime(30 * 1000);
                    // Listeners are bound before render(), so the render-success callback is in
                    // place to insert the view.
                    bindExpressAd(expressAd);
                    expressAd.render();
                }
            });

        }catch (Exception e){}

    }

    @Override
    public void onDestroy() {
        try {
            // Releases the ad before the activity itself is torn down; any error is only logged.
            if (expressAd != null) {
                expressAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }

    /**
     * Binds the ad's callbacks. A successful render puts the ad view into bannerContainer,
     * replacing any earlier view. The dislike handling is attached next, then a download listener
     * for download-type ads only. Any exception in this setup is swallowed.
     */
    private void bindExpressAd(TTNativeExpressAd ad) {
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
                    // Null check because the container exists only once loadBannerAd has inflated
                    // the header.
                    if (bannerContainer != null) {
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }

                }
            });
            //dislike设置
            setupDislike(ad, false);


            // The download listener is attached only for download-type ads; for any other
            // type the method returns here.
            if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                return;
            }
            //可选，下载监听设置
            ad.setDownloadListener(new TTAppDownloadListener() {

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                             String appName) {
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
     * Registers the ad's dislike callback with currentActivity as its host. Picking a dislike
     * reason takes the banner off the screen.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean customStyle) {
        try {
            ad.setDislikeCallback(currentActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {


                    // Removing the views hides the banner; the ad object stays until onDestroy
                    // destroys it.
                    bannerContainer.removeAllViews();


                }


                @Override
                public void onCancel() {


                }
            });
        } catch (Exception e) {

        }
    }

}
