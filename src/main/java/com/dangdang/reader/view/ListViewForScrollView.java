/*
 * A ListView that measures itself at the full height of all its rows, so it can sit inside a
 * scrolling parent, and that recovers from layout failures instead of crashing.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dangdang.zframework.log.LogM;

public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context){
		super(context);
	}
	
	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits within the size bits of a MeasureSpec. An AT_MOST bound that
		// large makes ListView measure every row, so the view's height becomes the sum of the row
		// heights.
		int myHeightMesureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, myHeightMesureSpec);
	}
	
	@Override
	protected void layoutChildren() {
	    try {
	    	super.layoutChildren();
		} catch (IllegalStateException e) {
			if(getAdapter() != null && (getAdapter() instanceof BaseAdapter)){
				((BaseAdapter)getAdapter()).notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogM.e(e.toString());
		}
	}
}
