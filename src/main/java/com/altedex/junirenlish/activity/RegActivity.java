/*
 * Registration screen that asks the server for a verification code, draws that code into a captcha
 * image and posts the new account when the form is valid. A tap on either the code text or the
 * image fetches a new code, and each fetch replaces the code that the form is checked against.
 * Submitting checks the phone length, both password fields, that the passwords match and that the
 * typed code matches the fetched one, stopping with a toast at the first problem. On a successful
 * response the returned id and the phone number are saved to preferences and the screen closes;
 * touching outside the fields hides the keyboard.
 */
package com.altedex.junirenlish.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.altedex.junirenlish.EventMsg.RegBean;
import com.altedex.junirenlish.EventMsg.RegcodeBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.widget.CaptchaImageFactory;
import com.altedex.junirenlish.widget.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RegActivity extends BaseActivity {
    @ViewInject(R.id.et_reg_phone)
    public EditText phoneEdit;
    @ViewInject(R.id.et_reg_psd)
    public EditText passwordEdit;
    @ViewInject(R.id.et_reg_psd2)
    public EditText confirmPasswordEdit;
    @ViewInject(R.id.et_code)
    public EditText codeEdit;
    @ViewInject(R.id.iv_code)
    public ImageView codeImage;
    @ViewInject(R.id.tv_reg_getcode)
    public TextView getCodeText;

    /**
     * Holds the code from the latest regcode response; onSubmitClick compares the user's input
     * against it.
     */
    private String verifyCode = "";
    InputMethodManager inputMethodManager ;

    /**
     * Posts with no parameters; on success the returned code is drawn into a bitmap whose sizes
     * are given in dp and converted to pixels, and on failure the server's message is shown.
     */
    private void loadVerifyCode() {
        Map<String, String> params = new HashMap<>();
        HeaderRequestParams entity = new HeaderRequestParams(AppUtils.juniorApiUrl + "/users/regcode?",
                currentActivity, params);
        onLoading();
        HttpClient.getInstance().post(entity, new StringCallback() {
            @Override
            public void successEnd(String result) {
                try {
                    // Ends the loading state before parsing, so a reply that cannot be parsed
                    // still removes the loading indicator.
                    onLoadComplete();
                    RegcodeBean data = CommonUtils.getInstance().getGson().fromJson(result, RegcodeBean.class);
                    if (data.isSuccess()) {
                        verifyCode = data.getData();
                        codeImage.setImageBitmap(new CaptchaImageFactory(currentActivity).createCaptchaBitmap(
                                DensityUtil.dip2px(70), DensityUtil.dip2px(25), DensityUtil.dip2px(17), 1, verifyCode));
                    } else {
                        ToastUtils.showToastIfNotEmpty(AppUtils.appContext, data.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Event(value = {R.id.tv_reg_getcode, R.id.iv_code}, type = View.OnClickListener.class)
    private void onRegCodeClick(View view) {
        loadVerifyCode();
    }
    @Event(value = R.id.btn_reg_submit, type = View.OnClickListener.class)
    private void onSubmitClick(View view) {
        String strPhone = phoneEdit.getText().toString().trim();
        // The trimmed phone must be exactly 11 characters; any other length goes to the error
        // toast in the else branch.
        if (!"".equals(strPhone) && strPhone.length() == 11) {
            String strPsd = passwordEdit.getText().toString().trim();
            if ("".equals(strPsd)) {
                ToastUtils.showToastIfNotEmpty(AppUtils.appContext, "请输入密码");
                return;
            }
            String strPsd2 = confirmPasswordEdit.getText().toString().trim();
            if ("".equals(strPsd2)) {
                ToastUtils.showToastIfNotEmpty(AppUtils.appContext, "请再次输入密码");
                return;
            }
            // Both fields are compared after trimming, so leading or trailing spaces never cause a
            // mismatch.
            if (!strPsd.equals(strPsd2)) {
                ToastUtils.showToastIfNotEmpty(AppUtils.appContext, "两次密码不一致");
                return;
            }
            String strcode = codeEdit.getText().toString().trim();
            if ("".equals(strcode)) {
                ToastUtils.showToastIfNotEmpty(AppUtils.appContext, "请输入验证码");
                return;
            }
            // The comparison is exact and case sensitive against the most recently fetched code.
            if (!strcode.equals(verifyCode.trim())) {
                ToastUtils.showToastIfNotEmpty(AppUtils.appContext, "验证码不正确，请重新输入");
                return;
            }

            Map<String, String> params = new HashMap<>();
            // Fields are read again from the inputs, with the same trimming used in the checks
            // above.
            params.put("username", phoneEdit.getText().toString().trim());
            params.put("password", passwordEdit.getText().toString().trim());
            params.put("regcode", strcode);
            HeaderRequestParams entity = new HeaderRequestParams(AppUtils.juniorApiUrl + "/users/reg?",
                    currentActivity, params);

            onLoading();

            // The keyboard is hidden before the request so the loading state is not covered.
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (this.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            HttpClient.getInstance().post(entity, new StringCallback() {
                @Override
                public void successEnd(String result) {
                    try {
                        onLoadComplete();
                        RegBean data = CommonUtils.getInstance().getGson().fromJson(result, RegBean.class);
                        if (data.isSuccess()) {
                            // The id from the response is stored as text under access_id, together
                            // with the phone, and the screen then closes.
                            PreferenceUtils.putString(getApplicationContext(), "access_id", data.getData().get_id() + "");
                            PreferenceUtils.putString(getApplicationContext(), "phone", phoneEdit.getText().toString().trim());
                            ToastUtils.showToastIfNotEmpty(AppUtils.appContext, "注册成功");
                            finish();
                        } else {
                            ToastUtils.showToastIfNotEmpty(AppUtils.appContext, data.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtils.showToastIfNotEmpty(AppUtils.appContext, "请输入正确的手机号");
        }
    }


    /**
     * Underlines the link that fetches a new code.
     */
    protected void setupUnderline() {
        getCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        setTitleWithBack("注册");
         inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setupUnderline();
        // A code is fetched right away so the captcha shows as soon as the screen opens.
        loadVerifyCode();
    }

    /**
     * Android delivers here only touches that no child view consumed, so a press on empty space
     * hides the keyboard while presses inside the fields do not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
