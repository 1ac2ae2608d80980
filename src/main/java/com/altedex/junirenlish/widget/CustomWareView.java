/*
 * Draws two filled sine waves across the view, each filling the area from its curve down to the
 * bottom edge, for a layered water look. Colors come from resources in init, which every
 * constructor calls, and each onDraw recomputes the wave's size from the current width and height.
 * The horizontal offset comes from waveShiftRatio: setWaveShiftRatio redraws when the value
 * changes, while setWaveShiftRatioWithoutRedraw only stores it for the next draw.
 */
package com.altedex.junirenlish.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.altedex.junirenlish.R;

public class CustomWareView extends View  {
    private int hideBackgroundColor = Color.WHITE;
    /**
     * Both start values are replaced in init by the wave_color and wave_hidecolor resources.
     */
    private int showBackgroundColor = 0x66FFFFFF;

    private Paint wavePaint;
    private  Path wavePath;
    private int viewHeight=0;
    // shift //化两个波形 以达到波浪移动的效果
    private float waveShiftRatio = DEFAULT_WAVE_SHIFT_RATIO;
    private static final float DEFAULT_WAVE_SHIFT_RATIO = 0.2f;
    private int viewWidth=0; //波形要移动的周期

    private static final float MIDDLE_HEIGHT_RATIO = 0.70f;
    private static final float BOTTOM_HEIGHT_RATIO = 1.0f;

    private static final float DEFAULT_AMPLITUDE_RATIO = 0.2F; //振幅

    // Water wave prop
    private float amplitude;
    /**
     * Angular step per pixel: 2π divided by the width, so exactly one sine period spans the view.
     */
    private double omega;
    private float middleY;
    private float bottomY;

    public CustomWareView(Context context) {
        super(context);
        init();
    }

    public CustomWareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomWareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }




    private void init() {
         showBackgroundColor=getResources().getColor(R.color.wave_color);
         hideBackgroundColor=getResources().getColor(R.color.wave_hidecolor);
        wavePath=new Path();
        wavePaint    = new Paint();
        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStyle(Paint.Style.FILL_AND_STROKE);


    }

    /**
     * Return the water wave shift ratio
     *
     * @return the wave shift ratio
     */
    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       // The back wave uses the hide color and is drawn first, so the show-colored wave is painted
       // over it.
       wavePaint.setColor(hideBackgroundColor);

        wavePath .reset();
          viewHeight=getHeight();
        viewWidth = getWidth(); //波形移动的宽度

        //定义出两条波形,两条波形一起移动,并且有一定的相位差
         omega = 2 * Math.PI / viewWidth;
        // For a height of 100, amplitude is 20 and middleY 70, so the curve swings between y 50
        // and 90; larger y is lower on screen.
        amplitude =      viewHeight * DEFAULT_AMPLITUDE_RATIO;  //振幅
        middleY = viewHeight * MIDDLE_HEIGHT_RATIO;
        bottomY = viewHeight * BOTTOM_HEIGHT_RATIO;

        // 画波形
        for (int i = 0; i < viewWidth; i++) {
            // Shift and pixel index are summed and taken modulo the width, keeping the sine
            // argument within one period. For width 200 and ratio 0.2 the offset is 40 px, so at i
            // = 0 the sine of 0.4π is about 0.951 and y is about 89.
            wavePath .lineTo(i, (float) (middleY + amplitude * Math.sin(omega * ((waveShiftRatio * viewWidth + i) % viewWidth))));
        }
        // Going to the bottom-right and bottom-left corners and closing turns the curve into a
        // region filled down to the bottom edge.
        wavePath .lineTo(getWidth(), getHeight());
        wavePath .lineTo(0, getHeight());
        wavePath .close();
        //绘制波形
        canvas.drawPath(wavePath , wavePaint);
        wavePath .reset();

       wavePaint.setColor(showBackgroundColor);
        //绘制另外一个波形 其移动要有一定的相位差
        for (int i = 0; i < viewWidth; i++) {
            // Adding π/2 places this wave a quarter period ahead of the first, so the two curves
            // are offset rather than drawn on top of each other.
            wavePath .lineTo(i, (float) (middleY + amplitude * Math.sin(omega * ((waveShiftRatio * viewWidth + i) % viewWidth)+Math.PI/2)));
        }
        wavePath .lineTo(getWidth(), getHeight());
        wavePath .lineTo(0, getHeight());
        wavePath .close();
        //绘制波形
        canvas.drawPath(wavePath , wavePaint);

    }




    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setHideBackgroundColor(int color) {

         // Takes a color resource id, not a color value, and does not invalidate, so the new color
         // shows at the next draw.
         hideBackgroundColor =getResources().getColor(color);
    }


    public void setShowBackgroundColor(int color) {

        showBackgroundColor =getResources().getColor(color);
    }




    /**
     * Set the shift ratio of water wave and redraw when it changes.
     * @param waveShiftRatio Should be 0 ~ 1. Result of waveShiftRatio multiply single wave width will be the shift of water wave.
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }
    public void setWaveShiftRatioWithoutRedraw(float waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
      }

    public static float getDefaultAmplitudeRatio() {
        return DEFAULT_AMPLITUDE_RATIO;
    }


    public interface FinishInflateListener {
        void onFinish();
    }



}
