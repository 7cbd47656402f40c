/*
 * Opens the image viewer over a book bar's cover images when a cover is clicked, starting at the
 * first URL. A click is ignored when ClickUtil.checkFastClick() returns true.
 */
package com.dangdang.reader.store.view;

import android.graphics.Rect;
import android.view.View;

import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.ClickUtil;

final class BookBarCoverClickListenerA implements View.OnClickListener {
	final StoreBookDetailBookBarListView bookBarList;
	final String[] imageUrls;
	
	BookBarCoverClickListenerA(StoreBookDetailBookBarListView bookBarList, String[] imageUrls) {
		this.bookBarList = bookBarList;
		this.imageUrls = imageUrls;
	}

	@Override
	public void onClick(View v) {
		if(!ClickUtil.checkFastClick()) {
    		Rect rect = new Rect();
    		// getGlobalVisibleRect fills rect with the clicked view's visible bounds in screen
    		// coordinates, which go to the launch call.
    		v.getGlobalVisibleRect(rect);
    		// imageUrls needs at least one entry, or imageUrls[0] throws
    		// ArrayIndexOutOfBoundsException.
    		LaunchUtils.launchImageSwitchActivity(bookBarList.context, imageUrls, imageUrls[0], rect);
    	}
		
	}
}
