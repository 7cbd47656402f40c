/*
 * A bare View subclass that adds nothing to View, and it can be made only from code, since it has
 * no AttributeSet constructor.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.view.View;

/**
 * A plain view that the reading screen draws over the page.
 */
public class BaseView extends View {

	public BaseView(Context context) {
		super(context);
	}
}
