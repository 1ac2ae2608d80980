/*
 * Lists the articles of one menu (the "menuName" extra) page by page, and opens a reader over the
 * articles around the tapped one. loadData fetches the current page on an io thread. On the main
 * thread it rewrites fields with shiftCharsDown, maps each mp3 path to a salted-MD5 file name
 * under downloadDir, and marks entries whose file exists. Page 1 replaces items and later pages
 * append. Load-more raises page, a pull resets it to 1, and a failure steps it back. onResume
 * rechecks the download state, and a tap runs buildReadDetails, which decrypts each article's HTML
 * into subtitle lines for ReadDetailActivity.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.BbcArticleListBean;
import com.altedex.junirenlish.EventMsg.ReadDetailBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.FindLisArticleAdapter;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.utils.DesCipher;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.StoragePathUtil;
import com.altedex.junirenlish.widget.SwipeRefreshHelper;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.nohttp.rest.SyncRequestExecutor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 文章列表页
 */
public class FindListArticleActivity extends BaseActivity {


    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    @ViewInject(R.id.swipeLayout)
    public SwipeRefreshLayout swipeRefresh;


    private FindLisArticleAdapter adapter;
    /**
     * The one list the adapter was built on; pages are cleared or appended in place.
     */
    private List<MultiItemEntity> items = new ArrayList<>();

    /**
     * 1-based page number shared by load-more, refresh, onNext (1 means replace) and onError
     * (steps back after a later page fails).
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Set in onCreate; every local audio path is this directory plus "/" plus a hashed file name.
     */
    private String downloadDir = "";

    /**
     * Starts true so the first onResume, which follows onCreate before any data has arrived, skips
     * the file scan; each onResume then sets it false.
     */
    private boolean skipNextRefresh = true;
    /**
     * Index into readDetailList, not into items, because buildReadDetails keeps only a window of
     * type-0 rows.
     */
    private int selectedPos =0;

    private void initRecycler() {
        //设置管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        //设置适配器
        adapter = new FindLisArticleAdapter(items);
        adapter.setActivity(this);
        // page is raised before loadData so the request asks for the next page; onError lowers it
        // again on failure.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadData();
            }
        }, recyclerView);
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // buildReadDetails must run before the extras are filled, because it sets both
                // selectedPos and readDetailList.
                if (items.get(position).getItemType() == 0) {
                    //构建readDetailList的数据
                    buildReadDetails(position);
                    Intent intent = new Intent();
                    intent.putExtra("pos", selectedPos);
                    intent.putExtra("title", getIntent().getStringExtra("menuName"));

                    intent.setClass(currentActivity, ReadDetailActivity.class);
                    // readDetailList is an ArrayList, which is Serializable, so the cast holds; it
                    // is rebuilt on every tap.
                    intent.putExtra("datalist", (Serializable) readDetailList);

                    startActivity(intent);
                }
            }
        });

        recyclerView.setAdapter(adapter);

    }

    private void initRefresh() {
        //初始化
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(Color.rgb(47, 223, 189));
            SwipeRefreshHelper.initRefresh(swipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resetting page to 1 makes loadData disable load-more and makes onNext clear
                    // items instead of appending.
                    page = 1;
                    loadData();
                }
            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonlist);
        setTitleWithBack(getIntent().getStringExtra("menuName"));

        // Computed once here; both onNext and onResume build local file paths from it.
        downloadDir = StoragePathUtil.getDataFile(currentActivity, false, "0000");

        initRefresh();
        // initRecycler must come before loadData, which calls adapter.setEnableLoadMore on the
        // first page.
        initRecycler();
        onLoading();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * onResume中（首次除外），刷新列表中音频的下载状态。
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Checks only entries whose path still contains "http", hashing the remote URL the same
        // way onNext does. A file that has appeared under downloadDir since the list loaded
        // switches that row to the local path; a missing file marks it not downloaded.
        if (!skipNextRefresh && AppUtils.hasItems(items)) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getItemType() == 0) {
                    BbcArticleListBean.Data bean = (BbcArticleListBean.Data) items.get(i);
                    if (bean != null && AppUtils.isUsableString(bean.getMp3path()) && bean.getMp3path().contains("http")) {
                        //远程,检查sdcard路径
                        String hashedName = DesCryptoUtil.md5HexWithSalt(bean.getMp3path(), DesCryptoUtil.buildKey());
                        String localPath = downloadDir + "/" + hashedName;
                        File fileCheck = new File(localPath);
                        if (fileCheck.exists()) {
                            bean.setMp3path(localPath);
                            bean.setDownload(true);
                        } else {
                            bean.setDownload(false);
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
        skipNextRefresh = false;
    }

    /**
     * 请求数据
     */
    protected void loadData() {
        //使用rxjava 的观察者设计模式
        if (page == 1) {
            // Load-more is switched off while page 1 loads, and onNext or onError switches it back
            // on.
            adapter.setEnableLoadMore(false);
        }

        Observable.create(new Observable.OnSubscribe<String>() {


            @Override
            public void call(Subscriber<? super String> subscriber) {
                // page is sent both in the query string and as a form field; page + "" turns it
                // into a string.
                StringRequest request = new StringRequest(AppUtils.backupBaseUrl + "bbcarticle/getmenuArticleList?menuName=" + getIntent().getStringExtra("menuName")+"&page="+page, RequestMethod.POST);
                request.add("menuName", getIntent().getStringExtra("menuName"));
                request.add("page", page+"");
                request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE); //失败时才读取缓存
                Response<String> response = SyncRequestExecutor.INSTANCE.execute(request);

                // Unlike FindListActivity, a failed response is reported through onError, which
                // then has to reset the indicators.
                if (response.isSucceed()) {
                    LogUtil.logDebug("=======请求成功=================");
                    subscriber.onNext(response.get());
                } else {
                    LogUtil.logDebug("=======请求失败=================");
                    subscriber.onError(response.getException());//回调请求失败
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                try {
                    onLoadComplete();
                    SwipeRefreshHelper.setRefreshing(swipeRefresh, false);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            // RxJava stops delivering after onError, so the onCompleted that call() emits
            // afterwards never arrives. The loading and refresh indicators must therefore be reset
            // here as well. A failed later page steps the page number back, so a retry asks for
            // the same page again.
            @Override
            public void onError(Throwable e) {
                try {
                    if (page > 1) {
                        page--;
                    }
                    onLoadComplete();
                    SwipeRefreshHelper.setRefreshing(swipeRefresh, false);
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreFail();
                } catch (Exception err) {

                    err.printStackTrace();
                }
            }

            @Override
            public void onNext(String json) {
                try {
                    BbcArticleListBean bbcArticleListBean = CommonUtils.getInstance().getGson().fromJson(json, BbcArticleListBean.class);

                    // Page 1 replaces the list; every later page is appended after the rows
                    // already loaded.
                    if (page == 1) {//刷新
                        items.clear();
                    }
                    //列表不为空的情况
                    if (AppUtils.hasItems(bbcArticleListBean.getData())) {
                        for (int i = 0; i < bbcArticleListBean.getData().size(); i++) {
                            // Image URL, mp3 path, menu name and title all pass through
                            // shiftCharsDown before they are used.
                            bbcArticleListBean.getData().get(i).setImgUrl(AppUtils.shiftCharsDown(bbcArticleListBean.getData().get(i).getImgUrl()));
                            bbcArticleListBean.getData().get(i).setMp3path(AppUtils.shiftCharsDown(bbcArticleListBean.getData().get(i).getMp3path()));
                            bbcArticleListBean.getData().get(i).setMenuName(AppUtils.shiftCharsDown(bbcArticleListBean.getData().get(i).getMenuName()));
                            bbcArticleListBean.getData().get(i).setTitle(AppUtils.shiftCharsDown(bbcArticleListBean.getData().get(i).getTitle()));
                            //本地已下载则使用本地路径
                            String mp3Path = bbcArticleListBean.getData().get(i).getMp3path().trim();
                            String hashed = DesCryptoUtil.md5HexWithSalt(mp3Path, DesCryptoUtil.buildKey());
                            String localPath = downloadDir + "/" + hashed;

                            File f = new File(localPath);

                            if (f.exists()) {
                                bbcArticleListBean.getData().get(i).setMp3path(localPath);
                                bbcArticleListBean.getData().get(i).setDownload(true);
                            } else {
                                bbcArticleListBean.getData().get(i).setDownload(false);
                            }
                        }
                    }
                    items.addAll(bbcArticleListBean.getData());
                    adapter.notifyDataSetChanged();
                    //添加分页
                    if (bbcArticleListBean.getData().size() > 0) {
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreEnd();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 文件中timer 格式转换成ms
     */
    public int parseDurationMs(String time) {
        // 00:01:39.610
        int timeMs = 0;
        // Splits a "HH:MM:SS.mmm" string at the first colon, second colon and following dot, for
        // example "00:01:39.610" gives 0, 1, 39 and 610, so (0 + 60 + 39) * 1000 + 610 = 99610.
        // The fraction is read as a whole number, so ".61" adds 61 ms. A null or malformed string
        // throws inside the try and returns 0.
        try {
            time = time.trim();
            int firstColon = time.indexOf(":");
            int secondColon = time.indexOf(":", firstColon + 1);
            int dot = time.indexOf(".", secondColon + 1);
            int hours = Integer.parseInt(time.substring(0, firstColon));
            int minutes = Integer.parseInt(time.substring(firstColon + 1, secondColon));
            int seconds = Integer.parseInt(time.substring(secondColon + 1, dot));
            int millis = Integer.parseInt(time.substring(dot + 1));
            LogUtil.logDebug("================" + hours + "------" + minutes + "=======" + seconds + "====" + millis);
            timeMs = ((hours * 60 * 60) + (minutes * 60) + seconds) * 1000 + millis;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return timeMs;
    }

    // 构建readdetail
    private List<ReadDetailBean> readDetailList = new ArrayList<>();

    /**
     * 构建readdetail
     */
    private void buildReadDetails(int currPos) {
        // Picks a window of items around currPos, with endPos exclusive. A list of 14 or fewer is
        // taken whole. Otherwise currPos below 7 takes 0 to 13. If fewer than 7 rows follow
        // currPos, the window runs from currPos - 7 to the end, for example 30 rows and currPos 25
        // give 18 to 29. Any other position takes currPos - 7 to currPos + 5, for example currPos
        // 10 gives 3 to 15.
        try {
            readDetailList.clear();
            int startPos = 0;
            int endPos = 0;
            if (items.size() > 14) {
                //根据选择的pos,只取其前后的数据
                if (currPos < 7) {

                    startPos = 0;
                    endPos = 14;

                } else if (items.size() - currPos < 7) {

                    startPos = currPos - 7;
                    endPos = items.size();


                } else {

                    startPos = currPos - 7;
                    endPos = currPos + 6;

                }

            } else {
                //全加载
                startPos = 0;
                endPos = items.size();

            }

            for (int xPos = startPos; xPos < endPos; xPos++) {

                // Only type-0 rows become beans, so positions in readDetailList can differ from
                // positions in items.
                if (items.get(xPos).getItemType() == 0) {
                    BbcArticleListBean.Data data = (BbcArticleListBean.Data) items.get(xPos);
                    ReadDetailBean bean = new ReadDetailBean();
                    bean.setSubtitle(data.getTitle());// 标题
                    bean.setPicture(data.getImgUrl());// 图片地址
                    Song song = new Song();
                    song.setPath(data.getMp3path());
                    bean.setReadSong(song);

                    List<ReadItemBean> readItems = new ArrayList<>();
                    readItems.clear();
                    ReadItemBean readItem = null;
                    //解密文章内容
                    String content = data.getContent();
                    // The stored content is Base64-decoded, then DES-decrypted by DesCipher into
                    // HTML. Only the <p> elements inside the element with id "article" are read.
                    byte[] encrypted = DesCipher.base64Decode(content);
                    String html = DesCipher.decryptDes(encrypted);

                    Document document = Jsoup.parse(html);
                    if (document != null) {
                        Element article = document.getElementById("article");
                        if (article != null) {

                            Elements paragraphs = article.getElementsByTag("p");
                            Iterator<Element> iter = paragraphs.iterator();

                            while (iter.hasNext()) {
                                Element contentElement = iter.next();// 子文档中的内容
                                Elements spans = contentElement.getElementsByTag("span");
                                Element firstSpan = spans.first();
                                // A paragraph whose first span has class "english" starts a new
                                // line, taking its text and the start time from the span's "timer"
                                // attribute. The next paragraph with class "china" fills that
                                // line's Chinese text and clears readItem. Chinese paragraphs with
                                // no pending English line are ignored, and an English line without
                                // one keeps an empty string.
                                if (firstSpan != null && firstSpan.className().trim().equals("english")) {
                                    //英语
                                    readItem = new ReadItemBean();
                                    readItem.setEnglishname(firstSpan.text());
                                    String timer = firstSpan.attr("timer");
                                    readItem.setChinesename("");
                                    readItem.setStartTime(parseDurationMs(timer));
                                    readItems.add(readItem);
                                } else if (contentElement.className().trim().equals("china")) {
                                    //中文，每个英文句子只取一段
                                    if (readItem != null) {
                                        readItem.setChinesename(contentElement.text());
                                        readItem = null;
                                    }
                                }
                            }
                        }
                    }
                    bean.setReaddata(readItems);
                    readDetailList.add(bean);

                    if (xPos == currPos) {
                        // Records where the tapped article landed; for example, a window starting
                        // at 3 with all rows of type 0 and a tap at 10 gives 7.
                        selectedPos = readDetailList.size() - 1;
                    }
                }
            }
        } catch (Exception e) {
            // Any decrypt or parse failure stops the loop, leaving the beans built so far in
            // readDetailList; selectedPos keeps its old value if the tapped row was not reached.
            e.printStackTrace();
        }

    }




}
