/*
 * An empty FrameLayout base, so widgets can hold pages of any reader format under one type;
 * BaseReaderWidget.getCurrentView returns it.
 */
package com.dangdang.reader.dread.core.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One page of the reader as the reader widget holds it.
 */
public abstract class BasePageView extends FrameLayout {

	public BasePageView(Context context) {
		super(context);
	}
}
