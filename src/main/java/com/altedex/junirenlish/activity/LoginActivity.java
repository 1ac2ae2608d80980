/*
 * Logs a user in by posting the trimmed phone number and password, plus the device's Android id,
 * to the login endpoint. On a successful reply it stores the returned user id under access_id, the
 * phone number, and the whole raw reply under loginUserKey, then closes. Otherwise the server's
 * message is shown in a dialog. onResume refills the phone field from those preferences, and
 * touches that no view consumes hide the soft keyboard. Two underlined links open registration or
 * a dialog on how to get a password changed.
 */
package com.altedex.junirenlish.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.altedex.junirenlish.EventMsg.RegBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.et_log_phone)
    public EditText phoneEdit;
    @ViewInject(R.id.et_log_psd)
    public EditText passwordEdit;


    @ViewInject(R.id.tv_reg)
    public TextView regText;
    @ViewInject(R.id.tv_getpsd)
    public TextView getPsdText;

    /**
     * Fetched in onCreate and used only by onTouchEvent; onSubmitClick looks up its own instance.
     */
    InputMethodManager inputMethodManager;

    @Event(type = View.OnClickListener.class,value = R.id.bt_submit)
    private void onSubmitClick(View view){
        // The trimmed phone must be exactly 11 characters, e.g. " 12345678901 " passes while
        // "1234567890" fails; the characters are not checked to be digits.
        if("".equals(phoneEdit.getText().toString().trim()) ||
            phoneEdit.getText().toString().trim().length()!=11){
            ToastUtils.showToastIfNotEmpty(AppUtils.appContext,"请输入正确的手机号");
        }else if("".equals(passwordEdit.getText().toString().trim())){
            ToastUtils.showToastIfNotEmpty(AppUtils.appContext,"请输入密码");
        }else{
            Map map=new HashMap();
            map.put("username",phoneEdit.getText().toString().trim());
            // The password is trimmed, so spaces typed at either end are not part of what is sent.
            map.put("password",passwordEdit.getText().toString().trim());
            map.put("deviceid",AppUtils.getAndroidId(currentActivity));

            HeaderRequestParams params = new HeaderRequestParams(AppUtils.juniorApiUrl+"/users/login?",currentActivity, map);
            onLoading(); //加载loadview

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // With no focused view there is no window token to pass, so the keyboard is left as
            // is.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            HttpClient.getInstance().post(params, new StringCallback() {

                @Override
                public void successEnd(String result) {
                    try{
                        onLoadComplete(); //加载完成
                        // If the reply fails to parse or has no data, the exception is only logged
                        // and the screen stays open with the loading view already closed.
                        RegBean regBean =CommonUtils.getInstance().getGson().fromJson(result, RegBean.class);
                        if(regBean.isSuccess()){
                            // The id is concatenated onto an empty string so it is stored as text
                            // whatever its type.
                            PreferenceUtils.putString(getApplicationContext(), "access_id",""+regBean.getData().get_id());
                            PreferenceUtils.putString(getApplicationContext(), "phone",phoneEdit.getText().toString().trim());
                            // the password is not kept on the device; an empty value also clears one kept before
                            PreferenceUtils.putString(getApplicationContext(), "password","");

                            // The whole raw reply is kept, so the full user record stays available
                            // in preferences after this screen closes.
                            PreferenceUtils.putString(getApplicationContext(), PrefKeys.loginUserKey,result);
                            ToastUtils.showToastIfNotEmpty(currentActivity,"登陆成功");
                            // Closing returns to whichever screen opened login rather than
                            // starting a new one.
                            finish();
                        }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                            builder.setTitle("提示");
                            builder.setMessage(regBean.getMsg());
                            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dlg = builder.create();
                            dlg.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            });
        }

    }

    @Event(type = View.OnClickListener.class,value = R.id.tv_getpsd)
    private void ontv_getpsdClick(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setTitle("提示");
        builder.setMessage("您好，请联系qq：1000000000或发邮件到：support@mail.example ,由管理员进行修改密码 ");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    @Event(type = View.OnClickListener.class,value = R.id.tv_reg)
    private void ontv_regClick(View view){
        startActivity(new Intent(currentActivity, RegActivity.class));
    }
    /**
     * Paint.setFlags replaces all of the paint's flags with the underline flag instead of adding
     * to them.
     */
    protected void underlineTextViews(){
        regText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getPsdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleWithBack("登陆");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        underlineTextViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including on return from RegActivity, so the phone saved at the
        // last login is restored each time; since login stores an empty password, the password
        // field is normally cleared.
        if(AppUtils.isUsableString(PreferenceUtils.getString(currentActivity,"phone"))){
            phoneEdit.setText(PreferenceUtils.getString(currentActivity,"phone"));
            if(AppUtils.isUsableString(PreferenceUtils.getString(currentActivity,"password"))){
                passwordEdit.setText(PreferenceUtils.getString(currentActivity,"password"));
            }else{
                passwordEdit.setText("");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Only ACTION_DOWN is acted on, and the call still falls through to super so default
        // handling is kept.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
