/*
 * Shows a two-column grid of listening books grouped under section headers, fetched by posting
 * parentId to the book list endpoint. loadData runs once on create and again on each
 * pull-to-refresh. A successful reply is cached in preferences under bookGradeKey plus parentId
 * and then parsed. A failed request falls back to that cached reply, or shows a network error
 * dialog when nothing usable is cached. Both paths hand the parsed bean to fillSections, which
 * rebuilds the shared sections list the adapter reads. Tapping a book row, but not a header, opens
 * BookActivity with that book's fields.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altedex.junirenlish.EventMsg.ListenlistBean;
import com.altedex.junirenlish.EventMsg.ListenlistSlectSection;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.ListenListAdapter;
import com.altedex.junirenlish.base.BaseActivity;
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

import org.xutils.view.annotation.ViewInject;

//听力列表
public class ListenListActivity extends BaseActivity{

    @ViewInject(R.id.swipeLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    @ViewInject(R.id.ll_cotent)
    public LinearLayout contentLayout;
    private ListenListAdapter adapter;
    /**
     * The same list object is handed to the adapter and is never replaced; fillSections clears and
     * refills it in place, so the adapter always reads current rows and the click handler's
     * position indexes straight into it.
     */
    private List<ListenlistSlectSection> sections=new ArrayList<>();
    /**
     * Sent as the parentid request field and also appended to the cache key, so each parent id
     * gets its own cached reply.
     */
    private String parentId="8000";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listensublist);
        setTitleWithBack("听力练习");
        contentLayout.setBackgroundResource(R.color.white);

        // initRecyclerView must run before loadData so the adapter exists by the time a reply
        // reaches fillSections and calls notifyDataSetChanged on it.
        initSwipeRefresh();
        initRecyclerView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initRecyclerView(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 实例化适配器
        adapter = new ListenListAdapter(currentActivity,sections);
        // 设置条目点击监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.logDebug("=====onItemClick==========================");
                ListenlistSlectSection bean=sections.get(position);

                // Header rows carry an empty BookData, so only non-header rows have book fields
                // worth passing on; tapping a header does nothing.
                if(!bean.isHeader){
                    Intent intent=new Intent(currentActivity,BookActivity.class);
                    intent.putExtra("bookChname",bean.getItemData().getNamech());
                    intent.putExtra("bookId",bean.getItemData().getId());
                    intent.putExtra("bookversion",bean.getItemData().getVersion());
                    intent.putExtra("bookjsonUrl",bean.getItemData().getJsonfileurl());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * 初始化下拉刷新
     */
    private void initSwipeRefresh() {
        // When the layout has no swipeLayout view, refresh setup is skipped and data is loaded
        // only from onCreate.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
            // 设置下拉刷新监听器
            SwipeRefreshHelper.initRefresh(swipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // 加载数据
                    loadData();
                }
            });
        }
    }

    protected void loadData(){
        Map map=new HashMap();
        map.put("parentid",parentId);

        HeaderRequestParams params = new HeaderRequestParams(AppUtils.juniorApiUrl+"/book/getbooklist?",currentActivity, map);
        // Both callbacks below call onLoadComplete and stop the swipe spinner first, so neither
        // indicator stays up whichever way the request ends.
        onLoading(); //加载loadview
        HttpClient.getInstance().post(params, new StringCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.logDebug("==22222222222222=======");
                super.onError(ex, isOnCallback);
                try{
                    onLoadComplete(); //加载完成
                    SwipeRefreshHelper.setRefreshing(swipeRefreshLayout,false);
                    // Reads the last reply that successEnd cached under the same key; if it is
                    // usable the stale list is shown instead of an error.
                    String bookListStr=PreferenceUtils.getString(currentActivity,PrefKeys.bookGradeKey+parentId);
                    if(!AppUtils.isUsableString(bookListStr)){
                        LogUtil.logDebug("==222333333333333333333333333333333332=======");
                        AppUtils.showNetworkErrorDialog(currentActivity);
                    }else{
                        ListenlistBean listenlistBean=CommonUtils.getInstance().getGson().fromJson(bookListStr,ListenlistBean.class);
                        fillSections(listenlistBean);
                    }
                }catch (Exception e){
                    // A parse failure of the cached text is only logged, and the list keeps
                    // whatever rows it already had.
                    e.printStackTrace();
                }
            }

            @Override
            public void successEnd(String result) {
                try{
                    onLoadComplete(); //加载完成
                    SwipeRefreshHelper.setRefreshing(swipeRefreshLayout,false);
                    // The raw reply is cached before parsing, so it is stored even if the parse
                    // below throws.
                    PreferenceUtils.putString(currentActivity.getApplicationContext(), PrefKeys.bookGradeKey+parentId,result);

                    ListenlistBean listenlistBean=CommonUtils.getInstance().getGson().fromJson(result,ListenlistBean.class);
                    fillSections(listenlistBean);
                }catch (Exception e){
                    // A failed parse is only logged; the rows already shown stay in place.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 填充数据
     * @param listenlistBean
     */
    private void fillSections(ListenlistBean listenlistBean){
        // Only the first element of the top-level data list is read; its own data list holds the
        // sections. When the bean or its data is null or empty, nothing is cleared and the old
        // rows stay, though the adapter is still notified.
        if(listenlistBean==null || listenlistBean.getData()==null || listenlistBean.getData().size()<=0){

        }else{
            sections.clear();
            for (int sectPos=0;sectPos<listenlistBean.getData().get(0).getData().size();sectPos++){
                // Null sections and sections without books are skipped, so a header never appears
                // without at least one book under it.
                if( listenlistBean.getData().get(0).getData().get(sectPos)==null
                        || listenlistBean.getData().get(0).getData().get(sectPos).getDatabook().size()<=0){

                }else{
                    for (int i=0;i<listenlistBean.getData().get(0).getData().get(sectPos).getDatabook().size();i++){
                        // The header is added just before a section's first book, so a section
                        // with 3 books yields 4 rows: header, book, book, book.
                        if(i==0){
                            sections.add(new ListenlistSlectSection(true,listenlistBean.getData().get(0).getData().get(sectPos).getTitle(),new ListenlistBean.BookData()));
                        }
                        // sectPos is the section's index in the reply, skipped sections included,
                        // so with sections 0 and 2 present their books get 0 and 2.
                        listenlistBean.getData().get(0).getData().get(sectPos).getDatabook().get(i).setSectPos(sectPos);
                        sections.add(new ListenlistSlectSection(listenlistBean.getData().get(0).getData().get(sectPos).getDatabook().get(i)));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
