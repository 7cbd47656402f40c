/*
 * Opens another user's profile screen when an avatar in a read-activity item is tapped, passing
 * that user's pub customer id and nickname.
 */
package com.dangdang.reader.bar.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.OtherMainActivity;

final class AvatarClickListener implements android.view.View.OnClickListener
{
	final ItemReadActivitySimpleView view;

	AvatarClickListener(ItemReadActivitySimpleView simpleView)
	{
		view = simpleView;
	}

	@Override
	public final void onClick(View v)
	{
		UserBaseInfo userBaseInfo = view.info.getUserBaseInfo();
		// The view's context must be an Activity for this cast.
		OtherMainActivity.launch((Activity)view.getContext(), userBaseInfo.getPubCustId(), userBaseInfo.getNickName());
	}
}
