/*
 * Draws a thick circular ring and a two-digit percentage that count up to a target after a fixed
 * delay. startProgress sets the target and start time and posts a delayed message.
 * AnimationHandler forwards each message to the static frame method, which turns elapsed time into
 * progress and sweepAngle, redraws and reposts until the target is reached. onSizeChanged prepares
 * the ring rectangle and the paints onDraw uses. When progress hits exactly 100 the frame method
 * calls showReadEndViews on the hosting FootprintsActivity.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dangdang.reader.dread.FootprintsActivity;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.utils.DRUiUtility;

import java.io.File;
import java.lang.ref.WeakReference;

public class ProgressWheel extends View {

	private int backgroundColor = 0xffe7e7e7;

	private int progressColor = 0xff0092f7;

	private Paint ringPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint labelPaint = new Paint(); // 百分号
	private RectF ringRect = new RectF();

	private int progress;
	private float sweepAngle;
	private int maxProgress;
	
	private long startTime;

	private int strokeWidth = (int) (DRUiUtility.getDensity() * 30 + 1);
	private float textSize = 45 * DRUiUtility.getDensity();
	private float labelTextSize = 15 * DRUiUtility.getDensity();
	/**
	 * Text positions are fixed dp offsets from the view's origin and do not scale with the
	 * measured size.
	 */
	private int textY = (int) (111 * DRUiUtility.getDensity());
	private int textX = (int) (66 * DRUiUtility.getDensity());
	private int labelX = (int) (123.5 * DRUiUtility.getDensity());

	private int animationSteps = 2;

	private Handler animationHandler = new AnimationHandler(this);

	static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
	
	/**
	 * Weak reference so queued frames do not keep a detached view alive; once it is collected the
	 * message is dropped and the loop ends.
	 */
	private final static class AnimationHandler extends Handler {
		
		private final WeakReference<ProgressWheel> wheelRef;
		
		AnimationHandler(ProgressWheel wheel) {
			wheelRef = new WeakReference<ProgressWheel>(wheel);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			ProgressWheel wheel = wheelRef.get();
			if (wheel != null) {
				super.handleMessage(msg);
				PrivateAnimationHandlerMessage(wheel, msg);
			}
		}
	}
	
	/**
	 * Eases elapsed time over 800 ms and scales it by maxProgress. Example with maxProgress 100 at
	 * 200 ms: process 0.25, eased about 0.146, progress 14, sweepAngle (100-14)*3.6 = 309.6.
	 */
	private final static void PrivateAnimationHandlerMessage(ProgressWheel wheel, Message msg) {
		try {
			long msFinishedOnAnimation = System
					.currentTimeMillis() - wheel.startTime;
			final float process = Math.min(1,
					msFinishedOnAnimation * 1.0f / 800);
			wheel.progress = (int) (interpolator.getInterpolation(process) * wheel.maxProgress);
			if (wheel.progress > wheel.maxProgress) {
				wheel.progress = wheel.maxProgress;
			}

			// The drawn ring is the remaining part, so it shrinks clockwise from the top as
			// progress grows and vanishes at 100.
			wheel.sweepAngle = (100 - wheel.progress) * 3.6f;
			wheel.invalidate();
			
            // Fires on each frame whose progress is exactly 100; with maxProgress 100 that is only
            // the final frame, and a target below 100 never fires it. The cast needs the view to
            // live in a FootprintsActivity; any other context throws and the catch below only
            // prints the trace.
            if (wheel.progress == 100) {
                FootprintsActivity activity = (FootprintsActivity) wheel.getContext();
                activity.showReadEndViews();
            }

			// Reposts at once while short of the target; maxProgress 0 or less stops after the
			// first frame.
			if (wheel.progress < wheel.maxProgress) {
				wheel.animationHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public ProgressWheel(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int viewWidth = getMeasuredWidth();
		int viewHeight = getMeasuredHeight();

		// Takes the smaller content side so the view is square, then adds the padding back on both
		// axes.
		int size = (viewWidth - getPaddingLeft() - getPaddingRight()) <= (viewHeight
				- getPaddingTop() - getPaddingBottom()) ? viewWidth
				- getPaddingLeft() - getPaddingRight() : viewHeight
				- getPaddingTop() - getPaddingBottom();

		setMeasuredDimension(size + getPaddingLeft() + getPaddingRight(), size
				+ getPaddingTop() + getPaddingBottom());

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		final int viewWidth = getWidth();
		final int viewHeight = getHeight();

		// Half the stroke inset keeps the 30 dp stroke fully inside the view bounds.
		int offset = strokeWidth / 2;

		ringRect = new RectF(offset, offset, viewWidth - offset, viewHeight
				- offset);

		ringPaint.setColor(backgroundColor);
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);

		textPaint.setColor(progressColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextSize(textSize);

		labelPaint.setColor(progressColor);
		labelPaint.setAntiAlias(true);
		labelPaint.setStyle(Style.FILL);
		labelPaint.setTextSize(labelTextSize);

        String fontPath = DangdangFileManager.getPreSetTTF();
        if (!TextUtils.isEmpty(fontPath) && new File(fontPath).exists()) {
            AppUtil app = AppUtil.getInstance(getContext());
            Typeface typeface = app.getTypeface();
            if (typeface != null) {
                textPaint.setTypeface(typeface);
                labelPaint.setTypeface(typeface);
            }
        }

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw the Ring
		canvas.drawArc(ringRect, -90, sweepAngle, false, ringPaint);

		// At 100 the ring is gone and no number is shown; otherwise the value is zero-padded, so 7
		// draws as 07, with the percent sign at a fixed x to its right.
		if (progress != 100) {
			canvas.drawText(String.format("%02d", progress), textX, textY,
					textPaint);
			canvas.drawText("%", labelX, textY, labelPaint);
		}

	}

	/**
	 * Sets the progress to 0 of the ring, and redraw it.
	 */
	public void reset() {
		// Shows a full ring and 00 again without removing a queued frame message.
		sweepAngle = 360f;
		progress = 0;
		invalidate();
	}

	/**
	 * Start the progress bar with a delay
	 */
	public void startProgress(int maxProgress) {

		// Put in the handler queue a job to start the progress bar animation
		// Reset the progress bar
		sweepAngle = 360f;
		progress = 0;
		this.maxProgress = maxProgress;
		// Delay and startTime offset match, so the first frame sees roughly zero elapsed time.
		animationHandler.sendEmptyMessageDelayed(0, 600);
		startTime = System.currentTimeMillis() + 600;
	}

}
