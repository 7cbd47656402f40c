/*
 * Retry click handler that puts the load state into its started state, requests the chapter again
 * and hides the failure view.
 */
package com.dangdang.reader.detail.fragment;

import android.view.View;

final class StartAndHideClickListener
	implements android.view.View.OnClickListener
{

	StartAndHideClickListener(DetailContentFragmentV2 detailcontentfragmentv2)
	{
		fragment = detailcontentfragmentv2;
	}

	@Override
	public final void onClick(View view)
	{
		fragment.loadState.onStart();
		fragment.requestChapter();
		// GONE, so the failure view takes no layout space.
		fragment.failView.setVisibility(View.GONE);
	}

	private final DetailContentFragmentV2 fragment;
}
