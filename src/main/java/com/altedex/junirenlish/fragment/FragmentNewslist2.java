/*
 * Shows a paged, pull-to-refresh list of news articles for one category, taken from the fragment's
 * "id" argument. onViewCreated wires the refresh spinner and the list, then requests page 1. Swipe
 * refresh resets page to 1, the adapter's load-more callback advances it, and both lead into
 * loadData. loadData posts category and page to an index URL read from preferences. Its callback
 * merges the kept entries into the shared items list and tells the adapter whether more pages
 * exist. Tapping a news row opens NewsDetailActivity with that row's id.
 */
package com.altedex.junirenlish.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.ArticleListBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.NewsDetailActivity;
import com.altedex.junirenlish.adapter.NewsListAdapter;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.SwipeRefreshHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_commonlist)
public class FragmentNewslist2 extends BaseFragment {

    private LayoutInflater inflater;
    private View rootView;

    @ViewInject(R.id.swipeLayout)
    public SwipeRefreshLayout swipeLayout;

    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    /**
     * The adapter is built over this list; loadData changes it in place and then calls
     * notifyDataSetChanged rather than handing the adapter a new list.
     */
    private List<MultiItemEntity> items = new ArrayList<>();
    private NewsListAdapter adapter;
    /**
     * Number of the page most recently requested; while it is 1, a normal response replaces the
     * list instead of appending to it.
     */
    private int page = 1;
    /**
     * Sent as the category parameter; it is set from the "id" argument in onViewCreated, so it
     * stays empty until the view exists.
     */
    private String category = "";

    /**
     * Callers put the category under "id" in args; onViewCreated reads it back from there.
     */
    public static FragmentNewslist2 newInstance(Bundle args) {
        FragmentNewslist2 fragment = new FragmentNewslist2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the injected recyclerView, so it must run after view injection; it must also run before
     * loadData, which calls methods on adapter.
     */
    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NewsListAdapter(items);
        adapter.setActivity(activity);
        // The listener advances page before loadData runs, so page holds the number of the page
        // last requested; a failed request steps it back, so a retry asks for the same page.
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
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the two news row types open the detail screen, and other types ignore taps.
                // The item is cast to ArticleListBean.NewsItemBean, so rows of those types must be
                // of that class.
                if (items.get(position).getItemType() == NewsListAdapter.TYPE_NEWS_SINGLE_IMAGE || items.get(position).getItemType() == NewsListAdapter.TYPE_NEWS_THREE_IMAGE) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewsDetailActivity.class);
                    // If a NewsDetailActivity is already in the task, the activities above it are
                    // cleared instead of a new copy being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("id", (((ArticleListBean.NewsItemBean) items.get(position)).getId()));
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initSwipeRefresh() {
        // When the layout has no swipeLayout, refresh is not wired and only load-more drives
        // paging.
        if (swipeLayout != null) {
            // 设置颜色
            swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

            SwipeRefreshHelper.initRefresh(swipeLayout, new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Resetting to 1 makes the next normal response clear items rather than append
                    // to them.
                    page = 1;
                    loadData();
                }
            });
        }
    }

    protected void loadData() {
        // Network callbacks and refreshes can run after the fragment is detached; with no activity
        // there is no context for preferences, so nothing is requested.
        if (getActivity() == null) {
            return;
        }
        // The base URL comes from preferences and falls back to AppUtils.defaultIndexUrl when the
        // stored value is not usable; the value "close" stops loading and leaves the list as it
        // is.
        String baseWebSite = PreferenceUtils.getString(getActivity().getApplicationContext(), PrefKeys.baseNewsIndexUrlKey);
        if (!AppUtils.isUsableString(baseWebSite)) {
            baseWebSite = AppUtils.defaultIndexUrl;
        } else {
            if (baseWebSite.equals("close")) {
                return;
            }
        }
        // On the first page, adapter.setEnableLoadMore(false) is called before the request, and every completion
        // path below calls adapter.setEnableLoadMore(true).
        if (page == 1) {
            adapter.setEnableLoadMore(false);
        }
        Map<String, String> map = new HashMap<>();
        map.put("category", category);
        // The page is sent as a decimal string; for example, page 3 becomes "3".
        map.put("page", page + "");
        // The request path is appended directly to the base URL, so the base carries its own
        // trailing separator.
        HeaderRequestParams params = new HeaderRequestParams(baseWebSite + "article/appArticleList?", activity, map,
                "");
        HttpClient.getInstance().post(params, new StringCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.logDebug("==22222222222222=======");
                super.onError(ex, isOnCallback);
                // A failed request ends the same way as a response that is not normal: spinner
                // off, then adapter.loadMoreFail().
                SwipeRefreshHelper.setRefreshing(swipeLayout, false);
                if (page > 1) {
                    page--;
                }
                adapter.setEnableLoadMore(true);
                adapter.loadMoreFail();
            }

            @Override
            public void successEnd(String response) {
                try {
                    // Any exception here, from parsing or from a missing list, goes to the catch
                    // below, which only prints it; the adapter and spinner calls that follow are
                    // then skipped.
                    ArticleListBean baseBean = CommonUtils.getInstance().getGson().fromJson(response, ArticleListBean.class);
                    if (baseBean.isDataNormal()) {
                        if (page == 1) {
                            // Clearing only on page 1 means a refresh replaces the list, while
                            // later pages are added after the existing entries.
                            items.clear();
                        }
                        int lastsize = items.size();
                        for (int i = 0; i < baseBean.getServiceData().getList().size(); i++) {
                            // Entries with id "0" are dropped; getId() is called on every entry,
                            // so a null id would throw into the catch.
                            if ((baseBean.getServiceData().getList().get(i).getId()).equals("0")) {
                                continue;
                            }
                            // Only item types 1 and 2 are kept, and type 2 is relabelled as the
                            // three-image row before it is added; for example, a page with types
                            // 1, 2 and 3 adds two rows.
                            if ((baseBean.getServiceData().getList().get(i).getItemType() == 1) || baseBean.getServiceData().getList().get(i).getItemType() == 2) {
                                if (baseBean.getServiceData().getList().get(i).getItemType() == 2) {
                                    baseBean.getServiceData().getList().get(i).setShow_type(NewsListAdapter.TYPE_NEWS_THREE_IMAGE);
                                }
                                items.add(baseBean.getServiceData().getList().get(i));
                            }
                        }
                    }
                    // Runs even when the response is not normal, which redraws the unchanged list.
                    adapter.notifyDataSetChanged();
                    if (baseBean.isDataNormal()) {
                        // This checks the raw server count, not what was kept. For example, a page
                        // of 3 entries that all have id "0" adds nothing but still takes the loadMoreComplete()
                        // branch.
                        if (baseBean.isDataNormal() && baseBean.getServiceData().getList().size() > 0) {
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreComplete();
                        } else {
                            adapter.setEnableLoadMore(true);
                            adapter.loadMoreEnd();
                        }
                    } else {
                        if (page > 1) {
                            page--;
                        }
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreFail();
                    }
                    // The spinner is turned off only after the load-more state has been settled
                    // for this response.
                    SwipeRefreshHelper.setRefreshing(swipeLayout, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        inflater = LayoutInflater.from(mActivity.getApplicationContext());
        // Reads the category from the "id" argument that newInstance stores.
        category = getArguments().getString("id");
        initSwipeRefresh();
        // initList must come before loadData, because loadData calls adapter.setEnableLoadMore on
        // page 1.
        initList();
        loadData();
    }

}
