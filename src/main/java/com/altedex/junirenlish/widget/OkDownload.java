/*
 * Dialog that downloads a list of files in parallel into one folder, shows how many have finished
 * as a percentage, and unpacks the items flagged for it into that folder. onCreateView builds the
 * views; then setUiBeforShow creates the per-task listener and only after that starts the queue,
 * since startDownload hands that listener to the queue. Each task's end raises the count and
 * unpacks if its tag says so, and the queue's end dismisses the dialog. Dismissal, by the close
 * icon or by the queue's end, leads to onStop, which stops a started queue and tells the optional
 * stateListener.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.LogUtil;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.panwrona.downloadprogressbar.library.DownloadProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipUtil;

public class OkDownload extends BaseDialog<OkDownload> {
    DownloadProgressBar progressBar;
    TextView progressText;
    ImageView closeView;
    FrameLayout contentLayout;
    private Activity activity;
    /**
     * Tag key under which each task stores its unzip flag, 1 or 0, for taskEnd to read.
     */
    private final static int TAG_UNZIP=1111;
    private com.liulishuo.okdownload.DownloadContext task;
    private com.liulishuo.okdownload.DownloadListener listener;
    /**
     * total is the number of items and completed the number of tasks that have ended;
     * startDownload resets both.
     */
    private int total;
    private int completed;
    private OnDownloadState stateListener=null;
    private ArrayList<DownloadItem> items;
    private String  targetDir;
    public OkDownload(Activity activity, ArrayList<DownloadItem> items,String targetDir) {
        super(activity);
        this.activity = activity;
        this.items=items;
        this.targetDir=targetDir;
    }

    private void updateProgress( ) {

        // Share of ended tasks, truncated to a whole percent: 2 of 3 gives 66.67, shown as 66%.
        double percent = (completed*100.0 / total);
        progressBar.setProgress((int) percent);

        progressText.setText( (int) percent+"%");

    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View inflate = View.inflate(activity, R.layout.dialog_okdownload, null);
        progressText=(TextView)inflate.findViewById(R.id.pro_text_view);
        progressBar=(DownloadProgressBar)inflate.findViewById(R.id.progressBar)   ;
        closeView=(ImageView)inflate.findViewById(R.id.close_iv)   ;
        contentLayout = (FrameLayout) inflate.findViewById(R.id.dialog_content_layout);
        contentLayout.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#2196F3"), dp2px(5)));

        return inflate;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (task!=null) //关闭对话框取消下载
        {
            if (task.isStarted())
            task.stop();
        }
        // Runs on every stop, including the one that follows queueEnd's dismiss, so the listener
        // hears of a finished queue as well as a closed one.
        if (stateListener!=null)
         stateListener.onStopped();
    }

    @Override
    public void setUiBeforShow() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   OkDownload.this.dismiss();
            }
        });
             createListener() ;

        startDownload();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * One file to fetch: its url, the name to save it under in the target folder, and whether to
     * unpack it afterwards.
     */
    public static class DownloadItem{
        private String  fileName;
        private String  url;
        private boolean unzip=false;

        public String getFileName() {
            return fileName;
        }

        public boolean isUnzip() {
            return unzip;
        }

        public String getUrl() {
            return url;
        }



        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setUnzip(boolean unzip) {
            this.unzip = unzip;
        }
            // The last character is the unzip flag ("1" = unzip), the rest is the url.
            public void parse(String str){
             // Null or empty input leaves the item unchanged. For "abc1" url becomes "abc" and
             // unzip true; any other last character, as in "abc0", sets unzip false. fileName is
             // never set here.
             if (str==null||str.length()==0) return ;
              url=str.substring(0,str.length()-1);
              if (str.substring(str.length()-1).equals("1"))
                  unzip=true;
              else
                  unzip=false;
              LogUtil.logDebug("----------"+str.substring(str.length()-1)+"============="+url);

            }
    }

    public  interface OnDownloadState{
        void onStopped();
    }
    private void  startDownload(){
 try {
     com.liulishuo.okdownload.DownloadContext.Builder
             builder = new com.liulishuo.okdownload.DownloadContext.QueueSet()
             .setParentPath(targetDir)
             .setPassIfAlreadyCompleted(true)
             .setMinIntervalMillisCallbackProcess(400)
             .commit();

     for (int i = 0; i < items.size(); i++) {
         // Each item is tagged with its unzip flag, so every task carries the tag that the end
         // callback reads. One connection a file: okdownload 1.0.7's several-block fetch of a file of
         // 1 MB or more can hang on Android 10 and later.
         builder.bind(new  com.liulishuo.okdownload.DownloadTask.Builder(items.get(i).getUrl(), targetDir, items.get(i).getFileName()).setConnectionCount(1)).addTag(TAG_UNZIP, Integer.valueOf(items.get(i).unzip ? 1 : 0));
     }
     total=items.size();
     completed=0;
     task = builder.setListener(new com.liulishuo.okdownload.DownloadContextListener() {
                                @Override
                                public void queueEnd(@NonNull com.liulishuo.okdownload.DownloadContext task) {
                                  try {

                                      // Dismissing here leads to onStop, which reports the end to
                                      // stateListener.
                                      OkDownload.this.dismiss();

                                  }
                                  catch (Exception e)
                                  {
                                       e.printStackTrace();
                                  }


                                }

                                @Override
                                public void taskEnd(@NonNull com.liulishuo.okdownload.DownloadContext task, @NonNull com.liulishuo.okdownload.DownloadTask info, @NonNull EndCause cause, @Nullable Exception realCause, int completedCount) {

                                }
                            })
             .build();

     // false runs the tasks in parallel rather than one after another; each task reports to the
     // listener built in createListener.
     task.start(this.listener, false);
     // Shows a loading text until the first task's end replaces it with a percentage.
     progressText.setText("正在加载...");
     progressBar.playManualProgressAnimation();



 }
 catch (Exception e)
{
    e.printStackTrace();
}



    }





    private void createListener() {
        this.listener = new com.liulishuo.okdownload.core.listener.DownloadListener1(){

            @Override
            public void connected(@NonNull com.liulishuo.okdownload.DownloadTask task, int blockIndex, long currentOffset, long totalLength) {

            }

            @Override
            public void progress( com.liulishuo.okdownload.DownloadTask task, long currentOffset, long totalLength) {
            }

            @Override
            public void taskStart(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model info) {

            }

            @Override
            public void retry(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull ResumeFailedCause cause) {
            }

            @Override
            public void taskEnd(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model model) {

                // Counts every ended task whatever its cause, so a failed or cancelled file also
                // advances the percentage.
                completed++;
                 updateProgress();
                 // The tag holds 1 only for items whose unzip flag was set when startDownload
                 // bound them.
                 if ((Integer)task.getTag(TAG_UNZIP)== 1){
                     try {
                         File outDir = new File(targetDir);
                         // Entries are unpacked into the target folder through the entriesInside
                         // filter; an exception while unpacking is caught here and does not affect
                         // the other tasks.
                         ZipUtil.unpack(task.getFile(), outDir, entriesInside(outDir));
                     } catch (Exception e) {
                     }
                 }
            }
        };

    }


    /**
     * Maps each zip entry name to itself when its canonical path stays within dir, and to null
     * otherwise, which makes ZipUtil skip the entry. For dir /d/out, "a/b.txt" is kept, while
     * "../x" resolves to /d/x and is dropped.
     */
    private static NameMapper entriesInside(final File dir) {
        return new NameMapper() {
            @Override
            public String map(String name) {
                try {
                    // The trailing separator stops a sibling such as /d/outside from passing the
                    // prefix test against /d/out.
                    String base = dir.getCanonicalPath() + File.separator;
                    String path = new File(dir, name).getCanonicalPath();
                    return path.startsWith(base) ? name : null;
                } catch (IOException e) {
                    return null;
                }
            }
        };
    }

    public  OnDownloadState getStateListener() {
        return stateListener;
    }

    public void setStateListener(OnDownloadState stateListener) {
        this.stateListener = stateListener;
    }



}
