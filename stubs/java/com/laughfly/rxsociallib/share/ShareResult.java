// Stand-in for RxSocialLib (com.laughfly.rxsociallib, JitPack, not served by the registry): only
// the members this app calls. No social client exists here, so a share answers "not shared".
package com.laughfly.rxsociallib.share;

/** Outcome of a completed share. */
public class ShareResult {
    public final String platform;

    public ShareResult(String platform) {
        this.platform = platform;
    }
}
