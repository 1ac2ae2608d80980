package com.altedex.junirenlish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.altedex.junirenlish.widget.PrivacyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users do: the replacement server from stubs/, then the launcher activity
 * under Robolectric (entered through its JUnit runner), going on from there as the app does. Prints
 * the texts of the screen it reached and saves a screenshot to target/screen.png. The app's
 * preferences are kept in target/app-state between runs, so a later run starts with the consent
 * stored. Not a test: surefire's include patterns do not match its name.
 */
public final class AppLauncher {

    static final File STATE = new File("target/app-state/prefs.properties");
    static final File SCREEN = new File("target/screen.png");

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void start() throws Exception {
            System.out.println("replacement server on port " + AppDriver.server().port());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppDriver.context());
            restore(prefs);
            AppDriver.hostDevice();
            Activity splash = AppDriver.launch();
            System.out.println("started " + splash.getClass().getSimpleName());
            AppDriver.settle(500);
            Dialog dialog = AppDriver.latestDialog();
            if (dialog instanceof PrivacyDialog && dialog.isShowing()) {
                System.out.println("privacy dialog:\n" + AppDriver.texts(dialog.getWindow().getDecorView()));
                dialog.findViewById(R.id.btn_enter).performClick();
                System.out.println("pressed " + ((android.widget.TextView) dialog.findViewById(R.id.btn_enter)).getText());
            }
            AppDriver.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
            Activity screen = splash;
            Activity next = AppDriver.follow(splash);
            if (next != null) {
                screen = next;
                AppDriver.settle(3000);
            }
            System.out.println("screen: " + screen.getClass().getSimpleName());
            View root = screen.getWindow().getDecorView();
            System.out.print(AppDriver.texts(root));
            Dialog top = AppDriver.latestDialog();
            if (top != null && top.isShowing() && top != dialog) {
                System.out.println("dialog on top:\n" + AppDriver.texts(top.getWindow().getDecorView()));
                root = top.getWindow().getDecorView();
            }
            AppDriver.screenshot(screen.getWindow().getDecorView(), SCREEN);
            System.out.println("screenshot: " + SCREEN.getAbsolutePath());
            save(prefs);
        }

        private static void restore(SharedPreferences prefs) throws Exception {
            if (!STATE.exists()) {
                return;
            }
            Properties saved = new Properties();
            try (FileInputStream in = new FileInputStream(STATE)) {
                saved.load(in);
            }
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : saved.stringPropertyNames()) {
                String value = saved.getProperty(key);
                String type = value.substring(0, 1);
                value = value.substring(2);
                if (type.equals("b")) {
                    editor.putBoolean(key, Boolean.parseBoolean(value));
                } else if (type.equals("i")) {
                    editor.putInt(key, Integer.parseInt(value));
                } else if (type.equals("l")) {
                    editor.putLong(key, Long.parseLong(value));
                } else if (type.equals("f")) {
                    editor.putFloat(key, Float.parseFloat(value));
                } else {
                    editor.putString(key, value);
                }
            }
            editor.commit();
        }

        private static void save(SharedPreferences prefs) throws Exception {
            Properties saved = new Properties();
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                Object v = e.getValue();
                String type = v instanceof Boolean ? "b" : v instanceof Integer ? "i"
                        : v instanceof Long ? "l" : v instanceof Float ? "f" : "s";
                saved.setProperty(e.getKey(), type + ":" + v);
            }
            STATE.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(STATE)) {
                saved.store(out, "app preferences kept between runs of AppLauncher");
            }
        }
    }
}
