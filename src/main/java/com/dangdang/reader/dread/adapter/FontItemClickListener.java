/*
 * Flips the check state of the radio button inside the clicked item view, so a tap anywhere on the
 * row toggles it; the view must contain that button's id.
 */
package com.dangdang.reader.dread.adapter;

import android.view.View;
import android.widget.RadioButton;

import com.dangdang.reader.R;

final class FontItemClickListener implements View.OnClickListener {
    final FontListAdapter owner;

    FontItemClickListener(FontListAdapter adapter) {
		owner = adapter;
	}

	@Override
    public final void onClick(View v) {
        RadioButton radioButton = (RadioButton) v.findViewById(R.id.fragment_font_item_radiobtn);
        radioButton.setChecked(!radioButton.isChecked());
    }
}
