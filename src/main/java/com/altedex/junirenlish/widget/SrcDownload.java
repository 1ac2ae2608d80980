/*
 * Downloads one file to a given path through xUtils, optionally showing a MdowloadProgressDia in
 * kilobytes, and reports success, error or cancellation to an optional OnDownloadState listener.
 * It is the dialog's cancel listener, so the dialog's button cancels the stored request. The
 * dialog is created lazily on the first waiting or loading callback; whichever end callback finds
 * it still showing closes it and clears the request handle.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.content.Context;

import com.altedex.junirenlish.utils.LogUtil;

import java.io.File;
import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SrcDownload implements Serializable, MdowloadProgressDia.OnProgressCancel {
    /**
     * When false, no dialog is created and only the listener sees the outcome.
     */
    private boolean showProgress = true;
    private MdowloadProgressDia   progressDialog = null;
    private OnDownloadState listener = null;
    private Callback.Cancelable task = null;
    private Activity activity;
    public SrcDownload(Activity activity){
        this.activity=activity;

    }
    public OnDownloadState getListener() {
        return listener;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setListener(OnDownloadState listener) {
        this.listener = listener;
    }

    public void download(String path, String url) {
        File file = new File(path);
        // Only a regular file is deleted; a directory at the path is left alone.
        if (file.exists() && file.isFile()) {
            try {
                // Removed now, before the download, so nothing is left to delete the new file at
                // this path later.
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);
        // Saves exactly at path rather than under a renamed file, so the result lands where the
        // caller expects.
        params.setAutoRename(false);
        params.setSaveFilePath(path);
        params.setCancelFast(true);
        // The returned handle is kept so onCancelClicked can cancel this request.
        task = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // The handle is cleared only when a dialog was showing; with showProgress
                    // false it stays set after the end.
                    task = null;
                }
                if (listener != null)
                    listener.onCancelled();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    task = null;
                }

                if (listener != null)
                    listener.onError();
            }

            @Override
            public void onFinished() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    task = null;
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.logDebug("total"+current+"-------------------------------"+total);
                if (!showProgress)
                    return;

                // Created on first need and reused by later callbacks; registering this object
                // routes the cancel button to onCancelClicked.
                if (progressDialog == null) {
                    progressDialog = new MdowloadProgressDia(activity);
                    progressDialog.setCancelListener(SrcDownload.this);
                }
                // Bytes become kilobytes by integer division: 2,560,000 total and 1,024,000 done
                // give a max of 2500 and progress of 1000.
                progressDialog.setMax((int) (total / 1024));
                progressDialog.setProgress((int) (current / 1024));
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
                if (!showProgress)
                    return;
                if (progressDialog == null) {
                     progressDialog = new MdowloadProgressDia(activity);
                    progressDialog.setCancelListener(SrcDownload.this);
                }
                // While the request waits, no size is known, so the bar is shown empty with max 0.
                progressDialog.setMax(0);
                progressDialog.setProgress(0);
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            @Override
            public void onSuccess(File result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    task = null;
                }
                LogUtil.logDebug("total"+result.getName()+"-------------------------------"+result.getPath());
                // The listener receives the saved file after the dialog has been closed.
                if (listener != null)
                    listener.onSuccess(result);
            }
        });
    }

    @Override
    public void onCancelClicked() {
        // The cancel request leads to the callback's onCancelled, which closes the dialog and
        // calls the listener's onCancelled.
        if (task != null && !task.isCancelled())
            task.cancel();
    }

    public interface OnDownloadState {
        void onSuccess(File file);

        void onError();

        void onCancelled();

    }

     void bindContext(Context context) {

    }

}
