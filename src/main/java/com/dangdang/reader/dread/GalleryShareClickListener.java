/*
 * Opens the share flow for the gallery image. The activity's ShareManager is created lazily on the
 * first click and reused afterwards. Each share gets a fresh GalleryShareCallback that cleans up
 * the shared file.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.utils.ShareManager;
import com.dangdang.zframework.log.LogM;

final class GalleryShareClickListener implements View.OnClickListener
{
    final GalleryViewActivity activity;
    
    GalleryShareClickListener(GalleryViewActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Any exception from creating the manager, building the share data or sharing is logged,
        // and the click ends there.
        try
        {
            if (this.activity.shareManager == null)
            {
                this.activity.shareManager = new ShareManager(this.activity);
            }
            this.activity.shareManager.share(this.activity.getShareData(), null, new GalleryShareCallback(this));
        }
        
        catch (Exception exception)
        {
            LogM.e(exception.toString());
        }
    }
    
}
