/*
 * A failure page inflated from a layout into this LinearLayout. Callers choose the icon and
 * message by resource id. They wire either a single central button or a left/right pair to a click
 * listener.
 */
package com.dangdang.reader.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;

/**
 * 加载失败view
 */
public class LoadingFailtView extends LinearLayout {

	private ImageView promptIcon;
	private TextView promptMessage;
	private Button promptButton;
	private Button leftButton;
	private Button rightButton;

	public LoadingFailtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public LoadingFailtView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Both constructors call this, so the child views exist before any setter runs.
	 */
	private void initViews() {
		inflate(getContext(), R.layout.loading_fail_page, this);

		promptIcon = (ImageView) findViewById(R.id.prompt_icon);
		promptMessage = (TextView) findViewById(R.id.prompt_msg);
		promptButton = (Button) findViewById(R.id.prompt_btn);
		leftButton = (Button) findViewById(R.id.left_btn);
		rightButton = (Button) findViewById(R.id.right_btn);
	}

	public void setImage(int imageId) {
		promptIcon.setBackgroundResource(imageId);
	}

	public void setMessage(int msgId) {
		promptMessage.setText(getResources().getString(msgId));
	}

	/**
	 * A null listener hides the button with INVISIBLE, which keeps its space in the layout.
	 */
	public void setBtnOnClickListener(OnClickListener clickListener) {
		if (clickListener != null) {
			promptButton.setVisibility(View.VISIBLE);
			promptButton.setOnClickListener(clickListener);
		} else {
			promptButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Resource ids above 0 count as set, and if either is set the central button is hidden. A null
	 * listener leaves all three buttons as they were. Both side buttons share one listener, so it
	 * must tell them apart by the view it receives.
	 */
	public void setNoDataBtnOnClickListener(int leftTextId, int rightTextId, OnClickListener clickListener) {
		if (clickListener != null) {
			// 如果左右按钮显示,那么中间按钮隐藏
			if (leftTextId > 0 || rightTextId > 0) {
				promptButton.setVisibility(View.GONE);
			}
			if (leftTextId > 0) {
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setText(getResources().getString(leftTextId));
				leftButton.setOnClickListener(clickListener);
			} else {
				leftButton.setVisibility(View.GONE);
			}
			if (rightTextId > 0) {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText(getResources().getString(rightTextId));
				rightButton.setOnClickListener(clickListener);
			} else {
				rightButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reports every touch as handled, so touches on this page stop here instead of reaching
		// the views behind it.
		return true;
	}
}
