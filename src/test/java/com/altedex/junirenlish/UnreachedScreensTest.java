package com.altedex.junirenlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.StartUpActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Screens that no button of the app opens, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnreachedScreensTest {

    @Before
    public void server() throws Exception {
        AppDriver.server();
    }

    @Test
    public void startUpFadesThenOpensMain() throws Exception {
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        shot(start, "startup");
        assertEquals("初中英语\n", AppDriver.texts(start.findViewById(R.id.ll_splash)));
        assertFalse(start.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    private static void shot(Activity activity, String name) throws Exception {
        AppDriver.screenshot(activity.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
    }
}
