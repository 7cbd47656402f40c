/*
 * On/off switch drawn as a rounded track with a round knob. A finger lift flips the state,
 * redraws, tells the listener and then performs a click. setChecked changes the state and redraws
 * without notifying the listener. The default size is 51 by 31 dp.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob, green when on. A tap flips it and tells the
 * OnChangedListener; setChecked sets it without telling.
 */
public class SlipPButton extends View {

	public interface OnChangedListener {
		void OnChanged(SlipPButton sb, boolean CheckState);
	}

	private static final int COLOR_ON = 0xff4cd964;
	private static final int COLOR_OFF = 0xffd8d8d8;
	private static final int COLOR_KNOB = 0xffffffff;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * Read by onDraw for the track colour and knob side; changed only by setChecked and by a
	 * finger lift.
	 */
	private boolean checked;
	private OnChangedListener listener;

	public SlipPButton(Context context) {
		super(context);
	}

	public SlipPButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlipPButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps 51 by 31 dp unless the parent imposes a size; at density 2 the default
		// is 102 by 62 px.
		int width = resolveSize((int) (51 * density), widthMeasureSpec);
		int height = resolveSize((int) (31 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// The radius is half the height, which rounds the track ends fully. At 102 by 62 px the
		// radius is 31, the knob radius is 29, and the knob centre is x = 31 when off or x = 71
		// when on.
		float radius = h / 2f;
		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(COLOR_KNOB);
		float knobRadius = radius - 2;
		float cx = checked ? w - radius : radius;
		canvas.drawCircle(cx, radius, knobRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled switch does not consume the touch, and its state does not change.
		if (!isEnabled()) {
			return false;
		}
		// Only ACTION_UP flips the state. Returning true for every other action, including
		// ACTION_DOWN, keeps the following events, up to the UP, coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			checked = !checked;
			invalidate();
			if (listener != null) {
				listener.OnChanged(this, checked);
			}
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
