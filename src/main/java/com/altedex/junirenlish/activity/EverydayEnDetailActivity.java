/*
 * Shows one daily English entry passed in the intent. The header holds its picture, sentence,
 * notes, a speech button and a share button. Below it is a list of ten neighbouring daily entries
 * fetched over HTTP. onCreate builds the swipe layout, then the list, then the header, which needs
 * the adapter; it then starts the fetch and, when allowed, a banner ad that is rendered into the
 * header's container. parseWords splits the sentence into word and punctuation pieces, and
 * renderHighlights joins them into one text with each piece's span recorded, so a tapped word can
 * be shaded, spoken and looked up. Tapping a list entry opens another instance of this screen, and
 * a static counter of live instances limits how long that chain grows.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.altedex.junirenlish.EventMsg.EndetailItenBean;
import com.altedex.junirenlish.EventMsg.EveryDayenBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.EverydayAdapter;
import com.altedex.junirenlish.base.AbsMusicServiceActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.player.PlayMode;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.ttiao.TTAdManagerHolder;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.NetworkUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.ScreenUtils;
import com.altedex.junirenlish.widget.ShareDialog;
import com.altedex.junirenlish.widget.SwipeRefreshHelper;
import com.altedex.junirenlish.widget.ToastUtils;
import com.altedex.junirenlish.widget.WordLookupDialog;
import com.altedex.junirenlish.widget.TextDecorator;
import com.altedex.junirenlish.widget.textdecorator.callback.OnTextClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EverydayEnDetailActivity extends AbsMusicServiceActivity {

    @ViewInject(R.id.swipeLayout)
    public SwipeRefreshLayout swipeLayout;
    //RecyclerView相关
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    private EverydayAdapter adapter;
    //ViewPager相关
    public ImageView speakerView, shareView, topImage;
    public TextView englishText,chineseText,editorText;
    public ImageOptions imageOptions;

    /**
     * Starts at 1, and pull-to-refresh resets it to 1; while it is 1, a completed batch replaces
     * the list instead of appending to it.
     */
    private int pageIndex = 1;
    /**
     * Must equal the ten requests sent per batch, because the list is updated only when the
     * success count reaches this value.
     */
    private int pageSize = 10;
    /**
     * Batch number, incremented by each loadDailyItems call; callbacks holding an older number
     * return without touching any state.
     */
    private int loadNo = 0;

    private List<MultiItemEntity> items = new ArrayList<>();
    EveryDayenBean currentItem = null;

    private TextDecorator textHighlighter;
    private String plainText;
    /**
     * Pieces from parseWords in sentence order; renderHighlights fills in each one's start and end
     * offsets into plainText.
     */
    private List<EndetailItenBean> words = new ArrayList<>();
    /**
     * Static, so it is shared by all instances: incremented in onCreate and decremented in
     * onDestroy, it counts how many of these screens are alive.
     */
    private static int activeCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endetail);
        // The entry may be absent; initTopView, parseWords, renderHighlights and loadDailyItems
        // all check for null, so the header stays empty and nothing is fetched.
        currentItem = (EveryDayenBean) this.getIntent().getSerializableExtra("itermdata");
        if(currentItem != null && currentItem.getDateline() != null){
            setTitleWithBack("每日英语（" + currentItem.getDateline() + "）");
        }else{
            setTitleWithBack("每日英语详情");
        }
        activeCount++;
        // Order matters: initTopView adds its header to the adapter made in initRecyclerView and
        // sets adContainer, which the banner render callback fills later.
        initSwipeRefresh();
        initRecyclerView();
        initTopView();

        loadDailyItems();
        // onLoadComplete in the fetch callbacks ends the loading state begun here.
        onLoading();
        // 创建TTAdNative对象
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Decremented before anything that can throw, so the live count stays matched with the
        // increment in onCreate.
        activeCount--;
        try {
            if (bannerAd != null) {
                // 释放资源
                bannerAd.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    private void initTopView() {
        // Inflated against the list's parent to get layout parameters, but not attached; it joins
        // the list as the adapter header at the end of this method.
        View topview = getLayoutInflater().inflate(R.layout.everyday_detail_top, (ViewGroup) recyclerView.getParent(), false);
        adContainer = topview.findViewById(R.id.mBannerContainer);
        topImage = topview.findViewById(R.id.iv_topimg);
        speakerView =  topview.findViewById(R.id.img_laba);
        shareView =  topview.findViewById(R.id.img_share);
        englishText =  topview.findViewById(R.id.tv_en);
        chineseText =  topview.findViewById(R.id.tv_ch);
        editorText =  topview.findViewById(R.id.tv_xiaobian);

        // The picture is requested at 360 by 180 dp converted to pixels and centre-cropped.
        int dp360 = DensityUtil.dip2px(360);
        int dp180 = DensityUtil.dip2px(180);
        imageOptions = new ImageOptions.Builder().setSize(dp360, dp180).setAutoRotate(true)
                .setFadeIn(true).setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

        if(currentItem != null) {
            // One try covers the whole header setup, so an exception in any step (for example a
            // null translation) leaves the later views unset and their listeners unregistered,
            // while the header is still added below.
            try {
                x.image().bind(topImage, currentItem.getPicture2(), imageOptions);

                // parseWords must run first, because renderHighlights reads the pieces it
                // produces.
                parseWords();
                renderHighlights();

                chineseText.setText(currentItem.getNote());
                editorText.setText(currentItem.getTranslation().replace("词霸小编", "宝宝小编"));
                speakerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EveryDayenBean item = currentItem;
                        // Plays only when the entry has a usable speech path and the player
                        // service is bound; otherwise the tap does nothing.
                        if (item != null && AppUtils.isUsableString(item.getTts()) && PlayServiceConnector.boundService != null) {
                            //设置单曲停止
                            PlayService.setServiceIntent(null);
                            Song song = new Song();
                            song.setPath(currentItem.getTts());
                            // Single-stop mode at speed 1.0, so the sentence plays once at its
                            // normal rate whatever the service was set to before.
                            PlayServiceConnector.boundService.setPlayMode(PlayMode.SINGLE_STOP);
                            PlayServiceConnector.boundService.setSpeed(1.0f, true);
                            PlayServiceConnector.boundService.playSong(song);
                        }
                    }
                });

                // In offline mode the share button is hidden, but its listener below is still
                // attached.
                if (AppUtils.offlineMode){
                    shareView.setVisibility(View.GONE);
                }
                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing needs a network; without one, a toast is shown and no dialog
                        // opens.
                        if (!NetworkUtil.isNetworkAvailable(mcontext)) {
                            ToastUtils.showToastIfNotEmpty(mcontext, "网络未连接");
                            return;
                        }
                        try {
                            ShareDialog shareDialog = new ShareDialog(mcontext, true, currentItem.getTts());
                            shareDialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        //添加上topView
        adapter.addHeaderView(topview);
    }

    private void loadBannerAd() {
        try {
            // Runs at most once per activity: once adNative is created, later calls skip
            // everything.
            if (adNative == null && mcontext != null) {
                // A stored use count of 1 or less skips the ad and leaves adNative null.
                if (PreferenceUtils.getInt(mcontext, PrefKeys.useNumKey) <= 1) {//第一次启动app跳过广告
                    return;
                }
                adNative = TTAdManagerHolder.getAdManager().createAdNative(mcontext);
                // screenW is the screen width in dp. The height keeps a 300:130 ratio, e.g. 360 dp
                // wide gives 156 dp tall.
                float screenW = ScreenUtils.getScreenWidthDp(mcontext);
                float screenH = 130 * screenW / 300;
                //创建广告请求参数AdSlot
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("YOUR_BANNER_CODE_ID")  // banner
                        .setSupportDeepLink(true)
                        .setAdCount(1) //请求广告数量为1
                        .setExpressViewAcceptedSize(screenW, screenH) //期望模板广告view的size,单位dp
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                        .build();
                //请求广告
                adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e("====banner", message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        if (ads == null || ads.size() == 0) {
                            Log.e("====", "=====ads==size===");
                        } else {
                            bannerAd = ads.get(0);
                            // Interval in milliseconds: 30 * 1000 gives 30 seconds between slides.
                            bannerAd.setSlideIntervalTime(30 * 1000);
                            // Callbacks are attached before render so that onRenderSuccess can
                            // place the view in adContainer.
                            setupAdCallbacks(bannerAd);
                            bannerAd.render();
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    //init the recycler view
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mcontext));
        // The adapter shares this activity's items list, so changing items and then calling
        // notifyDataSetChanged updates the screen.
        adapter = new EverydayAdapter(items);

        adapter.setActivity(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.logDebug("================setOnItemClickListener=============" + position);
                // Only type 0 entries open a detail screen; other item types ignore taps.
                if (items.get(position).getItemType() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(EverydayEnDetailActivity.this, EverydayEnDetailActivity.class);
                    intent.putExtra("itermdata", (Serializable) items.get(position));
                    startActivity(intent);
                    // activeCount still counts the live screens before the new one's onCreate
                    // runs. For example, the first screen (count 1) opens a second and stays open;
                    // when the second (count 2) opens a third, the second finishes, leaving the
                    // first and the newest.
                    if(activeCount >= 2){
                        finish();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    //init the swipe layout
    private void initSwipeRefresh() {
        if (swipeLayout != null) {
            swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
            SwipeRefreshHelper.initRefresh(swipeLayout, new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resetting to page 1 makes the completed batch clear items before adding, so
                    // a refresh replaces the list.
                    pageIndex = 1;
                    loadDailyItems();
                }
            });
        }
    }



    protected void parseWords() {
        try {
            // With no entry or no usable content, words keeps whatever it held before.
            if (currentItem == null || !AppUtils.isUsableString(currentItem.getContent())) {
                return;
            }
            String content = currentItem.getContent();
            // Splits on runs of whitespace; each token starts a new group whose first piece is
            // preceded by spacing.
            String[] tokens = content.split("\\s+");
            words.clear();
            for (String word : tokens) {
                word = word.trim();
                if(!AppUtils.isUsableString(word)){
                    continue;
                }
                // Both apostrophes are swapped for a placeholder first so the punctuation pass
                // keeps contractions like "don't" whole. Both come back as a plain ', and the two
                // copies keep the same length, so index i addresses the same character in masked
                // and normalized.
                String normalized = word.replace("’","ssssssssssssssss");
                normalized = normalized.replace("'","ssssssssssssssss");
                // Each punctuation character becomes a single '!', and the real mark is read back
                // from normalized at the same index. For example, well-known, becomes well!known!
                // and yields well, -, known and a comma.
                String masked = normalized.replaceAll("[\\p{P}’‘“”]", "!");//匹配所有标点符号替换成英文符
                masked = masked.replace("ssssssssssssssss","'");
                normalized = normalized.replace("ssssssssssssssss","'");
                String piece = "";
                // Only the first piece of each token gets addSpace true; every later piece from
                // that token is joined to the one before. For example, the token Hello, yields
                // Hello (spaced, active) and then the comma (unspaced, inactive).
                boolean isAddSpace = true;
                for (int i = 0; i < masked.length(); i++) {
                    try {
                        String maskedChar = masked.substring(i, i + 1);
                        // A '!' in masked ends any word being built, and that word is emitted
                        // before the mark so the order is kept.
                        if (maskedChar.equals("!")) {
                            //标点符号
                            if (AppUtils.isUsableString(piece)) {
                                EndetailItenBean item = new EndetailItenBean();
                                item.setAddSpace(isAddSpace);
                                if (isAddSpace) {
                                    isAddSpace = false;
                                }
                                item.setEnglish(piece);
                                item.setActive(true);
                                words.add(item);
                            }
                            // The real mark comes from normalized, since masked only holds '!' at
                            // this index.
                            String punctuation = normalized.substring(i, i + 1);
                            EndetailItenBean punctuationItem = new EndetailItenBean();
                            punctuationItem.setAddSpace(isAddSpace);
                            if (isAddSpace) {
                                isAddSpace = false;
                            }
                            punctuationItem.setEnglish(punctuation);
                            punctuationItem.setActive(false);
                            words.add(punctuationItem);
                            piece = "";
                        } else {
                            //非标点符号
                            piece = piece + maskedChar;
                        }
                        //遍历完，单词不为空
                        if (i == masked.length() - 1) {
                            if (AppUtils.isUsableString(piece)) {
                                EndetailItenBean item = new EndetailItenBean();
                                item.setAddSpace(isAddSpace);
                                if (isAddSpace) {
                                    isAddSpace = false;
                                }
                                item.setEnglish(piece);
                                item.setActive(true);
                                words.add(item);
                                piece = "";
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failure on one character drops the partial word, and the loop goes on
                        // with the next character.
                        piece = "";
                    }
                }
            }

            if(!AppUtils.sendLogs) {
                for (int i = 0; i < words.size(); i++) {
                    LogUtil.logDebug("======word item======" + words.get(i).getEnglish() + "===active=====" + words.get(i).isActive());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void renderHighlights() {
        EveryDayenBean item = currentItem;
        if (item == null || !AppUtils.isUsableString(item.getContent())) {
            return;
        }
        //更新高亮单词
        plainText = "";
        // Builds plainText and each piece's range, with exclusive end offsets. For example, Hello
        // , world ! (spaced on Hello and world) gives three spaces, Hello, three spaces, world!,
        // with Hello at 3–8, the comma at 8–9, world at 12–17 and ! at 17–18.
        for (int i = 0; i < words.size(); i++) {
            int startPos = plainText.length();

            int len = words.get(i).getEnglish().length();
            if (words.get(i).isAddSpace()) {
                plainText = plainText + "   ";//单词前面加三个空格
                startPos = startPos + 3;
            }
            plainText = plainText + words.get(i).getEnglish();
            words.get(i).setStartPos(startPos);
            words.get(i).setEndPos(startPos + len);
        }

        LogUtil.logDebug("========" + plainText);

        // The decorator is rebuilt over the whole plainText on each call; only active word pieces
        // get colour and a click span, so punctuation stays plain.
        textHighlighter = TextDecorator.decorate(englishText, plainText);
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).isActive()) {
                // index is captured so the handler shades this piece's stored range.
                final int index = i;
                textHighlighter.setTextColor(R.color.colorAccent, words.get(i).getStartPos(), words.get(i).getEndPos())
                        .makeTextClickable(new OnTextClickListener() {
                            @Override
                            public void onClick(View widget, String sectionText) {
                                sectionText = sectionText.trim();
                                if (AppUtils.isChineseLine(mcontext, sectionText)) {
                                    sectionText = sectionText.toLowerCase();
                                }

                                // Clears every earlier shading over the whole text before shading
                                // the tapped word, so only one word stays shaded; build applies
                                // both changes.
                                textHighlighter.setBackgroundColor(R.color.transparent, 0, plainText.length());
                                textHighlighter.setBackgroundColor(R.color.detaien_bg, words.get(index).getStartPos(), words.get(index).getEndPos());
                                textHighlighter.build();
                                //播放点击的单词
                                if (AppUtils.isUsableString(sectionText)) {
                                    AppUtils.playSpeech(sectionText, false, false, null);
                                    //查询该单词
                                    WordLookupDialog wordLookupDialog = new WordLookupDialog(mcontext, sectionText);
                                    wordLookupDialog.show();
                                }
                            }
                        }, words.get(i).getStartPos(), words.get(i).getEndPos(), false).setTextColor(R.color.text_blue, words.get(i).getStartPos(), words.get(i).getEndPos());
            }
        }
        textHighlighter.build();
    }



    public void loadDailyItems() {
        if (currentItem == null) {
            return;
        }
        // Counters start from zero for each batch; answers of an earlier batch are ignored.
        final int load = ++loadNo;
        loadedCount = 0;
        fetchedBeans.clear();
        // Ten day offsets around the entry's position, skipping the position itself. For example,
        // position 7 gives 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, and position 2 gives 0, 1, 3, 4 and so
        // on up to 10.
        int[] offsets = new int[10];
        // A position of 5 or more centres the window five days either side; positions 0 to 4 use 0
        // to 10 without the position.
        if(currentItem.getPosition() >= 5){
            int offsetIndex = 0;
            for (int i = -5; i <= 5; i++) {
                if(i != 0) {
                    offsets[offsetIndex] = currentItem.getPosition() + i;
                    offsetIndex++;
                }
            }
        }else{
            int offsetIndex = 0;
            for (int i = 0; i <= 10; i++) {
                if(i != currentItem.getPosition()) {
                    offsets[offsetIndex] = i;
                    offsetIndex++;
                }
            }
        }

        for (int i = 0; i < 10; i++) {
            // Each callback keeps its own offset and stores it on the parsed bean as its position,
            // so a tapped neighbour opens with a window around its own day.
            final int position = offsets[i];
            String thatDate = AppUtils.getDateAfterDays(-offsets[i]);
            HashMap paramMap = new HashMap<>();

            HeaderRequestParams params = new HeaderRequestParams("http://open.iciba.com/dsapi/?date=" + thatDate,
                    mcontext,
                    paramMap);
            HttpClient.getInstance().post(params, new StringCallback() {
                @Override
                public void successEnd(String json) {
                    // Answers from an earlier batch (loadNo has moved on) are dropped before they
                    // touch the counters.
                    if (load != loadNo) {
                        return;
                    }
                    try {
                        // Counted before parsing, so an answer that fails to parse still counts
                        // toward pageSize but adds nothing to fetchedBeans.
                        loadedCount++;
                        EveryDayenBean bean = CommonUtils.getInstance().getGson().fromJson(json, EveryDayenBean.class);
                        bean.setPosition(position);
                        fetchedBeans.add(bean);
                        // The list changes only once all ten answers of this batch have arrived;
                        // until then the beans wait in fetchedBeans. Entries are added in arrival
                        // order, not in date order.
                        if(loadedCount == pageSize){
                            if (pageIndex == 1) {
                                items.clear();
                            }
                            items.addAll(fetchedBeans);
                            adapter.notifyDataSetChanged();
                            onLoadComplete();
                            SwipeRefreshHelper.setRefreshing(swipeLayout, false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ToastUtils.showToastIfNotEmpty(mcontext, "获取数据错误，请稍后再试");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // Any single failed request ends the loading state, stops the refresh spinner
                    // and shows a toast.
                    onLoadComplete();
                    SwipeRefreshHelper.setRefreshing(swipeLayout, false);
                    ToastUtils.showToastIfNotEmpty(mcontext, "获取数据错误，请稍后再试");
                }
            });
        }
    }

    private int pageCount = 1;
    /**
     * Success callbacks counted for the current batch; reset at the start of each loadDailyItems
     * call.
     */
    private int loadedCount = 0;
    /**
     * Beans parsed in the current batch, moved into items once loadedCount reaches pageSize.
     */
    private List<EveryDayenBean> fetchedBeans = new ArrayList<>();


    private void setupAdCallbacks(TTNativeExpressAd ad) {
        try {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    //返回view的宽高 单位 dp
                    // Replaces whatever the container held, so only the latest rendered banner
                    // shows.
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }
                }
            });
            //dislike设置
            setupDislike(ad, false);
            // Only download-type ads get the download listener; other types return here after the
            // interaction and dislike callbacks are set.
            if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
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
                public void onInstalled(String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }
            });
        } catch (Exception ex) {
        }
    }

    private void setupDislike(TTNativeExpressAd ad, boolean customStyle) {
        try {
            ad.setDislikeCallback(mcontext, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    //用户选择不喜欢原因后，移除广告展示
                    adContainer.removeAllViews();
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void initData() {}

    /**
     * Set in initTopView from the header layout and null until then, which the render callback
     * checks.
     */
    public FrameLayout adContainer;

    TTAdNative adNative;
    /**
     * The single banner kept from the load callback; destroyed in onDestroy.
     */
    private TTNativeExpressAd bannerAd;
}
