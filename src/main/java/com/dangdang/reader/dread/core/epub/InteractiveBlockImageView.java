/*
 * Pinch-zooms an image held in a horizontal scroll view nested in a vertical one. onMeasure
 * reports the render size. setImageWidth and setImageHeight reset that size to the image size, and
 * a two-finger move scales it by the ratio of current to starting finger spacing. Both scroll
 * views are moved at the same time to keep the pinch midpoint still. A touch that ends without
 * becoming a pinch finishes the hosting activity with a fade. Init must run once the view sits
 * inside both scroll views.
 */
package com.dangdang.reader.dread.core.epub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dangdang.reader.dread.InteractiveBlockViewActivity;

public class InteractiveBlockImageView extends ImageView{
	
	Context context;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	
	int touchMode = 0;//0表示缺省，1表示点击，2表示缩放
	int screenWidth;
	int screenHeight;
	
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float startDistance = 1f;
	
	InteractiveBlockHScrollView hScrollView;
	InteractiveBlockScrollView scrollView;
	
	/**
	 * Render size and scroll offsets saved when the pinch starts; every move scales from these, so
	 * steps do not compound.
	 */
	float startRenderWidth = 0;
	float startRenderHeight = 0;
	float startScrollX = 0;
	float startScrollY = 0;
	
	float renderWidth = 0;
	float renderHeight = 0;
	float imageWidth = 0;
	float imageHeight = 0;
	
	public InteractiveBlockImageView(Context context) {
		super(context);
		this.context = context;
	}

	public InteractiveBlockImageView(Context context, AttributeSet attrs,  int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public InteractiveBlockImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void Init(){
		readScreenSize();
		// The casts throw unless the parent is an InteractiveBlockHScrollView inside an
		// InteractiveBlockScrollView.
		hScrollView = (InteractiveBlockHScrollView)this.getParent();
		scrollView  = (InteractiveBlockScrollView)hScrollView.getParent();
	}

	public void readScreenSize(){
		 // The context must be an Activity for this cast.
		 DisplayMetrics dm = new DisplayMetrics();  
         ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
      
         screenWidth = dm.widthPixels;
         screenHeight = dm.heightPixels;  
	}
	
	public float getRenderWidth() {
		return renderWidth;
	}

	public void setRenderWidth(float renderWidth) {
		this.renderWidth = renderWidth;
	}

	public float getRenderHeight() {
		return renderHeight;
	}

	public void setRenderHeight(float renderHeight) {
		this.renderHeight = renderHeight;
	}

	public float getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
		renderWidth = imageWidth;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
		renderHeight = imageHeight;
	}
	
	/** Determine the space between the first two fingers */
	private static float getFingerSpacing(MotionEvent event) {
		float x = 0;
		float y = 0;
		// With one pointer the spacing is 0, which the 10-pixel checks in onTouchEvent reject.
		if(event.getPointerCount()>1 ){
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		}
		return FloatMath.sqrt(x * x + y * y);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
	
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchMode = 1;
			break;

		case MotionEvent.ACTION_POINTER_DOWN :
			startDistance = getFingerSpacing(event);
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,(event.getY(0) + event.getY(1)) / 2);
				startRenderWidth = renderWidth;
				startRenderHeight = renderHeight;
				touchMode = 2;
				
				startScrollX = hScrollView.getScrollX();
				startScrollY = scrollView.getScrollY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// touchMode stays 2 until the last finger lifts, so ending a pinch does not close the
			// activity.
			return false;

		case MotionEvent.ACTION_UP:
			if(touchMode != 2){
				((InteractiveBlockViewActivity)this.context).finish(); 
				((InteractiveBlockViewActivity)context).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
			touchMode = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			if(touchMode == 1){

			}else if(touchMode == 2){
				float finalDistance = getFingerSpacing(event);
				// 捏合  
				if (finalDistance > 10f && startDistance > 10f) {
					float scale = finalDistance / startDistance;
					matrix.set(savedMatrix);
					matrix.postScale(scale,scale, midPoint.x, midPoint.y);
					
					
					float newRenderWidth = startRenderWidth * scale;
					float newRenderHeight = startRenderHeight * scale;
					// Enlarging is always applied; shrinking only while the width or height still
					// reaches the screen. Example: screen 1080x1920, start 1200x800 and scale 0.8
					// give 960x640, so the step is skipped.
					if(screenWidth<=(int)newRenderWidth || screenHeight <= (int)newRenderHeight || scale > 1){
						renderWidth = newRenderWidth;
						renderHeight = newRenderHeight;
						FrameLayout.LayoutParams lp = new  FrameLayout. LayoutParams(getLayoutParams());
						lp.width = (int)(renderWidth);
						lp.height = (int)(renderHeight);
						InteractiveBlockImageView.this.setLayoutParams(lp);
						
						// Keeps the pinch point still on screen. Content x 300 with scroll 100
						// sits 200 from the left edge; at scale 2 it moves to 600, and scroll 400
						// keeps it at 200.
						float newScrollX = midPoint.x * scale - (midPoint.x - startScrollX);
						float newScrollY = midPoint.y * scale - (midPoint.y - startScrollY);
						hScrollView.smoothScrollTo((int)newScrollX, 0);
						scrollView.smoothScrollTo(0, (int)newScrollY);
					}
				}
			}
			break;

		case MotionEvent.ACTION_OUTSIDE:

			break;
		}
		return true;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent constraints are ignored; the size is the render size truncated to int.
		setMeasuredDimension((int)renderWidth,(int)renderHeight);
	 }
	
	@Override
	protected void onLayout(boolean changed, int left, int top , int right, int bottom) {  
        super.onLayout(changed, left, top, right, bottom);  
    }  
}
