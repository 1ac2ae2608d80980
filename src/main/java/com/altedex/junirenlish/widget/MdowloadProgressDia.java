/*
 * Horizontal progress dialog that shows progress against max and offers a cancel button whose
 * click is forwarded to an optional OnProgressCancel listener. Both constructors apply the same
 * setup, and setDialogTitle updates the stored title and the one on screen together.
 */
package com.altedex.junirenlish.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MdowloadProgressDia extends ProgressDialog {
    private String dialogTitle = "下载中请等待";
    private OnProgressCancel cancelListener = null;

    public String getDialogTitle() {
        return dialogTitle;
    }

    public OnProgressCancel getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(OnProgressCancel cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        this.setTitle(this.dialogTitle);
    }

    public MdowloadProgressDia(Context context) {
        super(context);
        this.setTitle(dialogTitle);
        this.setProgressStyle(STYLE_HORIZONTAL);
        this.setCanceledOnTouchOutside(false);
        // The two numbers are the current progress and the max, which SrcDownload supplies already
        // divided by 1024.
        this.setProgressNumberFormat("%1d kb/%2d kb");
        this.setButton2("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, the click does nothing beyond the dialog's own button
                // handling.
                if (cancelListener != null) {
                    cancelListener.onCancelClicked();
                }
            }
        });
    }

    public MdowloadProgressDia(Context context, int theme) {
        super(context, theme);
        this.setTitle(dialogTitle);
        this.setProgressStyle(STYLE_HORIZONTAL);
        this.setCanceledOnTouchOutside(false);
        this.setProgressNumberFormat("%1d kb/%2d kb");
        this.setButton2("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelListener != null) {
                    cancelListener.onCancelClicked();
                }
            }
        });
    }




    public interface OnProgressCancel {
        void onCancelClicked();

    }


}
