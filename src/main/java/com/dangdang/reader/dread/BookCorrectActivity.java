/*
 * Reads the book, chapter and element range of the selection from the intent extras, shows the
 * selected text, and wires the back, text and submit listeners. Those listeners are separate
 * classes that call back into this activity's package-private fields and methods. The report's
 * answer arrives on requestHandler, which turns it into calls on a BookCorrectRequestListener. The
 * handler holds the activity only weakly and is emptied in onDestroyImpl, so an answer that comes
 * after the screen closes is dropped.
 */
package com.dangdang.reader.dread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.lang.ref.WeakReference;

/**
 * Reports a mistake in a book: the text selected on the page is shown, the user describes the
 * mistake (at most 1000 characters) and it is sent with the chapter and element range.
 */
public class BookCorrectActivity extends BaseReaderActivity {

	/**
	 * These fields are package-private so that the separate listener classes can read the input
	 * and the extras.
	 */
	EditText contentEdit;
	View submitButton;
	private TextView remainingView;
	String productId;
	String chapterName;
	int chapterIndex;
	int startIndex;
	int endIndex;
	String selectedText;
	final Handler requestHandler = new CorrectHandler(this);

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.read_book_correct);
		productId = getIntent().getStringExtra("book_id");
		chapterName = getIntent().getStringExtra("chaptername");
		// Index extras that are missing read as 0.
		chapterIndex = getIntent().getIntExtra("chapterindex", 0);
		startIndex = getIntent().getIntExtra("startindex", 0);
		endIndex = getIntent().getIntExtra("endindex", 0);
		selectedText = getIntent().getStringExtra("book_note_source_text");

		View.OnClickListener clickListener = new BookCorrectClickListener(this);
		findViewById(R.id.common_back).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.read_correct_source_text)).setText(selectedText);
		remainingView = (TextView) findViewById(R.id.read_correct_remaining);
		contentEdit = (EditText) findViewById(R.id.read_correct_edit);
		contentEdit.addTextChangedListener(new BookCorrectTextWatcher(this));
		submitButton = findViewById(R.id.read_correct_submit);
		submitButton.setOnClickListener(new BookCorrectSubmitListener(this));
		// The counter starts at the full 1000 because the edit box starts empty.
		updateRemainingCount(1000);
	}

	final void updateRemainingCount(int count) {
		remainingView.setText(getString(R.string.read_correct_remaining, count));
	}

	final void handleBack() {
		finish();
	}

	@Override
	protected void onDestroyImpl() {
		// Removing pending messages here keeps a reply that arrives during teardown from reaching
		// the listener.
		requestHandler.removeCallbacksAndMessages(null);
	}

	/** The answer of the report. */
	private static final class CorrectHandler extends Handler {
		private final WeakReference<BookCorrectActivity> ref;

		CorrectHandler(BookCorrectActivity activity) {
			ref = new WeakReference<BookCorrectActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BookCorrectActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			// A new listener is made for each message. A success passes the result's payload on as
			// a JSONObject, a failure passes null data, and any other what value is ignored.
			BookCorrectRequestListener listener = new BookCorrectRequestListener(activity);
			RequestResult<?> result = (RequestResult<?>) msg.obj;
			if (msg.what == MSG_REQUEST_SUCCESS) {
				listener.onRequestSuccess(new OnCommandListener.NetResult(), (JSONObject) result.getResult());
			} else if (msg.what == MSG_REQUEST_FAIL) {
				listener.onRequestFailed(new OnCommandListener.NetResult(), null);
			}
		}
	}
}
