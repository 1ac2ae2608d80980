// Stand-in for the Tencent GDT/Union ad SDK (com.qq.e, not served by the registry): only the
// members this app calls. Every ad load answers "no ad".
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    /**
     * Does nothing in this stub, unlike the SDK, where it renders the ad.
     */
    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
