// Stand-in for the Tencent GDT/Union ad SDK (com.qq.e, not served by the registry): only the
// members this app calls. Every ad load answers "no ad".
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private static String appId;

    private GDTAdSdk() {
    }

    /**
     * Only keeps the id in this stub; the SDK is not started.
     */
    public static void init(Context context, String id) {
        appId = id;
    }
}
