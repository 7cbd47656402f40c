/*
 * Turns a tap on a PDF directory row into a page jump by passing the row position to the
 * fragment's static navigation helper.
 */
package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

final class PdfDirItemClickListener implements AdapterView.OnItemClickListener {
	final PdfDirFragment fragment;

	PdfDirItemClickListener(PdfDirFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
		PdfDirFragment.gotoSelectedPage(fragment, position);
	}
}
