/*
 * Screen that hosts the invite-friend layout, plus a static entry point that loads the invitation
 * text before opening it. launch asks the service for the invitation message and unwraps it
 * through resultHandler. It then moves to the main thread and hands the result to
 * InviteFriendLaunchSubscriber, which starts this activity with the parsed block.
 */
package com.dangdang.reader.invitefriend;

import android.content.Context;
import android.os.Bundle;

import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.view.TransparentTitlebarActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class InviteFriendActivity extends TransparentTitlebarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroyImpl() {

	}

	/**
	 * The returned Subscription lets the caller cancel the request if it goes away before the
	 * reply arrives.
	 */
	public static Subscription launch(final Context context) {
		return DangApiManager.getService().getInvitationMessage().flatMap(DangApiManager.resultHandler).observeOn(AndroidSchedulers.mainThread()).subscribe(new InviteFriendLaunchSubscriber(context));
	}
}
