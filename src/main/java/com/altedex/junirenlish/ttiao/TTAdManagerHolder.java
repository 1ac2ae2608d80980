/*
 * Initializes the ad SDK at most once per process and exposes its manager; getAdManager does not
 * check that init has run.
 */
package com.altedex.junirenlish.ttiao;

import android.content.Context;

import com.altedex.junirenlish.utils.PrefKeys;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the Pangle (CSJ) ad SDK once and hands out its TTAdManager.
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context) {
        // sInit is set only after TTAdSdk.init returns, so a null context leaves a later call free
        // to initialize. synchronized stops two threads from both initializing.
        if (sInit || context == null) {
            return;
        }
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(PrefKeys.sdkAppIdFirst)
                .build());
        sInit = true;
    }
}
