/*
 * Lists units described by a JSON string resource whose id arrives in the "mstringId" extra,
 * parsed into TabwebviewJsonBean. A tap opens TabWebviewActivity for items that name a text file,
 * and otherwise PraceticeActivity with the item's term and unit.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.TabwebviewJsonBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.TutorItemAdapter;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class TutorlistActivity extends BaseActivity implements TutorItemAdapter.OnTutorListClick {

    private TutorItemAdapter adapter;

    private String title = "";

    @ViewInject(R.id.rv_final)
    public RecyclerView recyclerView;

    private List<TabwebviewJsonBean.Item>items = new ArrayList<>();

    private TabwebviewJsonBean tabData = null;

    private int resId = -1;

    @Override
    public void onItemClick(int position) {
        // The text-file check comes first: an item with a usable textfile always opens the web
        // view, whatever its term and unit.
        if (AppUtils.isUsableString(items.get(position).getData().getTextfile())) {
            Intent intent = new Intent(currentActivity, TabWebviewActivity.class);
            intent.putExtra("title", items.get(position).getUnitname());
            intent.putExtra("mtitlesstr", items.get(position).getData().getTitlename());
            intent.putExtra("mcontenfilestr", items.get(position).getData().getTextfile());
            startActivity(intent);
        } else {
        // Without a text file, a negative term or unit makes the tap do nothing.
        if (items.get(position).getData().getTerm() < 0 || items.get(position).getData().getUnit() < 0)
            return;
            Intent intent = new Intent(currentActivity, PraceticeActivity.class);
            intent.putExtra("term", items.get(position).getData().getTerm());
            intent.putExtra("unit", items.get(position).getData().getUnit());
            startActivity(intent);
        }
    }

    protected void loadItems() {
        LogUtil.logDebug("--------------mstringId------"+getResources().getString(resId));
        // Gson throws here if the resource string is not valid JSON for this bean; nothing in this
        // method catches it.
        tabData = CommonUtils.getInstance().getGson().fromJson(getResources().getString(resId), TabwebviewJsonBean.class);
        items.clear();

        items.addAll(tabData.getItem());
        // A new adapter is built on each call over the same items list, with this activity as its
        // click listener.
        adapter = new TutorItemAdapter(currentActivity, items);
        adapter.setListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        title = getIntent().getStringExtra("title");
        // A missing extra yields -1, and onCreate then returns before setting a title or loading
        // the list, which leaves the screen empty.
        resId = getIntent().getIntExtra("mstringId", -1);
        if(resId == -1)
            return;

        if (AppUtils.isUsableString(title))
            setTitleWithBack(title);
        else
            setTitleWithBack("辅导");
        loadItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
