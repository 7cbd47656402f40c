/*
 * Passes a click on to the gallery's own click listener only when scrolling has stopped and the
 * page under the scroll offset is the current one.
 */
package com.dangdang.reader.dread.core.epub;

import android.view.View;

final class GalleryClickListener implements View.OnClickListener{
	final GalleryView gallery;
	
	GalleryClickListener(GalleryView g){
		gallery = g;
	}
	
	@Override
	public final void onClick(View v){
		if(gallery.scroller.isFinished()){
			/**记录横向滑动距离**/
			gallery.lastScrollX = gallery.getScrollX();
			/**计算偏移索引**/
			int showIndex = Math.abs(gallery.lastScrollX / gallery.pageWidth);
			
			if(showIndex == gallery.currentIndex){
				if(gallery.clickListener != null){
					GalleryView.notifyClick();
					gallery.clickListener.onClick(v);
				}
			}
		}
	}
	
}
