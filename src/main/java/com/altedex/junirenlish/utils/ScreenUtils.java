/*
 * Converts between dp and pixels using the display density, and reads the screen size in pixels or
 * dp.
 */
package com.altedex.junirenlish.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size and dp/px conversion from the display metrics.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(Context context, int px) {
        // Not rounded, so 28 px at density 2.75 gives about 10.18 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidth(context));
    }

    public static void removeFromParent(View view) {
        // A view can have only one parent, so this detaches it before it is added elsewhere; with
        // no parent the call does nothing.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
