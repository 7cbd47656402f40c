/*
 * Share callback created anew for each gallery share click. Only completion acts, deleting the
 * file at the activity's shareFilePath once sharing is done. Start, cancel and error leave that
 * file in place.
 */
package com.dangdang.reader.dread;

import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.ddsharesdk.domain.ShareData;

import java.io.File;

final class GalleryShareCallback implements ShareCallback
{
    final GalleryShareClickListener listener;
    
    /**
     * Holds the click listener and reaches the activity through its activity field.
     */
    GalleryShareCallback(GalleryShareClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public final void onShareStart()
    {
        
    }
    
    @Override
    public final void onShareComplete(Object result, ShareData data)
    {
        // The shared image was a temporary file; remove it once sharing is done
        if (this.listener.activity.shareFilePath != null)
        {
            File shareFile = new File(this.listener.activity.shareFilePath);
            // The existence check skips delete for a path already gone; the boolean result of
            // delete is not read.
            if (shareFile.exists())
            {
                shareFile.delete();
            }
        }
    }
    
    @Override
    public final void onShareCancel()
    {
        
    }
    
    @Override
    public final void onShareError(Exception exception)
    {
        
    }
    
}
