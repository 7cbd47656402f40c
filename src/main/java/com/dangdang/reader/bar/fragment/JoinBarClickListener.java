/*
 * Click handler for the join-bar dialog. Confirm sends a BarMemberRequest for the dialog's barId,
 * with the fixed arguments 1 and null and with the dialog's handler receiving the result, then
 * dismisses right away. Cancel only dismisses.
 */
package com.dangdang.reader.bar.fragment;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.request.BarMemberRequest;
import com.dangdang.zframework.plugin.AppUtil;

final class JoinBarClickListener implements View.OnClickListener {
	final JoinBarDialogFragment fragment;

	JoinBarClickListener(JoinBarDialogFragment theJoinBarDialogFragment) {
		super();
		fragment = theJoinBarDialogFragment;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_tv:
			BarMemberRequest barMemberRequest = new BarMemberRequest(fragment.barId, 1, null, fragment.handler);
			AppUtil.getInstance(fragment.getActivity()).getRequestQueueManager().sendRequest(barMemberRequest, "BarMemberRequest");
			fragment.dismiss();
			break;
				
		case R.id.cancel_tv:
			fragment.dismiss();
			break;
		}
	}
}
