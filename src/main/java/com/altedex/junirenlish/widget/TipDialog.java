/*
 * Shows a message in a white, round-cornered FlycoDialog box 0.9 of the screen wide, with one
 * button that dismisses it. Outside touches do not close it, though the back key is not blocked.
 * onCreateView builds the view and setUiBeforShow fills it, so setUiBeforShow relies on the views
 * assigned in onCreateView.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.graphics.Color;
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
public class TipDialog extends BaseDialog<TipDialog> {
    LinearLayout contentLayout;
    Button okButton;
    LinearLayout footerLayout;

    Activity activity = null;
    String message;
    TextView msgView;


    public TipDialog(Activity activity,  String message) {
        super(activity);
        this.getWindow().setDimAmount(0.35f);
        this.setCanceledOnTouchOutside(false);
        this.activity = activity;
        this.message=message;
    }

    @Override
    public View onCreateView() {
        widthScale(0.9f);
        View inflate = View.inflate(activity, R.layout.dialog_tip, null);
        contentLayout = (LinearLayout) inflate.findViewById(R.id.dialog_content_layout);
        okButton = (Button) inflate.findViewById(R.id.commondialog_ok);
        msgView = (TextView) inflate.findViewById(R.id.tipdialog_tipmsg);
        // Gives the panel a white background with a 5 dp corner radius, converted to pixels by
        // dp2px.
        contentLayout.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // msgView and okButton are null unless onCreateView has already run.
        msgView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
