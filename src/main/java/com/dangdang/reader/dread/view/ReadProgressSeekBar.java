/*
 * A SeekBar whose touch handling can be switched off at runtime, and which keeps the last thumb
 * drawable it was given so callers can read it back.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 滑动条(跳转当前阅读进度)相关类
 */
public class ReadProgressSeekBar extends SeekBar {

	private Drawable mDrawable;

	private boolean mCanClick = true;

	public ReadProgressSeekBar(Context context) {
		super(context);
	}

	public ReadProgressSeekBar(Context context, AttributeSet attrs) {
		// Passes the platform horizontal progress bar style as the default style.
		super(context, attrs, android.R.style.Widget_ProgressBar_Horizontal);
	}

	public ReadProgressSeekBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, android.R.style.Widget_ProgressBar_Horizontal);
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		// Stored so getSeekBarThumb can hand back the same drawable.
		mDrawable = thumb;
	}

	public Drawable getSeekBarThumb() {
		return mDrawable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled, returning true consumes every touch, so the thumb stays put and the
		// event is not passed back to the parent.
		if (!mCanClick)
			return true;
		else
			return super.onTouchEvent(event);
	}

	public void setClick() {
		mCanClick = true;
	}

	public void setNoClick() {
		mCanClick = false;
	}

}
