/*
 * Hands the clicked view and position, with the held activity, to the static
 * CloudShelfEditActivity.handleItemClick; the item id and parent are dropped.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards grid item clicks of the cloud shelf edit screen to CloudShelfEditActivity.
 */
final class ShelfItemClickListener implements AdapterView.OnItemClickListener {

	final CloudShelfEditActivity activity;

	ShelfItemClickListener(CloudShelfEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CloudShelfEditActivity.handleItemClick(activity, view, position);
	}
}
