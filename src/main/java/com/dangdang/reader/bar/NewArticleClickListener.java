/*
 * Sends clicks from NewArticleActivity's title bar, add-image dialog and image grid to the
 * activity's own methods.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;

final class NewArticleClickListener implements View.OnClickListener {
	final NewArticleActivity activity;
	
	NewArticleClickListener(NewArticleActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// 标题栏
		case R.id.common_back: // 返回
			activity.confirmExit();
			break;
		case R.id.common_menu_tv: // 发布
			// With no images, the text must be non-empty and is published alone. With any image,
			// the images are uploaded whatever the text, so a post with an empty body and one
			// image goes through.
			if (activity.imageAdapter.getImageList().size() == 0) {
				if (activity.contentEdit.getText().length() == 0) {
					activity.showToast(R.string.new_article_no_content);
				} else {
					activity.showGifLoadingByUi(activity.decorView, -1);
					activity.publishTextOnly();
				}
			} else {
				activity.showGifLoadingByUi(activity.decorView, -1);
				activity.uploadImages();
			}
			break;
		
		// 添加图片对话框
		case R.id.add_image_take_photo:
			activity.addImageDialog.dismiss();
			activity.takePhoto();
			break;
		case R.id.add_image_select:
			activity.addImageDialog.dismiss();
			activity.selectPhoto();
			break;
		default:
			break;
		
		// 编辑内容
		case R.id.new_article_img: // 添加图片
			// A null tag marks a slot that has no image yet, and only such a slot opens the add
			// dialog. Tapping an image that is already added does nothing here.
			if (((String) v.getTag()) == null) {
				activity.showAddImageDialog();
			}
			break;
		case R.id.new_article_img_del: // 删除已添加图片
			String tagStr = (String) v.getTag();
			activity.imageAdapter.removeView(activity.imageGrid, tagStr);
			activity.refreshImageList();
			break;
		}
	}
}
