/*
 * Shows a one-button tip dialog whose message uses the font face and size the user saved in
 * preferences. onCreateView inflates the layout, keeps the content, button and message views, and
 * gives the content a white background with 5dp rounded corners. setUiBeforShow then reads two
 * preference ints, applies the typeface and size, sets the message, and makes the button dismiss
 * the dialog. The constructor dims the window behind to 0.35 and turns off dismissal by touching
 * outside.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class ListenTipDialog extends BaseDialog<ListenTipDialog> {
    LinearLayout contentLayout, footerLayout;
    Button okButton;
    TextView messageView;
    Activity activity = null;
    String message;

    public ListenTipDialog(Activity activity, String message) {
        super(activity);
        getWindow().setDimAmount(0.35f);
        setCanceledOnTouchOutside(false);
        this.activity = activity;
        this.message = message;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View view = View.inflate(activity, R.layout.dialog_listen_yuan, null);
        contentLayout = (LinearLayout) view.findViewById(R.id.dialog_content_layout);
        okButton = (Button) view.findViewById(R.id.commondialog_ok);
        messageView = (TextView) view.findViewById(R.id.tipdialog_tipmsg);
        contentLayout.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // Values of 0 or below are treated as "not chosen yet" by the checks below.
        int selectedType = PreferenceUtils.getInt(mContext.getApplicationContext(), PrefKeys.textFontTypeKey);
        int selectedSize = PreferenceUtils.getInt(mContext.getApplicationContext(), PrefKeys.textFontSizeKey);
        Typeface genarTypeface = null;
        Typeface handTypeface = null;
        try {
            //加载自定义字体
            genarTypeface = Typeface.createFromAsset(activity.getAssets(), "font/genar.TTF");
            handTypeface = Typeface.createFromAsset(activity.getAssets(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果还没选择字体依然显示genar字体，否则显示所选字体
        if (selectedType > 0 && selectedType != 1) {
            if (selectedType == 2 && handTypeface != null) {
                messageView.setTypeface(handTypeface);
            }
        } else if (genarTypeface != null) {
            messageView.setTypeface(genarTypeface);
        }

        // 字体大小
        if (selectedSize == 1) {
            messageView.setTextSize(14);
        } else if (selectedSize == 2 || selectedSize <= 0) {
            messageView.setTextSize(16);
        } else if (selectedSize == 3) {
            messageView.setTextSize(18);
        } else if (selectedSize == 4) {
            messageView.setTextSize(22);
        }
        messageView.setText(message);
        // The button only closes the dialog; no other action runs on OK.
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }

}
