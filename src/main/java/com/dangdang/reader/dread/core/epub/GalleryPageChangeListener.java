/*
 * When the gallery changes page, the container's current page view is redrawn through its adapter
 * with the new frame. This happens only if the gallery data has an image description; otherwise
 * the change is just logged.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.core.base.BasePageView;
import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.data.GalleryData;
import com.dangdang.reader.dread.holder.GalleryFrame;

final class GalleryPageChangeListener implements GalleryView.GalleryPageListener{
    final PagedScrollContainer owner;

    GalleryPageChangeListener(PagedScrollContainer container){
        owner = container;
    }

    @Override
    public final void onPageChange(GalleryData data, GalleryFrame frame){
        owner.printLog(" onPageChange " + frame + "," + data);
        // Null data is ignored without a log, while a missing current view is logged as an error.
        if(data != null){
            if(data.isHasImgDesc()){
                final BasePageView prevPageView = owner.getCurrentView();
                if(prevPageView != null){
                    owner.getAdapter().refreshView(IReaderController.DPageIndex.Current, frame, prevPageView, owner.gAlleryForbidClickListener);
                }else{
                    owner.printLogE(" repaintCurrent() current==null ");
                }
            }else{
                owner.printLog(" onPageChange no gallery desc ");
            }
        }
    }
    
}
