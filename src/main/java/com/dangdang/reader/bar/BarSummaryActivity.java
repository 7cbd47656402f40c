/*
 * Edits a bar's description in one of two modes chosen by the type extra, which defaults to 100.
 * In type 100, part of bar creation, confirmDesc passes the intent with all its extras to
 * BarTagActivity with the description added and waits for a result. A RESULT_OK from that chain
 * finishes this screen with RESULT_OK too. In type 101, confirmDesc sends a CreateBarRequest for
 * the existing barId, and onSuccess for the createBar action reports RESULT_OK and closes. The
 * text watcher is added in onCreateImpl and removed in onDestroyImpl.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.CreateBarRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.utils.StringUtil;

public class BarSummaryActivity extends BaseReaderActivity {
	private String barName;
	private String barDesc;
	String barId;
	int type;
	EditText descEditText;
	/**
	 * Set only in type 101, to the description the screen opened with.
	 */
	CharSequence originalDesc;
	
	private TextWatcher textWatcher = new BarSummaryTextWatcher(this);
	private View.OnClickListener clickListener = new BarSummaryClickListener(this);

	// Type 100 goes on to the tag step, type 101 saves the edited description.
	static void confirmDesc(BarSummaryActivity activity) {
		String desc = activity.descEditText.getText().toString();
		// Emptiness is decided by StringUtil.isEmpty; with text entered and a type other than 100
		// or 101, nothing happens.
		if (StringUtil.isEmpty(desc)) {
			activity.showToast(R.string.error_no_bar_desc);
		} else if (activity.type == 100) {
			// The same intent is reused, so barId, barName and type go on to the next screen with
			// barDesc added.
			Intent intent = activity.getIntent();
			intent.setClass(activity, BarTagActivity.class);
			intent.putExtra("barDesc", desc);
			activity.startActivityForResult(intent, 100);
		} else if (activity.type == 101) {
			// The 2, the 0 and the nulls are passed as-is; only barId and the new description
			// carry values here.
			activity.sendRequest(new CreateBarRequest(activity.handler, activity.barId, null, desc, null, 2, 0, null, null));
		}
	}
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bar_summary);
		Intent intent = getIntent();
		barId = intent.getStringExtra("barId");
		barName = intent.getStringExtra("barName");
		barDesc = intent.getStringExtra("barDesc");
		type = intent.getIntExtra("type", 100);
		findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
		((TextView) findViewById(R.id.common_title)).setText(R.string.bar_summary_title);
		findViewById(R.id.common_back).setOnClickListener(clickListener);
		
		((TextView) findViewById(R.id.bar_name)).setText(getString(R.string.bar_name, barName));
		descEditText = (EditText) findViewById(R.id.bar_desc);
		Button confirmButton = (Button) findViewById(R.id.bar_desc_confirm);
		if (type == 100) {
			confirmButton.setText(R.string.next_step);
		} else if (type == 101) {
			confirmButton.setText(R.string.Ensure);
			descEditText.setText(barDesc);
			originalDesc = barDesc;
		}
		descEditText.addTextChangedListener(textWatcher);
		confirmButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of the tag screen, keeps this screen open for more
		// editing.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroyImpl() {
		try {
			// The try block means an exception here is printed and the rest of teardown still goes
			// ahead.
			descEditText.removeTextChangedListener(textWatcher);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(Message message) {
		RequestResult requestResult = (RequestResult) message.obj;
		String action = requestResult.getAction();
		// Only the createBar action is handled, and any other reply is ignored.
		if (action.equals("createBar")) {
			Bundle resultData = (Bundle) requestResult.getResult();
			String barId = resultData.getString("barId");
			showToast(R.string.modify_bar_desc_success);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onFail(Message message) {
		RequestResult result = (RequestResult) message.obj;
		// The message comes from the result's exception code, and the screen stays open for
		// another try.
		showToast(result.getExpCode().getErrorMessage());
	}

}
