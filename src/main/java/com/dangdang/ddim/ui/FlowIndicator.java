/*
 * Draws a horizontally centred row of count dots, painting the dot at the selection index in the
 * selected colour and the rest in the normal colour. next and previous step the selection with
 * wrap-around, setSeletion sets it directly, and each repaints. The measured size comes from
 * setSize when both sides are non-zero, otherwise from the dot geometry and padding.
 */
package com.dangdang.ddim.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dangdang.ddim.R;
import com.dangdang.zframework.utils.UiUtil;

public class FlowIndicator extends View {

	private float radius;	//半径
	private float spacing;	//原点距离

	private int normalColor;	//背景色
	private int selectedColor;	//前景色

	private int fixedWidth, fixedHeight;	//宽度与高度

	private int count;	
	private int selection=0;
	
	Paint paint = new Paint();

	/**
	 * Takes colour resource ids, not colour values; radius is 3dp and spacing 6dp, and count stays
	 * 0, so nothing draws until setCount is called.
	 */
	public FlowIndicator(Context context, int normalColor, int selectedColor){
		super(context);
		spacing = UiUtil.dip2px(context, 6);
		radius = UiUtil.dip2px(context, 3);
		this.normalColor = getResources().getColor(normalColor);
		this.selectedColor = getResources().getColor(selectedColor);
	}
	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		
		// Without XML values there are 4 dots, and radius and spacing default to 9 pixels.
		count = a.getInteger(R.styleable.FlowIndicator_count, 4);
		spacing = a.getDimension(R.styleable.FlowIndicator_space, 9);

		radius = a.getDimension(R.styleable.FlowIndicator_point_radius, 9);
		// Default colours are opaque, so the dots show when no colour is set in XML.
		normalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, 0xffc8c8c8);
		selectedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, 0xff323232);
		
		a.recycle();		
	}
	public void setSize(Rect rect){
		if(rect!=null){
			fixedWidth = rect.right - rect.left;
			fixedHeight = rect.bottom - rect.top;
		}
	}
	
	/**
	 * No range check: an index outside 0 to count-1 leaves every dot in the normal colour.
	 */
	public void setSeletion(int index){
		selection = index;
		invalidate();	
	}
	
	public void setCount(int count){
		this.count = count;
		invalidate();		
	}
	
	public void next(){
		if(selection < count - 1){
			++selection;
		}else{
			selection = 0;	
		}
		invalidate();	
	}
	
	public void previous(){
		if(selection > 0){
			--selection;
		}else{
			selection = count-1;	
		}	
		invalidate();	
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setAntiAlias(true);

		// Leftover width after the dots, halved to centre them; e.g. width 100, radius 3, spacing
		// 6 and 4 dots leave 100 - 42 = 58, so centres fall at paddingLeft + 32, 44, 56 and 68.
		float density = this.getWidth() - (radius * 2 * count + spacing * (count - 1));
		float offset = density / 2;

		for (int k = 0; k < count; k++) {
			if (k == selection) {
				paint.setColor(selectedColor);
			} else {
				paint.setColor(normalColor);
			}
			canvas.drawCircle(this.getPaddingLeft() + offset + radius + k
					* (spacing + radius + radius), this.getHeight() / 2, radius,
					paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(fixedWidth==0 || fixedHeight == 0){
			int widthValue = MeasureSpec.getSize(widthMeasureSpec);
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int width;
			if (widthMode == MeasureSpec.EXACTLY) {
				width = widthValue;
			} else {
				// Wanted width is padding plus count diameters plus one radius per gap, plus 1
				// before truncation; e.g. 4 dots of radius 9 without padding give 72 + 27 + 1 =
				// 100.
				width = (int) (this.getPaddingLeft() + this.getPaddingRight()
						+ count * 2 * radius + radius * (count - 1) + 1.0f);
				if (widthMode == MeasureSpec.AT_MOST) {
					width = Math.min(width, widthValue);
				}
			}
			int heightValue = MeasureSpec.getSize(heightMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int height;
			if (heightMode == MeasureSpec.EXACTLY) {
				height = heightValue;
			} else {
				height = (int) (this.getPaddingTop() + this.getPaddingBottom()
						+ radius * 2 + 1.0f);
				if (heightMode == MeasureSpec.AT_MOST) {
					height = Math.min(heightValue, height);
				}
			}
			this.setMeasuredDimension(width, height);
		}else{
			setMeasuredDimension(fixedWidth, fixedHeight);
		}
	}

}
