/*
 * Floating popup with share and jump buttons, shown at a touch point in the reading view. Both
 * buttons go through one FootprintPopupClickListener, which closes the popup and hands the
 * footprint from the latest showPopupWindow call to the caller's listener. footprintData and
 * popupWindow are package-private so that listener can reach them.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.data.IFootprintData;
import com.dangdang.reader.view.SafePopupWindow;
import com.dangdang.zframework.utils.DRUiUtility;

public final class FootprintPopup {
	IFootprintData footprintData;
	private Context context;
	PopupWindow popupWindow;
	private View contentView;
	private View.OnClickListener listener;
	private View shareButton;
	private View anchorView;
	
	public FootprintPopup(Context ctx, View anchor, View.OnClickListener listener) {
		this.context = ctx;
		this.contentView = View.inflate(context, R.layout.footprints_floatingwindow, null);
		this.popupWindow = new SafePopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		this.anchorView = anchor;
		this.listener = new FootprintPopupClickListener(this, listener);
		shareButton = contentView.findViewById(R.id.read_fw_share);
		shareButton.setOnClickListener(this.listener);
		View jumpButton = contentView.findViewById(R.id.read_fw_jump);
		jumpButton.setOnClickListener(this.listener);
	}
	
	public final void showPopupWindow(float x, float y, IFootprintData footprintData) {
		contentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		int dragBarH = DRUiUtility.getStatusHeight(context);
		// Tries to place the popup above the touch point: with y 500, content height 200 and
		// status bar 60 this gives 300, which clears the bar, so the arrow-down background is
		// used; with y 150 it gives -50, below 60, so the popup drops to y itself with the
		// arrow-up background.
		int popupH = (int) (y - contentView.getMeasuredHeight());
		int isHaveBar = 1;
		// 上方放不下时改为显示在触点下方
		if (popupH < dragBarH) {
			popupH = (int) y;
			isHaveBar = 0;
		}
		int startX = popupH;
		if (isHaveBar == 1) {
			contentView.setBackgroundResource(R.drawable.reader_note_arrow_down_empty);
		} else {
			contentView.setBackgroundResource(R.drawable.reader_note_arrow_up_empty);
		}
		int popupwidth = contentView.getMeasuredWidth();
		// startY holds the horizontal offset, centring the popup on x and clamped at 0, so x 100
		// with width 300 gives -50 and becomes 0; startX carries the vertical offset.
		int startY = (int) (x - popupwidth / 2);
		if (startY < 0) {
			startY = 0;
		}
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, startY,
				startX);
		
		// Stored after showing; a click hands on whatever the latest call stored.
		this.footprintData = footprintData;
	}
	
	public final void hide() {
		popupWindow.dismiss();
	}
}
