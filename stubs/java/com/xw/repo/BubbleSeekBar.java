// Stand-in for BubbleSeekBar (not served by the registry): only the members this app calls.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A SeekBar over the whole numbers min..max with the current value shown beside it. The range
 * comes from the layout's android:min / android:max (default 0..100).
 */
public class BubbleSeekBar extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }

    private final SeekBar seekBar;
    private final TextView valueView;
    private final int min;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Reads android:min and android:max in this stub. BubbleSeekBar's own bsb_min and bsb_max
        // attributes are ignored.
        min = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        int max = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        seekBar = new SeekBar(context);
        seekBar.setMax(Math.max(0, max - min));
        valueView = new TextView(context);
        valueView.setMinEms(2);
        valueView.setGravity(Gravity.CENTER);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showValue();
                if (listener != null) {
                    // In this stub progressFloat always equals the whole-number progress, because
                    // the range moves in integer steps only.
                    listener.onProgressChanged(getProgress(), getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(getProgress(), getProgress());
                    listener.getProgressOnFinally(getProgress(), getProgress());
                }
            }
        });
        showValue();
    }

    private void showValue() {
        valueView.setText(String.valueOf(getProgress()));
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    /** Clamped to min..max. */
    public void setProgress(float progress) {
        seekBar.setProgress(Math.round(progress) - min);
        showValue();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }
}
