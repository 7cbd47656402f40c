/*
 * Gives the text field the AppUtil typeface at construction, from every constructor. Only a
 * typeface that is set before the field is created takes effect, and without one the default font
 * stays.
 */
package com.dangdang.zframework.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dangdang.zframework.plugin.AppUtil;

/**
 * 框架中统一使用的，带应用字体的 EditText
 */
public class DDEditText extends EditText {

	public DDEditText(Context context) {
		super(context);
		initTypeface(context);
	}

	public DDEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface(context);
	}

	public DDEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTypeface(context);
	}

	/** 使用应用设置的字体（没有设置时不变） */
	private void initTypeface(Context context) {
		// Returns early in the layout editor preview, so building AppUtil there never starts its
		// network, parameter and image setup.
		if (isInEditMode()) {
			return;
		}
		Typeface typeface = AppUtil.getInstance(context).getTypeface();
		if (typeface != null) {
			setTypeface(typeface);
		}
	}
}
