/*
 * Horizontal row holding one nickname text view whose right compound drawable is the bar-owner
 * level icon. setText(UserBaseInfo) sets the name and calls setBarHostLevel, which stores the
 * level and looks up the icon through Utils. When the level is non-zero, onTouchEvent checks
 * whether a press lands near that icon and then shows a full-screen popup with the level title
 * placed just above this view. The popup is anchored to the icon's right side, or flips to its
 * left when it would run past the screen's right edge. The popup view and window are made on first
 * use and reused after that.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDTextView;

/**
 * 吧主和用户等级的UI
 */
public class BarHostNameView extends LinearLayout {
	/**
	 * Passed on as maxLines - 1, so the name shows on a single line ending in an ellipsis.
	 */
	final int maxLines = 2;
	private TextView nameView;
	private int hostLevel;
	/**
	 * Raw pixels added around the icon so presses slightly outside it still count.
	 */
	private int touchSlop = 10;
	
	private int popupWidth;
	private int popupHeight;
	/**
	 * A 3 dp nudge that moves the popup toward the icon.
	 */
	private int popupOffset;
	private View titlePopupView;
	PopupWindow titlePopup;

	public BarHostNameView(Context context) {
		super(context);
		init(null); 
	}

	public BarHostNameView(Context context, AttributeSet attr) {
		super(context, attr);
		init(attr); 
	}
	
	public BarHostNameView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr,defStyle);
		init(attr); 
	}
	
	private void init(AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		popupWidth = getResources().getDimensionPixelSize(R.dimen.bar_host_popup_width);
		popupHeight = getResources().getDimensionPixelSize(R.dimen.bar_host_popup_height);
		popupOffset = UiUtil.dip2px(getContext(), 3);
		nameView = new DDTextView(getContext());
		float dimension = 0f;
		int color = 0;
		// Without attributes the size and color both stay 0, which gives 0 px text in transparent
		// color (0 is fully transparent in Android's ARGB).
		if(null != attrs){
			TypedArray mTypedArray = getContext().getApplicationContext().
					obtainStyledAttributes(attrs, R.styleable.BarHostNameView);
			// Index 0 is the text size in px (default 24); index 1 is the color (default 0).
			dimension = mTypedArray.getDimensionPixelSize(0, 24);
			color = mTypedArray.getColor(1, 0);
			mTypedArray.recycle();
		}
		nameView.setMaxLines(maxLines - 1);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
		nameView.setTextColor(color);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		addView(nameView,layoutParams);
	}

	public void setText(UserBaseInfo info){
		// A null info is ignored, keeping the previous name and level.
		if(null==info) return;
		nameView.setText(info.getNickName());
		setBarHostLevel(info.getBarOwnerLevel());
	}
	public final void setText(int resid) {
		nameView.setText(resid);
	}

	public final void setText(CharSequence text) {
		nameView.setText(text);
	}

	public final void setTextColor(int color) {
		nameView.setTextColor(color);
	}
	
	public final void setBarHostLevel(int hostLevel) {
		this.hostLevel = hostLevel;
		int resId = Utils.getBarHostLevelId(hostLevel);
		// An id of 0 means no icon for this level, so any old right drawable is removed.
		if(0!=resId){ 
			Drawable drawable = this.getResources().getDrawable(resId);
			nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, 
					drawable, null);
			nameView.setCompoundDrawablePadding(UiUtil.dip2px(this.getContext(), 5));
		}else {
			nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, 
					null, null);
		}
	}
	
	//是否点到了头衔图片上
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With level 0 there is no title to show, so the event gets default handling.
        if(hostLevel==0) return super.onTouchEvent(event);
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Index 2 of the compound drawables is the right-hand one, the level icon.
            Drawable drawable = nameView.getCompoundDrawables()[2];
            Rect imageBounds = drawable.getBounds();
            // Example: right edge 300, icon width 40, slop 10 and no padding give an x range of
            // 250 to 310; the y range is the padded height widened by the slop on both ends.
            if (x >= (nameView.getRight() - imageBounds.width() - touchSlop) 
                    && x <= (nameView.getRight() - nameView.getPaddingRight() + touchSlop)
                    && y >= nameView.getPaddingTop() - touchSlop 
                    && y <= (nameView.getHeight() - nameView.getPaddingBottom() + touchSlop)) {
            	
            	String useTitle = Utils.getBarHostLevelTitle(hostLevel);
            	
    			if(null==titlePopupView) {
    				titlePopupView = LayoutInflater.from(getContext()).inflate(R.layout.view_bar_host_title_popup, null);
    				titlePopupView.setOnClickListener(new BarHostNameClickListener(this));
    			}
    			TextView titleView = (TextView)titlePopupView.findViewById(R.id.bar_host_title_tv);
    			titleView.setText(useTitle);
    			
    			FrameLayout barHostTitleFL = (FrameLayout)titlePopupView.findViewById(R.id.bar_host_title_fl);
    			RelativeLayout.LayoutParams barHostTitleFLLP = (RelativeLayout.LayoutParams)barHostTitleFL.getLayoutParams();
    			
    			Rect outRect = new Rect();
    			getGlobalVisibleRect(outRect);
    			// xOff is the on-screen x of the name's right edge (where the icon ends); yOff is
    			// one popup height above this view's visible top.
    			int xOff = outRect.left + nameView.getRight();
    			int yOff = outRect.top - popupHeight;
    			// Example: xOff 900, popupWidth 200, screen width 1080 gives 1100, not below 1080,
    			// so the left-pointing background is used and leftMargin becomes 900 − 200 − icon
    			// width + 3 dp.
    			if(xOff + popupWidth<DRUiUtility.getScreenWith()){
    				barHostTitleFL.setBackgroundResource(R.drawable.bar_host_bg_right);
    				barHostTitleFLLP.leftMargin = xOff - popupOffset;
    				barHostTitleFLLP.topMargin = yOff + popupOffset;
    			} else {
    				barHostTitleFL.setBackgroundResource(R.drawable.bar_host_bg_left);
    				Drawable nameDrawable = nameView.getCompoundDrawables()[2];
                    Rect nameImageBounds = nameDrawable.getBounds();
                    barHostTitleFLLP.leftMargin = xOff - popupWidth - nameImageBounds.width() + popupOffset;
                    barHostTitleFLLP.topMargin = yOff + popupOffset;
    			}
    			if(titlePopup == null) {
    				// The window covers the whole parent, so the title is placed by the margins
    				// set above and the window itself is shown at (0, 0).
    				titlePopup = new PopupWindow(titlePopupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    			}
    			titlePopup.showAtLocation(this, Gravity.NO_GRAVITY,0,0);
            	// The down event is consumed so no click handling of this view runs for it.
            	return true;
            }
            break;
        }
        return super.onTouchEvent(event);
    }
}
