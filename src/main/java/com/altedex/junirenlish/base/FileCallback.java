/*
 * Base xUtils callback for requests whose result is a File. Every outcome clears the loading state
 * of the current BaseActivity, errors produce toasts and debug logs, and a successful file is
 * handed to the subclass's successEnd. The loading state is cleared only when AppUtils.appContext
 * holds a BaseActivity.
 */
package com.altedex.junirenlish.base;

import android.content.Context;

import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.widget.ToastUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class FileCallback implements Callback.CommonCallback<File> {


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
    public void onError(Throwable ex, boolean isOnCallback) {
        // HTTP status failures always show a toast with the code, for example the error text
        // followed by 404. The raw message and result are logged only when sendLogs is false.
        if (ex instanceof HttpException) {

            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            ToastUtils.showToastIfNotEmpty(AppUtils.appContext,"网络错误："+responseCode);
            if(!AppUtils.sendLogs){
                LogUtil.logDebug(httpEx.getMessage()+":"+httpEx.getResult());
            }
        } else {
            // Other failures show a toast and are logged only while sendLogs is false.
            if(!AppUtils.sendLogs){
                LogUtil.logDebug("网络其他错误:"+ex.getMessage());
                ToastUtils.showToastIfNotEmpty(AppUtils.appContext,"网络错误");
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

    /**
     * xUtils calls this after onSuccess, onError or onCancelled, so onLoadComplete runs twice per
     * request and must tolerate being repeated.
     */
    @Override
    public void onFinished() {
        Context context = AppUtils.appContext;
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) AppUtils.appContext;
            if (activity != null) {
                activity.onLoadComplete();
            }
        }
    }

    @Override
    public void onSuccess(File file) {

        if(!AppUtils.sendLogs){
            LogUtil.logDebug("返回："+file);
        }

        Context context = AppUtils.appContext;
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) AppUtils.appContext;
            if (activity != null) {
                activity.onLoadComplete();
            }
        }
        // Loading is cleared before successEnd runs; an exception thrown there is printed and
        // swallowed and never reaches onError.
        try {
            successEnd(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(AppUtils.appContext instanceof BaseActivity){
            }
        }

    }

    public abstract void successEnd(File file);

    public void chongzhi(){}
}
