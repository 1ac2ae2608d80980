/*
 * Builds a yes/no confirmation dialog on top of the flyco BaseDialog. The constructor stores the
 * message, and the optional setters store the button and title text. When the dialog is shown,
 * setUiBeforShow applies these values to the views that onCreateView inflated. Clicking either
 * button runs its hook, onYesClick or onNoClick, and then dismisses the dialog. The setters only
 * take effect if called before the dialog is shown, because their values are read only in
 * setUiBeforShow.
 */
package com.altedex.junirenlish.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altedex.junirenlish.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class ConfirmDialog extends BaseDialog<ConfirmDialog> implements
        View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;

    private TextView yesButton;
    private TextView noButton;
    private TextView messageView;
    private TextView titleView;
    private String yesText, noText, titleText;
    private String message;
    private LinearLayout titleLayout;

    /**
     * The message is kept as given and is written to the message view only when the dialog is
     * about to show.
     */
    public ConfirmDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
        inflater = LayoutInflater.from(context);
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }

    public void setYesText(String yesText) {
        this.yesText = yesText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 执行确定
     */
    public void onYesClick() {

    }

    /**
     * 执行取消
     */
    public void onNoClick() {

    }

    /**
     * Dispatches on the clicked view's id, and the hook runs before dismiss. Clicks on any other
     * view are ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.yes) {
            onYesClick();
            dismiss();
        } else if (v.getId() == R.id.no) {
            onNoClick();
            dismiss();
        }
    }


    @Override
    public View onCreateView() {
        // Sets the dialog width to 85% of the screen width before the layout is inflated.
        widthScale(0.85f);
        View view = View.inflate(context, R.layout.my_dialog, null);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        messageView = (TextView) findViewById(R.id.dialog_message);
        yesButton = (TextView) findViewById(R.id.yes);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleLayout = (LinearLayout) findViewById(R.id.lt_title);
        noButton = (TextView) findViewById(R.id.no);
        // A null or empty label leaves the text from the layout on the button.
        if (!TextUtils.isEmpty(noText)) {
            noButton.setText(noText);
        }
        if (!TextUtils.isEmpty(yesText)) {
            yesButton.setText(yesText);
        }
        // The title row is visible only when a title was set; otherwise it is GONE, so it takes no
        // space above the message.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        messageView.setText(message);
        // Both buttons share this dialog as their listener, and onClick tells them apart by id.
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

    }


    public String getTitleText() {
        return titleText;
    }


}
