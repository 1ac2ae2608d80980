// Stand-in for EasyDialog (not served by the registry): only the members this app calls.
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen transparent dialog holding a rounded bubble with the given layout, placed above
 * (gravity 0) or below (gravity 1) the attached view.
 */
public class EasyDialog {
    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;

    private final Dialog dialog;
    private final FrameLayout root;
    private final FrameLayout bubble;
    private final GradientDrawable bubbleBackground = new GradientDrawable();
    private View attachedView;
    private int gravity = GRAVITY_BOTTOM;
    private boolean matchParent = true;
    private int marginLeft;
    private int marginRight;
    private boolean touchOutsideDismiss = true;
    private ObjectAnimator showAnimator;
    private ObjectAnimator dismissAnimator;

    /**
     * No triangle pointer toward the attached view is drawn here, unlike EasyDialog, whose bubble
     * points at that view with an arrow.
     */
    public EasyDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        root = new FrameLayout(context);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        bubble = new FrameLayout(context);
        bubble.setClickable(true);
        bubbleBackground.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        bubbleBackground.setColor(Color.WHITE);
        bubble.setBackground(bubbleBackground);
        root.addView(bubble);
        dialog.setContentView(root);
    }

    public EasyDialog setLayout(View layout) {
        ViewParent parent = layout.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(layout);
        }
        bubble.removeAllViews();
        bubble.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        bubbleBackground.setColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        this.attachedView = attachedView;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        showAnimator = ObjectAnimator.ofFloat(bubble, "alpha", values).setDuration(duration);
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        dismissAnimator = ObjectAnimator.ofFloat(bubble, "alpha", values).setDuration(duration);
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        dialog.setCanceledOnTouchOutside(touchOutsideDismiss);
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        this.marginLeft = left;
        this.marginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public EasyDialog show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        bubble.setLayoutParams(params);
        bubble.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bubble.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                place();
            }
        });
        dialog.show();
        if (showAnimator != null) {
            showAnimator.start();
        }
        return this;
    }

    /** Centres the bubble on the attached view horizontally and puts it above or below it. */
    private void place() {
        if (attachedView == null) {
            return;
        }
        int[] anchor = new int[2];
        attachedView.getLocationOnScreen(anchor);
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        float x = anchor[0] - origin[0] + (attachedView.getWidth() - bubble.getWidth()) / 2f;
        x = Math.max(marginLeft, Math.min(x, root.getWidth() - marginRight - bubble.getWidth()));
        float y = gravity == GRAVITY_TOP
                ? anchor[1] - origin[1] - bubble.getHeight()
                : anchor[1] - origin[1] + attachedView.getHeight();
        bubble.setX(x);
        bubble.setY(y);
    }

    public void dismiss() {
        if (dismissAnimator == null) {
            dialog.dismiss();
            return;
        }
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.dismiss();
            }
        });
        dismissAnimator.start();
    }
}
