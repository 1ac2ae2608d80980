/*
 * Shows a discovery tab: a pull-to-refresh list of articles fetched from the server, with a header
 * of shortcut tiles above it, a footer below it, and two ads. onViewCreated sets up the refresh
 * gesture, the adapter, the header and footer, and then requests the list. A successful response
 * refills the items list that the adapter shares, after which the adapter is told the data
 * changed. Clicking an article turns every article item into reader pages, decoding and parsing
 * each one's HTML content, and opens ReadDetailActivity at the clicked page. Each onResume syncs
 * the now-playing button and requests each ad at most once per fragment: the Tencent ad goes into
 * the header and the Pangle banner into the footer, and onDestroy releases both.
 */
package com.altedex.junirenlish.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.altedex.junirenlish.EventMsg.BbcArticleListBean;
import com.altedex.junirenlish.EventMsg.ReadDetailBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.BaoListActivity;
import com.altedex.junirenlish.activity.EverydayEn2Activity;
import com.altedex.junirenlish.activity.FindListActivity;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.RadioActivity;
import com.altedex.junirenlish.activity.ReadDetailActivity;
import com.altedex.junirenlish.activity.TranslateActivity;
import com.altedex.junirenlish.activity.YinbiaoActivity;
import com.altedex.junirenlish.adapter.FindIndexListAdapter;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.ttiao.TTAdManagerHolder;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.DesCipher;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.ScreenUtils;
import com.altedex.junirenlish.widget.SwipeRefreshHelper;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragmentfind)
public class Fragment2 extends BaseFragment {

    @ViewInject(R.id.playingBtn)
    public RelativeLayout playingBtn;
    @ViewInject(R.id.playImage)
    public ImageView playImage;

    /**
     * Set in initHeader from the header's lt_ad view; the Tencent ad's onADLoaded callback puts
     * its single ad view here.
     */
    public LinearLayout adContainer;
    /**
     * Set in initHeader from the footer; the Pangle banner's view is placed here when it renders,
     * and it is emptied when the user picks a dislike reason.
     */
    public FrameLayout bannerContainer;

    @ViewInject(R.id.swipeLayout)
    public SwipeRefreshLayout swipeLayout;  //下拉刷新布局
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;  //列表

    /**
     * Built in initRecycler around the items list, so initHeader must run after it to attach the
     * header and footer.
     */
    private FindIndexListAdapter listAdapter;

    private View rootView;
    private LayoutInflater inflater;

    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static Fragment2 newInstance() {
        Bundle args = new Bundle();
        Fragment2 fragment = new Fragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Click binding is declared by annotation rather than a listener set in code, so the method
     * name itself is not referenced anywhere.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.playingBtn})
    private void onplayingBtnClick(View v) {
        try {
            // getServiceIntent can return null, and nothing is started in that case; a tap then
            // does nothing.
            Intent intent = PlayService.getServiceIntent();
            if (intent != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.rt_bao})
    private void onrt_baoClick(View v) {
        try {
            Intent intent = new Intent(activity, BaoListActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 听歌学英语
    private void openListenSongs() {
        // FindListActivity receives a display title and a "lable" code. This method and the next
        // eight differ only in those two extras, and each one is wired to one of the header tiles
        // ft_1 to ft_9.
        Intent intent = new Intent(activity, FindListActivity.class);
        intent.putExtra("title", "听歌学英语");
        intent.putExtra("lable", "10860");
        startActivity(intent);
    }

    // BBC新闻
    private void openBbcNews() {
        Intent intent = new Intent(activity, FindListActivity.class);
        intent.putExtra("title", "BBC新闻");
        intent.putExtra("lable", "10111");
        startActivity(intent);
    }

    // VOA慢速
    private void openVoaSlow() {
        Intent intent = new Intent(activity, FindListActivity.class);
        intent.putExtra("title", "VOA慢速");
        intent.putExtra("lable", "10893");
        startActivity(intent);
    }

    // 新概念英语
    private void openNewConcept() {
        Intent intent = new Intent(activity, FindListActivity.class);
        intent.putExtra("title", "新概念英语听力");
        intent.putExtra("lable", "10827");
        startActivity(intent);
    }

    // 演讲传记
    private void openSpeeches() {
        Intent intent = new Intent(activity, FindListActivity.class);
        intent.putExtra("title", "演讲传记");
        intent.putExtra("lable", "10878");
        startActivity(intent);
    }

    // 恋爱物语
    private void openLoveWords() {
        Intent intent = new Intent(activity, FindListActivity.class);
        intent.putExtra("title", "恋爱物语");
        intent.putExtra("lable", "10879");
        startActivity(intent);
    }

    // 英语听书
    private void openEnglishAudiobook() {
        Intent intent = new Intent(activity, FindListActivity.class);
        intent.putExtra("title", "英语听书");
        intent.putExtra("lable", "10882");
        startActivity(intent);
    }

    // 轻松幽默
    private void openHumor() {
        Intent intent = new Intent(activity, FindListActivity.class);
        intent.putExtra("title", "轻松幽默");
        intent.putExtra("lable", "10880");
        startActivity(intent);
    }

    // 文化历史
    private void openCultureHistory() {
        Intent intent = new Intent(activity, FindListActivity.class);
        intent.putExtra("title", "文化历史");
        intent.putExtra("lable", "10886");
        startActivity(intent);
    }

    // 翻译
    private void openTranslate() {
        // The translate, everyday, radio and phonetic tiles open their screens with no extras.
        Intent intent = new Intent(activity, TranslateActivity.class);
        startActivity(intent);
    }

    private void openEverydayEnglish() {
        Intent intent = new Intent(activity, EverydayEn2Activity.class);
        startActivity(intent);
    }

    private void openRadio() {
        Intent intent = new Intent(activity, RadioActivity.class);
        startActivity(intent);
    }

    /**
     * Requests one Tencent native express ad into the header; it is called from each onResume but
     * acts only once per fragment instance.
     */
    private void loadTencentAd() {
        try {
            // expressAd is assigned before the load completes, so a non-null value means a request
            // was already made, even if that request later got no ad.
            if (getActivity() == null || expressAd != null || activity ==
                    null) return;
            int useNum = PreferenceUtils.getInt(activity,
                    PrefKeys.useNumKey);
            // Ads are skipped while the stored use count is 0 or 1, so this counter must exceed 1
            // before any request is made.
            if (useNum <= 1) return;

            NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    LogUtil.logDebug("==Frament2==onNoAD==AdError====");
                }

                // Only the first returned view is used. Any earlier view is destroyed before it is
                // replaced, so at most one view is held.
                @Override
                public void onADLoaded(List<NativeExpressADView> adList) {
                    if (adList == null || adList.size() == 0) return;
                    if (expressAdView != null) {
                        expressAdView.destroy();
                    }
                    expressAdView = adList.get(0);
                    expressAdView.render();
                    // The container is emptied first so that only one ad view is ever shown in it.
                    if (adContainer.getChildCount() > 0) {
                        adContainer.removeAllViews();
                    }
                    adContainer.addView(expressAdView);
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    LogUtil.logDebug("onRenderSuccess: " + nativeExpressADView.toString());
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    LogUtil.logDebug("onRenderFail: " + nativeExpressADView.toString());
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    LogUtil.logDebug("onADClosed: " + nativeExpressADView.toString());
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    LogUtil.logDebug("onADLeftApplication: ");
                }
            };

            // The id comes from preferences. When it is unusable, or equals
            // PrefKeys.adNoXianshiKey, the fixed id written here is used instead, so a request is
            // still made.
            String adId = PreferenceUtils.getString(activity, PrefKeys.qqTuIdShareKey);
            if (!AppUtils.isUsableString(adId) || adId.equals(PrefKeys.adNoXianshiKey)) {
                adId = "YOUR_GDT_PLACEMENT_ID";
            }
            expressAd = new NativeExpressAD(activity, new ADSize(ADSize
                    .FULL_WIDTH, ADSize.AUTO_HEIGHT), adId,
                    listener);
            // Video ads start muted; the autoplay policy value is passed through unchanged.
            expressAd.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build()); // 本次拉回的视频广告，在用户手机非WIFI网络状态下是否自动播放
            // Asks for a single ad, matching onADLoaded's use of only the first entry.
            expressAd.loadAD(1);
        } catch (Exception e) {
        }
    }

    /**
     * Both ad views are destroyed before the superclass teardown; either one may be null if its
     * load never finished or was skipped.
     */
    @Override
    public void onDestroy() {
        try {
            if (expressAdView != null) {
                expressAdView.destroy();
            }
            if (ttExpressAd != null) {
                ttExpressAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Runs on every return to the tab. Any exception here, including from the drawable cast, also
     * skips both ad loads, because they share this try block.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            MainActivity mainActivity = (MainActivity) getActivity();
            // The now-playing button is shown, with its frame animation running, only when a
            // service is bound and has an intent to open. Otherwise the button is hidden and the
            // animation is stopped.
            if (PlayServiceConnector.boundService == null || PlayService.getServiceIntent() == null) {
                playingBtn.setVisibility(View.INVISIBLE);
                ((AnimationDrawable) playImage.getDrawable()).stop();
            } else {
                playingBtn.setVisibility(View.VISIBLE);
                ((AnimationDrawable) playImage.getDrawable()).start();
            }
            // Both loaders guard themselves, so calling them on every resume sends at most one
            // request for each ad.
            loadTencentAd();
            loadTouTiaoAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The order matters: initRecycler creates listAdapter, which initHeader needs for
     * setHeaderView and setFooterView. The list is requested last, once the adapter is in place to
     * display it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Uses the application context, so this inflater is not tied to the activity's theme.
        inflater = LayoutInflater.from(mActivity.getApplicationContext());
        initRefresh(); //下拉刷新
        initRecycler();
        initHeader();
        loadArticleList();
    }

    /**
     * Doubles as the "Tencent ad already requested" flag checked in loadTencentAd.
     */
    NativeExpressAD expressAd;
    NativeExpressADView expressAdView;

    /**
     * Doubles as the "Pangle ad already requested" flag. It is set before the load starts, so a
     * failed load is not retried by later resumes.
     */
    TTAdNative ttAdNative;
    private TTNativeExpressAd ttExpressAd;

    /**
     * Passed by reference into FindIndexListAdapter, so loadArticleList can refill it in place and
     * then notify the adapter.
     */
    private List<MultiItemEntity> items = new ArrayList<>();
    /**
     * Written by parseReadDetails and read right after it by the click handler, as the page index
     * sent to the reader.
     */
    private int detailPosition = 0;
    /**
     * Reused on every click and cleared at the start of each pass; this same list object is placed
     * in the intent.
     */
    private List<ReadDetailBean> readDetails = new ArrayList<>();

    /**
     * Builds the reader's page list from every article item, not just the clicked one. Non-article
     * items are skipped, so indexes shift. For example, if items 0 and 2 are articles and item 1
     * is not, clicking item 2 gives detailPosition 1.
     */
    private void parseReadDetails(int currentPosition) {
        // An exception in any article ends the whole pass. readDetails then keeps only the
        // articles converted before it, and detailPosition keeps whatever value it had.
        try {
            readDetails.clear();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getItemType() == FindIndexListAdapter.TYPE_ARTICLE) {
                    // The cast holds because only items with TYPE_ARTICLE reach it, and
                    // loadArticleList fills items with BbcArticleListBean.Data entries only.
                    BbcArticleListBean.Data article = (BbcArticleListBean.Data) items.get(i);
                    ReadDetailBean readDetail = new ReadDetailBean();
                    readDetail.setSubtitle(article.getTitle());
                    readDetail.setPicture(article.getImgUrl());
                    Song song = new Song();
                    song.setPath(article.getMp3path());
                    readDetail.setReadSong(song);
                    List<ReadItemBean> readList = new ArrayList<>();
                    readList.clear();
                    // The stored content is base64-decoded and then passed through
                    // DesCipher.decryptDes to get the article's HTML.
                    String articleHtml = DesCipher.decryptDes(DesCipher.base64Decode(article.getContent()));
                    Element content = Jsoup.parse(articleHtml).getElementById("article"); //提取该id下的段落标签p,上面是把整个页面当成html来解析,现在是只取包含文章内容的范围来解析
                    // Each paragraph is one unit: either an English sentence, with its span, or a
                    // Chinese translation paragraph.
                    Elements elements = content.getElementsByTag("p");
                    ReadItemBean readItemBean = null;
                    for (Element element : elements) {
                        // readItemBean tracks the last English sentence that still has no Chinese
                        // text; it starts null for each article.
                        if (element == null) continue;
                        Element spanElement = element.getElementsByTag("span").first();
                        // A paragraph counts as a sentence when its first span has the class
                        // "english" or has a timer attribute. Its Chinese text starts empty and is
                        // filled by a later "china" paragraph. A "china" paragraph with no open
                        // sentence before it is ignored.
                        if (spanElement != null && (spanElement.className().trim().equals("english") || spanElement.hasAttr("timer"))) {
                            readItemBean = new ReadItemBean();
                            readItemBean.setEnglishname(spanElement.text());
                            readItemBean.setChinesename("");
                            // A span with no timer attribute gets -1 here, because
                            // parseTimeToMillis cannot find the colons in an empty value.
                            readItemBean.setStartTime(parseTimeToMillis(spanElement.attr
                                    ("timer")));
                            readList.add(readItemBean);
                        } else if (element.className().trim().equals("china") && readItemBean != null) {
                            // Attaches the translation to the most recent sentence.
                            readItemBean.setChinesename(element.text());
                            // 每个英文句子只取第一段中文
                            readItemBean = null;
                        }
                    }
                    // An article with no matching paragraphs still gets a page, with an empty
                    // sentence list.
                    readDetail.setReaddata(readList);
                    readDetails.add(readDetail);
                    if (i == currentPosition) {
                        // detailPosition records the clicked article's index in readDetails,
                        // which is what the reader receives.
                        detailPosition = readDetails.size() - 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds both the header and the footer; it runs once, from onViewCreated, after initRecycler.
     */
    private void initHeader() {
        View header;
        // Offline mode uses a different header layout. That layout must still contain lt_ad, ft_1
        // to ft_9 and the four shortcut ids, because every one is looked up below without a null
        // check.
        if (AppUtils.offlineMode) {
            header = mActivity.getLayoutInflater().inflate(R.layout.item_find_top_custom, (ViewGroup) recyclerView.getParent(), false);
        } else {
            header = mActivity.getLayoutInflater().inflate(R.layout.item_find_top, (ViewGroup) recyclerView.getParent(), false);
        }
        // Both views are inflated against the list's parent without being attached to it; the
        // adapter adds them as its header and footer rows.
        View footer = mActivity.getLayoutInflater().inflate(R.layout.item_find_bottom, (ViewGroup) recyclerView.getParent(), false);
        bannerContainer = footer.findViewById(R.id.mBannerContainer);
        listAdapter.setHeaderView(header);
        listAdapter.setFooterView(footer);
        // adContainer is assigned only here, so a Tencent ad that loads before initHeader runs
        // would have nowhere to go. onResume runs after onViewCreated, which rules that out.
        adContainer = header.findViewById(R.id.lt_ad);

        // The nine category tiles, ft_1 to ft_9, map one-to-one onto the nine open methods above.
        header.findViewById(R.id.ft_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openListenSongs();
            }
        });
        header.findViewById(R.id.ft_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBbcNews();
            }
        });
        header.findViewById(R.id.ft_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVoaSlow();
            }
        });
        header.findViewById(R.id.ft_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewConcept();
            }
        });
        header.findViewById(R.id.ft_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpeeches();
            }
        });
        header.findViewById(R.id.ft_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLoveWords();
            }
        });
        header.findViewById(R.id.ft_7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEnglishAudiobook();
            }
        });
        header.findViewById(R.id.ft_8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHumor();
            }
        });
        header.findViewById(R.id.ft_9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCultureHistory();
            }
        });
        header.findViewById(R.id.lt_fanyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTranslate();
            }
        });
        header.findViewById(R.id.lt_everyday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEverydayEnglish();
            }
        });
        header.findViewById(R.id.lt_youlike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRadio();
            }
        });
        // The phonetic-symbols tile opens its activity directly here instead of through a helper.
        header.findViewById(R.id.lt_kyikan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, YinbiaoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests one Pangle banner express ad for the footer, under the same once-only and use-count
     * rules as loadTencentAd.
     */
    private void loadTouTiaoAd() {
        try {
            if (getActivity() == null || ttAdNative != null || activity ==
                    null) return;
            int useNum = PreferenceUtils.getInt(activity,
                    PrefKeys.useNumKey);
            if (useNum <= 1) return;

            ttAdNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
            float expressViewWidth = ScreenUtils.getScreenWidth(activity);
            // Keeps a 300:130 aspect ratio: for a screen width of 1080, the height is 1080 * 130 /
            // 300 = 468.
            float expressViewHeight = expressViewWidth * 130 / 300;
            // Asks for one preloaded ad sized to the full screen width, with deep links allowed.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_PANGLE_CODE_ID")
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e("====banner", message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty or null result only logs; nothing is shown and no retry follows,
                    // because ttAdNative is already set.
                    if (ads == null || ads.size() == 0) {
                        Log.e("====", "=====ads==size===");
                        return;
                    }
                    ttExpressAd = ads.get(0);
                    // Sets the banner's carousel interval to 30 * 1000 = 30000 ms.
                    ttExpressAd.setSlideIntervalTime(30 * 1000);
                    // The listeners are bound before render() is called, so the render-success
                    // callback that inserts the view into the footer is in place when rendering
                    // finishes.
                    bindExpressAd(ttExpressAd);
                    ttExpressAd.render();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Wires the list to the shared items list; article clicks build the reader's pages.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        listAdapter = new FindIndexListAdapter(items);
        listAdapter.setActivity(mActivity);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //当item被点击时跳转
                LogUtil.logDebug("======================position======" + position);
                // Non-article rows are ignored. The position is used directly as an index into
                // items.
                if (items.get(position).getItemType() == FindIndexListAdapter.TYPE_ARTICLE) {
                    // Fills readDetails and detailPosition, which the next lines send to the
                    // reader.
                    parseReadDetails(position);
                    Intent intent = new Intent();
                    intent.putExtra("pos", detailPosition);
                    intent.putExtra("title", "voa每日新闻");
                    intent.setClass(activity, ReadDetailActivity.class);
                    // readDetails is an ArrayList, so the cast to Serializable holds. Every
                    // article goes to the reader, not only the clicked one.
                    intent.putExtra("datalist", (Serializable) readDetails);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(listAdapter);
    }

    private void initRefresh() {
        if (swipeLayout != null) {
            // Sets the refresh spinner's color to RGB (47, 223, 189).
            swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
            // A pull-down simply re-runs loadArticleList; the spinner is turned off in both of its
            // callbacks.
            SwipeRefreshHelper.initRefresh(swipeLayout, new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadArticleList();
                }
            });
        }
    }

    /**
     * 加载发现页文章列表
     */
    protected void loadArticleList() {
        // The request carries no body parameters; the endpoint path is appended to
        // AppUtils.backupBaseUrl.
        HashMap map = new HashMap<>();
        HeaderRequestParams params = new HeaderRequestParams(AppUtils
                .backupBaseUrl + "bbcarticle/getFindIndexList?", activity, map);
        HttpClient.getInstance().post(params, new StringCallback() {
            @Override
            public void successEnd(String result) {
                try {
                    // The spinner is stopped first, so it also stops when parsing later throws.
                    SwipeRefreshHelper.setRefreshing(swipeLayout, false);
                    BbcArticleListBean listBean = CommonUtils.getInstance().getGson().fromJson(result, BbcArticleListBean.class);
                    // items is cleared even when the response has no data, so an empty or
                    // unparseable-to-null reply leaves only the header and footer on screen.
                    items.clear();
                    //转换实体
                    if (listBean != null && AppUtils.hasItems(listBean.getData())) {
                        // The image URL, mp3 path, menu name and title of each item pass through
                        // AppUtils.shiftCharsDown before use; the content field is decoded later,
                        // in parseReadDetails.
                        for (int i = 0; i < listBean.getData().size(); i++) {
                            listBean.getData().get(i).setImgUrl(AppUtils.shiftCharsDown(listBean.getData().get(i).getImgUrl()));
                            listBean.getData().get(i).setMp3path(AppUtils.shiftCharsDown(listBean.getData().get(i).getMp3path()));
                            listBean.getData().get(i).setMenuName(AppUtils.shiftCharsDown(listBean.getData().get(i).getMenuName()));
                            listBean.getData().get(i).setTitle(AppUtils.shiftCharsDown(listBean.getData().get(i).getTitle()));
                        }
                        // The entries are added as-is, so every item in the list is an article
                        // item.
                        items.addAll(listBean.getData());
                    }
                    // Needed because items was changed in place rather than handed to the adapter
                    // again.
                    listAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the spinner is reset on failure; the previous items stay on screen.
                LogUtil.logDebug("==22222222222222=======");
                super.onError(ex, isOnCallback);
                try {
                    SwipeRefreshHelper.setRefreshing(swipeLayout, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns an "H:M:S.f" timer string into milliseconds, returning -1 when the value is unusable
     * or does not parse.
     */
    public int parseTimeToMillis(String dateTime) {
        int result = -1;
        try {
            // Digits after the dot are added as they are written, so ".5" adds 5 ms, not 500.
            if (!AppUtils.isUsableString(dateTime)) return result;
            dateTime = dateTime.trim();
            // Each separator is searched for after the previous one. A missing ":" or "." makes a
            // substring call throw, which is caught, so -1 is returned.
            int firstColon = dateTime.indexOf(":");
            int secondColon = dateTime.indexOf(":", firstColon + 1);
            int dot = dateTime.indexOf(".", secondColon + 1);

            int hour = Integer.parseInt(dateTime.substring(0, firstColon));
            int min = Integer.parseInt(dateTime.substring(firstColon + 1, secondColon));
            int second = Integer.parseInt(dateTime.substring(secondColon +
                    1, dot));
            int msecond = Integer.parseInt(dateTime.substring(dot + 1));

            // For example, "01:02:03.450" gives (3600 + 120 + 3) * 1000 + 450 = 3723450.
            result = (hour * 3600 + min * 60 + second) * 1000 + msecond;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Binds the banner's interaction, dislike and download callbacks; it must run before render()
     * so that the render result is handled.
     */
    private void bindExpressAd(TTNativeExpressAd ad) {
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

                // The rendered view replaces anything already in the footer container. If the
                // footer was never built, the container is null and the view is dropped.
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (bannerContainer != null) {
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }
                }
            });
            //dislike设置
            bindDislike(ad, false);
            // The download listener is set only for ads whose interaction type is a download;
            // other ads return here.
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
     * 设置广告的不喜欢回调，选中后移除横幅广告
     *
     * @param ad
     * @param customStyle
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // Uses the SDK's default dislike dialog; customStyle is not read.
        try {
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Choosing any dislike reason empties the footer container, which removes the
                    // banner view.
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
