/*
 * Shows a consent dialog that must be answered: the back key and outside touches are disabled, the
 * text carries two tappable links to CoomonWebviewActivity, and the two buttons either close the
 * host activity or record consent and move on. Accepting stores PrefKeys.isShowXieyiKey as true,
 * starts MainActivity, initializes the Bugly crash reporter and TTAdManagerHolder, then finishes
 * the host. Those services therefore start only after the user agrees.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.CoomonWebviewActivity;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.ttiao.TTAdManagerHolder;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class PrivacyDialog extends Dialog {

    private Activity activity;

    public PrivacyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The layout must be set before setupContent, because findViewById looks up views in that
        // content.
        this.setContentView(R.layout.dialog_privacy);
        //点击外部不可dismiss
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        setupContent();

    }

    /**
     * 设置弹框内容
     */
    private void setupContent() {
        final TextView tvPrivacyTips = (TextView) findViewById(R.id.tv_privacy_tips);
        final TextView btnExit = (TextView) findViewById(R.id.btn_exit);
        final TextView btnEnter = (TextView) findViewById(R.id.btn_enter);
        // The span offsets below depend on this exact text. The first 33 characters end at 我们的, so
        // 33..39 (end exclusive) covers the six characters of 《用户协议》, and 40..46 covers 《隐私政策》
        // after the single 和 at index 39. Any change to the wording means recounting them.
        SpannableString spannedString = new SpannableString(
                "欢迎使用本软件！为了保护您的隐私和使用安全，请您务必仔细阅读我们的" +
                        "《用户协议》和《隐私政策》。在确认充分理解并同意后再开始使用此应用。感谢！");
        //设置颜色
        spannedString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.thranse_about)), 33, 39,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.thranse_about)), 40, 46, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //设置大小
        spannedString.setSpan(new AbsoluteSizeSpan(16, true), 33, 39, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // AbsoluteSizeSpan with true reads 16 as dip, so the two titles scale with screen density.
        spannedString.setSpan(new AbsoluteSizeSpan(16, true), 40, 46, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置《用户协议》部分可点击事件
        spannedString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Turning the underline off leaves the links marked only by the color span above.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, CoomonWebviewActivity.class);
                // Type 3 is sent for the 《用户协议》 link and type 4 for 《隐私政策》. These values must
                // match what CoomonWebviewActivity reads.
                intent.putExtra("type", 3);
                activity.startActivity(intent);

            }
        }, 33, 39, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //设置《隐私政策》部分可点击事件
        spannedString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, CoomonWebviewActivity.class);
                intent.putExtra("type", 4);
                activity.startActivity(intent);

            }
        }, 40, 46, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        tvPrivacyTips.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyTips.setText(spannedString);

                Display display = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽高
                WindowManager.LayoutParams params = this.getWindow().getAttributes(); //获取对话框当前的参数值
                // The width is 85% of the screen, so a 1080-pixel-wide display gives a 918-pixel
                // dialog. The height keeps the window default.
                params.width = (int) (display.getWidth() * 0.85); // 宽度设置为屏幕的0.85
                this.getWindow().setAttributes(params); // 设置生效

        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrivacyDialog.this.dismiss();
                // Declining finishes the host activity, so the app does not continue without
                // consent.
                activity.finish();
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Consent is recorded first so it is kept even if a later step fails.
                PreferenceUtils.putBoolean(activity, PrefKeys.isShowXieyiKey, true);
                PrivacyDialog.this.dismiss();
                Intent intent = new Intent(activity,
                        MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing MainActivity in the
                // task instead of stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // Each third-party init has its own try, so a failure in crash reporting still
                // lets the ad SDK start and the host finish.
                try {
                    CrashReport.initCrashReport(activity.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                 } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    TTAdManagerHolder.init(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The host is finished last, after MainActivity has been started.
                activity.finish();
            }
        });
    }

}
