/*
 * Draws a square, ring-shaped progress indicator that animates from zero up to a target value
 * after a fixed delay. startProgress records the target and a start time and posts a delayed
 * message. AnimationHandler then calls the static frame method, which derives progress from
 * elapsed time, turns it into sweepAngle, redraws and reposts itself until the target is reached.
 * onSizeChanged builds the rectangles and paints that onDraw relies on. onDraw rotates the canvas
 * so arcs start at the top, fills a translucent black disc, then paints the finished part with a
 * sweep gradient and the rest in white.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.plugin.AppUtil;
import com.dangdang.zframework.utils.DRUiUtility;

import java.io.File;
import java.lang.ref.WeakReference;

public class ProgressTrainingWheel extends View {
	private int backgroundColor = 0xE5000000;
	private int progressColor = 0xffffffff;
	private int ringColor = 0xfffe605f;
	private int gradientStartColor = 0xfffe9a69;
	private int gradientEndColor = 0xfffe605f;
	private int textColor = 0xfffe605f;

	private Paint backgroundPaint = new Paint();
	private Paint progressPaint = new Paint();
	private Paint ringPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint labelPaint = new Paint();

	private RectF outerRect = new RectF();
	private RectF innerRect = new RectF();

	private int maxProgress;
	private long startTime;
	private int progress = 0;
	private float sweepAngle = 360f;

	private int strokeWidth = (int) (DRUiUtility.getDensity() * 2);
	private int ringInset = (int) (DRUiUtility.getDensity() * 4);
	private float textSize = 12.5f * DRUiUtility.getDensity();
	private float labelTextSize = 12.5f * DRUiUtility.getDensity();
	private int bigTextOffset = (int) (32 * DRUiUtility.getDensity());
	private int smallTextOffset = (int) (15 * DRUiUtility.getDensity());

	private int wheelSize = (int) (123.5 * DRUiUtility.getDensity());

	private int animationSteps = 2;

	/**
	 * Bound to the looper of the thread that constructs the view; every animation frame is one
	 * message on this handler.
	 */
	private Handler animationHandler = new AnimationHandler(this);

	static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
	
	/**
	 * Holds the view weakly so queued frame messages do not keep a detached view alive; once the
	 * view is collected the message is dropped and the frame loop ends.
	 */
	private final static class AnimationHandler extends Handler {
		
		private final WeakReference<ProgressTrainingWheel> wheelRef;
		
		AnimationHandler(ProgressTrainingWheel wheel) {
			wheelRef = new WeakReference<ProgressTrainingWheel>(wheel);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			ProgressTrainingWheel wheel = wheelRef.get();
			if (wheel != null) {
				super.handleMessage(msg);
				PrivateProgressAnimationHandlerMessage(wheel, msg);
			}
		}
	}
	
	/**
	 * Computes a frame from wall-clock time rather than a counter, so frame pacing does not change
	 * the animation's length: 800 ms always maps to the full target. Example with maxProgress 80
	 * at 400 ms elapsed: process 0.5, eased 0.5, progress 40, sweepAngle (100-40)*3.6 = 216. At
	 * 800 ms or later progress is 80 and sweepAngle 72.
	 */
	private final static void PrivateProgressAnimationHandlerMessage(ProgressTrainingWheel wheel, Message msg) {
		try {
			long msFinishedOnAnimation = System
					.currentTimeMillis() - wheel.startTime;
			final float process = Math.min(1,
					msFinishedOnAnimation * 1.0f / 800);
			wheel.progress = (int) (interpolator.getInterpolation(process) * wheel.maxProgress);
			// Guards against float rounding pushing the eased product past the target.
			if (wheel.progress > wheel.maxProgress) {
				wheel.progress = wheel.maxProgress;
			}
			// sweepAngle is the part of the circle still unfilled on a 0 to 100 scale, so progress
			// 100 gives 0 degrees and progress 0 gives 360.
			wheel.sweepAngle = (100 - wheel.progress) * 3.6f;
			wheel.invalidate();

			// Reposts with no delay while short of the target, letting the message queue pace the
			// frames; a maxProgress of 0 or less ends the loop after this first frame.
			if (wheel.progress < wheel.maxProgress) {
				wheel.animationHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public ProgressTrainingWheel(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int viewWidth = getMeasuredWidth();
		int viewHeight = getMeasuredHeight();

		// Uses the smaller content side so the view comes out square: 300x200 with padding 10 on
		// every side gives contents 280 and 180, size 180, measured 200x200.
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
		
		// Insetting by half the stroke keeps the stroked edges inside the view; innerRect sits a
		// further ringInset inward, so the arcs run inside the edge of the background disc.
		int offset = strokeWidth / 2;
		outerRect = new RectF(offset, offset, viewWidth - offset, viewHeight
				- offset);
		innerRect =  new RectF(offset + ringInset, offset + ringInset, viewWidth - offset
				- ringInset, viewHeight - offset - ringInset);
		
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Style.FILL);

		progressPaint.setColor(progressColor);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		ringPaint.setColor(ringColor);
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		// The gradient is centred on the view; since onDraw rotates the canvas, its start colour
		// ends up at the top where the progress arc begins.
		Shader shader = new SweepGradient(getWidth() / 2, getHeight() / 2,
				gradientStartColor, gradientEndColor);
		ringPaint.setShader(shader);

		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextSize(textSize);

		labelPaint.setColor(textColor);
		labelPaint.setAntiAlias(true);
		labelPaint.setStyle(Style.FILL);
		labelPaint.setTextSize(labelTextSize);

        // The shared typeface is applied only when the preset font file exists on disk; otherwise
        // the text paints keep the default face.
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
		// Rotates 270 degrees about the view centre, so angle 0 of the arcs points to the top and
		// they run clockwise from there.
		Matrix matrix = new Matrix();
		matrix.setTranslate(-getWidth() / 2, -getHeight() / 2);
		matrix.postRotate(270);
        matrix.postTranslate(getWidth() / 2, getHeight() / 2);
		canvas.setMatrix(matrix);

		//中间的背景
		canvas.drawCircle((outerRect.left + outerRect.right)/2, (outerRect.top + outerRect.bottom)/2,
				outerRect.width()/2, 
				backgroundPaint);
		// Draw the progress arc 绘制当前进度
		canvas.drawArc(innerRect, 360 - sweepAngle, sweepAngle, false,
				progressPaint);

		// Draw the Ring 绘制外部的环
		canvas.drawArc(innerRect, 0, 360 - sweepAngle, false, ringPaint);

		// Resets the canvas matrix to identity so nothing drawn after this view is left rotated.
		canvas.setMatrix(new Matrix());
	}

	/**
	 * Sets the progress to 0 of the ring, and redraw it.
	 */
	public void reset() {
		// Returns the wheel to empty without removing a queued frame message, so a running
		// animation keeps updating the values afterwards.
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
		// The post delay and the startTime offset are both 600 ms, so elapsed time is about zero
		// when the first frame runs and the 800 ms ramp starts from there.
		animationHandler.sendEmptyMessageDelayed(0, 600);
		startTime = System.currentTimeMillis() + 600;
	}

}
