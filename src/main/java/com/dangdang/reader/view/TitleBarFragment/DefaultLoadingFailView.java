/*
 * Fail view built in code: a vertical, centred stack of an image, a grey message and a hidden
 * button. A tap anywhere on the view calls the retry listener, but only while the button is
 * hidden. Once setButton shows the button, taps go to the button's own listener instead.
 */
package com.dangdang.reader.view.TitleBarFragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;

/**
 * The usual fail view: the "no network / server error" picture and text in the middle; a tap
 * retries.
 */
public class DefaultLoadingFailView extends LoadingFailView {

	private final ImageView imageView;
	private final TextView messageView;
	private final Button button;
	private View.OnClickListener retryListener;

	public DefaultLoadingFailView(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		imageView = new ImageView(context);
		// Starts with the no-network picture and text; setImageResId and setMessage replace them.
		imageView.setImageResource(R.drawable.icon_error_no_net);
		layout.addView(imageView);
		messageView = new TextView(context);
		messageView.setText(R.string.error_no_net);
		messageView.setTextColor(Color.GRAY);
		messageView.setGravity(Gravity.CENTER);
		layout.addView(messageView);
		button = new Button(context);
		// GONE until setButton, so it takes no space in the stack until then.
		button.setVisibility(View.GONE);
		layout.addView(button);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the button is visible, a tap on the rest of the view does not retry.
				// Nothing happens either before setOnRetryListener.
				if (retryListener != null && button.getVisibility() != View.VISIBLE) {
					retryListener.onClick(v);
				}
			}
		});
	}

	@Override
	public void setMessage(String message) {
		messageView.setText(message);
	}

	@Override
	public void setImageResId(int imageResId) {
		imageView.setImageResource(imageResId);
	}

	@Override
	public void setButton(View.OnClickListener listener, String text, int backgroundResId) {
		button.setText(text);
		button.setBackgroundResource(backgroundResId);
		button.setOnClickListener(listener);
		// Showing the button also turns off retry-on-tap for the whole view.
		button.setVisibility(View.VISIBLE);
	}

	@Override
	public void setOnRetryListener(View.OnClickListener listener) {
		this.retryListener = listener;
	}
}
