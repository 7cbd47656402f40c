/*
 * A vertical scroll view that stops intercepting moves once a second finger is down, so a pinch
 * reaches its child. It also centers its horizontal scroll child vertically when that child is
 * shorter than itself.
 */
package com.dangdang.reader.dread.core.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dangdang.reader.R;

public class InteractiveBlockScrollView extends ScrollView{
	
	InteractiveBlockHScrollView hScrollView;

	int touchState = 0;
	
	public InteractiveBlockScrollView(Context context) {
		super(context);
		Init();
	}


	public InteractiveBlockScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	public void Init(){
		// If this finds nothing during construction, onLayout looks the child up again.
		hScrollView = (InteractiveBlockHScrollView)findViewById(R.id.interactiveBlockHScrollView);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchState = 1;
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			touchState = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			touchState = 2;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == 2) {
				// The parent handler still sees the move so its own state stays current, but the
				// event is not intercepted.
				super.onInterceptTouchEvent(ev);
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if(hScrollView == null){
			hScrollView = (InteractiveBlockHScrollView)findViewById(R.id.interactiveBlockHScrollView);
		}

		int h = hScrollView.getMeasuredHeight();
		int sh = bottom - top;

		if(h<sh && h > 0){
			// Example: height 1000 and child 600 give a margin of 200 above and below.
			int newTop = (bottom - top - h)/2;
			hScrollView.layout(left, top+newTop, right, bottom-newTop);
		}else{
			super.onLayout(changed, left, top, right, bottom);
		}
	}

}
