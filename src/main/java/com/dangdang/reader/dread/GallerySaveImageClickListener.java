/*
 * Saves the gallery's current image as a PNG in the activity's save directory, named after the
 * millisecond clock. It then registers the file with the system gallery and shows a toast with its
 * full path.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.TipUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.io.File;

final class GallerySaveImageClickListener implements View.OnClickListener
{
    final GalleryViewActivity activity;
    
    GallerySaveImageClickListener(GalleryViewActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        String absulotePath =
            activity.saveDirectory + File.separator + System.currentTimeMillis() + ".png";
        // A false result from saveImage ends the click at once, with no gallery update and no
        // toast.
        if (!this.activity.saveImage(absulotePath,
            this.activity.galleryView.getCurrentPageIndex())) {
            return;
        }
        String resp = activity.getString(R.string.file_saved) + absulotePath;
        
        TipUtil.updateSystemGallery(this.activity, new File(absulotePath));
        UiUtil.showToast(activity, resp);
    }
}
