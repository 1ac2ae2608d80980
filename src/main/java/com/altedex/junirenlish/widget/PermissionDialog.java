/*
 * Shows a consent dialog that neither the back key nor an outside touch can close, so the user
 * must press one of its two buttons. The message depends on firstLaunch: true asks only for
 * reading the agreement and privacy statement, and false also lists the permissions in colored
 * HTML. Agreeing stores a preference flag, runs onAgree and dismisses. Declining dismisses and
 * finishes the host activity. Each of the two text links opens CoomonWebviewActivity with its own
 * type extra.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.CoomonWebviewActivity;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.flyco.dialog.widget.base.BaseDialog;

/***
 *
 * 权限的
 *
 */
public class PermissionDialog extends BaseDialog<PermissionDialog> {
    Button okButton, cancelButton;
    TextView messageView, agreementView, privacyView;
    Activity activity = null;
    boolean firstLaunch;
    boolean showPermissionHint;

    public PermissionDialog(Activity activity, boolean firstLaunch, boolean showPermissionHint) {
        super(activity);
        // Together with setCancelable(false), this leaves the two buttons as the only ways out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.activity = activity;
        this.firstLaunch = firstLaunch;
        this.showPermissionHint = showPermissionHint;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View view = View.inflate(activity, R.layout.dialog_permission, null);
        okButton = (Button) view.findViewById(R.id.commondialog_ok);
        cancelButton = (Button) view.findViewById(R.id.commondialog_cancel);
        messageView = (TextView) view.findViewById(R.id.tipdialog_tipmsg);
        privacyView = (TextView) view.findViewById(R.id.tv_yinsi);
        agreementView = (TextView) view.findViewById(R.id.tv_xieyi);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        String message = "";
        if (firstLaunch) {
            message = "请您认真阅读下面'用户协议' 和'隐私声明'，如你同意，请点击'同意并继续'开始接受我们的服务.";
        } else {
            message = "应用需要获取<font color='#0a6fde'>存储空间、设备信息、地理位置</font>权限，用于保障下载和推荐最适合您的资源。" +
                    "同时请您认真阅读下面'用户协议' 和'隐私声明'，如你同意，请点击'同意并继续'开始接受我们的服务.";
        }
        // Html.fromHtml turns the font tag in the second message into colored text; the first
        // message has no markup.
        messageView.setText(Html.fromHtml(message));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps run in order: save the flag, run onAgree, dismiss, then drop the activity
                // reference.
                PreferenceUtils.putBoolean(activity, "", true);
                onAgree();
                dismiss();
                activity = null;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Declining closes both the dialog and the activity that hosts it.
                activity.finish();
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,CoomonWebviewActivity.class);
                // The type extra selects the page the web view activity shows: 4 from privacyView
                // here, 3 from agreementView below.
                intent.putExtra("type",4);
                activity.startActivity(intent);
            }
        });
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,CoomonWebviewActivity.class);
                intent.putExtra("type",3);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Empty here; a subclass that overrides it has its code run after the flag is saved and before
     * the dialog closes.
     */
    public void onAgree(){
        ;
    }

}
