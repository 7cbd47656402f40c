/*
 * Forwards a click to CommunityAttenFragment.gotoLogin for its fragment, but ignores the click
 * when ClickUtil reports it as a repeated fast tap.
 */
package com.dangdang.reader.find.fragment;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class CommunityAttenClickListener implements View.OnClickListener
{
	final CommunityAttenFragment	fragment;

	CommunityAttenClickListener(CommunityAttenFragment fragment)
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
		CommunityAttenFragment.gotoLogin(fragment);
	}
}
