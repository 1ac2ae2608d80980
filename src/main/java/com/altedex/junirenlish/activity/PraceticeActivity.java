/*
 * Lists practice questions for one term and unit given in the launching intent. Both indices
 * default to -1, and only when both are non-negative does onCreate set up the list and query the
 * local database on a background thread. The query result is copied into practiceList on the UI
 * thread. A message with what 0 then makes the handler update the title with the question count
 * and refresh the adapter. The database helper opened by the loader is closed in onDestroy, and
 * also right after the query if the activity was destroyed by then.
 */
package com.altedex.junirenlish.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.PracticeInfo;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.PracticeAdapter;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.widget.PracticeDatabase;
import com.altedex.junirenlish.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class PraceticeActivity extends BaseActivity implements PracticeAdapter.OnPracticeListClick {

    @ViewInject(R.id.rv_final)
    public RecyclerView recyclerView;

    private PracticeAdapter adapter;
    private PracticeDatabase practiceDatabase;


    /**
     * Backing list handed to the adapter once; it is changed only on the UI thread, before the
     * adapter is notified.
     */
    private List<PracticeInfo> practiceList = new ArrayList<>();
    private int unitIndex = -1;
    private int termIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        setTitleWithBack("题目精练");
        // Missing extras leave -1, which blocks the setup below.
        unitIndex = getIntent().getIntExtra("unit",-1);
        termIndex = getIntent().getIntExtra("term",-1);
        LogUtil.logDebug("=========================================" + unitIndex + "=========" + termIndex);
        // With either index negative nothing is set up, so the screen stays empty and adapter
        // stays null.
        if (termIndex >= 0 && unitIndex >= 0) {
            setupRecyclerView();
            loadData();
        }

    }


    @Override
    protected void onDestroy() {
        // Null when loading never started.
        if (practiceDatabase != null) {
            practiceDatabase.close();
        }

        super.onDestroy();


    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private void loadData() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The helper is stored in the field so that onDestroy can close it.
                    practiceDatabase = new PracticeDatabase(currentActivity);
                    final List<PracticeInfo> loaded = practiceDatabase.searchPractice(termIndex,unitIndex);
                    // If the activity finished while the query ran, the helper is closed here as
                    // well.
                    if (isDestroyed()) {
                        practiceDatabase.close();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result keeps the previous list, but the message is still sent
                            // so the title shows the current count.
                            if (null != loaded) {
                                practiceList.clear();
                                practiceList.addAll(loaded);
                            }
                            handler.sendEmptyMessage(0);
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            // Only a failure to start the thread lands here; exceptions thrown inside run() are
            // not caught by this block.
            e.printStackTrace();
            ToastUtils.showToastIfNotEmpty(currentActivity, "初始化数据失败，请反馈给我们！");
        }
    }

    Handler handler = new Handler() { // 定义一个Handler，用于处理加载线程与UI间通讯

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 0 is the only one handled; it is sent after each load.
            if (msg.what == 0) {
                // For example, 12 loaded rows give a title ending in "共12题".
                setTitleWithBack("题目精练（共" + practiceList.size() + "题）");
                adapter.notifyDataSetChanged();
            }

        }
    };

    protected void setupRecyclerView() {
        adapter = new PracticeAdapter(currentActivity, practiceList);
        adapter.setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {

    }
}
