/*
 * Draws path with a thin gray stroke. path, strokeWidth, bottomMargin and the view size are
 * package-private, within reach of LineSelectionAnimator, which gets this view, the start x, the
 * end x and a result code. A message with what 0 and the result code in arg1, posted to handler,
 * reaches the listener on the main thread.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line along the bottom of a row of choices with a small peak under the one chosen; choosing
 * another slides the peak over to it, and then the listener hears of the choice.
 */
public class LineSelectionView extends View {

	/** The peak has arrived under the choice. */
	public interface SelectionListener {
		void onSelected(int resultCode);
	}

	final Path path = new Path();
	final Handler handler = new SelectHandler(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	float strokeWidth;
	float bottomMargin;
	int viewWidth;
	int viewHeight;
	private float currentX;
	private SelectionListener selectionListener;

	public LineSelectionView(Context context) {
		this(context, null);
	}

	public LineSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are given in dp and turned into pixels. At density 2, strokeWidth is 24 px,
		// bottomMargin is 2 px and the drawn line is 2 px wide.
		strokeWidth = 12 * density;
		bottomMargin = 1 * density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		paint.setColor(Color.GRAY);
	}

	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	/** Slides the peak to x; resultCode goes to the listener when it is there. */
	public void moveTo(float x, int resultCode) {
		new LineSelectionAnimator(this, currentX, x, resultCode).start();
		// currentX jumps to the target at once, so a moveTo during a slide starts from the
		// previous target. For example, from 0, moveTo(100) followed by moveTo(300) mid-slide
		// animates from 100 to 300.
		currentX = x;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	private static final class SelectHandler extends Handler {
		private final LineSelectionView view;

		SelectHandler(LineSelectionView view) {
			// The handler is bound to the main looper, so the listener runs on the UI thread
			// whichever thread sends the message.
			super(Looper.getMainLooper());
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && view.selectionListener != null) {
				view.selectionListener.onSelected(msg.arg1);
			}
		}
	}
}
