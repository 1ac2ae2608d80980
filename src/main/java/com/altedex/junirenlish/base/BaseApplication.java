/*
 * Application that sets up the app's libraries at process start and holds the static instance and
 * database config that other code reads. onCreate stores the instance, then starts crash
 * reporting, xUtils, the article session ids, sharing and feedback, the RxJava error handler,
 * NoHttp and the GDT ad SDK, runs one extra step only in the main process, and starts the TT ad
 * SDK last. Apart from the main-process step, each step catches its own exceptions, so a failing
 * library does not stop the steps after it. Low-memory and trim events clear the xUtils image
 * memory cache.
 */
package com.altedex.junirenlish.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.altedex.junirenlish.ttiao.TTAdManagerHolder;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.laughfly.rxsociallib.RxSocial;
import com.qq.e.comm.managers.GDTAdSdk;
import com.ta.utdid2.device.UTDevice;
import com.tencent.bugly.crashreport.CrashReport;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;

import java.util.Random;
import java.util.concurrent.Callable;

import org.xutils.DbManager;
import org.xutils.x;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

public class BaseApplication extends MultiDexApplication {

    private static Application instance;
    private static DbManager.DaoConfig daoConfig;


    /**
     * 获取全局实例
     *
     * @return
     */
    public static Application getInstance(Application myapplication) {
        // The argument is not used: this method and getAppInstance both return the instance stored
        // in onCreate, which is null until onCreate runs.
        return instance;
    }

    /**
     * 获取全局实例
     *
     * @return
     */
    public static Application getAppInstance() {
        return instance;
    }


    /**
     * 获取数据库配置
     *
     * @return
     */
    public static DbManager.DaoConfig getDaoConfig() {
        // Built on the first call and then cached: database mjunior.db at version 1, with
        // write-ahead logging turned on each time it is opened and an upgrade listener that does
        // nothing.
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig().setDbName("mjunior.db").setDbVersion(1).setDbOpenListener(new DbManager.DbOpenListener() {

                @Override
                public void onDbOpened(DbManager db) {
                    db.getDatabase().enableWriteAheadLogging();
                }
            }).setDbUpgradeListener(new DbManager.DbUpgradeListener() {

                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                }
            });
        }
        return daoConfig;
    }

    /**
     * 初始化文章的一些参数
     */
    private void initArticleSession() {
        try {
            String storedAccessId = PreferenceUtils.getString(this, "article_accesid");
            // This branch runs only when no access id is stored yet, so both ids are made once and
            // then reused on later starts.
            if (!AppUtils.isUsableString(storedAccessId)) {
                Random random = new Random();
                // nextInt(70000) returns 0 to 69999, so the id falls in 160000 to 229999; for
                // example, a draw of 12345 stores "172345".
                int accessId = 160000 + random.nextInt(70000);
                PreferenceUtils.putString(this, "article_accesid", accessId + "");
                String accessIdHash = DesCryptoUtil.md5Hex("" + accessId);
                String sessionId = "";
                // The session id is the first 26 characters of the hash when the hash is longer
                // than 26; otherwise it falls back to the device utdid, which is cut to 26
                // characters only if it is longer.
                if (AppUtils.isUsableString(accessIdHash) && accessIdHash.length() > 26) {
                    sessionId = accessIdHash.substring(0, 26);
                    LogUtil.logDebug("===========JSSIONID=============");
                } else {
                    sessionId = UTDevice.getUtdid(this);
                    if (AppUtils.isUsableString(sessionId) && sessionId.length() > 26) {
                        sessionId = sessionId.substring(0, 26);
                        LogUtil.logDebug("===========JSSIONID=2222============");
                    }
                }
                PreferenceUtils.putString(this, "article_jession", sessionId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化反馈SDK，并注册错误回调和离开回调
     */
    private void initFeedback() {
        try {
            FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
            FeedbackAPI.addErrorCallback(new FeedbackErrorCallback() {
                @Override
                public void onError(Context context, String errorMessage, ErrorCode errorCode) {

                }
            });
            // Both callbacks are empty, and the leave callback just returns null.
            FeedbackAPI.addLeaveCallback(new Callable() {
                @Override
                public Object call() throws Exception {
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initTTAd() {
        try {

            // The ad SDK starts only when the flag stored under isShowXieyiKey is true. Crash
            // reporting uses the same check.
            boolean isShow = PreferenceUtils.getBoolean(BaseApplication.this, PrefKeys.isShowXieyiKey);
            if (isShow) {
                TTAdManagerHolder.init(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化NOHTTP框架
     */
    private void initHttp() {
        try {
            // Connect and read timeouts are 15000 ms each, responses are cached in a database
            // store, and requests run on the OkHttp executor.
            com.yanzhenjie.nohttp.NoHttp.initialize(InitializationConfig.newBuilder(this)
                    .connectionTimeout(15000)
                    .readTimeout(15000)
                    .cacheStore(new com.yanzhenjie.nohttp.cache.DBCacheStore(this).setEnable(true))
                    .networkExecutor(new OkHttpNetworkExecutor()).build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化崩溃上报
     */
    private void initCrashReport() {
        try {
            boolean isShow = PreferenceUtils.getBoolean(this, PrefKeys.isShowXieyiKey);
            if (isShow) {
                // The last argument is the Bugly debug flag, which is left off here.
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化广点通广告SDK
     */
    private void initGdtAds() {
        try {
            String appKey = PreferenceUtils.getString(this, PrefKeys.qqAppIdShareKey);
            // A stored key is used only if it is usable and differs from PrefKeys.adNoXianshiKey;
            // otherwise the built-in id is passed.
            if (AppUtils.isUsableString(appKey) && !appKey.equals(PrefKeys.adNoXianshiKey)) {
            } else {
                appKey = "YOUR_GDT_APP_ID";
            }
            GDTAdSdk.init(this, appKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 分享初始化
     */
    private void initRxSocial() {
        try {
            RxSocial.initialize(this);
            // Feedback is set up inside the same try block, so an exception from RxSocial skips
            // it.
            initFeedback();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 处理可忽略的一些异常
     */
    private void initRxErrorHandler() {
        try {
            // The handler only logs a fixed line and does not print the throwable. RxJava 1
            // accepts one error handler registration per process, and a second registration throws
            // IllegalStateException, which the catch absorbs.
            RxJavaErrorHandler handler = new RxJavaErrorHandler() {
                @Override
                public void handleError(Throwable ex) {
                    LogUtil.logDebug("=====RxJavaErrorHandler=====Throwable=======");
                }
            };
            RxJavaPlugins.getInstance().registerErrorHandler(handler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before any init step, so code those steps reach through
        // getAppInstance gets the application rather than null.
        instance = this;
        initCrashReport();
        try {
            x.Ext.init(this);
            // xUtils debug mode is off when AppUtils.sendLogs is true and on when it is false.
            if (AppUtils.sendLogs) {
                x.Ext.setDebug(false);
            } else {
                x.Ext.setDebug(true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initArticleSession();
        initRxSocial();
        initRxErrorHandler();
        initHttp();
        initGdtAds();
        //仅在主进程中初始化
        if (isMainProcess()) {
            f.e.a.a.b(this);
        }
        initTTAd();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Only the in-memory image cache is cleared.
            x.image().clearMemCache();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // 程序终止的时候执行

    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level clears the same image memory cache as onLowMemory.
        super.onTrimMemory(level);
        // 程序在内存清理的时候执行
        try {
            x.image().clearMemCache();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * judge current process is MainProcess or others
     *
     * @return
     */
    public boolean isMainProcess() {
        int myPid = android.os.Process.myPid();
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        // The entry whose pid matches this process counts as main only if its name equals the
        // package name; if no entry matches, the result is false.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == myPid) {
                return getApplicationInfo().packageName.equals(info.processName);
            }
        }
        return false;
    }

    public void restartApp(Context context) {
        try {
            // Any exception is swallowed, so the caller gets no sign of a failed restart.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(context.getPackageName());
        } catch (Exception ex) {

        }

    }
}
