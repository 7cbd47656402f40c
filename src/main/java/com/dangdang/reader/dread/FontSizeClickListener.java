/*
 * Routes taps on the font zoom and line spacing buttons to the reading activity. It passes the
 * view id, so the activity can tell which button was hit.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;

final class FontSizeClickListener implements View.OnClickListener {

	final ReadActivity activity;
	
	FontSizeClickListener(ReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		int id = v.getId();
		// The two zoom ids go to zoomFont and the four spacing ids go to changeLineSpacing; other
		// ids are ignored.
		switch (id) {
		case  R.id.read_font_zoom_out_layout:
		case R.id.read_font_zoom_in_layout:
            this.activity.zoomFont(id);
            break;
        case R.id.read_line_spacing_s:
        case R.id.read_line_spacing_m:
        case R.id.read_line_spacing_l:
        case R.id.read_line_spacing_x:
            this.activity.changeLineSpacing(id);
            break;
		}
	}
}
