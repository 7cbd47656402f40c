/*
 * Dispatches clicks from the PDF reader's menus, settings panel, guide overlay and crop panel to
 * PdfReadActivity. Several cases first record a statistics event stamped with the current time in
 * milliseconds, then toggle or hide the menu before acting. Unknown ids do nothing.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;

final class PdfMenuClickListener implements View.OnClickListener {
	final PdfReadActivity activity;

	PdfMenuClickListener(PdfReadActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.read_top_back:
			// 退出阅读页面
			activity.pdfReaderView.abortScroller();
			activity.needHideMenu();
			activity.requestAbortRead();
			break;

		case R.id.read_top_mark_setting:
			// PDF 书签设置
			activity.statistics.addData("pdfAddLable", "operateTime", System.currentTimeMillis() + "");
			activity.toggleMenu();

			// The menu is toggled first; the mark area action then uses the current page index.
			activity.onTapMarkArea(activity.pdfReaderView.getCurrentPageIndex());
			break;

		case R.id.read__pdf_bottom_directory:
			// 打开目录等
			activity.statistics.addData("pdfContent", "operateTime", System.currentTimeMillis() + "");
			activity.toggleMenu();
			activity.openDMClickEvent(0);
			break;
		case R.id.read_pdf_bottom_reflow:
			// Reflow passes false to changeToPortrait, while the portrait setting button passes
			// true.
			activity.changeToPortrait(false);
			activity.needHideMenu();
			activity.processReflow();
			break;

		case R.id.read_pdf_bottom_clip:
			activity.statistics.addData("cutPdf", "operateTime", System.currentTimeMillis() + "");
			activity.toggleMenu();
			// The crop panel opens over the reader view for the current page, in the current
			// screen orientation.
			activity.controlPanel.show(activity.pdfReaderView, activity.pdfReaderView.getCurrentPageIndex(), activity.getScreenOrientation());
			break;

		case R.id.read_pdf_bottom_settings:
			// 打开字体亮度等
			activity.showLightPanel();
			break;
		case R.id.read_pdf_detail_light_sys:
			// 跟随系统
			activity.followSystemLight();
			activity.statistics.addData("brightFollowSystem", "operateTime", System.currentTimeMillis() + "");
			break;
		case R.id.pdf_setting_horizontal_page:
			// 左右翻页
			activity.changeToHorizontalMode();
			break;
		case R.id.pdf_setting_vertical_page:
			// 上下翻页
			activity.changeToVerticalMode();
			break;
		case R.id.pdf_setting_landscape_mode_iv:
			activity.statistics.addData("readPdfModel", "operateTime", System.currentTimeMillis() + "", "surrentValue", "across");
			activity.changeToLandscape();
			break;
		case R.id.pdf_setting_portrait_mode_iv:
			activity.statistics.addData("readPdfModel", "operateTime", System.currentTimeMillis() + "", "surrentValue", "vertical");
			// Portrait chosen here is also kept as the exit orientation.
			activity.changeToPortrait(true);
			break;
		case R.id.read_pdf_guide:
			// 引导图
			v .setBackgroundDrawable(null);
			activity.rootLayout.removeView(v);
			ReadConfig.getConfig().setFirstReadPdfFlag();
			break;
		case R.id.reader_pdf_clip_auto_fit_iv:
			activity.controlPanel.performAutoFit();
			break;

		case R.id.reader_pdf_clip_symmetry_iv:
			// Symmetry only flips the view's own selected state.
			v.setSelected(!v.isSelected());
			break;

		case R.id.reader_pdf_clip_cancel_iv:
			activity.controlPanel.hide();
			break;

		case R.id.reader_pdf_clip_iv:
			// The panel closes only when remenberClipData returns true; on false the crop panel
			// stays open.
			if (activity.controlPanel.remenberClipData()) {
				activity.pdfReaderView.clipReset();
				activity.controlPanel.hide();
			}
			break;

		case R.id.reader_pdf_clip_guide_rl:
			v.setVisibility(View.GONE);
			break;
		}
	}
}
