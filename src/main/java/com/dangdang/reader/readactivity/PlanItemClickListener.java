/*
 * Returns the tapped read plan to whoever started SelectReadPlanActivity for a result, then closes
 * that activity. Fast repeated taps are ignored.
 */
package com.dangdang.reader.readactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.R;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.zframework.utils.ClickUtil;

final class PlanItemClickListener implements AdapterView.OnItemClickListener {
	
	private final SelectReadPlanActivity activity;
	
	PlanItemClickListener(SelectReadPlanActivity act) {
		activity = act;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!ClickUtil.checkFastClick()) {
			Intent intent = new Intent();
			// The plan comes from the row view's tag_1 tag, not from the adapter position. It is
			// sent back as the "ReaderPlan" extra with RESULT_OK.
			intent.putExtra("ReaderPlan", (ReaderPlan) view.getTag(R.id.tag_1));
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
