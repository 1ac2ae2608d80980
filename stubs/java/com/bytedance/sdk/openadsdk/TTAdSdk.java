// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served by the registry):
// only the members this app calls. Every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new NoAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        // Ignores both arguments and sets nothing up, unlike the SDK's init.
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
