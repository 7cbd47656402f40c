/*
 * Runnable that moves the fragment's comment list to position 1, the second item, when run.
 */
package com.dangdang.reader.detail.fragment;

final class ListSelectionRunnable
	implements Runnable
{

	ListSelectionRunnable(DetailContentFragmentV2 detailcontentfragmentv2)
	{
		fragment = detailcontentfragmentv2;
	}

	@Override
	public final void run()
	{
		fragment.commentListView.setSelection(1);
	}

	private final DetailContentFragmentV2 fragment;
}
