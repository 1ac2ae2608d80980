/*
 * Lists companion apps read from the cached configuration JSON and marks each one as installed or
 * not on this device. onCreate wires a RecyclerView to an adapter that shares the baoApps list.
 * Every onResume re-parses the config and rebuilds that list in place, so install states refresh
 * when the user comes back to the screen.
 */
package com.altedex.junirenlish.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altedex.junirenlish.EventMsg.UpdateShareBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.BaoAppAdapter;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class BaoListActivity extends BaseActivity {

    @ViewInject(R.id.swipeLayout)
    public SwipeRefreshLayout swipeRefresh;

    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    private BaoAppAdapter baoAdapter;
    /**
     * The adapter holds this same list object, so the list must be cleared and refilled, not
     * reassigned, and then followed by notifyDataSetChanged.
     */
    private List<UpdateShareBean.BaoApp> baoApps = new ArrayList<>();

    /**
     * Returns false for an empty or null name. Otherwise it asks PackageManager for the app's
     * info, where the GET_UNINSTALLED_PACKAGES flag also matches apps removed with their data
     * kept, and it treats NameNotFoundException as not installed.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Leaves the list untouched when the stored config is unusable, fails to parse or has no
     * baolist; any exception is printed and the previous contents stay on screen. Relies on
     * initRecyclerView having created baoAdapter, which onCreate does before the first onResume.
     */
    private void loadBaoList() {
        String configJson = PreferenceUtils.getString(currentActivity, PrefKeys.configKey);

        try {
            if (AppUtils.isUsableString(configJson)) {
                UpdateShareBean updateShareBean = CommonUtils.getInstance().getGson().fromJson(configJson, UpdateShareBean.class);
                if (updateShareBean != null && updateShareBean.getData() != null && updateShareBean.getData().getBaolist() != null) {
                    baoApps.clear();

                    for (int i = 0; i < updateShareBean.getData().getBaolist().size(); i++) {
                        updateShareBean.getData().getBaolist().get(i).setInstalled(isPackageInstalled(this,
                                updateShareBean.getData().getBaolist().get(i).getPkgname()));
                    }
                    baoApps.addAll(updateShareBean.getData().getBaolist());
                    baoAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        baoAdapter = new BaoAppAdapter(baoApps);
        baoAdapter.setActivity(this);
        recyclerView.setAdapter(baoAdapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonlist);
        setTitleWithBack("宝宝系列APP");
        initRecyclerView();

        //不开放下拉刷新功能
        swipeRefresh.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBaoList();
    }
}
