/*
 * Shows the gallery's bottom bar only while the gallery view reports scale mode 1 and hides it for
 * every other mode value; the listener keeps no state of its own.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.epub.GestrueControlGalleryView;

final class GalleryScaleModeListener implements GestrueControlGalleryView.ScaleModeChangeListener
{
    final GalleryViewActivity activity;
    
    GalleryScaleModeListener(GalleryViewActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onScaleModeChange(int currentScaleMode)
    {
        if (currentScaleMode == 1)
        {
            this.activity.setBottomBarVisibility(true);
        }
        else
        {
            this.activity.setBottomBarVisibility(false);
        }
    }
}
