/*
 * Turns a tap on a single text view into a choice index by splitting the width into count equal
 * slots, then remembers the index and reports it to the listener.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A row of choices drawn as one text (e.g. the page turning animations): a tap picks the choice
 * under the finger, the row being shared out equally among the choices.
 */
public class SelectionTextView extends TextView {

	/** A choice was picked, counted from 0 at the left. */
	public interface PositionListener {
		void onPosition(int position);
	}

	private PositionListener positionListener;
	private int count = 1;
	private int selected;

	public SelectionTextView(Context context) {
		super(context);
	}

	public SelectionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPositionListener(PositionListener listener) {
		positionListener = listener;
	}

	public void setCount(int count) {
		this.count = Math.max(1, count);
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
			// E.g. width 300, count 3, x 250: 250*3/300 = 2.5, cast to 2; x at 300 gives 3, which
			// is clamped back to 2.
			int position = (int) (event.getX() * count / getWidth());
			selected = Math.max(0, Math.min(count - 1, position));
			if (positionListener != null) {
				positionListener.onPosition(selected);
			}
			invalidate();
		}
		// Every event is consumed, ACTION_DOWN included, so the view keeps receiving the gesture
		// and sees the ACTION_UP.
		return true;
	}
}
