/*
 * Hands a tapped book cell to the static ShelfEditActivity.openItemAt along with the activity, the
 * row view and its position; that method decides what opening it means.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 书籍单击
 */
final class ShelfEditItemClickListener implements OnItemClickListener {

	final ShelfEditActivity activity;
	
	ShelfEditItemClickListener(ShelfEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		ShelfEditActivity.openItemAt(activity, view, position);
	}
}
