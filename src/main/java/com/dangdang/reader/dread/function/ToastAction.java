/*
 * Shows a short toast whose message is given either as a String or as a string resource id,
 * reusing one custom-styled toast across calls.
 */
package com.dangdang.reader.dread.function;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.zframework.view.DDTextView;

public final class ToastAction extends ReaderAction {

	/**
	 * Built lazily on the first show and kept, along with its text view, for later calls; both use
	 * the context of that first call.
	 */
	private Toast toast;
	private DDTextView toastView;

	public ToastAction(ReaderAppBase readerApp) {
		super(readerApp);
	}

	@Override
	protected void execute(Object... params) {
		if(params != null && params.length > 0) {
			try {
				Object arg = params[0];
				if (arg instanceof String) {
					String msg = (String) arg;
					showToast(readerApp.getContext(), msg);
				} else {
					// Anything that is not a String is cast to an Integer resource id; other types
					// throw and are printed.
					int resId = (Integer) arg;
					Context context = readerApp.getContext();
					String msg = context.getString(resId);
					showToast(context, msg);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showToast(Context context, String message) {
		// The first show creates the toast and its centred white text view; later shows reuse them
		// and only reset the duration.
		if (toast == null || toastView == null) {
			toast = new Toast(context);
			toastView = new DDTextView(context);
			toastView.setGravity(Gravity.CENTER);
			toastView.setTextColor(context.getResources().getColor(R.color.white));
			try {
				// If the background fails to load, the error is printed and the toast still shows
				// without its frame.
				toastView.setBackgroundResource(R.drawable.toast_frame);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			toast.setView(toastView);

		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toastView.setText(message);
		toast.show();
	}
}
