/*
 * Saves the shown image as a PNG in the activity's saveDir, named by the current time in
 * milliseconds. Only if a non-empty file then exists is it registered with the system gallery and
 * its path shown in a toast.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.TipUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.io.File;

final class CommonGallerySaveListener implements View.OnClickListener {
    final CommonGalleryViewActivity activity;

    CommonGallerySaveListener(CommonGalleryViewActivity galleryActivity) {
        activity = galleryActivity;
    }

    @Override
    public final void onClick(View view) {
        String path = (new StringBuilder()).append(activity.saveDir).append(File.separator).append(System.currentTimeMillis()).append(".png").toString();
        activity.saveBitmap(path);
        File savedFile = new File(path);
        // saveBitmap returns nothing, so success is judged by a regular file with length above
        // zero. A failed save gives no message.
        if (!savedFile.isFile() || savedFile.length() == 0) {
            return;
        }
        String message = activity.getString(R.string.file_saved) + path;
        TipUtil.updateSystemGallery(activity, savedFile);
        UiUtil.showToast(activity, message);
    }
}
