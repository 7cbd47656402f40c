/*
 * An abstract ViewGroup that shows and turns the pages and also serves as RenderTargets;
 * subclasses lay out the pages and report which one is on screen.
 */
package com.dangdang.reader.dread.core.base;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The view the reader's pages are shown and turned in.
 */
public abstract class BaseReaderWidget extends ViewGroup implements RenderTargets {

	public BaseReaderWidget(Context context) {
		super(context);
	}

	/** The page on screen. */
	public abstract BasePageView getCurrentView();
}
