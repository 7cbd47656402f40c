/*
 * Click handler that starts the gallery view's exit animation or sequence, leaving the closing
 * itself to startExit.
 */
package com.dangdang.reader.dread;

import android.view.View;

final class GalleryExitClickListener implements View.OnClickListener
{
    final GalleryViewActivity activity;
    
    GalleryExitClickListener(GalleryViewActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        this.activity.galleryView.startExit();
    }
}
