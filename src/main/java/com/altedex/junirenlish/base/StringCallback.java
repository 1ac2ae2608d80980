/*
 * Base xUtils callback for text responses. It handles outcomes like FileCallback, but its error
 * toasts differ, and it hands each successful body to successEnd after clearing the current
 * BaseActivity's loading state. Subclasses implement only successEnd; the other outcomes are
 * handled here.
 */
package com.altedex.junirenlish.base;

import android.content.Context;

import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.widget.ToastUtils;

import java.io.EOFException;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class StringCallback implements Callback.CommonCallback<String> {


    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Context context = AppUtils.appContext;
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) AppUtils.appContext;
            if (activity != null) {
                activity.onLoadComplete();
            }
        }
    }

    @Override
    //网络错误
    public void onError(Throwable ex, boolean isOnCallback) {

        // HTTP status failures show no toast here; they are only logged, and only while sendLogs
        // is false.
        if (ex instanceof HttpException) {

            HttpException httpEx = (HttpException) ex;
            if(!AppUtils.sendLogs){
                LogUtil.logDebug(httpEx.getMessage()+":"+httpEx.getResult());
            }
        } else {
            if(!AppUtils.sendLogs){
                LogUtil.logDebug("网络其他错误:"+ex.getMessage());
                // For example, a failure whose message is timeout shows the toast text followed by
                // timeout, while an exception with no message shows nothing unless it is an
                // EOFException.
                if(ex.getMessage()!=null||ex instanceof EOFException){//没有错误信息的不提示
                    ToastUtils.showToastIfNotEmpty(AppUtils.appContext,"网络错误"+ex.getMessage());
                }
            }
        }

        Context context = AppUtils.appContext;
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) AppUtils.appContext;
            if (activity != null) {
                activity.onLoadComplete();
            }
        }
    }

    @Override
    public void onFinished() {
        // Also reached after every other outcome, so onLoadComplete is called a second time.
        Context context = AppUtils.appContext;
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) AppUtils.appContext;
            if (activity != null) {
                activity.onLoadComplete();
            }
        }
    }

    /**
     * 成功 网络
     */
    @Override
    public void onSuccess(String result) {
        if(!AppUtils.sendLogs){
            LogUtil.logDebug("返回："+result);
        }

        Context context = AppUtils.appContext;
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) AppUtils.appContext;
            if (activity != null) {
                activity.onLoadComplete();
            }
        }

        // Exceptions from successEnd are printed and swallowed, so they never reach onError.
        try {
            successEnd(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void successEnd(String result);

    public void chongzhi(){}
}
