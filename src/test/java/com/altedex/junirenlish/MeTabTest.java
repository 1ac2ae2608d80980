/*
 * Drives the fourth tab of the main screen through Robolectric and checks each row's screen end to
 * end: the new-word book, registration and login, cache clearing and web pages, update checks,
 * sharing and feedback, and recommended apps. Every test starts in freshState, which clears the
 * static preferences holder and starts the stub services. It then calls meTab, which builds
 * MainActivity and keeps the Fragment4 view in me. open taps a row and returns the activity it
 * started, and backToMain pauses and resumes the main controller so the tab's resume work runs
 * again. announce and downloadAndInstall edit the cached server config and push an update dialog
 * through to the install intent.
 */
package com.altedex.junirenlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.NewWordTable;
import com.altedex.junirenlish.activity.BaoListActivity;
import com.altedex.junirenlish.activity.CoomonWebviewActivity;
import com.altedex.junirenlish.activity.LoginActivity;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.RegActivity;
import com.altedex.junirenlish.activity.ShengciActivity;
import com.altedex.junirenlish.adapter.NewwordAdapter;
import com.altedex.junirenlish.fragment.Fragment4;
import com.altedex.junirenlish.update.DownAppDialogFragment;
import com.altedex.junirenlish.update.UpdateDialogFragment;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.NewWordDao;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.MdowloadProgressDia;
import com.altedex.junirenlish.widget.ShareDialog;
import com.altedex.junirenlish.widget.WordLookupDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The me tab (Fragment4) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {
    /**
     * Built anew by meTab in every test, and backToMain drives its pause and resume, so it must be
     * set before either of them is used.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Root view of the attached Fragment4. It stays null if no such fragment is found, and every
     * row lookup would then throw NullPointerException.
     */
    private View me;

    @Before
    public void freshState() throws Exception {
        // the app keeps its preferences in a static, which outlives Robolectric's fresh application
        java.lang.reflect.Field prefs = PreferenceUtils.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        // The null target reads and writes the static field itself, so this drops the object
        // carried over from the previous test.
        prefs.set(null, null);
        AppDriver.server();
        AppDriver.hostServices();
        // Written before any activity is built, so every test launches with this flag already
        // true.
        PreferenceUtils.putBoolean(AppDriver.context(), PrefKeys.isShowXieyiKey, true);
    }

    private void meTab() throws Exception {
        // setup() takes the activity through create, start and resume, so the bottom bar is laid
        // out before it is clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        AppDriver.settle(500);
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        AppDriver.settle(300);
        // Searches all attached fragments by type rather than by tag. If several Fragment4
        // instances were attached, the last one in the list would win.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment4) {
                me = f.getView();
            }
        }
        // Written relative to the working directory, which gives a picture of the tab as first
        // shown.
        AppDriver.screenshot(main.getWindow().getDecorView(), new File("target/shots/me.png"));
    }

    /** Clicks a row of the me tab and opens the screen it starts. */
    private Activity open(int row) throws Exception {
        // Goes through tap so the click survives the debounce. follow is given main because every
        // row's screen is started from the main activity.
        tap(me.findViewById(row));
        return AppDriver.follow(main);
    }

    /** Closes the screen on top and returns to the main screen, as Back would. */
    private void backToMain(Activity top) {
        // Only checks that the screen is already finishing, either because the test called finish
        // or because the screen closed itself. It never finishes the screen.
        assertTrue(top.isFinishing());
        // Pausing and resuming stands in for coming back to the main screen, so the me tab can
        // show a changed login state.
        controller.pause().resume();
        AppDriver.settle(200);
    }

    /** A user's tap: xUtils drops a click that comes within 300 ms of the one before. */
    private static void tap(View view) {
        // 350 ms clears the 300 ms window after any earlier click. The 100 ms after the click
        // gives its follow-up work time to run.
        AppDriver.settle(350);
        view.performClick();
        AppDriver.settle(100);
    }

    private static void type(Activity a, int id, String text) {
        EditText edit = a.findViewById(id);
        // setText does not move focus, hence the explicit focus call below.
        edit.setText(text);
        shadowOf(a).setCurrentFocus(edit); // Robolectric keeps the activity's focus apart
    }

    /**
     * i is a laid-out child index, not an adapter position, so this works only while rows 0 to i
     * are on screen.
     */
    private static String row(RecyclerView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void newWordBookListsPlaysDeletesAndLooksUp() throws Exception {
        // Empties the table so the book starts with zero words, whatever is already stored.
        for (NewWordTable old : NewWordDao.getAllNewWords(AppDriver.context())) {
            NewWordDao.deleteNewWord(AppDriver.context(), old);
        }
        meTab();
        ShengciActivity empty = (ShengciActivity) open(R.id.lt_shengci);
        AppDriver.settle(300);
        // With zero words the info text is visible and shows the empty-book hint.
        assertEquals(View.VISIBLE, empty.infoText.getVisibility());
        assertEquals("生词本里还没有单词哦~\n长按单词可添加到生词本", empty.infoText.getText().toString());
        empty.finish();
        backToMain(empty);

        // Added in the order apple, book, cat. The list shows the newest first, so the rows are
        // cat, book, apple.
        for (String[] w : new String[][] {{"apple", "n. 苹果"}, {"book", "n. 书"}, {"cat", "n. 猫"}}) {
            NewWordDao.addNewWord(AppDriver.context(), w[0], w[1]);
        }
        ShengciActivity book = (ShengciActivity) open(R.id.lt_shengci);
        AppDriver.settle(300);
        assertTrue(AppDriver.latestDialog().isShowing()); // the one-time long-press tip
        AppDriver.latestDialog().dismiss();
        RecyclerView list = book.findViewById(R.id.rv_final);
        // Three children means all three words are laid out at once.
        assertEquals(3, list.getChildCount());
        assertEquals("cat", row(list, 0, R.id.tv_en)); // newest first
        assertEquals("n. 书", row(list, 1, R.id.tv_ch));
        AppDriver.screenshot(book.getWindow().getDecorView(), new File("target/shots/shengci.png"));

        // tapping a row plays from it; after the speech has finished and 7 ticks the loop moves on
        list.getChildAt(1).findViewById(R.id.lt_item).performClick();
        // These are the adapter's own objects, whose isplaying flags the player switches as it
        // moves along.
        List<NewWordTable> words = ((NewwordAdapter) list.getAdapter()).getData();
        assertTrue(words.get(1).isIsplaying());
        // Row 1 (book) plays first, then the loop moves on to index 2 (apple), polling for up to
        // 15 s.
        assertTrue(AppDriver.waitFor(() -> words.get(2).isIsplaying(), 15000));
        assertFalse(words.get(1).isIsplaying());
        tap(book.findViewById(R.id.iv_play)); // stop

        // A long click on row 0 (cat) opens the word lookup instead of playing.
        list.getChildAt(0).findViewById(R.id.lt_item).performLongClick();
        assertTrue(AppDriver.latestDialog() instanceof WordLookupDialog);
        AppDriver.latestDialog().dismiss();

        // Deleting row 0 (cat) removes it from both the database and the adapter, which leaves
        // book at the top.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        AppDriver.settle(300);
        assertEquals(2, NewWordDao.getAllNewWords(book).size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("book", row(list, 0, R.id.tv_en));
    }

    @Test
    public void accountRegistersLogsOutAndLogsIn() throws Exception {
        // nextInt(89999999) plus 10000000 gives 10000000 to 99999998, so "139" plus 8 digits is
        // always 11 digits. For example, 0 gives 13910000000. The random part gives each run a new
        // phone number.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        meTab();
        assertEquals("未登录", ((TextView) me.findViewById(R.id.tv_phone)).getText().toString());
        // While logged out, the phone row itself opens LoginActivity.
        Activity first = open(R.id.tv_phone);
        assertTrue(first instanceof LoginActivity);
        tap(first.findViewById(R.id.tv_reg));
        RegActivity reg = (RegActivity) AppDriver.follow(first);
        // verifyCode is private. Reading it by reflection stands in for the user reading the
        // captcha image.
        java.lang.reflect.Field shown = RegActivity.class.getDeclaredField("verifyCode");
        shown.setAccessible(true);
        assertTrue(AppDriver.waitFor(() -> reg.codeImage.getDrawable() instanceof BitmapDrawable, 5000)); // the captcha
        AppDriver.screenshot(reg.getWindow().getDecorView(), new File("target/shots/reg.png"));
        String code = (String) shown.get(reg); // what the user reads off the picture
        // The captcha is exactly four digits, so the "x" prefix below makes it certain to be
        // wrong.
        assertTrue(code.matches("\\d{4}"));

        type(reg, R.id.et_reg_phone, phone);
        type(reg, R.id.et_reg_psd, "secret1");
        type(reg, R.id.et_reg_psd2, "secret2");
        type(reg, R.id.et_code, code);
        // With secret1 and secret2 the submit is refused over the password mismatch.
        tap(reg.findViewById(R.id.btn_reg_submit));
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_reg_psd2, "secret1");
        // The passwords now match, and only the code is wrong.
        type(reg, R.id.et_code, "x" + code);
        tap(reg.findViewById(R.id.btn_reg_submit));
        assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_code, code);
        shadowOf(reg).setCurrentFocus(null); // submitted with no field focused
        tap(reg.findViewById(R.id.btn_reg_submit));
        // Waits up to 5 s for the server's answer and for the screen to close itself.
        assertTrue(AppDriver.waitFor(reg::isFinishing, 5000));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        first.finish(); // back from the login screen, which now shows the phone
        backToMain(first);
        // After the resume, the tab shows the new phone and the account row appears.
        assertEquals(phone, ((TextView) me.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.lt_account).getVisibility());

        // log out from the account screen
        Activity account = open(R.id.lt_account);
        // lt_1 asks for confirmation, and the yes button in that dialog logs out and closes the
        // account screen.
        tap(account.findViewById(R.id.lt_1));
        AppDriver.latestDialog().findViewById(R.id.yes).performClick();
        backToMain(account);
        assertEquals("未登录", ((TextView) me.findViewById(R.id.tv_phone)).getText().toString());

        // log in again: a short phone and a wrong password get the code's messages
        LoginActivity login = (LoginActivity) open(R.id.lt_login_out);
        // The login form comes pre-filled with the phone registered above.
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_log_phone)).getText().toString());
        // Seven digits are rejected with the phone-format toast.
        type(login, R.id.et_log_phone, "1390000");
        tap(login.findViewById(R.id.bt_submit));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_log_phone, phone);
        type(login, R.id.et_log_psd, "wrong");
        tap(login.findViewById(R.id.bt_submit));
        // The wrong-password answer arrives in a dialog rather than a toast, so the test polls
        // that dialog's texts for up to 5 s.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("密码错误"), 5000));
        AppDriver.latestDialog().dismiss();
        type(login, R.id.et_log_psd, "secret1");
        shadowOf(login).setCurrentFocus(null); // submitted with no field focused
        tap(login.findViewById(R.id.bt_submit));
        assertTrue(AppDriver.waitFor(login::isFinishing, 5000));
        backToMain(login);
        assertEquals(phone, ((TextView) me.findViewById(R.id.tv_phone)).getText().toString());
        // The stored password must read back as an empty string after a successful login.
        assertEquals("", PreferenceUtils.getString(main, "password")); // the password is not kept
    }

    @Test
    public void settingsRowsClearCacheAndOpenTheirPages() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        File cached = new File(AppDriver.context().getCacheDir(), "pics/a.jpg");
        File external = new File(AppDriver.context().getExternalCacheDir(), "b.mp3");
        cached.getParentFile().mkdirs();
        // 2048 bytes inside and 1024 outside make 3072 bytes, which is 3.00K. The size shown must
        // therefore count the external cache too, or it would read 2.00K.
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        java.nio.file.Files.write(external.toPath(), new byte[1024]);
        meTab();
        TextView size = me.findViewById(R.id.tv_cache_size);
        assertTrue(AppDriver.waitFor(() -> size.getText().toString().equals("3.00K"), 3000));
        tap(me.findViewById(R.id.lt_clear));
        // Both files removed leaves zero bytes, shown as 0.00B.
        assertTrue(AppDriver.waitFor(() -> size.getText().toString().equals("0.00B"), 3000));
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists() || external.exists());

        // Each title and URL pair lines up by index with the row ids below.
        String[][] pages = {{"关于我们", "file:///android_asset/about_us.html"}, {"淘宝优惠券", "http://coupons.example"},
                {"用户协议", "http://static.agreements.example/docs/secret.html"},
                {"隐私声明", "http://static.agreements.example/docs/use.html"}};
        int[] rows = {R.id.lt_aboutus, R.id.lt_fuli, R.id.tv_xieyi, R.id.tv_yinsi};
        for (int i = 0; i < rows.length; i++) {
            Activity page = open(rows[i]);
            assertTrue(page instanceof CoomonWebviewActivity);
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.tv_common_title)).getText().toString());
            // The shadow web view records the URL last passed to loadUrl.
            assertEquals(pages[i][1], shadowOf(((CoomonWebviewActivity) page).webView).getLastLoadedUrl());
            // Each page is finished without backToMain, because the main screen stays underneath
            // and the next row is tapped directly.
            page.finish();
        }
        // Reads one byte of the asset to prove that the about page the first row loads exists and
        // is not empty.
        assertTrue(AppDriver.context().getAssets().open("about_us.html").read() > 0);

        // contact: the QQ chat link, or a hint when no app takes it
        tap(me.findViewById(R.id.lt_contactus));
        // Robolectric records the started intent without resolving it, so the first tap always
        // succeeds.
        Intent qq = shadowOf(main).getNextStartedActivity();
        assertEquals("mqqwpa", qq.getData().getScheme());
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, which
        // is how the second tap reaches the hint toast.
        shadowOf(main.getApplication()).checkActivities(true);
        tap(me.findViewById(R.id.lt_contactus));
        assertEquals("请检查是否安装QQ", ShadowToast.getTextOfLatestToast());
    }

    /** Rewrites the config the app cached from the server as one announcing version 2 (type "1" or "0"). */
    private String announce(String updateType, String downloadMode, String mustVersions) throws Exception {
        // The config is fetched at startup. The edit must wait until it is cached, or there would
        // be nothing to rewrite.
        assertTrue(AppDriver.waitFor(() -> PreferenceUtils.getString(main, PrefKeys.configKey).length() > 0, 5000));
        JsonObject config = JsonParser.parseString(PreferenceUtils.getString(main, PrefKeys.configKey)).getAsJsonObject();
        // The new version is written both under mupdate and flat in data, so the announcement
        // matches whichever set the update code reads.
        JsonObject data = config.getAsJsonObject("data"), m = data.getAsJsonObject("mupdate");
        String url = "http://app.example/res/apk/junirenlish-2.apk";
        data.addProperty("updateType", updateType);
        m.addProperty("android_app_now_version_Code", 2);
        m.addProperty("android_app_now_version_name", "2.0");
        m.addProperty("android_app_change_log", "新增单词卡片");
        m.addProperty("android_app_update_tips", "发现新版本 2.0");
        m.addProperty("android_app_apk_url", url);
        m.addProperty("android_app_apk_downLoad_mode", downloadMode);
        // A list of version codes that must update. The tests pass "0" to include the running
        // version and "1" to leave it out.
        m.addProperty("android_app_must_update_version", mustVersions);
        m.addProperty("android_app_must_update_log", "必须升级");
        data.addProperty("nowVersionCode", 2);
        data.addProperty("mustUpdateVersion", mustVersions);
        data.addProperty("changeLog", "新增单词卡片");
        data.addProperty("apkUrl", url);
        // Saved under the same key, so the next update check reads the edited config.
        PreferenceUtils.putString(main, PrefKeys.configKey, config.toString());
        return url;
    }

    /** Presses the dialog's download button: the served file, all of it, goes to the installer. */
    private static File downloadAndInstall(Activity from, DialogFragment dialog, String shot, String name) throws Exception {
        // Taken before the click, so it shows the dialog before any progress.
        AppDriver.screenshot(dialog.getDialog().getWindow().getDecorView(), new File("target/shots/" + shot));
        View view = dialog.getView();
        view.findViewById(R.id.btn_ok).performClick();
        // Polls for up to 10 s for any started activity, which comes only after the download ends.
        assertTrue(AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(from).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        File apk = new File(install.getData().getPath());
        // The file must sit in the external cache under the given name, for example update_2.0.apk
        // for version name 2.0.
        assertEquals(new File(from.getExternalCacheDir(), name), apk);
        // More than 256 × 1024 = 262144 bytes, so a partial file fails here.
        assertTrue(apk.length() > 256 * 1024);
        assertEquals(100, ((NumberProgressBar) view.findViewById(R.id.npb)).getProgress());
        // The dialog must have removed itself once the download handed off.
        assertFalse(dialog.isAdded());
        return apk;
    }

    private String dialogTexts() {
        return AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView());
    }

    @Test
    public void updateCheckSaysCurrentOrDownloadsAndInstalls() throws Exception {
        meTab();
        // Waits for the startup config before the first check, so that check sees the server's own
        // version 0.
        assertTrue(AppDriver.waitFor(() -> PreferenceUtils.getString(main, PrefKeys.configKey).length() > 0, 5000));
        tap(me.findViewById(R.id.lt_update)); // the server announces version 0: nothing newer
        assertTrue(dialogTexts().contains("亲，已经是最新版本了哦~"));
        AppDriver.latestDialog().dismiss();

        announce("1", "1", "");
        tap(me.findViewById(R.id.lt_update));
        // The update dialog is looked up by the tag "dialog".
        UpdateDialogFragment dialog = (UpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        View view = dialog.getView();
        assertEquals("新增单词卡片", ((TextView) view.findViewById(R.id.tv_update_info)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_close).getVisibility()); // not forced
        // The expected name comes from version name 2.0 in the announced config.
        File apk = downloadAndInstall(main, dialog, "update.png", "update_2.0.apk");

        // a second check finds the file already there and installs it at once
        tap(me.findViewById(R.id.lt_update));
        // The first download is still on disk, so ok goes straight to the installer.
        tap(((UpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.btn_ok));
        // Same file as the first download: nothing was fetched again.
        assertEquals(Uri.fromFile(apk), shadowOf(main).getNextStartedActivity().getData());

        // download mode "0" hands the address to the browser
        String url = announce("1", "0", "");
        tap(me.findViewById(R.id.lt_update));
        // Removing the earlier download ensures the browser intent can only come from download
        // mode 0, not from a file already present.
        apk.delete();
        tap(((UpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.btn_ok));
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(url, browse.getDataString());

        // this version (0) is on the must-update list: no way to close the dialog
        announce("1", "1", "0");
        tap(me.findViewById(R.id.lt_update));
        View forced = main.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        assertEquals("必须升级", ((TextView) forced.findViewById(R.id.tv_update_info)).getText().toString());
        // GONE rather than INVISIBLE, so the close control takes no space and cannot be tapped.
        assertEquals(View.GONE, forced.findViewById(R.id.ll_close).getVisibility());
    }

    @Test
    public void legacyUpdateDownloadsButRefusesAPackageThatIsNotThisApp() throws Exception {
        meTab();
        // updateType "0" takes the older dialog path, an AlertDialog rather than
        // UpdateDialogFragment.
        announce("0", "0", "");
        tap(me.findViewById(R.id.lt_update)); // no must-update list: the newer version is offered all the same
        assertTrue(dialogTexts().contains("新增单词卡片"));
        AppDriver.latestDialog().dismiss();
        // "1" does not list the running version 0, yet the dialog still offers the update.
        announce("0", "0", "1");
        tap(me.findViewById(R.id.lt_update));
        assertTrue(dialogTexts().contains("新增单词卡片"));
        // The dialog stays open until one of its buttons is pressed.
        assertTrue(AppDriver.latestDialog().isShowing());
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 现在下载
        // The expected file is named by the URL's String.hashCode plus .apk, inside the directory
        // that AppUtils.getStorageDir gives.
        File apk = new File(AppUtils.getStorageDir(main, true, null), "http://app.example/res/apk/junirenlish-2.apk".hashCode() + ".apk");
        // The failure toast comes only after the whole file has been read, hence the 10 s wait.
        assertTrue(AppDriver.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        MdowloadProgressDia progress = (MdowloadProgressDia) AppDriver.latestDialog();
        assertEquals(256, progress.getMax()); // KB of the served file, all of it read
        assertEquals(256, progress.getProgress());
        assertFalse(apk.exists()); // not signed as this app: deleted, never handed to the installer
        // No install intent was started, so the refused file never reached the installer.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareReportsNotSharedAndFeedbackOpensWithThePhone() throws Exception {
        // Login state is stored before launch, and the phone is what feedback later sends as the
        // username.
        PreferenceUtils.putString(AppDriver.context(), "access_id", "u1");
        PreferenceUtils.putString(AppDriver.context(), "phone", "13900000001");
        meTab();
        tap(me.findViewById(R.id.lt_share));
        Dialog share = AppDriver.latestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        AppDriver.screenshot(share.getWindow().getDecorView(), new File("target/shots/share.png"));
        share.findViewById(R.id.lt_2).performClick(); // WeChat: no client here
        AppDriver.settle(200);
        // The share dialog closes even though nothing was shared.
        assertFalse(share.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        assertEquals(View.GONE, me.findViewById(R.id.tv_feedmsgnum).getVisibility()); // no unread replies
        tap(me.findViewById(R.id.lt_question)); // camera refused: nothing opens
        // Nothing is logged under FeedbackAPI while the camera permission is not granted.
        assertTrue(ShadowLog.getLogsForTag("FeedbackAPI").isEmpty());
        // Granting through the shadow application lets the second tap through the permission
        // check.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(me.findViewById(R.id.lt_question));
        // The stored phone goes into the ext JSON as username.
        assertEquals("openFeedbackActivity, ext={\"username\":\"13900000001\"}",
                ShadowLog.getLogsForTag("FeedbackAPI").get(0).msg);
    }

    @Test
    public void recommendedAppsShowInstalledStateAndDownloadOne() throws Exception {
        // Registering this package in the shadow package manager makes the first recommended app
        // count as installed.
        PackageInfo words = new PackageInfo();
        words.packageName = "com.example.baby.words";
        words.applicationInfo = new ApplicationInfo();
        words.applicationInfo.packageName = words.packageName;
        shadowOf(AppDriver.context().getPackageManager()).installPackage(words);
        meTab();
        // The app list comes from the cached config, so the test must wait for it first.
        assertTrue(AppDriver.waitFor(() -> PreferenceUtils.getString(main, PrefKeys.configKey).length() > 0, 5000));
        BaoListActivity bao = (BaoListActivity) open(R.id.rt_bao);
        AppDriver.settle(500);
        RecyclerView list = bao.findViewById(R.id.rv_list);
        // Two apps are listed: one installed and one not.
        assertEquals(2, list.getChildCount());
        assertEquals("宝宝识字", row(list, 0, R.id.tv_title));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_download).getVisibility()); // installed
        assertEquals("宝宝数学", row(list, 1, R.id.tv_title));
        // For the app that is not installed, iv_download is hidden or gone. Either state passes.
        assertTrue(list.getChildAt(1).findViewById(R.id.iv_download).getVisibility() != View.VISIBLE);
        ImageView icon = list.getChildAt(1).findViewById(R.id.icom_img_pic);
        assertTrue(AppDriver.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable, 5000)); // from iconUrl
        AppDriver.screenshot(bao.getWindow().getDecorView(), new File("target/shots/bao.png"));

        // tv_download on the uninstalled row opens DownAppDialogFragment, tagged "dialog".
        list.getChildAt(1).findViewById(R.id.tv_download).performClick();
        AppDriver.settle(200);
        DownAppDialogFragment dialog = (DownAppDialogFragment) bao.getSupportFragmentManager().findFragmentByTag("dialog");
        View view = dialog.getView();
        assertEquals("宝宝数学", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        // The downloaded file is named after the app's package name.
        downloadAndInstall(bao, dialog, "downapp.png", "com.example.baby.math.apk");
    }
}
