/*
 * Lets the reader write a comment on a book and send it. onCreateImpl wires the back, menu and
 * four tip views to one click listener and a length watcher to the edit box. Tips go in through
 * insertTip, and submitComment checks the text and the login before sending an AddCommentRequest
 * whose reply arrives on CommentHandler. The loading indicator shown before sending is hidden by
 * that handler on any reply, and onDestroyImpl drops pending replies so none reaches a closed
 * screen.
 */
package com.dangdang.reader.dread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.AddCommentRequest;

import java.lang.ref.WeakReference;

/**
 * Comments on the book read (extra "productid"): at most 300 characters; the tips above the box
 * put a ready phrase in. The comment goes to the book's comments (target source 1000).
 */
public class ReadCommentActivity extends BaseReaderActivity {

	private static final int MAX_LENGTH = 300;

	EditText commentEdit;
	private TextView remainView;
	private String productId;
	private final Handler commentHandler = new CommentHandler(this);

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.read_comment);
		productId = getIntent().getStringExtra("productid");
		View.OnClickListener clickListener = new CommentClickListener(this);
		int[] ids = { R.id.common_back, R.id.common_menu_tv, R.id.read_comment_tip1, R.id.read_comment_tip2,
				R.id.read_comment_tip3, R.id.read_comment_tip4 };
		for (int id : ids) {
			findViewById(id).setOnClickListener(clickListener);
		}
		remainView = (TextView) findViewById(R.id.read_comment_remain);
		commentEdit = (EditText) findViewById(R.id.read_comment_edit);
		commentEdit.addTextChangedListener(new CommentLengthWatcher(this));
		// The box starts empty, so the counter starts at the full 300.
		updateRemainCount(MAX_LENGTH);
	}

	final void updateRemainCount(int count) {
		remainView.setText(getString(R.string.read_comment_last_num, String.valueOf(count)));
	}

	/** Puts the tip at the end of the comment, as far as it fits. */
	final void insertTip(String tip) {
		String text = commentEdit.getText().toString() + tip;
		// The tail of the tip is cut when the joined text is too long: 290 typed characters plus a
		// 20-character tip give 310, and only the first 300 are kept.
		if (text.length() > MAX_LENGTH) {
			text = text.substring(0, MAX_LENGTH);
		}
		commentEdit.setText(text);
		// Moves the cursor to the end so typing goes on after the tip.
		commentEdit.setSelection(text.length());
	}

	final void submitComment() {
		// Trimmed, so a comment of only spaces counts as empty and is not sent.
		String content = commentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.read_comment_empty);
			return;
		}
		if (!isLogin()) {
			// Returns without sending; the activity stays open with the text still in the box.
			gotoLogin(0);
			return;
		}
		showGifLoadingByUi();
		sendRequest(new AddCommentRequest(productId, content, null, null, null, 1000, 0, null, commentHandler));
	}

	final void goBack() {
		finish();
	}

	@Override
	protected void onDestroyImpl() {
		commentHandler.removeCallbacksAndMessages(null);
	}

	private static final class CommentHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while a request is out; a cleared
		 * reference makes the reply a no-op.
		 */
		private final WeakReference<ReadCommentActivity> ref;

		CommentHandler(ReadCommentActivity activity) {
			ref = new WeakReference<ReadCommentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ReadCommentActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			// The loading indicator is hidden for every message, but only success closes the
			// screen, so after a failure the text stays for another try.
			activity.hideGifLoadingByUi();
			if (msg.what == MSG_REQUEST_SUCCESS) {
				activity.showToast(R.string.read_comment_sent);
				activity.finish();
			} else if (msg.what == MSG_REQUEST_FAIL) {
				activity.showToast(R.string.read_comment_failed);
			}
		}
	}
}
