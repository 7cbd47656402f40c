/*
 * Maps each SetBarPicActivity button to one activity action. Back finishes, the gallery, camera
 * and default rows choose an image source, and done calls submit; unknown ids are ignored.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;

final class SetBarPicClickListener implements View.OnClickListener {
	final SetBarPicActivity activity;
	
	SetBarPicClickListener(SetBarPicActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			activity.finish();
			break;
		case R.id.set_bar_pic_select_from_gallery_rl:
			activity.selectFromGallery();
			break;
		case R.id.set_bar_pic_take_a_photo_rl:
			activity.takePhoto();
			break;
		case R.id.set_bar_pic_select_default_rl:
			activity.selectDefaultImage();
			break;
		case R.id.set_bar_pic_done:
			activity.submit();
			break;
		default:
			break;
		}
	}
}
