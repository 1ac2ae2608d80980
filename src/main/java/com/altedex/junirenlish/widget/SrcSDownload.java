/*
 * Downloads a list of DownloadItem entries one after another and reports the result through
 * OnDownloadState. An item whose local file already exists is counted as done without a request.
 * startDownload sets the cursor index to 0. Each finished item calls markCurrentDone, which stores
 * the File and posts MSG_NEXT_FILE to the handler; the handler then moves index forward and starts
 * the next download, or calls onAllDone after the last item. index is shared by the request
 * callbacks, markCurrentDone and the handler. When showProgress is true, an MdowloadProgressDia
 * shows per-file progress, and its cancel button stops the current request through
 * onCancelClicked.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.altedex.junirenlish.utils.LogUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SrcSDownload implements Serializable, MdowloadProgressDia.OnProgressCancel {

    /**
     * The only message code the handler acts on. It means the item at index is finished and the
     * sequence should advance.
     */
    public final static int MSG_NEXT_FILE = 1;

    private ArrayList<DownloadItem> files = new ArrayList<>();
    private boolean showProgress = true;
    private Activity activity;
    private MdowloadProgressDia progressDialog = null;
    /**
     * The request now running. It is set back to null only when a dismissal of a showing dialog
     * follows an outcome.
     */
    private org.xutils.common.Callback.Cancelable task = null;
    private OnDownloadState listener = null;
    /**
     * Cursor into files. It is -1 until startDownload and then points at the item being fetched or
     * checked.
     */
    private int index = -1;

    public SrcSDownload(Activity activity, ArrayList<DownloadItem> files) {
        this.activity = activity;
        this.files = files;
    }

    public ArrayList<DownloadItem> getFiles() {
        return files;
    }

    public OnDownloadState getListener() {
        return listener;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    /**
     * An empty list reports onError, not onAllDone.
     */
    public void startDownload() {
        if (files.size() > 0) {
            index = 0;
            // Both values come from item 0, because index was set to 0 just above.
            download(files.get(0).getLocalPath(), files.get(index).getRemoteUrl());
        } else {
            if (listener != null) {
                listener.onError();
            }
        }

    }


    public void setFiles(ArrayList<DownloadItem> files) {
        this.files = files;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setListener(OnDownloadState listener) {
        this.listener = listener;
    }

    /**
     * Posts a message instead of calling download directly, so the next item starts from the
     * handler after the current callback has returned. index must point at a valid item when this
     * is called.
     */
    private void markCurrentDone(File file) {
        files.get(index).setDone(true);
        files.get(index).setFile(file);
        Message message = new Message();
        message.what = MSG_NEXT_FILE;

        handler.sendMessage(message);
    }

    /**
     * Uses index rather than the given paths to record the result. A call must therefore follow
     * index being set to the matching item.
     */
    public void download(String localPath, String remoteUrl) {
        File file = new File(localPath);
        // Only an existing regular file counts as already downloaded; a directory at localPath
        // still triggers a request.
        if (file.exists() && file.isFile()) {
            try {
                markCurrentDone(file);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RequestParams params = new RequestParams(remoteUrl);
        //设置断点续传
        params.setAutoResume(true);
        // Auto-resume with a fixed save path continues a partial file at localPath, and the
        // finished file lands exactly there. A later run then finds it at the existence check and
        // skips it.
        params.setAutoRename(false);
        params.setSaveFilePath(localPath);
        params.setCancelFast(true);
        task = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // On any item but the last, the dialog stays up so it can be reused for the next
                // file.
                if (index == files.size() - 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        task = null;
                    }
                }

                LogUtil.logDebug("sucesss----" + result.getName() + "-------------------------------" + result.getPath() + "------downloadurl -" + files.get(index).getRemoteUrl());
                // Runs after the dismissal, so on the last item markCurrentDone leads straight to
                // onAllDone.
                markCurrentDone(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any failure ends the sequence. index does not advance, while earlier items keep
                // their done flag and File.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    task = null;
                }
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    task = null;
                }
                if (listener != null) {
                    listener.onCancelled();
                }
            }

            @Override
            public void onFinished() {
                // Called after every outcome. Only the last item closes the dialog here, matching
                // onSuccess.
                if (index == files.size() - 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        task = null;
                    }
                }
            }

            @Override
            public void onWaiting() {
                if (showProgress) {
                    if (progressDialog == null) {
                        progressDialog = new MdowloadProgressDia(activity);
                        progressDialog.setCancelListener(SrcSDownload.this);
                    }
                    // Queued requests show an empty bar until onLoading supplies real sizes.
                    progressDialog.setMax(0);
                    progressDialog.setProgress(0);
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
               /*下载进度中*/
                LogUtil.logDebug("total" + current + "-------------------------------" + total);
                if (showProgress) {
                    if (progressDialog == null) {
                        progressDialog = new MdowloadProgressDia(activity);
                        progressDialog.setCancelListener(SrcSDownload.this);
                    }
                    // The title uses a count that starts at 1: index 0 of three files reads as
                    // file 1 of 3.
                    progressDialog.setTitle("正在下载第" + (index + 1) + "个文件，共" + files.size() + "个文件");
                    // Sizes are converted to KiB so they fit in an int. For example, total
                    // 5,242,880 and current 1,048,576 give max 5120 and progress 1024.
                    progressDialog.setMax((int) (total / 1024));
                    progressDialog.setProgress((int) (current / 1024));
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }

        });

    }


    /**
     * onAllDone receives the same list, with each item's done flag set and its File filled in.
     * onError is also called by startDownload when the list is empty.
     */
    public interface OnDownloadState {
        void onAllDone(ArrayList<DownloadItem> files);

        void onError();

        void onCancelled();

    }

    /**
     * task is null once a dialog has been dismissed after an outcome, and then nothing is
     * cancelled. A cancel leads to the callback's onCancelled and then the listener's onCancelled.
     */
    @Override
    public void onCancelClicked() {
        //对话框显示的时候，按取消按钮
        if (task != null && !task.isCancelled()) {
            task.cancel();
        }
    }

    /**
     * localPath and remoteUrl are inputs, and done and file are filled in by markCurrentDone.
     * unzip is stored here but not read by this class.
     */
    public static class DownloadItem {
        private String localPath;
        private String remoteUrl;
        private File file;
        private boolean done = false;

        public void setDone(boolean done) {
            this.done = done;
        }

        private boolean unzip = false;

        public void setUnzip(boolean unzip) {
            this.unzip = unzip;
        }

        public String getLocalPath() {
            return localPath;
        }

        public boolean isDone() {
            return done;
        }

        public boolean isUnzip() {
            return unzip;
        }

        /**
         * The last character of spec is the unzip flag and the rest becomes remoteUrl. "abc1"
         * gives remoteUrl "abc" and unzip true; any other last character gives false. Null or
         * empty leaves both fields unchanged, and a one-character spec leaves remoteUrl empty.
         */
        public void parseSpec(String spec) {
            if (spec == null || spec.length() == 0) {
                return;
            }
            remoteUrl = spec.substring(0, spec.length() - 1);
            if (spec.substring(spec.length() - 1).equals("1")) {
                unzip = true;
            } else {
                unzip = false;
            }


            LogUtil.logDebug("----------" + spec.substring(spec.length() - 1) + "=============" + remoteUrl);
        }


        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }
    }


    /**
     * Made with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this object, and MSG_NEXT_FILE is handled there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_FILE:
                    // With three files, index 0 and 1 move on to the next file, while at index 2
                    // the check 3 < 3 fails and onAllDone is called.
                    if (index + 1 < files.size()) {
                        index++;
                        download(files.get(index).getLocalPath(), files.get(index).getRemoteUrl());
                    } else {
                        //全部下载完成
                        if (listener != null) {
                            listener.onAllDone(files);

                            // This dismissal sits inside the listener check, so it runs only when
                            // a listener was set.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                task = null;
                            }
                        }
                    }
                    break;

            }

        }
    };
}
