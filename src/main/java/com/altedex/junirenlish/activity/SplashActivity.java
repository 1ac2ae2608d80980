/*
 * Runs the launch screen: it counts launches, shows a privacy dialog on first use, and otherwise
 * asks the server whether this version must update and shows a splash ad before opening
 * MainActivity. A random draw picks between the SplashAD SDK (through loadWithPermission) and the
 * CSJSplashAd SDK (through initCsjAd). Each route ends in jumpToMain when the ad closes, fails or
 * is absent. jumpToMain does nothing once checkUpdate has flagged a required update, leaving the
 * upgrade dialog in front. The adDismissed flag, shared by onPause, onResume and onADDismissed,
 * lets a SplashAD dismissal that happens while the screen is hidden still lead to MainActivity on
 * return.
 */
package com.altedex.junirenlish.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.altedex.junirenlish.EventMsg.UpdateSplashBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.ttiao.SplashCardManager;
import com.altedex.junirenlish.ttiao.TTAdManagerHolder;
import com.altedex.junirenlish.update.UpdateApkHelper;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.ScreenUtils;
import com.altedex.junirenlish.utils.SplashClickEyeManager;
import com.altedex.junirenlish.widget.PrivacyDialog;
import com.altedex.junirenlish.widget.UpgradeDialog;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SplashActivity extends FragmentActivity implements SplashADListener {

    private SplashAD splashAd;
    /**
     * Same view as adContainer, both found by R.id.splash_container; set in loadWithPermission,
     * the only caller of loadGdtSplash, so it is ready before the SplashAD is shown.
     */
    private ViewGroup splashContainer;
    private ImageView splashHolder;


    private TTAdNative ttAdNative;
    private FrameLayout adContainer;
    private CSJSplashAd csjSplashAd;
    private SplashClickEyeManager clickEyeManager;
    private CSJSplashAd.SplashClickEyeListener clickEyeListener;
    /**
     * Armed by onResume and onADDismissed and disarmed by onPause, so a dismissal while the screen
     * is away is deferred until the next onResume.
     */
    public   boolean adDismissed = false;
    private boolean adEnabled = true;
    /**
     * Load timeout handed to the CSJSplashAd request.
     */
    private static final int adTimeoutMs = 3000;

    private int splashDelayMs = 2000;
    private long loadStartTime = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Launch count read before this launch was recorded; a value of 2 or more means at least two
     * earlier launches were counted, which is when permission prompts start.
     */
    public int beginTimes = 0;

    private boolean expressMode = false;

    /**
     * Set by checkUpdate when this version code is listed, and from then on it blocks every
     * jumpToMain call.
     */
    private boolean updateRequired=false;

    private void loadWithPermission() {
        splashContainer = findViewById(R.id.splash_container);
        splashHolder = findViewById(R.id.splash_holder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The phone-state permission is asked for only from the third counted launch on;
            // earlier launches go straight to the ad.
            boolean needRequestPN = beginTimes >= 2;

            if (needRequestPN) {
                try {

                    new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE)
                            .subscribe(granted -> {

                                // Either answer loads the same ad; the request only delays loading
                                // until the user responds.
                                if (granted) {
                                    loadGdtSplash();
                                } else {
                                    loadGdtSplash();
                                }
                            });
                } catch (Exception e) {
                    loadGdtSplash();
                }
            } else {

                loadGdtSplash();
            }
        } else {
            loadGdtSplash();
        }
    }

    private void initCsjAd() {

        ttAdNative = TTAdManagerHolder.getAdManager().createAdNative(this);

        loadCsjSplashAd();

        // Same launch threshold as loadWithPermission; the SDK permission request is made after
        // the ad load has been started.
        if (beginTimes >= 2) {
            TTAdManagerHolder.getAdManager().requestPermissionIfNecessary(this);
        }
    }

    private void loadCsjSplashAd() {

        SplashClickEyeManager.getInstance().setEnabled(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        // Express size is given in dp, with the height converted from the pixel screen height, and
        // image size in raw pixels, both covering the full screen.
        float expressViewWidth = ScreenUtils.getScreenWidthDp(this);
        int imageSizeWidth = ScreenUtils.getScreenWidth(this);
        int imageSizeHeight = ScreenUtils.getScreenHeight(this);
        float expressViewHeight = ScreenUtils.pxToDp(this, imageSizeHeight);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_SPLASH_CODE_ID")
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imageSizeWidth, imageSizeHeight)
                .build();

        final CSJSplashAd.SplashAdListener splashAdListener = new SplashAdCallback(this, expressMode);

        // Each failure callback goes straight to jumpToMain, so a failed load or render does not
        // keep the user on this screen.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                if (csjSplashAd == null) {
                    return;
                }
                SplashActivity.this.csjSplashAd = csjSplashAd;
                // The ad is drawn into adContainer before its close listener is attached.
                SplashActivity.this.csjSplashAd.showSplashView(adContainer);

                SplashActivity.this.csjSplashAd.setSplashAdListener(splashAdListener);
                // Download-type ads get a tracker that records when a download first reports
                // progress.
                if (csjSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    DownloadTracker tracker = new DownloadTracker();
                    SplashActivity.this.csjSplashAd.setDownloadListener(tracker);
                }




                SplashCardManager.getInstance().attach(SplashActivity.this, SplashActivity.this.csjSplashAd, SplashActivity.this.csjSplashAd.getSplashView(), new SplashCardManager.Callback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onClose() {
                        // finish runs after jumpToMain even when jumpToMain declined because an
                        // update is required, so closing the card always ends this screen.
                        try {
                            jumpToMain();
                            if (adContainer != null) {
                                adContainer.removeAllViews();
                            }
                            finish();
                        } catch (Exception e) {

                        }
                    }
                });

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.e("===onSplashRenderFail=", csjAdError.getMsg());
                jumpToMain();
            }

            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.e("====", csjAdError.getMsg());

                jumpToMain();
            }
        }, adTimeoutMs);
    }


    /**
     * SplashAD close callback. Example: if the user never left, onResume has already armed the
     * flag, so this jumps at once; if the ad was tapped and the app went to the background,
     * onPause disarmed it, this only arms it, and the next onResume makes the jump.
     */
    public void onADDismissed() {
        if(adDismissed) {
            jumpToMain();
        }else {
            this.adDismissed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adContainer = this.findViewById(R.id.splash_container);


        // Stays false if reading preferences throws, which sends the user to the privacy dialog.
        Boolean isShowed=false;
        try {
            isShowed = PreferenceUtils.getBoolean(this, PrefKeys.isShowXieyiKey);

            beginTimes = PreferenceUtils.getInt(this, PrefKeys.useNumKey);

            if (beginTimes < 0) {
                beginTimes = 0;
            }
            // The stored count is raised for the next launch while beginTimes keeps the old value
            // for this one.
            PreferenceUtils.putInt(this, PrefKeys.useNumKey, beginTimes + 1);
        } catch (Exception e) {

        }
        if (!isShowed) {
            // On this path no update check, ad or navigation is started here.
            new PrivacyDialog(this).show();
        } else {

            checkUpdate();

            Random random = new Random();
            // nextInt(10) gives 0 to 9, so values 6 to 9 (four in ten) pick CSJSplashAd and 0 to 5
            // (six in ten) pick SplashAD.
            int result = random.nextInt(10);

            if (result > 5) {
                // checkUpdate runs alongside the ad; its answer only blocks navigation if it
                // arrives before jumpToMain is called.
                initCsjAd();
            } else {
                loadWithPermission();
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home presses are consumed so the splash cannot be left by those keys before it
        // navigates on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onNoAD(AdError error) {
        // With no ad, MainActivity opens after a one-second pause.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToMain();
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adDismissed =false ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dismissal recorded while the screen was away is acted on now; then the flag is armed
        // so a later dismissal jumps at once.
        if (this.adDismissed) {
            jumpToMain();
        }
        this.adDismissed = true;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void checkUpdate() {

        Map map = new HashMap();
        map.put("id", "YOUR_CONFIG_ID");
        HeaderRequestParams requestParams = new HeaderRequestParams(AppUtils.juniorApiUrl + "/config/getconfig?", SplashActivity.this, map);
        HttpClient.getInstance().post(requestParams, new StringCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void successEnd(String result) {

                try {
                    // Any parse failure or missing field is swallowed by the catch below, leaving
                    // updateRequired false so startup carries on.
                    UpdateSplashBean bean = CommonUtils.getInstance().getGson().fromJson(result, UpdateSplashBean.class);

                    int currentVersion = UpdateApkHelper.getVersionCode(SplashActivity.this);

                    // update_version is a comma-separated list of version codes; e.g. "12, 15"
                    // with version code 15 matches the trimmed "15". Each matching entry shows its
                    // own dialog, so a duplicated code shows two.
                    String[] versions = bean.getData().getUpdate_version().split(",");
                    for (int i = 0; i < versions.length; i++) {
                        if(versions[i].trim().equals(""+currentVersion)){

                            updateRequired=true;
                            new UpgradeDialog(SplashActivity.this,bean.getData().getUpdate_log(), bean.getData().getUpdate_url()).show();
                        }

                    }


                } catch (Exception e) {

                }
            }

        });
    }


    /**
     * CSJSplashAd close listener; every close type ends in jumpToMain, whatever the stored express
     * flag is.
     */
    class SplashAdCallback implements CSJSplashAd.SplashAdListener {
        public WeakReference<Activity> activityRef = null;
        private boolean expressFlag = false;

        public SplashAdCallback(Activity activity, boolean isExpress) {
            this.activityRef = new WeakReference<>(activity);
            this.expressFlag = isExpress;
        }

        @Override
        public void onSplashAdShow(CSJSplashAd csjSplashAd) {

        }

        @Override
        public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
            finishAd(this.expressFlag);
        }


        @Override
        public void onSplashAdClick(CSJSplashAd csjSplashAd) {

        }

        private void finishAd(boolean isExpress) {

            jumpToMain();



        }
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    private void jumpToMain() {

        // Skipped entirely while an update is required, so the screen stays on the upgrade dialog;
        // otherwise CLEAR_TOP plus finish leaves MainActivity as the next screen.
        if(!updateRequired)
        {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
            finish();
        }

    }

    /**
     * installStarted flips to true on the first progress report and then stays true; the other
     * download events are ignored.
     */
    public static class DownloadTracker implements TTAppDownloadListener {
        private boolean installStarted = false;

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!installStarted) {
                installStarted = true;
            }

        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }
    }

    private void loadGdtSplash() {

        // The load start time is recorded before the ad is requested, and this activity receives
        // the SplashADListener callbacks.
        loadStartTime = System.currentTimeMillis();
        this.splashAd = new SplashAD(SplashActivity.this, "YOUR_GDT_SPLASH_POS_ID", this, 0);
        splashAd.fetchAndShowIn(splashContainer);
    }
}
