// Stand-in for the Bugly crash-reporting SDK: a crash reporter uploads to its maker's servers,
// which are not rebuilt here. Only the member this app calls; it reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
