/*
 * Draws a row of dots, one per page, centred horizontally. The dot at the current selection uses
 * the selected colour and the rest use the normal colour. Callers set the dot count and the
 * selection, or step the selection with next and previous, which wrap around. Each change triggers
 * a redraw. Size comes from the dot count, radius, spacing and padding unless setSize has fixed a
 * width and height.
 */
package com.dangdang.reader.detail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;

public class FlowIndicator extends View {

	/** 默认小圆点的颜色 */
	private int normalColor;
	/** 获得焦点的颜色 */
	private int selectedColor;
	/** 小圆点总数 */
	private int count;
	/** 半径 */
	private float dotRadius;
	/** 间距 */
	private float dotSpacing;
	/** 当前的小圆点位置 */
	private int selection = 0;
	/** 宽度，自定义宽度 */
	private int width;
	/** 高度，自定义高度 */
	private int height;
	/**
	 * One paint is reused for every dot; only its colour changes between dots.
	 */
	Paint paint = new Paint();

	/** 代码中用的 */
	public FlowIndicator(Context context, int normal, int selected) {
		super(context);
		// Spacing of 6dp and radius of 3dp, converted to pixels. Count stays 0 until setCount is
		// called.
		this.dotSpacing = UiUtil.dip2px(context, 6);
		this.dotRadius = UiUtil.dip2px(context, 3);
		normalColor = getContext().getApplicationContext().getResources().getColor(normal);
		selectedColor = getContext().getApplicationContext().getResources().getColor(selected);

	}

	/** XML中用的 */
	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by position in the FlowIndicator styleable. The getDimension
		// defaults are raw pixels.
		TypedArray a = context.getApplicationContext().obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		// 小圆点总数
		count = a.getInteger(0, 4);
		// 间距
		dotSpacing = a.getDimension(1, 9f);
		// 半径
		dotRadius = a.getDimension(5, 9f);
		// 默认小圆点的颜色
		normalColor = a.getColor(4, 0xFFE9E9E9);
		// 获得焦点的颜色
		selectedColor = a.getColor(3, 0xFF999999);
		a.recycle();
	}

	public void setSize(Rect rect) {
		if (rect != null) {
			// Once both width and height are non-zero, onMeasure reports them as they are and
			// ignores the parent's measure specs.
			width = rect.right - rect.left;
			height = rect.bottom - rect.top;
		}

	}

	public void setSeletion(int selection) {
		this.selection = selection;
		invalidate();
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void next() {
		// Wraps from the last dot back to the first, and previous wraps the other way: with 3
		// dots, next goes 2→0 and previous goes 0→2.
		if (this.selection < count - 1) {
			this.selection++;
		} else {
			this.selection = 0;
		}
		invalidate();
	}

	public void previous() {
		if (this.selection > 0) {
			this.selection--;
		} else {
			this.selection = this.count - 1;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 取消锯齿
		paint.setAntiAlias(true);
		// 所有小圆点所占用的区域宽度
		float alldots = this.dotRadius * 2 * this.count + this.dotSpacing * (this.count - 1);
		// 居中
		float startX = (this.getWidth() - alldots) / 2;

		for (int i = 0; i < this.count; i++) {
			if (i == this.selection) {
				paint.setColor(selectedColor);
			} else {
				paint.setColor(normalColor);
			}
			// 绘圆
			canvas.drawCircle(this.getPaddingLeft() + startX + this.dotRadius + i * (this.dotSpacing + this.dotRadius + this.dotRadius), this.getHeight() / 2, this.dotRadius, paint);
		}
	}

	/**
	 * Measure the view and its content to determine the measured width and the
	 * measured height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (width == 0 || height == 0) {
			int desiredWidth = -1;
			int desiredHeight = -1;
			int measureWidth;
			int measureHeight;
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);

			// When the width is not EXACTLY, it is what the dots need plus horizontal padding plus
			// 1: 31 for the three dots above with no padding. In AT_MOST it is capped at the spec
			// size.
			if (widthMode != MeasureSpec.EXACTLY) {
				desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + (this.count * this.dotRadius * 2) + (this.count - 1) * this.dotSpacing + 1);
				if (widthMode == MeasureSpec.AT_MOST) {
					measureWidth = Math.min(desiredWidth, widthSize);
				} else {
					measureWidth = desiredWidth;
				}
			} else {
				measureWidth = widthSize;
			}

			if (heightMode != MeasureSpec.EXACTLY) {
				// Height is one dot diameter plus vertical padding plus 1, capped the same way in
				// AT_MOST.
				desiredHeight = (int) (this.dotRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
				if (heightMode == MeasureSpec.AT_MOST) {
					measureHeight = Math.min(desiredHeight, heightSize);
				} else {
					measureHeight = desiredHeight;
				}
			} else {
				measureHeight = heightSize;
			}

			setMeasuredDimension(measureWidth, measureHeight);
		} else {
			setMeasuredDimension(width, height);
		}
	}
}
