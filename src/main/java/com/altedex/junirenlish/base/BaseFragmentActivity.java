/*
 * Base activity for fragment screens, with the same loading dialog, EventBus finish handling and
 * title helper as BaseActivity, but with its network alert driven by broadcasts. setContentView
 * injects views, records the activity in AppUtils.appContext and mcontext, and registers a
 * receiver whose "MNETWORK" broadcasts run checkNetwork to open or close the error alert.
 * onDestroy unregisters that receiver and drops RxBus subscriptions for every subclass except
 * ReadDetailActivity.
 */
package com.altedex.junirenlish.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altedex.junirenlish.EventMsg.FinishActivityEvent;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.ReadDetailActivity;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

/**
 * 基础Activity
 *
 */
public class BaseFragmentActivity extends BaseRxSupportActivity {


    /**
     * Set in setContentView and onResume; it is the context used for the network check and for the
     * error alert.
     */
    protected Activity mcontext = null;
    /**
     * 加载框弹框
     */
    private AlertDialog progressDialog;
    /**
     * 网络广播
     */
    protected BroadcastReceiver networkReceiver;
    private AlertDialog networkDialog = null;
    private boolean canHomefinish = true;


    /**
     * 初始化网络广播
     */
    private void initNetworkReceiver() {

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each "MNETWORK" broadcast re-checks connectivity, so the alert follows the
                // connection state.
                checkNetwork();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("MNETWORK");
        this.registerReceiver(networkReceiver, filter);
    }

    /**
     * 显示网络错误提示
     */
    private void showNetworkInfo(boolean show) {
        // A visible alert is kept rather than rebuilt, so repeated offline broadcasts never stack
        // dialogs; going online dismisses the alert and drops the reference.
        if (show) {
            if (networkDialog != null && networkDialog.isShowing()) {
                return;
            }
            networkDialog = null;
            AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
            builder.setTitle("提示");
            builder.setMessage("网络错误，请检查网络设置");
            builder.setPositiveButton("知道了",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
            networkDialog = builder.create();
            networkDialog.show();
        } else {
            if (networkDialog != null && networkDialog.isShowing()) {
                networkDialog.dismiss();
            }
            networkDialog = null;
        }
    }

    /**
     * 加载框的显示或关闭
     *
     * @param show
     */
    protected void changeDialogState(String msg, boolean show) {
        // Built once and reused; both back and a touch outside cancel it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(BaseFragmentActivity.this,
                    ProgressDialog.THEME_TRADITIONAL);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        // A null or empty message keeps the previous text, and hiding calls dismiss even on a
        // dialog that is not shown.
        if (msg != null && !"".equals(msg)) {
            progressDialog.setMessage(msg);
        }
        if (show && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (!show) {
            progressDialog.dismiss();
        }
    }

    /**
     * 检验网络
     */
    protected void checkNetwork() {
        if (!NetworkUtil.isNetworkConnected(mcontext)) {
            showNetworkInfo(true);
        } else {
            showNetworkInfo(false);
        }
    }


    @Override
    protected void onDestroy() {
        try {
            // A ReadDetailActivity keeps its RxBus subscriptions after destroy; every other
            // subclass drops them inside the try, so the receiver is still unregistered
            // afterwards.
            if (this instanceof ReadDetailActivity) {

            } else {
                lib.common.rx.bus.RxBus.getInstance().unSubscribe(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * ******************注解订阅事件**********************
     */
    @Subscribe
    public void onFinishActivityEvent(FinishActivityEvent event) {
        finish();
    }

    public void onLoadComplete() {
        changeDialogState(null, false);
    }

    public void onLoading(String msg) {
        changeDialogState(msg, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.appContext = this;
        mcontext = this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop so the calls stay paired; while the
        // activity is started, a FinishActivityEvent finishes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView so that injected fields find views in the new layout;
        // the network receiver is registered only from this method, so it exists once a layout is
        // set.
        x.view().inject(this);
        AppUtils.appContext = this;
        mcontext = this;
        initNetworkReceiver();
    }

    public void setTitleWithBack(String title) {
        // Each view is touched only if the layout contains it, and the back button finishes the
        // activity.
        if (findViewById(R.id.tv_common_title) != null) {
            ((TextView) findViewById(R.id.tv_common_title)).setText(title);
        }
        if (findViewById(R.id.iv_common_back) != null) {
            ImageView backBtn = findViewById(R.id.iv_common_back);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void onLoading() {
        changeDialogState("加载中...", true);
    }

}
