/*
 * Consumes every group click on the footprints list by returning true, so ExpandableListView does
 * not expand or collapse the group itself.
 */
package com.dangdang.reader.dread;

import android.view.View;
import android.widget.ExpandableListView;

final class FootprintsGroupClickListener implements android.widget.ExpandableListView.OnGroupClickListener {
	final FootprintsActivity activity;

	FootprintsGroupClickListener(FootprintsActivity footprintsactivity) {
		this.activity = footprintsactivity;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l) {
		return true;
	}
}
