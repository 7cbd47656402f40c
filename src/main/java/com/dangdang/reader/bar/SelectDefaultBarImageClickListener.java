/*
 * Finishes SelectDefaultBarImageActivity from its back or confirm button. Confirm returns
 * selectedPath, which DefaultBarImageItemClickListener sets, as the url extra with RESULT_OK. Back
 * sets no result, so the caller gets Android's default RESULT_CANCELED.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dangdang.reader.R;

final class SelectDefaultBarImageClickListener implements View.OnClickListener {
	final SelectDefaultBarImageActivity activity;
	
	SelectDefaultBarImageClickListener(SelectDefaultBarImageActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			activity.finish();
			break;
		case R.id.bar_default_bg_confirm:
			Intent intent = new Intent();
			intent.putExtra("url", activity.selectedPath);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		default:
			break;
		}
	}
}
