// Stand-in for RxSocialLib (com.laughfly.rxsociallib, JitPack, not served by the registry): only
// the members this app calls. No social client exists here, so a share answers "not shared".
package com.laughfly.rxsociallib;

import android.content.Context;

public final class RxSocial {
    private static Context context;

    private RxSocial() {
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
