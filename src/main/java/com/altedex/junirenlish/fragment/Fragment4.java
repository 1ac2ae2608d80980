/*
 * The account and settings screen. It shows login state from stored preferences, the app's cache
 * size, an unread feedback count and a now-playing button, and it routes taps to login, web pages,
 * feedback, the update check, sharing and other screens. The user counts as logged in only when
 * both PreferenceUtils keys "access_id" and "phone" are usable, a rule repeated in onResume, the
 * logout tile and the phone label. Cache sizing and clearing run on a new thread through RxJava 1
 * and post their results to the main thread, while the unread count arrives through the
 * FeedbackAPI callback and reaches the badge through unreadHandler. onViewCreated must build
 * waveController before onPause or onResume use it.
 */
package com.altedex.junirenlish.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.altedex.junirenlish.EventMsg.UpdateShareBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.AccountActivity;
import com.altedex.junirenlish.activity.BaoListActivity;
import com.altedex.junirenlish.activity.CoomonWebviewActivity;
import com.altedex.junirenlish.activity.LoginActivity;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.ShengciActivity;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.utils.CacheCleaner;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.FileSizeUtil;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.NetworkUtil;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.update.UpdateDialogManager;
import com.altedex.junirenlish.widget.CustomWareView;
import com.altedex.junirenlish.widget.ShareDialog;
import com.altedex.junirenlish.widget.TipDialog;
import com.altedex.junirenlish.widget.ToastUtils;
import com.altedex.junirenlish.widget.Update;
import com.altedex.junirenlish.widget.WaveAnimationController;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions3.RxPermissions;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@ContentView(value = R.layout.fragment4)
public class Fragment4 extends BaseFragment {
    /**
     * onRequestPermissionsResult singles out this code, and it sends every other granted result to
     * openFeedback.
     */
    private static final int STORAGE_REQUEST_CODE = 0x02;
    /**
     * The question tile passes this to requestCameraPermission.
     */
    private static final int CAMERA_REQUEST_CODE = 0x15;



    private LayoutInflater inflater;
    private View rootView;
    /**
     * Shows the stored phone when logged in and a not-logged-in label otherwise; tapping it goes
     * to login only in the logged-out state.
     */
    @ViewInject(R.id.tv_phone)
    public TextView tvPhone;
    /**
     * onResume sets this text only in its logged-out branch.
     */
    @ViewInject(R.id.tv_loginout)
    public TextView tvLoginOut;
    /**
     * onResume toggles ltLogin and ltAccount as a pair, so exactly one of the two is VISIBLE after
     * each resume.
     */
    @ViewInject(R.id.lt_login)
    public LinearLayout ltLogin;
    @ViewInject(R.id.lt_account)
    public LinearLayout ltAccount;
    /**
     * Unread feedback badge, hidden with GONE when the count is 0 or below.
     */
    @ViewInject(R.id.tv_feedmsgnum)
    public TextView tvFeedMsgNum;


    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs there; the feedback callback hands the count to it instead of touching
     * tvFeedMsgNum itself.
     */
    private Handler unreadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 is the only message kind, sent from onResume with the count in arg1; for example,
            // arg1 3 shows "3" and arg1 0 hides the badge.
            switch (msg.what) {
                case 1:
                    int msgNum = msg.arg1;
                    if (msgNum > 0) {
                        tvFeedMsgNum.setVisibility(View.VISIBLE);
                        tvFeedMsgNum.setText(msgNum + "");
                    } else {
                        tvFeedMsgNum.setVisibility(View.GONE);
                       }

                    break;
            }
        }
    };



    /**
     * Shown, hidden and animated by onResume with the same three-case rule based on the bound
     * service and its intent.
     */
    @ViewInject(R.id.playingBtn)
    public RelativeLayout playingLayout;
    /**
     * onResume casts this image's drawable to AnimationDrawable.
     */
    @ViewInject(R.id.playImage)
    public ImageView playImage;

    /**
     * hideRestrictedItems hides this and ltShare when AppUtils.offlineMode is set.
     */
    @ViewInject(R.id.lt_aboutus)
    public LinearLayout ltAboutUs;
    @ViewInject(R.id.lt_share)
    public LinearLayout ltShare;

    /**
     * loadCacheSize fills this asynchronously with the formatted byte total.
     */
    @ViewInject(R.id.tv_cache_size)
    public TextView tvCacheSize;


    /**
     * Gives the fragment an empty arguments Bundle; nothing reads from it in this class.
     */
    public static Fragment4 newInstance() {
        Bundle args = new Bundle();
        Fragment4 fragment = new Fragment4();
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * The clearing runs inside map on a new thread because it touches the file system, and onNext
     * then runs on the main thread to recompute the size and show a toast. The map catches its own
     * exceptions and always emits "", so onNext still runs when clearing threw.
     */
    @Event(value = R.id.lt_clear,type = View.OnClickListener.class)
    private void onlt_clearClick(View view) {
        // just("1") is a one-item trigger whose value the map ignores.
        rx.Observable.just("1").map(new Func1<String, String>() {
            @Override
            public String call(String out) {
                try {
                    CacheCleaner.clearCache(activity);
                    CacheCleaner.clearExternalCache(activity);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return "";
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {  }
            @Override
            public void onNext(String out) {
                loadCacheSize();
                ToastUtils.showToastIfNotEmpty(activity,"清除成功！");

            }
        });


    }

    /**
     * Returns early when the fragment is detached, because the worker reads the activity's cache
     * directories. It adds the external cache, read only when external storage is MEDIA_MOUNTED,
     * to the internal cache, and a read that throws counts as 0. For example, 1048576 internal
     * bytes plus 0 external bytes gives a size of 1048576, which FileSizeUtil.formatFileSize turns
     * into the label.
     */
    private void loadCacheSize(){
        if(activity==null || getActivity()==null){
            return;
        }
        rx.Observable.just("1").map(new Func1<String, String>() {
            @Override
            public String call(String out) {
                long internalCache = 0,externalCache=0;
                if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
                    try{
                        externalCache = FileSizeUtil.getDirSize(activity.getExternalCacheDir());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                try{
                    internalCache = FileSizeUtil.getDirSize(activity.getCacheDir());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                internalCache+=0;
                long size = internalCache+externalCache;

                return FileSizeUtil.formatFileSize(size);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {}
            // Errors are dropped, so tvCacheSize keeps its previous text.
            @Override
            public void onError(Throwable e) {  }
            @Override
            public void onNext(String out) {
                // observeOn puts this on the main thread, so the TextView can be written directly.
                tvCacheSize.setText(out);
            }
        });

    }


    @Event(value = R.id.lt_aboutus,type = View.OnClickListener.class)
    private void onlt_aboutusClick(View view) {
        // The int "type" extra picks the page that CoomonWebviewActivity shows: 1 here, 2 for the
        // fuli tile, 3 for xieyi and 4 for yinsi.
        Intent intent=new Intent(activity, CoomonWebviewActivity.class);
        intent.putExtra("type",1);
        startActivity(intent);
    }

    @Event(value = R.id.lt_contactus,type = View.OnClickListener.class)
    private void onlt_contactusClick(View view) {
        try{
            // Opens a custom-scheme chat URI. If no installed app handles it, startActivity throws
            // ActivityNotFoundException, which the catch turns into a toast asking the user to
            // install the app.
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
            startActivity(intent);
        }catch (Exception ex){
            ToastUtils.showToastIfNotEmpty(activity,"请检查是否安装QQ");
            ex.printStackTrace();
        }
    }



    @Event(value = R.id.lt_account,type = View.OnClickListener.class)
    private void onlt_accountClick(View view) {
        try{
            Intent intent=new Intent(activity, AccountActivity.class);
            startActivity(intent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Logged-out users, meaning either key is unusable, go straight to login. Logged-in users
     * confirm first, and confirming blanks access_id, password and the login user key, so the
     * login check in onResume fails when they return. The "phone" key is left as stored.
     */
    @Event(value = R.id.lt_login_out,type = View.OnClickListener.class)
    private void onlt_login_outClick(View view) {
        String accessId = PreferenceUtils.getString(activity,"access_id");
        String phone = PreferenceUtils.getString(activity,"phone");
        if(!AppUtils.isUsableString(accessId)||!AppUtils.isUsableString(phone)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing LoginActivity in
            // the task instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("您确定退出么？");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    PreferenceUtils.putString(activity.getApplicationContext(),"access_id","");
                    PreferenceUtils.putString(activity.getApplicationContext(),"password","");
                    PreferenceUtils.putString(activity.getApplicationContext(), PrefKeys.loginUserKey,"");
                    Intent intent=new Intent(activity, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }



    @Event(type = View.OnClickListener.class, value = R.id.lt_question)
    private void onlt_questionClick(View view) {
        // Feedback is gated on the camera permission, and requestCameraPermission opens it only
        // when the permission is granted.
        requestCameraPermission(CAMERA_REQUEST_CODE);
    }

    /**
     * RxPermissions(this) is tied to the fragment, so the getActivity() check returns early when
     * it is detached. A denial does nothing. CheckResult is suppressed because the subscription's
     * Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    private void requestCameraPermission(final int requestCode) {
        if(getActivity()==null){
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                openFeedback();
            }
        });
    }

    /**
     * This reads "phone", the key the login writes. The
     * username is attached only when it is usable, and the feedback screen opens in every case.
     */
    private void openFeedback(){
        JSONObject extJson = new JSONObject();
        try{
            // getActivity() is dereferenced without a check, so a detached fragment throws here,
            // and the catch skips only the extra info, not the opening of the screen.
            if(AppUtils.isUsableString(PreferenceUtils.getString(getActivity().getApplicationContext(), "phone"))) {
                extJson.put("username", PreferenceUtils.getString(getActivity().getApplicationContext(), "phone"));
                // Called only with a usable phone; otherwise this method sets no extra info at
                // all.
                FeedbackAPI.setAppExtInfo(extJson);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


        FeedbackAPI.openFeedbackActivity();
    }


    @Event(type = View.OnClickListener.class, value = R.id.lt_fuli)
    private void onlt_fuliClick(View view) {
        Intent intent=new Intent(activity, CoomonWebviewActivity.class);
        intent.putExtra("type",2);
        startActivity(intent);
    }

    @Event(value = R.id.lt_shengci,type = View.OnClickListener.class)
    private void onlt_shengciClick(View view) {
        Intent intent = new Intent(activity,ShengciActivity.class);
        startActivity(intent);
    }


    /**
     * Requires a network, then parses the cached config JSON under PrefKeys.configKey into
     * UpdateShareBean with the shared Gson. A missing or unparsable config leaves the bean null
     * and shows a failure toast. An updateType of "0" goes to Update.checkUpdate with false; any
     * other value, including an unusable one, asks UpdateDialogManager, and if no dialog is shown
     * a tip says the app is already current.
     */
    @Event(value = R.id.lt_update,type = View.OnClickListener.class)
    private void onlt_updateClick(View view) {

        if(!NetworkUtil.isNetworkConnected(activity)){
            ToastUtils.showToastIfNotEmpty(activity,"网络未连接");
            return;
        }
        String s = PreferenceUtils.getString(activity, PrefKeys.configKey);
        UpdateShareBean updateshareBean =null;

        try{
            if(com.altedex.junirenlish.utils.AppUtils.isUsableString(s)) {
                Gson gson = CommonUtils.getInstance().getGson();
                 updateshareBean=(UpdateShareBean) gson.fromJson(s, UpdateShareBean.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

       try{
           if(updateshareBean ==null){
               ToastUtils.showToastIfNotEmpty(activity,"检查失败，请反馈给我们！");
           }else {
               // isUsableString runs before equals so that a null type doesn't throw; a null
               // getData() would still throw and be caught by the outer try.
               if(AppUtils.isUsableString(updateshareBean.getData().getUpdateType()) && updateshareBean.getData().getUpdateType().equals("0")){
                   Update mUpdate = new Update(getActivity());
                   mUpdate.checkUpdate(updateshareBean,false);
               }else{
                    boolean isShown = UpdateDialogManager.showUpdateDialog(getActivity(),updateshareBean.getData().getMupdate(),true);
                   if(!isShown){
                       TipDialog dialog = new TipDialog(getActivity(), "亲，已经是最新版本了哦~");
                       dialog.show();
                   }
               }



           }
       }
       catch (Exception e){
           e.printStackTrace();
       }

    }
    @Event(value = R.id.lt_share,type = View.OnClickListener.class)
    private void onlt_shareClick(View view) {
        try {
            // requireActivity throws IllegalStateException when the fragment is detached, and the
            // catch stops that from crashing the tap.
            ShareDialog dialog = new ShareDialog(requireActivity(),false,"");
            dialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }



    @Event(value = R.id.tv_xieyi, type = View.OnClickListener.class)
    private void ontv_xieyiClick(View view) {
        Intent intent=new Intent(activity, CoomonWebviewActivity.class);
        intent.putExtra("type",3);
        startActivity(intent);
    }

    @Event(value = R.id.tv_yinsi, type = View.OnClickListener.class)
    private void ontv_yinsiClick(View view) {
        Intent intent=new Intent(activity, CoomonWebviewActivity.class);
        intent.putExtra("type",4);
        startActivity(intent);
    }




    @Event(value = R.id.playingBtn,type = View.OnClickListener.class)
    private void onplayingBtnClick(View view) {
        try {
            // A null intent means there is nothing to return to, so the tap does nothing.
            Intent serviceIntent = PlayService.getServiceIntent();
            if (serviceIntent != null) {
                startActivity(serviceIntent);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }



    /**
     * Acts only when logged out; when logged in, taps on the phone label are ignored.
     */
    @Event(value = R.id.tv_phone,type = View.OnClickListener.class)
    private void ontv_phoneClick(View view) {
        String accessId = PreferenceUtils.getString(activity,"access_id");
        String phone = PreferenceUtils.getString(activity,"phone");
        if(!AppUtils.isUsableString(accessId)||!AppUtils.isUsableString(phone)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }





    /**
     * Package-private, unlike the other injected views, and driven only through waveController.
     */
    @ViewInject(R.id.wave_view)
    CustomWareView waveView;
    /**
     * Created in onViewCreated; onPause stops it and onResume restarts it.
     */
    private WaveAnimationController waveController;

    @Event(value = R.id.rt_bao,type = View.OnClickListener.class)
    private void onrt_baoClick(View view) {
        try {
            Intent intent = new Intent(activity, BaoListActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stop sits in a try so that a failure in the controller cannot escape onPause after
        // super.onPause() has run.
        try {
            waveController.stop();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Any request code other than STORAGE_REQUEST_CODE whose first result is PERMISSION_GRANTED
     * opens feedback. An empty grantResults array, which the platform can deliver for a cancelled
     * request, is ignored. super is called last.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFeedback();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login check runs again on every resume, so the header updates after returning from
        // login or logout.
        String accessId = PreferenceUtils.getString(activity,"access_id");
        String phone = PreferenceUtils.getString(activity,"phone");


        if(AppUtils.isUsableString(accessId)&&AppUtils.isUsableString(phone)) {
            tvPhone.setText(phone);
            ltLogin.setVisibility(View.GONE);
            ltAccount.setVisibility(View.VISIBLE);
        }else{
            tvPhone.setText("未登录");
            tvLoginOut.setText("立即登录");
            ltAccount.setVisibility(View.GONE);
            ltLogin.setVisibility(View.VISIBLE);
        }

        try {
            // One query per resume; onError leaves the badge as it was.
            FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                @SuppressLint("CheckResult")
                @Override
                public void onSuccess(final int unreadCount) {
                    LogUtil.logDebug("=======getFeedbackUnreadCount============"+unreadCount);
                    // The count goes to unreadHandler in arg1 with what set to 1, the only value
                    // its switch handles.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = unreadCount;
                    unreadHandler.sendMessage(msg);

                }

                @Override
                public void onError(int i, String s) {
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }



           try{
            MainActivity mainActivity = (MainActivity) getActivity();
            // The same three cases as the play button logic: no bound service, or a bound service
            // with a null intent, hides the button and stops the frames; otherwise the button is
            // shown and animated.
            if (PlayServiceConnector.boundService!=null) {
                Intent serviceIntent = PlayService.getServiceIntent();
                if (serviceIntent != null) {
                    playingLayout.setVisibility(View.VISIBLE);
                    AnimationDrawable drawable = (AnimationDrawable) playImage.getDrawable();
                    drawable.start();
                }else{
                    playingLayout.setVisibility(View.INVISIBLE);
                    AnimationDrawable drawable = (AnimationDrawable) playImage.getDrawable();
                    drawable.stop();
                }
            }else{
                playingLayout.setVisibility(View.INVISIBLE);
                AnimationDrawable drawable = (AnimationDrawable) playImage.getDrawable();
                drawable.stop();
            }
            // restart shares the try with the play-button block, so an exception there, such as a
            // failed drawable cast, skips starting the wave.
            waveController.restart();
           }catch (Exception ex){
               ex.printStackTrace();
           }
    }

    /**
     * Empty hook, and this class's onViewCreated does not call it.
     */
    protected void initViews() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.inflater = LayoutInflater.from(mActivity.getApplicationContext());
        // hideRestrictedItems also starts the first cache size load. waveController is created in
        // this callback, which runs before onResume, so it exists by the time onResume restarts
        // it.
        hideRestrictedItems();
        waveController = new WaveAnimationController(waveView);
    }

    /**
     * AppUtils.offlineMode is read once per view creation, so a later change only takes effect
     * when the view is created again.
     */
    protected void hideRestrictedItems() {
        if (AppUtils.offlineMode) {
            ltAboutUs.setVisibility(View.GONE);
            ltShare.setVisibility(View.GONE);

        }

        loadCacheSize();
    }

}
