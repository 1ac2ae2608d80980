// Stand-in for RxSocialLib (com.laughfly.rxsociallib, JitPack, not served by the registry): only
// the members this app calls. No social client exists here, so a share answers "not shared".
package com.laughfly.rxsociallib.share;

import io.reactivex.Observable;

/** A built share request. */
public class ShareAction {
    private final ShareBuilder builder;

    ShareAction(ShareBuilder builder) {
        this.builder = builder;
    }

    /** Fails with an error: no client for the platform is installed, so nothing is shared. */
    public Observable<ShareResult> toObservable2() {
        return Observable.error(new IllegalStateException(
                "not shared: no " + builder.platform + " client is installed"));
    }
}
