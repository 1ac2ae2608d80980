/*
 * Shows an upgrade notice that neither the back key nor an outside touch can close. It reuses the
 * dialog_tip layout with the button relabelled 去升级. Tapping the button opens the given url in
 * whatever app handles ACTION_VIEW for it, and the dialog stays up afterwards.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altedex.junirenlish.R;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * 提示框
 *
 */
public class UpgradeDialog extends BaseDialog<UpgradeDialog> {
    LinearLayout contentLayout;
    Button confirmButton;
    LinearLayout footerLayout;

    Activity activity = null;
    String message;
    TextView messageView;
    String url;

    public UpgradeDialog(Activity activity, String message, String url) {
        super(activity);
        // A 0.8 dim darkens the screen behind more strongly than TipDialog's 0.35.
        this.getWindow().setDimAmount(0.8f);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.activity = activity;
        this.message = message;
        this.url = url;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        View inflate = View.inflate(activity, R.layout.dialog_tip, null);
        contentLayout = (LinearLayout) inflate.findViewById(R.id.dialog_content_layout);
        confirmButton = (Button) inflate.findViewById(R.id.commondialog_ok);
        // Relabelling after inflation lets both dialogs share one layout file.
        confirmButton.setText("去升级");
        messageView = (TextView) inflate.findViewById(R.id.tipdialog_tipmsg);
        contentLayout.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        messageView.setText(message);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The click never dismisses, so the dialog is still showing when the user returns.
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        });
    }

}
