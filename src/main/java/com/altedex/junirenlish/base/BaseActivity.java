/*
 * Base activity that records itself in AppUtils.appContext on create and resume. It registers a
 * receiver for "MNETWORK" broadcasts in onCreate and unregisters it in onDestroy. It keeps one
 * lazily built progress dialog behind onLoading and onLoadComplete, and checkNetwork can show a
 * network error alert. Between onStart and onStop it is registered on the EventBus, so a
 * FinishActivityEvent finishes every started subclass; setContentView also runs xUtils view
 * injection.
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
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.altedex.junirenlish.EventMsg.FinishActivityEvent;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

public class BaseActivity extends BaseRxSupportActivity {

    /**
     * Set to this in onCreate and onResume; it is the context used for the network check and for
     * the error alert.
     */
    protected Activity currentActivity = null;
    /**
     * 加载框弹框
     */
    private AlertDialog loadingDialog;
    /**
     * 网络广播
     */
    protected BroadcastReceiver networkReceiver;
    private AlertDialog networkDialog = null;
    /**
     * Read only by checkNetwork: when false, an offline result does not open the error alert.
     */
    protected boolean showNetworkError = true;
    public LayoutInflater layoutInflater;

    /**
     * 初始化网络广播
     */
    private void initNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        //注册网络广播过滤器
        IntentFilter filter = new IntentFilter();
        filter.addAction("MNETWORK");
        this.registerReceiver(networkReceiver, filter);
    }

    /**
     * 显示网络错误提示
     */
    private void showNetworkInfo(boolean show) {
        // With show true, any visible alert is dismissed and a new one is built, so repeated calls
        // leave one alert on screen. With show false, a visible alert stays open and only the
        // reference to a hidden one is dropped.
        if (show) {
            if (networkDialog != null && networkDialog.isShowing()) {
                networkDialog.dismiss();
            }
            networkDialog = null;
            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
            builder.setTitle("提示");
            builder.setMessage("网络错误，请检查网络设置");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            networkDialog = builder.create();
            networkDialog.show();
        } else {
            if (networkDialog != null && networkDialog.isShowing()) {
                return;
            }
            networkDialog = null;
        }
    }

    /**
     * This method and startClearTop both use setFlags, which replaces every flag the intent
     * already carried, so only the one flag set here remains.
     */
    public void startSingleTop(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void startClearTop(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 加载框的显示或关闭
     *
     * @param show
     */
    protected void changeDialogState(String msg, boolean show) {
        // The dialog is built on the first call and reused afterwards; both back and a touch
        // outside cancel it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(BaseActivity.this, ProgressDialog.THEME_TRADITIONAL);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);
        }
        // A null or empty message keeps the previous text, so onLoadComplete, which passes null,
        // never changes it.
        if (msg != null && !"".equals(msg)) {
            loadingDialog.setMessage(msg);
        }
        // Showing a dialog that is already visible does nothing, while hiding calls dismiss even
        // when the dialog is not shown.
        if (show && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else if (!show) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 检验网络
     */
    protected void checkNetwork() {
        // Offline with showNetworkError true opens the alert; offline with it false and online
        // both take the hide path.
        if (!NetworkUtil.isNetworkConnected(currentActivity)) {
            if (showNetworkError) {
                showNetworkInfo(true);
            } else {
                showNetworkInfo(false);
            }
        } else {
            showNetworkInfo(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // AppUtils.appContext holds the most recently created or resumed activity. onDestroy sets
        // it back to null if it still holds this activity.
        AppUtils.appContext = this;
        currentActivity = this;
        initNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped in try so that a failing unsubscribe still lets the receiver be unregistered
            // and super.onDestroy run.
            lib.common.rx.bus.RxBus.getInstance().unSubscribe(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.unregisterReceiver(networkReceiver);
        if (AppUtils.appContext == this)
            AppUtils.appContext = null;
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
        currentActivity = this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the two calls paired, since
        // EventBus rejects a second register of the same object; the @Subscribe method gives
        // EventBus a handler to accept.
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
        // Injection runs after super.setContentView because it looks up views in the layout that
        // was just set; layoutInflater stays null until this runs.
        x.view().inject(this);
        layoutInflater=LayoutInflater.from(BaseActivity.this);
    }

    public void setTitleWithBack(String title) {
        // Each view is touched only if the layout contains it, so layouts without the common title
        // bar are left alone.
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

    public BaseApplication getBaseApp(){
        // The cast requires the app's application class to be BaseApplication or a subclass of it,
        // otherwise it throws ClassCastException.
        return (BaseApplication)getApplication();
    }

    public void onLoading() {
        changeDialogState("加载中...", true);
    }

    public Context getContext() {
        return this;
    }

}
