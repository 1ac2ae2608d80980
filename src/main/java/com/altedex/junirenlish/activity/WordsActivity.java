/*
 * Offers six exam vocabulary books whose ids, versions and JSON urls come from a server book list.
 * onCreate requests the list for parent id "7000". The reply fills grades, or on a network error
 * the last cached reply does. A click maps the tapped view to an index from 0 to 5 and passes the
 * matching title, along with the entry at that index in the first grade's data, to BookActivity.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.altedex.junirenlish.EventMsg.BookGradeBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WordsActivity extends BaseActivity {
    @ViewInject(R.id.lt_ad)
    public LinearLayout adLayout;

    /**
     * Empty until a reply or cached copy is parsed, so clicks before then only show the failure
     * toast.
     */
    private List<BookGradeBean.GradeData> grades = new ArrayList<>();


    @Event(value = {R.id.lt_examword1, R.id.lt_examword2, R.id.lt_examword3, R.id.lt_examword4,R.id.lt_examword5,R.id.lt_examword6}, type = View.OnClickListener.class)
    private void onExamClick(View view) {
        try {
            // The id array, the title array and the first grade's data list are matched by
            // position, so their orders must stay aligned; for example, R.id.lt_examword3 gives
            // index 2, title 中考核心单词L-Q and data entry 2.
            int[] exam_ids = {R.id.lt_examword1, R.id.lt_examword2, R.id.lt_examword3, R.id.lt_examword4,R.id.lt_examword5,R.id.lt_examword6};
            String[] str_titles = {"中考核心单词A-D","中考核心单词E-K","中考核心单词L-Q","中考核心单词R-T","中考核心单词U-Z","中考重点短语"};

            int exam_index = -1;
            for (int i = 0; i < 6; i++) {
                if (view.getId() == exam_ids[i]) {
                    exam_index = i;
                    break;
                }
            }
            // If the first grade has fewer than six entries, get throws and the catch below only
            // prints it, so the tap does nothing.
            if (exam_index >= 0 && AppUtils.hasItems(grades)) {
                Intent intent = new Intent(currentActivity, BookActivity.class);
                intent.putExtra("bookChname",str_titles[exam_index]);
                intent.putExtra("bookId", grades.get(0).getData().get(exam_index).getId());
                intent.putExtra("bookversion", grades.get(0).getData().get(exam_index).getVersion());
                intent.putExtra("bookjsonUrl", grades.get(0).getData().get(exam_index).getJsonfileurl());
                startActivity(intent);
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, "获取数据失败，请联网或稍后再试");
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment2);
        setTitleWithBack("单词学习");
        initData();
        // The buttons only work once this request, or the cache, has filled grades.
        loadBookList("7000");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * parentId is both a request parameter and part of the preference key, so each parent id keeps
     * its own cached reply.
     */
    protected void loadBookList(String parentId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("parentid", parentId);
        HeaderRequestParams params = new HeaderRequestParams(
                AppUtils.juniorApiUrl + "/book/getbooklist?", currentActivity
                , paramsMap);

        onLoading();

        HttpClient.getInstance().post(params, new StringCallback() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.logDebug("==22222222222222=======");
                super.onError(ex, isOnCallback);
                try {
                    onLoadComplete();

                    // fall back to the cached book list when the request fails
                    String cachedJson = PreferenceUtils.getString(currentActivity, PrefKeys.bookGradeKey + parentId);
                    // With no cached reply there is nothing to show, so the network error dialog
                    // is raised and grades stays as it was.
                    if (!AppUtils.isUsableString(cachedJson)) {
                        LogUtil.logDebug("==222333333333333333333333333333333332=======");
                        AppUtils.showNetworkErrorDialog(currentActivity);
                    } else {
                        // Parsing happens before clear, so a cached string that fails to parse
                        // leaves grades unchanged.
                        BookGradeBean gradeBean = CommonUtils.getInstance().getGson().fromJson(cachedJson, BookGradeBean.class);

                        grades.clear();
                        grades.addAll(gradeBean.getData());
                    }

                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

            @Override
            public void successEnd(String result) {
                try {
                    onLoadComplete();

                    // The same order applies here: a reply that fails to parse is only printed,
                    // leaves grades untouched and is never written to the cache.
                    BookGradeBean gradeBean = CommonUtils.getInstance().getGson().fromJson(result, BookGradeBean.class);

                    grades.clear();
                    grades.addAll(gradeBean.getData());
                    // The raw response text is cached once it parses, so the error path rereads
                    // the last good response received for this parent id.
                    PreferenceUtils.putString(currentActivity.getApplicationContext(), PrefKeys.bookGradeKey + parentId, result);


                } catch (Exception err) {
                    err.printStackTrace();
                }

            }
        });
    }

    protected void initData() {
    }
}
