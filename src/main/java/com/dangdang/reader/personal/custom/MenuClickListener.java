/*
 * Handles the two avatar menu buttons. It first closes the popups and clears the menu flag, then
 * starts either the camera or the gallery picker for a result from the menu's activity. Request
 * code 1 marks a camera capture and request code 2 a gallery pick, so the activity's result
 * handler must tell them apart by these codes.
 */
package com.dangdang.reader.personal.custom;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.utils.UiUtil;

import java.io.File;

final class MenuClickListener implements OnClickListener {

    final AvatarPopupMenu menu;

    MenuClickListener(AvatarPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        if (menu.menuPopup != null && menu.backgroundPopup != null) {
            menu.dismissPopups();
        }
        // Clearing the flag makes the next showOrHideMenu call open the menu again instead of
        // trying to hide it.
        menu.showMenu = false;
        String savePath;
        Intent intent;

        switch (v.getId()) {
        case R.id.take_photo_btn:
            // The capture is written to external storage, so the camera is launched only when that
            // storage is mounted; otherwise a no-SD-card toast is shown.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                savePath = DangdangFileManager.getUserHeadPortraitsTakePhotoPath(menu.activity);
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                try {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Every capture targets the same takePhoto.jpg path inside the folder created
                    // above.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath, "takePhoto.jpg")));
                    menu.activity.startActivityForResult(intent, 1);// 用户点击了从照相机获取
                } catch (ActivityNotFoundException e) {
                    // This is thrown when no app handles image capture; any other failure is only
                    // printed.
                    UiUtil.showToast(menu.activity, "\u795e\u9a6c\u60c5\u51b5\uff0c\u6ca1\u6709\u76f8\u673a\uff1f");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                UiUtil.showToast(menu.activity.getApplicationContext(), R.string.no_sdcard);
            }
            break;

        case R.id.choose_photo_from_camera_btn:
            // 用户点击了从图库选择图片
            try {
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                menu.activity.startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
                // Only the case where no picker app exists is caught here.
                UiUtil.showToast(menu.activity.getApplicationContext(), R.string.no_pick);
            }
            break;
        default:
            break;
        }
    }
}
