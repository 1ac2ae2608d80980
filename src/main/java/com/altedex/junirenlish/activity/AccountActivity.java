/*
 * Account screen with two cards: the first asks the user to confirm logout and then blanks the
 * stored login entries, and the second asks the user to confirm account cancellation. xUtils
 * injects the card views and routes their clicks to the annotated private methods, so the ids in
 * the annotations must exist in activity_account.
 */
package com.altedex.junirenlish.activity;

import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.ConfirmDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AccountActivity extends BaseActivity {

    @ViewInject(R.id.lt_1)
    public CardView logoutCard;
    @ViewInject(R.id.lt_2)
    public CardView cancelAccountCard;

    @Event(value = {R.id.lt_1}, type = View.OnClickListener.class)
    private void onlt_1Click(View view) {
        ConfirmDialog dialog = new ConfirmDialog(this, "您确定退出么？") {
            @Override
            public void onNoClick() {
                super.onNoClick();
            }

            @Override
            public void onYesClick() {
                super.onYesClick();
                // The three entries are overwritten with empty strings rather than removed, so
                // later reads find an empty value; all three are written before finish() closes
                // the screen.
                PreferenceUtils.putString(currentActivity.getApplicationContext(), "access_id", "");
                PreferenceUtils.putString(currentActivity.getApplicationContext(), "password", "");
                PreferenceUtils.putString(currentActivity.getApplicationContext(), PrefKeys.loginUserKey, "");
                finish();
            }
        };
        // Button captions are set after construction and before show(), so the dialog displays
        // them.
        dialog.setNoText("取消");
        dialog.setYesText("退出");
        dialog.show();
    }

    @Event(value = {R.id.lt_2}, type = View.OnClickListener.class)
    private void onlt_2Click(View view) {
        ConfirmDialog dialog = new ConfirmDialog(this, "您确定注销账号吗？\n\n提交前清悉知：\n1、注销账户是不可恢复操作\n2、注销后无法使用本账号登录\n3、注销后，本平台会清除账号的所有数据，不提供数据保留") {
            @Override
            public void onNoClick() {
                super.onNoClick();
            }

            // Confirming runs only the base handler and then closes this screen; this path writes
            // nothing to preferences.
            @Override
            public void onYesClick() {
                super.onYesClick();
                finish();
            }
        };
        dialog.setNoText("取消");
        dialog.setYesText("注销账号");
        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setTitleWithBack("账号管理");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
