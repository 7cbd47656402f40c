/*
 * Routes taps from the article editor's toolbar, plan rows and image slots to the
 * NewReadArticleActivity that owns them. Each view id maps to one activity call. Taps that
 * ClickUtil reports as too fast are dropped before any dispatch, so a double tap cannot publish
 * twice or open a dialog twice.
 */
package com.dangdang.reader.readactivity;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class ArticleMenuClickListener implements View.OnClickListener {
	private final NewReadArticleActivity activity;
	
	ArticleMenuClickListener(NewReadArticleActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		if (ClickUtil.checkFastClick())
			return;
		switch (v.getId()) {
		case R.id.common_back:
			activity.confirmExit();
			break;
		case R.id.common_menu_tv: // 发布
			// With no images the article is published at once. Otherwise the images are uploaded
			// first, and a loading indicator shows while that runs.
			if (activity.imageAdapter.getImageList().size() == 0)
				activity.publishWithoutImages();
			else {
				activity.startUploadImages();
				activity.showGifLoadingByUi();
			}
			break;
		case R.id.set_num_tv: // 设置人数
		case R.id.set_num_rl: // 设置人数
			activity.showSetNumDialog();
			break;
		case R.id.set_start_time_tv: // 选择计划日期
		case R.id.set_start_time_rl: // 选择计划日期
			activity.showDatePicker();
			break;
		case R.id.add_read_plan_tv: // 添加计划
		case R.id.read_plan_view: // 添加计划
			// The plan picker is started for a result under request code 2, carrying the
			// activity's bar id and bar flag along.
			SelectReadPlanActivity.launchSelectReadPlanActivity(activity, 2,
					activity.barId, activity.isFromBar);
			break;
		case R.id.add_image_take_photo:
			// The add-image dialog is dismissed before the camera or picker is started.
			activity.imageDialog.dismiss();
			activity.takePhoto();
			break;
		case R.id.add_image_select:
			activity.imageDialog.dismiss();
			activity.pickImages();
			break;
		case R.id.new_article_img:
			String path_ = (String) v.getTag();
			// Only a slot with no path tag (the empty add slot) opens the add-image dialog.
			if (path_ == null)
				activity.showAddImageDialog();
			break;
		case R.id.new_article_img_del:
			// The delete button carries its image path as a tag. After the adapter drops that path
			// from the grid, refreshImageList updates the activity's own state.
			String path = (String) v.getTag();
			activity.imageAdapter.removeView(activity.imageGrid, path);
			activity.refreshImageList();
			break;
		}
	}
}
