/*
 * On a click, opens MainActivity with EXTRA_MAIN_TAG set to EXTRA_MAIN_TAG_FIND, using the
 * attention fragment's activity as the context. Rapid repeat taps, as ClickUtil judges them, are
 * dropped.
 */
package com.dangdang.reader.find.fragment;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.MainActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class FindTabClickListener implements View.OnClickListener
{
	final CommunityAttenFragment	fragment;

	FindTabClickListener(CommunityAttenFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		if (ClickUtil.checkFastClick())
		{
			return;
		}

		Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_FIND");
		fragment.startActivity(intent);
	}
}
