// Stand-in for the Tencent GDT/Union ad SDK (com.qq.e, not served by the registry): only the
// members this app calls. Every ad load answers "no ad".
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    /**
     * The posId and fetchDelay are ignored in this stub, so no ad is ever fetched.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /** Reports "no ad" on the main looper; nothing is added to the container. */
    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onNoAD(new AdError(AdError.NO_AD_FILL, "no ad"));
            }
        });
    }
}
