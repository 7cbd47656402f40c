/*
 * Click handler tied to one author that records the click and then opens a search for that
 * author's name.
 */
package com.dangdang.reader.detail.fragment;

import android.view.View;

import com.dangdang.reader.detail.model.Author;
import com.dangdang.reader.find.util.FindPluginUtils;

final class AuthorClickListener
	implements android.view.View.OnClickListener
{

	AuthorClickListener(DetailContentFragmentV2 detailcontentfragmentv2, Author author1)
	{
		fragment = detailcontentfragmentv2;
		author = author1;
	}

	@Override
	public final void onClick(View view)
	{
		fragment.statisticsAuthorClick(author);
		// Runs after the statistics call, so the click is already recorded if the search launch
		// throws.
		FindPluginUtils.JumpToSearch(fragment.getActivity(), author.getName());
	}

	private final DetailContentFragmentV2 fragment;
	private final Author author;
}
