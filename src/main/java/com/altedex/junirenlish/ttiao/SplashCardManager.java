/*
 * Tracks the on-screen lifetime of a splash ad card through its view's attach state. attach keeps
 * a weak reference to the activity and stores the ad. It then registers a listener that reports
 * onStart on attach. On detach the listener unregisters itself, drops the ad and reports onClose
 * if the activity is still alive and not finishing. One shared instance holds only the latest
 * activity, so a later attach replaces the activity that any still-registered listener checks.
 */
package com.altedex.junirenlish.ttiao;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.WeakReference;

/**
 * Follows a shown splash ad card: onStart when its view is on screen, onClose once when the
 * view leaves the window (the card was closed), unless the activity is already finishing.
 */
public class SplashCardManager {

    private static final SplashCardManager instance = new SplashCardManager();

    private WeakReference<Activity> activityRef;
    private CSJSplashAd splashAd;

    public interface Callback {
        void onStart();

        void onClose();
    }

    public static SplashCardManager getInstance() {
        return instance;
    }

    public void attach(Activity activity, CSJSplashAd ad, View splashView, final Callback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.splashAd = ad;
        if (splashView == null || callback == null) {
            return;
        }
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                callback.onStart();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                splashAd = null;
                Activity a = activityRef != null ? activityRef.get() : null;
                if (a != null && !a.isFinishing()) {
                    callback.onClose();
                }
            }
        });
        // A view that is already on screen will not fire onViewAttachedToWindow again, so onStart
        // is reported here directly.
        if (splashView.isAttachedToWindow()) {
            callback.onStart();
        }
    }
}
