/*
 * Shows one news article with a list of recommended articles beneath it. The header view holds the
 * title, author and publish time, and it also holds the web content container. That header is
 * attached to the RecyclerView adapter, so the header must be built after the adapter exists and
 * before loadArticle fills it. Scrolling past the header copies the title into the title bar and
 * fades it in. Tapping a recommendation opens another instance of this activity, and a static
 * counter of live instances lets older ones close themselves.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.ArticleDetailBean;
import com.altedex.junirenlish.EventMsg.ArticleListBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.NewsListAdapter;
import com.altedex.junirenlish.base.BaseHtmlActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class NewsDetailActivity extends BaseHtmlActivity {
    @ViewInject(R.id.tv_common_title)
    public TextView titleBarView;

    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    private NewsListAdapter newsAdapter;

    private List<MultiItemEntity> recommendItems = new ArrayList<>();

    private String articleId = "";
    private int headerHeight = 0;

    /**
     * Shared by all instances: onCreate adds one and onDestroy removes one, so it counts the
     * instances currently alive.
     */
    private static int openCount = 0;


    protected TextView headerTitleView;
    protected TextView headerTimeView;
    protected TextView headerAuthorView;
    protected TextView headerPublishTimeView;

    /**
     * The scroll listener compares its accumulated offset with headerHeight, which stays 0 until
     * the title has been laid out; until then scrolling changes nothing.
     */
    private void initHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.item_news_top, (ViewGroup) recyclerView.getParent(), false);


        headerTitleView = headerView.findViewById(R.id.tv_top_title1);
        headerTimeView = headerView.findViewById(R.id.tv_time);
        headerAuthorView = headerView.findViewById(R.id.tv_time1);
        headerPublishTimeView = headerView.findViewById(R.id.tv_price);
        webContainer = headerView.findViewById(R.id.ft_content);

        initWebView();

        newsAdapter.addHeaderView(headerView);
        newsAdapter.setHeaderAndEmpty(true);

        headerTitleView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The threshold is the title's measured height plus 20 dp converted to pixels.
                headerHeight = headerTitleView.getMeasuredHeight() + DensityUtil.dip2px(20);
            }
        });

        // 滚过标题后在标题栏显示文章标题并逐渐加深透明度
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int titleAlpha = 0;
            private int scrollY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is a running sum of dy values, because RecyclerView reports only the
                // change for each scroll event.
                scrollY += dy;
                if (headerHeight > 0) {
                    if (scrollY <= headerHeight) {
                        titleAlpha = 0;
                        titleBarView.setText("");
                    } else {
                        titleBarView.setText(headerTitleView.getText().toString());
                        // Each scroll event past the header adds 2 to an alpha out of 255, so
                        // about 128 events take the title from transparent to fully opaque.
                        if (titleAlpha <= 255) {
                            titleAlpha += 2;
                            titleBarView.setAlpha(titleAlpha / 255f);
                        }
                    }
                }
            }
        });

    }


    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        newsAdapter = new NewsListAdapter(recommendItems);
        newsAdapter.setActivity(currentActivity);
        newsAdapter.setEnableLoadMore(false);
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only items of type 1 or 22 open an article; the cast to NewsItemBean depends on
                // loadArticle having kept only those types.
                if (recommendItems.get(position).getItemType() == 1 || recommendItems.get(position).getItemType() == 22) {
                    Intent intent = new Intent();
                    intent.setClass(currentActivity, NewsDetailActivity.class);
                    intent.putExtra("id", ((ArticleListBean.NewsItemBean) recommendItems.get(position)).getId());
                    startActivity(intent);
                    // With more than two instances alive, the current one finishes after starting
                    // the next; for example, with 3 open, tapping a recommendation starts a fourth
                    // and closes this one.
                    if (openCount > 2) {
                        finish();
                    }
                }
            }
        });
        recyclerView.setAdapter(newsAdapter);
    }

    /**
     * Does nothing when there is no current activity or when the stored base URL is "close". If no
     * usable URL has been stored, a built-in default is used. The request sends articleId and
     * fills the header views and the list only when the response reports normal data.
     */
    protected void loadArticle() {
        if (null == currentActivity) {
            return;
        }
        String baseUrl = PreferenceUtils.getString(currentActivity.getApplicationContext(), PrefKeys.baseNewsIndexUrlKey);

        if (!AppUtils.isUsableString(baseUrl)) {
            baseUrl = AppUtils.newsIndexUrlAlt;
        } else if (baseUrl.equals("close")) {
            return;
        }

        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("id", articleId);
        HeaderRequestParams params = new HeaderRequestParams(baseUrl + "article/appArticleRead?", currentActivity, paramMap, "");

        HttpClient.getInstance().post(params, new StringCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void successEnd(String json) {
                try {
                    ArticleDetailBean bean = CommonUtils.getInstance().getGson().fromJson(json, ArticleDetailBean.class);
                    if (bean.isDataNormal()) {
                        webView.loadData(bean.getServiceData().getInfo().getContent(), "text/html; charset=UTF-8", "utf-8");
                        headerTitleView.setText(bean.getServiceData().getInfo().getTitle());
                        headerAuthorView.setText(bean.getServiceData().getInfo().getName());
                        headerPublishTimeView.setText(bean.getServiceData().getInfo().getPublish_time());

                        // The list is rebuilt from scratch on each load, so repeated loads do not
                        // add duplicate items.
                        recommendItems.clear();
                        for (int i = 0; i < bean.getServiceData().getRecommend().size(); i++) {
                            // Recommendations with id "0" are skipped.
                            if (bean.getServiceData().getRecommend().get(i).getId().equals("0")) {
                                continue;
                            }
                            if (bean.getServiceData().getRecommend().get(i).getItemType() == 2) {
                                // Items of type 2 are retagged with show_type 22; only items of
                                // type 1 or 22 are kept after this, which is also what the click
                                // listener accepts.
                                bean.getServiceData().getRecommend().get(i).setShow_type(22);
                            }
                            if (bean.getServiceData().getRecommend().get(i).getItemType() == 1 || bean.getServiceData().getRecommend().get(i).getItemType() == 22) {
                                recommendItems.add(bean.getServiceData().getRecommend().get(i));
                            }
                        }
                        newsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setTitleWithBack("");

        // Read before initRecyclerView and initHeaderView run, because loadArticle sends this id
        // in its request.
        articleId = getIntent().getStringExtra("id");
        openCount++;
        // The adapter must exist before initHeaderView calls addHeaderView on it, and the header
        // views must exist before loadArticle writes into them.
        initRecyclerView();
        initHeaderView();
        loadArticle();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        openCount--;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The annotation makes this method callable from page JavaScript; it only writes log lines,
     * including the id of the calling thread.
     */
    @JavascriptInterface
    public void unfoldArticle() {
        System.out.println("=============openArticle======================");
        Log.e("UI Thread = ", Thread.currentThread().getId() + "");
    }
}
