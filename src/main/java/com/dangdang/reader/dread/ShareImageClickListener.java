/*
 * Handles the close, share and save buttons of the note share image screen. Sharing writes the
 * image to a fixed temporary PNG in the image cache on a worker thread and opens the share popup;
 * the popup's callback removes that file. Saving writes a JPEG named by timestamp to the save
 * folder and confirms it with a toast.
 */
package com.dangdang.reader.dread;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.zframework.utils.UiUtil;

import java.io.File;

final class ShareImageClickListener implements View.OnClickListener {
	
    final BookNoteShareImageActivity activity;
   
    ShareImageClickListener(final BookNoteShareImageActivity activity1) {
    	
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
    	
        switch (v.getId()) {
        
            case R.id.common_back:
            case R.id.common_menu_tv:
            	
                this.activity.finish();
                break;

            case R.id.booknote_share_image_preview_share:
            	
                // The cache dir is used directly as a prefix, so it needs to end with a separator
                // before the fixed file name is appended.
                this.activity.picUrl = new String(DangdangFileManager.getFileManagerInstance().getImageCacheDir());
                this.activity.picUrl = this.activity.picUrl + "tmpBookNoteImgShare.png";
                // Writes the temporary share image in the background
                new Thread(new PngSaveRunnable(this)).start();
                
                final ShareResultCallback callback = new ShareResultCallback(this);
                
                DDShareData data = this.activity.getShareData();
                // The share popup is created on the first share and reused on later taps.
                if (this.activity.popup == null) {
                	this.activity.popup = new ShareManager((Activity) this.activity.context);
                }
                this.activity.popup.share(data, this.activity.getStatisticsData(), callback);
                break;
                
            case R.id.booknote_share_image_preview_save:
            	
                // Naming the file by the current millisecond stops each save from overwriting an
                // earlier one.
                String picPath = this.activity.saveDir + File.separator + System.currentTimeMillis() + ".jpg";
                BookNoteShareImageActivity.saveBitmap(this.activity.shareBitmap, picPath, Bitmap.CompressFormat.JPEG, 80);
                File savedFile = new File(picPath);
                // The toast shows only when a non-empty file exists, so a failed write ends
                // without any message.
                if (!savedFile.isFile() || savedFile.length() == 0) {
                    break;
                }
                String toastMsg = this.activity.getString(R.string.file_saved) + picPath;
                UiUtil.showToast(this.activity, toastMsg);
                break;
	    }
    }
}
