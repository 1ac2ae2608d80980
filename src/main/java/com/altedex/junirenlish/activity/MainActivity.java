/*
 * Hosts the app's four main tabs and does start-up work when the activity is created and resumed.
 * onCreate creates the four tab fragments, or reuses them after recreation, and wires the bottom
 * bar so a tab selection calls switchTab, which shows one fragment and hides the last. It also
 * shows a share dialog at set values of a stored click counter and may move an old external data
 * folder on a background thread. onResume copies a bundled database into app storage once, fetches
 * the server config and stores its fields in preferences, and shows a one-time tip about textbook
 * versions. Back presses return to tab 0 first, and two presses within two seconds exit the app.
 */
package com.altedex.junirenlish.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.altedex.junirenlish.EventMsg.UpdateShareBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.AbsMusicServiceActivity;
import com.altedex.junirenlish.base.BaseApplication;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.base.BaseRxSupportActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.fragment.Fragment1;
import com.altedex.junirenlish.fragment.Fragment2;
import com.altedex.junirenlish.fragment.Fragment3;
import com.altedex.junirenlish.fragment.Fragment4;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.NetworkUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.update.UpdateDialogManager;
import com.altedex.junirenlish.widget.ShareUnlockDialog;
import com.altedex.junirenlish.widget.StoragePathUtil;
import com.altedex.junirenlish.widget.TipDialog;
import com.altedex.junirenlish.widget.Update;
import com.altedex.junirenlish.widget.bottombar.BottomBar;
import com.altedex.junirenlish.widget.bottombar.BottomBarTab;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.zeroturnaround.zip.commons.FileUtils;

/**
 * Fragments are kept in an array indexed by the TAB_INDEX constants, and currentTab records which
 * one is visible so switchTab knows which fragment to hide.
 */
public class MainActivity extends AbsMusicServiceActivity {

    public static final int TAB_INDEX_0 = 0;

    public static final int TAB_INDEX_1 = 1;

    public static final int TAB_INDEX_2 = 2;

    public static final int TAB_INDEX_3 = 3;

    @ViewInject(R.id.bottomBar)
    BottomBar bottomBar;

    /**
     * tab显示的文字
     */
    private String[] tabTitles = {"", "", "", ""};

    private int[] tabCounts = {};

    /**
     * tabicon
     */
    private int[] tabIconRes = {R.mipmap.main1_press, R.mipmap.main2_press, R.mipmap.main4_press, R.mipmap.main3_press};

    /**
     * tab放置fragment的容器
     */
    @ViewInject(R.id.fl_container)
    public FrameLayout container;

    /**
     * 当前tab标志
     */
    public int currentTab = 0;


    /**
     * Slot order follows the TAB_INDEX constants, not the fragment class numbers: index 1 holds
     * Fragment3 and index 2 holds Fragment2.
     */
    private BaseFragment[] fragments = new BaseFragment[4];


    /**
     * Becomes true only once a network check succeeds, so until then every onResume calls
     * fetchConfig again.
     */
    private boolean networkChecked = false;


    /**
     * Kept as a field so the delayed runnable started in onShareSelected can dismiss the same
     * dialog.
     */
    private ShareUnlockDialog shareUnlockDialog = null;
    /**
     * In-memory copy of the "clicktimes" preference; the dialog callbacks change it and write it
     * back.
     */
    private int clickCount;


    /**
     * Both storage permissions must be granted before migrateDataDirectory will move any files.
     */
    String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BaseApplication.getInstance(mcontext.getApplication());
        // A non-null result means the fragments survived a recreation, so the existing instances
        // are reused instead of adding a second set to the container.
        BaseFragment firstFragment = findFragment(Fragment1.class);
        if (firstFragment == null) {
            fragments[TAB_INDEX_0] = Fragment1.newInstance();
            fragments[TAB_INDEX_1] = Fragment3.newInstance();
            fragments[TAB_INDEX_2] = Fragment2.newInstance();
            fragments[TAB_INDEX_3] = Fragment4.newInstance();
            // Adds all four fragments to the container at once, with tab 0 as the visible one and
            // the others hidden.
            loadMultipleRootFragment(R.id.fl_container, TAB_INDEX_0, fragments[TAB_INDEX_0], fragments[TAB_INDEX_1], fragments[TAB_INDEX_2], fragments[TAB_INDEX_3]);

        } else {
            fragments[TAB_INDEX_0] = firstFragment;
            fragments[TAB_INDEX_1] = findFragment(Fragment3.class);
            fragments[TAB_INDEX_2] = findFragment(Fragment2.class);
            fragments[TAB_INDEX_3] = findFragment(Fragment4.class);
        }

        //底部按钮
        setupBottomBar();

        int tempClick = PreferenceUtils.getInt(getApplicationContext(), "clicktimes");
        clickCount = tempClick;
        // The dialog appears only when the stored count exactly equals one of these values and
        // offline mode is off; for example, 30 shows it but 31 does not.
        if (!AppUtils.offlineMode && (tempClick == 30 || tempClick == 10
                || tempClick == 70 || tempClick == 110 || tempClick == 160
                || tempClick == 210 || tempClick == 260
                || tempClick == 320 || tempClick == 380
                || tempClick == 440 || tempClick == 500 || tempClick == 560 || tempClick == 620 || tempClick == 680 || tempClick == 740 || tempClick == 800)) {
            showShareUnlockDialog();
        }

        migrateDataDirectory();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Time of the first back press on tab 0; it starts at 0, so the first press is always more
     * than 2000 ms after it and only shows the toast.
     */
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on tab 0 needs a second press within 2000 ms to exit; on any other tab, back
        // selects tab 0 in the bottom bar instead.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTab == 0) {
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                    Log.e("333333", "home------------------------");
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    Log.e("22222", "home------------------------");
                    // Exiting finishes the activity, stops PlayService, sends the user to the home
                    // screen and then ends the process.
                    finish();
                    stopService(new Intent(mcontext, PlayService.class));
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(home);
                    System.exit(0);
                }
            } else {
                Log.e("1111", "home------------------------");
                bottomBar.setCurrentItem(0);
            }
            // Returning true consumes the back key, so the default back behaviour never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, but the copy returns early once the database file exists, so only
        // the first successful run writes it.
        copyRawResourceToFiles(PrefKeys.juniorHelpDbName, R.raw.juniorhelp_practice09);

        if (networkChecked == false) {
            if (NetworkUtil.isNetworkAvailable(mcontext)) {
                networkChecked = true;
            }
            // Called even when the network check fails; only a successful check stops later
            // resumes from calling it again.
            fetchConfig();
        }
        // The flag is set before the dialog is shown, so the tip appears at most once per
        // installation of the preference data.
        if (!PreferenceUtils.getBoolean(mcontext.getApplicationContext(), PrefKeys.mainBookSwitchKey)) {
            PreferenceUtils.putBoolean(mcontext.getApplicationContext(), PrefKeys.mainBookSwitchKey, true);
            new TipDialog(mcontext, "教材默认版本为【人教版】，如内容与你的教材不符，可点击顶部按钮，切换为【外研社版】、【仁爱版】、【牛津译林版】、【冀教版】").show();
        }
    }

    private void switchTab(int nextTab) {
        int lastFragmentTab = currentTab;
        // Selecting the already visible tab does nothing, which avoids hiding and showing the same
        // fragment.
        if (nextTab == lastFragmentTab) {
            return;
        }
        // The next fragment is shown and the last is hidden before currentTab is updated, because
        // the old value is needed to find the fragment to hide.
        showHideFragment(fragments[nextTab], fragments[lastFragmentTab]);
        currentTab = nextTab;
    }

    private void setupBottomBar() {
        // Tabs are added in TAB_INDEX order, so the position passed to onTabSelected maps directly
        // to an index in the fragments array.
        bottomBar.addItem(new BottomBarTab(this, tabIconRes[TAB_INDEX_0], tabTitles[TAB_INDEX_0]))
                .addItem(new BottomBarTab(this, tabIconRes[TAB_INDEX_1], tabTitles[TAB_INDEX_1]))
                .addItem(new BottomBarTab(this, tabIconRes[TAB_INDEX_2], tabTitles[TAB_INDEX_2]))
                .addItem(new BottomBarTab(this, tabIconRes[TAB_INDEX_3], tabTitles[TAB_INDEX_3]));
        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                LogUtil.logDebug("onTabSelect----------------" + currentTab + "-------" + position);
                switchTab(position);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
    }

    /**
     * Runs the migration only when versionCode is exactly 400, both storage permissions are
     * granted and a root external data folder exists. A loading view stays up until the background
     * work completes. Any exception in the checks is printed and the method returns without
     * migrating.
     */
    private void migrateDataDirectory() {
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // missingPermissions returning null is taken to mean that no required permission is
            // missing.
            boolean permissionsGranted = BaseRxSupportActivity.missingPermissions(this, requiredPermissions) == null;

            // 版本400且已授权时，把旧数据目录迁移到新目录
            if (versionCode == 400 && permissionsGranted && StoragePathUtil.getRootExternalDataDir(this) != null) {
                onLoading("正在更新数据文件....");
                // The copy runs on the io thread; only onComplete comes back to the main thread.
                Observable.just("")
                        .subscribeOn(Schedulers.io())
                        .doOnNext(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                try {
                                    String dataPathAlternate = StoragePathUtil.getExternalDataDirMaybeCreate(mcontext, false);
                                    File alternateDir = new File(dataPathAlternate);
                                    // If the new folder already exists, nothing is copied or
                                    // deleted, so a migration that has already run is not
                                    // repeated.
                                    if (!alternateDir.exists()) {
                                        FileUtils.copyDirectory(new File(StoragePathUtil.getRootExternalDataDir(MainActivity.this)), alternateDir);
                                        // The old folder is deleted only after copyDirectory
                                        // returns; if the copy throws, the catch below skips the
                                        // delete and leaves the old data in place.
                                        FileUtils.deleteDirectory(new File(StoragePathUtil.getRootExternalDataDir(MainActivity.this)));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String value) {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                                try {
                                    onLoadComplete();
                                    PreferenceUtils.putInt(mcontext, PrefKeys.useNumKey, 10);
                                } catch (Exception e) {
                                }
                            }

                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The two callbacks move the stored counter in opposite directions. Choosing a share option
     * adds one and dismissing takes one away, and each change is saved at once. For example, a
     * count of 10 becomes 11 after a share, so the next launch no longer matches a threshold.
     */
    private void showShareUnlockDialog() {
        shareUnlockDialog = new ShareUnlockDialog(mcontext, new ShareUnlockDialog.shreClick() {
            @Override
            public void onShareSelected(int resType) {
                clickCount++;
                PreferenceUtils.putInt(getApplicationContext(), "clicktimes", clickCount);

                // Dismissal is delayed by 1500 ms after a share option is chosen, and it uses the
                // field so the runnable acts on the dialog created here.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (shareUnlockDialog != null) {
                            shareUnlockDialog.dismiss();
                        }
                    }
                }, 1500);

            }

            @Override
            public void onShareDismissed() {
                clickCount--;
                PreferenceUtils.putInt(getApplicationContext(), "clicktimes", clickCount);
            }
        });
        shareUnlockDialog.show();
    }

    /**
     * Copies a raw resource into the app's files directory under fileName, doing nothing if that
     * file is already there; any I/O error is printed and the copy is abandoned.
     */
    private void copyRawResourceToFiles(String fileName, int resId) {
        try {
            String targetPath = getFilesDir().getAbsolutePath() + "/" + fileName;
            File dbFile = new File(targetPath);
            if (dbFile.exists()) {
                return;
            }

            // Written under a temporary name and renamed when whole, so a copy that fails midway
            // leaves no partial database for the exists check above to keep.
            File tmpFile = new File(targetPath + ".tmp");
            InputStream inputStream = getResources().openRawResource(resId);
            FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[8192];
            int inputSize;
            // The copy uses 8 KB chunks and stops when read no longer returns a positive byte
            // count.
            while ((inputSize = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, inputSize);
            }

            fileOutputStream.close();
            inputStream.close();
            // The rename makes the database appear under its real name only after every byte has
            // been written and the stream closed.
            tmpFile.renameTo(dbFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts an empty parameter map to the config endpoint. On success it caches the raw JSON and
     * writes the fields other screens read, such as the news URLs that NewsDetailActivity uses. If
     * parsing or a getter throws, the exception is printed, and any preferences already written
     * before that point keep their new values.
     */
    private void fetchConfig() {
        HashMap<String, String> ou = new HashMap<>();
        HeaderRequestParams params = new HeaderRequestParams(AppUtils.juniorApiUrl + "/config/getconfig?", mcontext, ou);

        HttpClient.getInstance().post(params, new StringCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }


            @Override
            public void successEnd(String json) {
                try {
                    PreferenceUtils.putString(getApplicationContext(), PrefKeys.configKey, json);
                    UpdateShareBean bean = CommonUtils.getInstance().getGson().fromJson(json, UpdateShareBean.class);
                    PreferenceUtils.putString(getApplicationContext(), PrefKeys.bookImgBeforeKey, bean.getData().getBookImgbefore());
                    // An updateType of "0" sends the whole bean to Update.checkUpdate; any other
                    // or unusable value shows a dialog built from the offline or online update
                    // tip, depending on offline mode.
                    if (AppUtils.isUsableString(bean.getData().getUpdateType()) && bean.getData().getUpdateType().equals("0")) {
                        Update update = new Update(MainActivity.this);
                        update.checkUpdate(bean, true);
                    } else {
                        UpdateShareBean.MUpdate updateTip = AppUtils.offlineMode ? bean.getData().getMupdate_cuntom() : bean.getData().getMupdate();
                        UpdateDialogManager.showUpdateDialog(mcontext, updateTip, false);
                    }
                    // Both values must be usable before either is stored, so the stored id and
                    // secret are never left half-updated.
                    if (AppUtils.isUsableString(bean.getData().getWxAppId()) && AppUtils.isUsableString(bean.getData().getWxAppSecret())) {
                        PreferenceUtils.putString(getApplicationContext(), PrefKeys.wxAppIdKey, bean.getData().getWxAppId());
                        PreferenceUtils.putString(getApplicationContext(), PrefKeys.wxAppSecretKey, bean.getData().getWxAppSecret());
                    }
                    PreferenceUtils.putString(getApplicationContext(), PrefKeys.baseNewsShareUrlKey, bean.getData().getBaseNewsShareurl());
                    PreferenceUtils.putString(getApplicationContext(), PrefKeys.baseNewsIndexUrlKey, bean.getData().getBaseNewsIndexurl());
                    PreferenceUtils.putString(getApplicationContext(), PrefKeys.baseNewsVersionKey, bean.getData().getBaseNewsVersion());
                    PreferenceUtils.putString(getApplicationContext(), PrefKeys.baseShareArticleUrlKey, bean.getData().getBaseShareArticleUrl());

                    if (AppUtils.isUsableString(bean.getData().getQqadId())) {
                        // The field holds three values separated by "#": for example "a#b#c"
                        // stores a, b and c under the three keys. With fewer than three parts, the
                        // previously stored values are left unchanged.
                        String[] bd = bean.getData().getQqadId().split("#");
                        if (bd.length >= 3) {
                            PreferenceUtils.putString(getApplicationContext(), PrefKeys.qqAppIdShareKey, bd[0]);
                            PreferenceUtils.putString(getApplicationContext(), PrefKeys.qqSplashIdShareKey, bd[1]);
                            PreferenceUtils.putString(getApplicationContext(), PrefKeys.qqTuIdShareKey, bd[2]);
                        }
                    } else {
                        // With no usable value, all three keys get the adNoXianshiKey marker
                        // instead of an id.
                        PreferenceUtils.putString(getApplicationContext(), PrefKeys.qqAppIdShareKey, PrefKeys.adNoXianshiKey);
                        PreferenceUtils.putString(getApplicationContext(), PrefKeys.qqSplashIdShareKey, PrefKeys.adNoXianshiKey);
                        PreferenceUtils.putString(getApplicationContext(), PrefKeys.qqTuIdShareKey, PrefKeys.adNoXianshiKey);
                    }
                    if (AppUtils.isUsableString(bean.getData().getJriid())) {
                        PreferenceUtils.putString(getApplicationContext(), PrefKeys.jriAppIdShareKey, bean.getData().getJriid());
                    } else {
                        PreferenceUtils.putString(getApplicationContext(), PrefKeys.jriAppIdShareKey, PrefKeys.adNoXianshiKey);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
