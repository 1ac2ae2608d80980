// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served by the registry):
// only the members this app calls. Every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The manager behind TTAdSdk: no permission to ask for, and every load reports "no ad". */
final class NoAdManager implements TTAdManager {
    static final int NO_AD_CODE = 20001;
    static final String NO_AD_MSG = "no ad";
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadBannerExpressAd(AdSlot adSlot, final NativeExpressAdListener listener) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(NO_AD_CODE, NO_AD_MSG);
                    }
                });
            }

            @Override
            public void loadSplashAd(AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
                // No ad comes, so the load fails when its timeout runs out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSplashLoadFail(new CSJAdError(NO_AD_CODE, NO_AD_MSG));
                    }
                }, timeout);
            }
        };
    }

    @Override
    public void requestPermissionIfNecessary(Context context) {
    }
}
