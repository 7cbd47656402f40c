/*
 * Click handler shared by two buttons, told apart by view id: one launches the channel list and
 * the other the home screen, and each then finishes the current activity.
 */
package com.dangdang.reader.detail.fragment;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.find.FindChannelListActivity;
import com.dangdang.reader.utils.LaunchUtils;

final class NavigationClickListener
	implements android.view.View.OnClickListener
{

	NavigationClickListener(DetailContentFragmentV2 detailcontentfragmentv2)
	{
		fragment = detailcontentfragmentv2;
	}

	@Override
	public final void onClick(View view)
	{
		// Any other view id does nothing.
		switch(view.getId())
		{
		case R.id.left_btn:
			FindChannelListActivity.launch(fragment.getActivity());
			// The activity is fetched again and null-checked before finish, because a detached
			// fragment returns null here; the launch call above gets it unchecked.
			if(fragment.getActivity() != null)
			{
				fragment.getActivity().finish();
			}
			break;
		case R.id.right_btn:
			LaunchUtils.launchHome(fragment.getActivity());
			if(fragment.getActivity() != null)
			{
				fragment.getActivity().finish();
			}
			break;
		default:
			break;
		}
	}

	private final DetailContentFragmentV2 fragment;
}
