/*
 * Bottom-anchored dialog with confirm and cancel buttons. Its title text is chosen by the "type"
 * argument, and "barId" is read alongside it, so both arguments must be set before the view is
 * built. Both buttons go to a JoinBarClickListener that is built with this fragment. That listener
 * can read barId, the handler given through setHandler, and the one-shot getType.
 */
package com.dangdang.reader.bar.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dangdang.reader.R;

public class JoinBarDialogFragment extends DialogFragment {
	String barId;
	private int type;
	Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.WriteCommentDialog);
	}
	public void setHandler(Handler handler){
		this.handler=handler;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater inflaterFromActivity = LayoutInflater.from(getActivity().getApplicationContext());
		barId = getArguments().getString("barId");
		type = getArguments().getInt("type");
		View view = inflaterFromActivity.inflate(R.layout.custom_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.title_tv);
		// Any type other than 1 or 2 leaves the layout's title text as it is.
		switch (type) {
		case 1:
			textView.setText(R.string.new_article_need_join_first);
			break;
		case 2:
			textView.setText(R.string.admin_need_join_first);
			break;
		}
		view.findViewById(R.id.confirm_tv).setOnClickListener(clickListener);
		view.findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
		return view;
	}
	private View.OnClickListener clickListener = new JoinBarClickListener(this);

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			// Makes the dialog full width and pins it to the bottom. This is done in onStart
			// because the dialog and its window exist only by then.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
			dialog.setCanceledOnTouchOutside(true);
		}
	}
	// Returns the dialog type once, then resets it
	public int getType() {
		int result = type;
		type = 0;
		return result;
	}
}
