/*
 * Runnable that asks the fragment to request its chapter when run, so the load can be posted or
 * delayed.
 */
package com.dangdang.reader.detail.fragment;

final class DetailLoadRunnable
	implements Runnable
{

	DetailLoadRunnable(DetailContentFragmentV2 detailcontentfragmentv2)
	{
		fragment = detailcontentfragmentv2;
	}

	@Override
	public final void run()
	{
		fragment.requestChapter();
	}

	private final DetailContentFragmentV2 fragment;
}
