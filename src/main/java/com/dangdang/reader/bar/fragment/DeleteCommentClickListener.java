/*
 * Click handler for the delete-comment dialog's buttons. Confirm sends a DelCommentRequest built
 * from the dialog's commentId, commentParentId, mediaDigestId and targetSource, with the result
 * going to the dialog's handler, and dismisses at once without waiting for a reply. Cancel only
 * dismisses.
 */
package com.dangdang.reader.bar.fragment;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.request.DelCommentRequest;
import com.dangdang.zframework.plugin.AppUtil;

final class DeleteCommentClickListener implements View.OnClickListener {
	final DeleteCommentDialogFragment fragment;

	DeleteCommentClickListener(
			DeleteCommentDialogFragment theDeleteCommentDialogFragment) {
		super();
		fragment = theDeleteCommentDialogFragment;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_tv:
			DelCommentRequest delCommentRequest = new DelCommentRequest(fragment.commentId, fragment.commentParentId,
					fragment.mediaDigestId, fragment.targetSource, fragment.handler);
			AppUtil.getInstance(fragment.getActivity()).getRequestQueueManager()
					.sendRequest(delCommentRequest, "DelCommentRequest");
			fragment.dismiss();
			break;
				
		case R.id.cancel_tv:
			fragment.dismiss();
			break;
		}
	}
}
