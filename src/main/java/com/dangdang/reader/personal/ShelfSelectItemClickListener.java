/*
 * Passes the tapped group row's position to the static ShelfSelectActivity.onGroupItemClick; the
 * row view and id are not passed, so only the position identifies the chosen group.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 选择分组
 */
final class ShelfSelectItemClickListener implements OnItemClickListener {

	final ShelfSelectActivity activity;
	
	ShelfSelectItemClickListener(ShelfSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		ShelfSelectActivity.onGroupItemClick(activity, position);
	}
}
