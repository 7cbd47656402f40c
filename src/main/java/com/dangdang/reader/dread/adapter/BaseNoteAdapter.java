/*
 * Gives the mark and note list adapters two helpers. formatText reuses
 * BaseNavPointAdapter.convertText for traditional characters, and initTextViewColor colours any
 * number of text views. Night colours apply only when the subclass supports night mode and the
 * setting is on; otherwise the day colour read once in the constructor is used.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseAdapter;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.zframework.view.DDTextView;

/**
 * Base of the mark and note lists: their texts in traditional characters where the setting asks
 * for it, and white on the night background where the list supports night mode.
 */
public abstract class BaseNoteAdapter extends BaseAdapter {

	private final int dayTextColor;

	public BaseNoteAdapter(Context context) {
		dayTextColor = context.getResources().getColor(R.color.read_text_light_black);
	}

	/** Whether the list is drawn in night colours while night mode is on. */
	protected abstract boolean isSupportNightMode();

	protected final String formatText(String text) {
		return BaseNavPointAdapter.convertText(text);
	}

	protected final void initTextViewColor(DDTextView... views) {
		// Decided once for all views passed in; a call with no views does nothing.
		boolean night = isSupportNightMode() && ReadConfig.getConfig().isNightMode();
		for (DDTextView view : views) {
			view.setTextColor(night ? Color.WHITE : dayTextColor);
		}
	}
}
