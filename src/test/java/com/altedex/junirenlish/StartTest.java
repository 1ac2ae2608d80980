/*
 * Robolectric tests of the app's start: the splash screen's consent dialog on a first run, its
 * move to MainActivity on later runs, the upgrade dialog that holds the splash when the stub
 * server lists the running version as one that must update, and the move of an old data directory
 * at versionCode 400. Every test begins from the shared stub server set up before it. The consent
 * flag isShowXieyiKey in preferences decides which branch the splash takes. Tests that change the
 * server, the proxy or RxJava's io scheduler put them back in finally blocks, so later tests see
 * the defaults.
 */
package com.altedex.junirenlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.activity.SplashActivity;
import com.altedex.junirenlish.fragment.Fragment1;
import com.altedex.junirenlish.fragment.Fragment2;
import com.altedex.junirenlish.fragment.Fragment3;
import com.altedex.junirenlish.fragment.Fragment4;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.PrivacyDialog;
import com.altedex.junirenlish.widget.StoragePathUtil;
import com.altedex.junirenlish.widget.UpgradeDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.zeroturnaround.zip.commons.FileUtils;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        // Runs before each test; the must-update test later calls it again to point the proxy back
        // at this same server.
        AppDriver.server();
    }

    @Test
    public void firstRunAgreesToPrivacyAndSwitchesTabs() throws Exception {
        Activity splash = AppDriver.launch();
        Dialog dialog = AppDriver.latestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());

        // Agreeing stores the consent flag that the next assertion reads back, and the splash then
        // moves on to MainActivity.
        dialog.findViewById(R.id.btn_enter).performClick();
        assertTrue(PreferenceUtils.getBoolean(splash, PrefKeys.isShowXieyiKey));
        MainActivity main = (MainActivity) AppDriver.follow(splash);
        assertNotNull(main);
        AppDriver.settle(1000);

        ViewGroup bar = main.findViewById(R.id.bottomBar);
        // There are four tab buttons, and child 0 is the tab shown at start (Fragment1).
        assertEquals(4, bar.getChildCount());
        assertShown(main, Fragment1.class);
        Class<?>[] tabs = {Fragment3.class, Fragment2.class, Fragment4.class};
        for (int i = 0; i < tabs.length; i++) {
            // Bar child i + 1 is paired with tabs[i]: child 1 shows Fragment3, child 2 Fragment2
            // and child 3 Fragment4, so the bar order is not the order of the fragment class
            // numbers.
            bar.getChildAt(i + 1).performClick();
            AppDriver.settle(300);
            assertShown(main, tabs[i]);
        }
    }

    @Test
    public void laterRunMovesOnToMainByItself() throws Exception {
        PreferenceUtils.putBoolean(AppDriver.context(), PrefKeys.isShowXieyiKey, true);
        Activity splash = AppDriver.launch();
        assertNull(AppDriver.latestDialog());
        // With consent already stored, the splash shows no dialog and starts MainActivity by
        // itself; the wait allows up to 15000 ms for that start.
        assertTrue(AppDriver.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash must also finish, not stay under MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionThatMustUpdateKeepsTheSplashUnderTheUpgradeDialog() throws Exception {
        // The stub server's data is copied to a temporary directory, so the edit below leaves the
        // shared data untouched.
        File data = new File(System.getProperty("java.io.tmpdir"), "stubserver-mustupdate");
        FileUtils.copyDirectory(ReplacementServer.findDataDir(), data);
        File config = new File(data, "config.json");
        String json = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // The search text must equal the config's empty list exactly, space included; otherwise
        // replace changes nothing and the server keeps an empty must-update list.
        Files.write(config.toPath(), json.replace("\"mustUpdateVersions\": []",
                "\"mustUpdateVersions\": [\"7\", \"0\"]").getBytes(StandardCharsets.UTF_8));
        // Set before the server below is started, and cleared in finally so that later servers use
        // the default data.
        System.setProperty("stubserver.data", data.getPath());
        ReplacementServer mustUpdate = ReplacementServer.start(0).useAsProxy();
        try {
            PreferenceUtils.putBoolean(AppDriver.context(), PrefKeys.isShowXieyiKey, true);
            Activity splash = AppDriver.launch();
            assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() instanceof UpgradeDialog, 10000));
            AppDriver.settle(3000);
            // Three seconds later the dialog still shows and no activity has been started, so the
            // must-update path never leaves the splash.
            assertTrue(AppDriver.latestDialog().isShowing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            System.clearProperty("stubserver.data");
            mustUpdate.stop();
            // Routes the app back through the shared server for the tests that follow.
            AppDriver.server().useAsProxy();
        }
    }

    @Test
    public void version400MovesTheOldDataDirectoryOffTheMainThread() throws Exception {
        PreferenceUtils.putBoolean(AppDriver.context(), PrefKeys.isShowXieyiKey, true);
        AppDriver.hostServices();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // versionCode 400 is the version whose start moves the old data directory, as this test
        // checks; it is set on the shadow package info before MainActivity is built.
        shadowOf(AppDriver.context().getPackageManager()).getInternalMutablePackageInfo(AppDriver.context().getPackageName()).versionCode = 400;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // A three-byte file under the old root that should end up at the same relative path under
        // the new data directory.
        File old = new File(StoragePathUtil.getRootExternalDataDir(AppDriver.context()), "0001/a.mp3");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[] {1, 2, 3});
        File moved = new File(StoragePathUtil.getExternalDataDirMaybeCreate(AppDriver.context(), false), "0001/a.mp3");
        io.reactivex.schedulers.TestScheduler background = new io.reactivex.schedulers.TestScheduler(); // runs when told
        // Every Schedulers.io() use now goes to the TestScheduler, so the move is queued but does
        // not run until triggerActions.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> background);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(old.exists()); // nothing was copied on the main thread
            assertFalse(moved.exists());
            // Runs the queued background work; settle then lets results posted to the main thread
            // arrive.
            background.triggerActions();
            AppDriver.settle(300);
            assertFalse(old.exists());
            assertTrue(moved.exists());
            assertEquals(10, PreferenceUtils.getInt(AppDriver.context(), PrefKeys.useNumKey));
        } finally {
            // Restores RxJava's default schedulers so that later tests run io work normally.
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }

    private static void assertShown(MainActivity main, Class<?> shown) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                // For every BaseFragment: shown exactly when its class is the expected one, hidden
                // otherwise; the message names the fragment that broke this.
                assertEquals(f.getClass().getSimpleName(), f.getClass() == shown, !f.isHidden());
            }
        }
        // Keeps the loop above from passing when there are no fragments at all.
        assertFalse(main.getSupportFragmentManager().getFragments().isEmpty());
    }
}
