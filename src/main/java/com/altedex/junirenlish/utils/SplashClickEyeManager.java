/*
 * Process-wide singleton that shrinks a splash ad view into a small floating window on a target
 * ViewGroup. attachSplashAd must be called first: it records the view, its screen position and the
 * ad view size, and computes the small window's size. showClickEye then animates the view down
 * into the bottom corner and finally hosts it in a FrameLayout of that size. The enabled flag is
 * only stored for callers to read and write.
 */
package com.altedex.junirenlish.utils;

import android.animation.Animator;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.altedex.junirenlish.base.BaseApplication;

import java.lang.ref.SoftReference;

/**
 * 用于CSJSplashAd传递给下一个页面  并且保持Ad View的View状态
 * 用完后调用 release 释放CSJSplashAd和SplashView
 */

public class SplashClickEyeManager {
    private static final String TAG = "SplashClickEyeManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SplashClickEyeManager instance = null;
    /**
     * Held softly, so the collector may clear it under memory pressure. getSplashAd can then
     * return null before release is ever called.
     */
    private SoftReference<CSJSplashAd> adRef;
    private View splashView;
    private int[] splashLocation = new int[2];
    private int clickEyeWidth;
    private int clickEyeHeight;
    /**
     * Used as the target's size when the target has not been laid out yet and reports a width or
     * height of 0.
     */
    private int adViewWidth;
    private int adViewHeight;
    private   int marginX;
    private   int marginY;
    private  int alignMode;
    private int animDuration;
    private boolean enabled = false;

    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_RIGHT = 1;

    private SplashClickEyeManager() {
        Application application = BaseApplication.getAppInstance();
        marginX =  ScreenUtils.dp2px(application, 16);
        // Margins are converted from dp to px once, with the application context: 16 dp from the
        // side edge and 100 dp from the bottom.
        marginY =  ScreenUtils.dp2px(application, 100);
        alignMode=ALIGN_RIGHT;
        // Animation length in milliseconds, also passed to AnimationCallBack.onAnimationStart.
        animDuration=300;
    }

    public static SplashClickEyeManager getInstance() {
        if (instance == null) {
            synchronized (SplashClickEyeManager.class) {
                if (instance == null) {
                    instance =new SplashClickEyeManager();
                }
            }
        }

        return instance;
    }

    private void calculateSize(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int minVal = Math.min(screenWidth, screenHeight);
        // With no ad, or no size from the ad, the width is 30% of the shorter screen side and the
        // height is 16:9 of that. Example: 1080x2340 gives 324 x 576.
        if (adRef==null||adRef.get()==null||adRef.get().getSplashClickEyeSizeToDp()==null) {
            clickEyeWidth = Math.round(minVal * 0.3f);
            clickEyeHeight = Math.round(clickEyeWidth * 16 / 9f);
            return;
        }
        // Otherwise the ad's own [width, height] in dp is converted to px.
        clickEyeWidth = ScreenUtils.dp2px(context,adRef.get().getSplashClickEyeSizeToDp()[0]);
        clickEyeHeight = ScreenUtils.dp2px(context,adRef.get().getSplashClickEyeSizeToDp()[1]);
    }

    public CSJSplashAd getSplashAd() {
        return adRef!=null?adRef.get():null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public interface AnimationCallBack{
        void onAnimationStart(int animationTime);
        void onAnimationEnd();
    }
    /**
     * Sizes and screen position read here are 0 if the views are not laid out yet.
     */
    public void attachSplashAd(CSJSplashAd ad, View splashView, View adview) {
        this.adRef = new SoftReference<>(ad);
        this.splashView = splashView;
        splashView.getLocationOnScreen(splashLocation);
        this.adViewWidth=adview.getWidth();
        this.adViewHeight=adview.getHeight();
        calculateSize(BaseApplication.getAppInstance());
    }

    public void release() {
        adRef = null;
        splashView=null;
    }

  /**
   * Returns null without animating when there is no target or nothing is attached.
   */
  public ViewGroup showClickEye( ViewGroup target,AnimationCallBack callback) {
        if (target == null) {
            return null;
        }
        if (splashView==null) {
            return null;
        }
        return  createClickEyeView(splashView,target,callback);
    }

  public ViewGroup createClickEyeView(final View ad, final  ViewGroup target,final AnimationCallBack callback) {
        if (ad == null || target == null) {
            return null;
        }
        //AD View的位置大小
        final int[] adLocation = new int[2];
        ad.getLocationOnScreen(adLocation);
        int adWidth = ad.getWidth();
        int adHeight = ad.getHeight();
        Context context = target.getContext();


        //TARGET View的位置大小
        int tarWidth = target.getWidth() == 0 ? adViewWidth : target.getWidth();
        int tarHeight = target.getHeight() == 0 ? adViewHeight :  target.getHeight();

        // Scale is relative to the ad's current size. Example: an ad 1080 px wide shrinking to 324
        // px gives scaleX 0.3.
        float scaleX = ((float) clickEyeWidth) / adWidth;
        float scaleY = ((float) clickEyeHeight) / adHeight;

        final float finalX;
        if (alignMode == ALIGN_LEFT) {
            finalX = marginX;
        } else {
            // Right alignment puts the left edge margin+width in from the right. Example: 1080 -
            // 48 - 324 = 708.
            finalX = tarWidth - marginX - clickEyeWidth;
        }
        final float finalY = tarHeight - marginY - clickEyeHeight;
        // The ad is moved into the target at full size first, so the animation runs inside the
        // target's coordinates.
        ScreenUtils.removeFromParent(ad);
        ViewGroup.LayoutParams flLayoutParams = new FrameLayout.LayoutParams(adWidth, adHeight);
        target.addView(ad, flLayoutParams);

        final FrameLayout wrapController = new FrameLayout(context);
        // A top-left pivot makes x and y below mark the scaled window's top-left corner.
        ad.setPivotX(0);
        ad.setPivotY(0);
        ad.animate().scaleX(scaleX).scaleY(scaleY).x(finalX).
                y(finalY).
                setInterpolator(new OvershootInterpolator(0f)).
                setDuration(animDuration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback!=null) {
                    callback.onAnimationStart(animDuration);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the ad is reset to full scale at 0,0 and fills wrapController, which
                // gets the small size. The small window is then real layout, not a scaled view.
                ScreenUtils.removeFromParent(ad);
                ad.setScaleX(1);
                ad.setScaleY(1);
                ad.setX(0);
                ad.setY(0);
                int[] wrapLocation = new int[2];
                target.getLocationOnScreen(wrapLocation);

                // Shifts the final position by the ad's and the target's screen offsets. Example:
                // finalX 708 with both at 0 gives 708.
                float tarX = finalX - wrapLocation[0]+adLocation[0] ;
                float tarY = finalY - wrapLocation[1]+adLocation[1] ;
                wrapController.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                FrameLayout.LayoutParams lpParams = new FrameLayout.LayoutParams(clickEyeWidth, clickEyeHeight);
                target.addView(wrapController, lpParams);
                wrapController.setTranslationX(tarX);
                wrapController.setTranslationY(tarY);
                if (callback!=null) {
                    callback.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Returned at once; it stays empty and detached until the animation ends.
        return wrapController;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
