/*
 * Title bar laid out with RelativeLayout: a single-line title centred in the bar, one optional
 * left button aligned to the left edge, and a horizontal row of buttons aligned to the right edge.
 * The title and the right row are created in the constructor. setLeftButton and setRightButtons
 * replace their buttons at any time.
 */
package com.dangdang.reader.view.TitleBarDialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: the title in the middle, a button on the left and buttons on the right.
 */
public class TitleBar extends RelativeLayout {

	private final TextView titleView;
	private View leftButton;
	private final LinearLayout rightButtons;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title is centred on the whole bar, not on the space between the buttons.
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);
		rightButtons = new LinearLayout(context);
		rightButtons.setOrientation(LinearLayout.HORIZONTAL);
		rightButtons.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The right-hand buttons fill the bar's height and are centred vertically within it.
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(rightButtons, rightParams);
	}

	/**
	 * A borderless button showing the image, as the bar's buttons are.
	 */
	public static ImageButton createImageButton(Context context, int imageResId) {
		ImageButton button = new ImageButton(context);
		button.setImageResource(imageResId);
		button.setBackgroundColor(Color.TRANSPARENT);
		// 10 dp of side padding, 20 px at density 2, widens the tap area without a background.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		button.setPadding(padding, 0, padding, 0);
		return button;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftButton(View button) {
		// The old button is removed first, so the bar never holds two left buttons; passing null
		// just removes the current one.
		if (leftButton != null) {
			removeView(leftButton);
		}
		leftButton = button;
		if (button != null) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.addRule(ALIGN_PARENT_LEFT);
			addView(button, params);
		}
	}

	public void setRightButtons(View... buttons) {
		// Replaces every right-hand button; calling with no arguments clears the row.
		rightButtons.removeAllViews();
		for (View button : buttons) {
			rightButtons.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
