/*
 * Drives a view's waveShiftRatio property with an endless linear ObjectAnimator, exposing stop,
 * restart and a running flag that tracks the last call. PauseableUpdateListener pauses a
 * ValueAnimator: once frozen, it pins the animator's interpolator to the fraction seen at freeze
 * time so every frame repeats one value. unfreeze returns it to linear timing.
 */
package com.altedex.junirenlish.widget;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveAnimationController {

    private View view;
    private ObjectAnimator animator;
    private boolean running;

    public WaveAnimationController(View waveView) {
        this.view = waveView;
        initAnimator();
    }

    private void initAnimator() {
        // ObjectAnimator sets the value through a setWaveShiftRatio(float) method on the view,
        // which must exist. Over 8000 ms the value climbs linearly from 0.2 to 1.2, so 4000 ms in
        // gives 0.7, and then it repeats from 0.2.
        animator = ObjectAnimator.ofFloat(view, "waveShiftRatio", 0.2f, 1.2f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(8000);
        animator.setInterpolator(new LinearInterpolator());
    }

    //方法4-差值器+监听器
    class PauseableUpdateListener implements
            ValueAnimator.AnimatorUpdateListener {
        /**
         * The constant interpolator reads fraction, so it may only change while fractionCaptured
         * is false.
         */
        private float fraction = 0;
        private boolean frozen = false;
        private boolean fractionCaptured = false;
        private long playTime = 0;  //冻结时记录的播放时间

        public void freeze() {  //一个开关，可以停止方法中的代码生效
            frozen = true;
        }

        public void unfreeze() {  //解除冻结
            frozen = false;
            // Clearing fractionCaptured makes the next freeze capture a fresh fraction instead of
            // reusing the old one.
            fractionCaptured = false;
        }

        //重写该方法，可以处理动画的过程，和添加监听器的用法里的onAnimationUpdate（）作用相同
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (frozen) {
                // The fraction is captured once per freeze; later frames skip this block, so the
                // pinned fraction is not overwritten.
                if (!fractionCaptured) { //这个会锁定自己的值
                    playTime = valueAnimator.getCurrentPlayTime();
                    fraction = valueAnimator.getAnimatedFraction();
                    // choose the appropriate interpolator that will always return the same fraction
                    valueAnimator.setInterpolator(new TimeInterpolator() { //setInterpolator方法可以设置时间差值器，改变动画参数的速度快慢等状态
                        @Override
                        public float getInterpolation(float v) {
                            return fraction;
                        }
                    });
                    fractionCaptured = true;
                }
                new CountDownTimer(ValueAnimator.getFrameDelay(), ValueAnimator.getFrameDelay()) {
                    public void onTick(long millisUntilFinished) {
                        //NOP
                    }

                    public void onFinish() {

                    }
                }.start();
            } else {
                // A null interpolator makes ValueAnimator interpolate linearly, matching
                // initAnimator.
                valueAnimator.setInterpolator(null);
            }
        }

        public boolean isFrozen() {
            return frozen;
        }
    }

    public void stop() {
        if (animator != null) {
            running = false;
            // running is cleared before cancel, so isRunning already reports false while cancel
            // runs.
            animator.cancel();
        }
    }


    public boolean isRunning() {
        return running;
    }

    public void restart() {
        if (animator != null) {
            // restart always cancels first and then starts again from the beginning of the 0.2 to
            // 1.2 range.
            stop();

            running = true;
            animator.start();
        }
    }

    /**
     * Only changes the flag; the animator is neither started nor stopped.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }
}
