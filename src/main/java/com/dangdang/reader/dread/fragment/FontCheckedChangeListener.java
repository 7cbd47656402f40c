/*
 * Forwards a font checkbox toggle to the fragment, reading the button's tag as the index of its
 * font item.
 */
package com.dangdang.reader.dread.fragment;

import android.widget.CompoundButton;

import com.dangdang.reader.dread.data.FontItem;

/**
 * 为每个字体添加选中状态监听器
 * 
 */
final class FontCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final MyFontsFragment fragment;

	FontCheckedChangeListener(MyFontsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 选中监听器
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// With an empty font list nothing is forwarded; otherwise the tag must be an Integer
		// within the list's range.
		if (fragment.fonts.size() > 0) {
			int offset = (Integer) buttonView.getTag();
			FontItem fontItem = fragment.fonts.get(offset);
			fragment.onItemCheckedChange(fontItem, buttonView, isChecked);
		}
	}
}
