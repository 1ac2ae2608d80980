/*
 * Draws a captcha image: it fills a bitmap with a background colour, scribbles four random lines
 * over it, then draws each character of the text in a row. The first four characters get fixed
 * resource colours and any later ones get random colours. The space parameter is accepted but not
 * read in the body.
 */
package com.altedex.junirenlish.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.altedex.junirenlish.R;

import java.util.Random;

import org.xutils.common.util.DensityUtil;

/**
 * 使用相应的参数生成
 *
 */
public class CaptchaImageFactory {

	private Context context;

	public CaptchaImageFactory(Context context) {
		super();
		this.context = context;

	}

	/**
	 * Returns a new w by h ARGB_8888 bitmap, so w and h must be positive; textSize sets both the
	 * glyph size and the distance between character centres.
	 */
	public Bitmap createCaptchaBitmap(int w, int h, int textSize, float space,
									  String text) {
		Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(context.getResources().getColor(R.color.color_security_code));
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setStrokeWidth(DensityUtil.dip2px(1.5f));
		// STROKE style makes both the lines and the glyphs render as outlines rather than filled
		// shapes.
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);

		/** 随机画线 **/
		Random random = new Random();
		for (int i = 0; i < 4; i++) {
			// Each noise line uses a 1dp stroke and a fully random colour, and its endpoints are
			// picked anywhere inside the bitmap.
			textPaint.setStrokeWidth(DensityUtil.dip2px(1f));
			textPaint.setColor(randomColor(1));
			int startX = random.nextInt(w);
			int startY = random.nextInt(h);
			int stopX = random.nextInt(w);
			int stopY = random.nextInt(h);
			canvas.drawLine(startX, startY, stopX, stopY, textPaint);
		}

		/** 画字符串 **/
		int firstCharX = (w - (textSize * 3)) / 2;
		// Example: w=200, h=80, textSize=40 gives firstCharX=(200-120)/2=40 and
		// baselineY=(80+40)/2=60, and with CENTER alignment character i is centred at x=40+40i.
		int baselineY = (h + textSize) / 2;
		for (int i = 0; i < text.length(); i++) {
			if(i==0) {
				textPaint.setColor(context.getResources().getColor(R.color.color_security_code1));
			}else if(i==1) {
				textPaint.setColor(context.getResources().getColor(R.color.color_security_code2));
			}else if(i==2) {
				textPaint.setColor(context.getResources().getColor(R.color.color_security_code3));
			}else if(i==3) {
				textPaint.setColor(context.getResources().getColor(R.color.color_security_code4));
			}else {
				textPaint.setColor(randomColor(1));
			}
			canvas.drawText(text.charAt(i) + "",
					firstCharX + i * textSize, baselineY, textPaint);
		}
		canvas.save();
		canvas.restore();
		return newBitmap;
	}

	/**
	 * Divides each random 0-255 channel by rate, so rate 1 spans the full range and rate 2 caps
	 * each channel at 127, giving darker colours.
	 */
	private int randomColor(int rate) {
		Random random = new Random();
		int red = random.nextInt(256) / rate;
		int green = random.nextInt(256) / rate;
		int blue = random.nextInt(256) / rate;
		return Color.rgb(red, green, blue);
	}

}
