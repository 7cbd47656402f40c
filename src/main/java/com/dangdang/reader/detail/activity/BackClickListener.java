/*
 * Closes the owning detail screen by calling finish() on it whenever the clicked view is tapped.
 */
package com.dangdang.reader.detail.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener{
	
	final DetailActivity activity;
	
	BackClickListener(DetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
