/*
 * Rounded-corner image view built on MaskedImage. createMask returns a bitmap the size of the view
 * with a black rounded rectangle of 4dp corner radius filling it; the corners are left
 * transparent.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.MaskedImage;

public class RoundCornerImage extends MaskedImage {
	public RoundCornerImage(Context context) {
		super(context);
	}
	public RoundCornerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RoundCornerImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Must run after layout: Bitmap.createBitmap throws IllegalArgumentException when the width or
	 * height is 0.
	 */
	@Override
    public Bitmap createMask() {
        //取出圆角
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent, so everything outside the rounded
        // rectangle stays clear.
        Canvas canvas = new Canvas(bitmap);
 
        // Anti-aliasing softens the curved edges instead of leaving jagged corner pixels.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
 
        float w = getWidth(), h = getHeight();
        RectF rectF = new RectF(0, 0, w, h);
        // The radius is given in dp, so the rounding looks the same across screen densities.
        int radius = UiUtil.dip2px(getContext(), 4.0F);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }
}
