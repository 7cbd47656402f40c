/*
 * Sends clicks on the comics reader's menus, settings panel and guide overlay to actions on
 * ComicsReadActivity, chosen by view id. The chapter buttons move the reader view and realign the
 * seek bar. Several buttons log a statistics event stamped with the current time before they act.
 * The day and night buttons set both the activity's lightMode and the shared ReadConfig night
 * flag, then redraw the background. Unknown ids are ignored.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;

final class ComicsReadClickListener implements android.view.View.OnClickListener {
	final ComicsReadActivity activity;

	ComicsReadClickListener(ComicsReadActivity comicsreadactivity) {
		this.activity = comicsreadactivity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.comics_prev_chapter: {
			// The start of the previous chapter is found from the current page. The seek bar
			// counts from 1, so a start index of 5 sets progress 6.
			int i = activity.comicsApp.getController().getPrevChapterStartIndex(activity.readerView.getCurrentPageIndex());
			activity.readerView.gotoPage(i);
			activity.seekBar.setProgress(i + 1);
			break;
		}
		case R.id.comics_next_chapter: {
			// This mirrors the previous-chapter case, using the start index of the next chapter.
			int i = activity.comicsApp.getController().getNextChapterStartIndex(activity.readerView.getCurrentPageIndex());
			activity.readerView.gotoPage(i);
			activity.seekBar.setProgress(i + 1);
			break;
		}
		case R.id.comics_read_bottom_directory:
			// The operation time is recorded before the menu is toggled and openDMClickEvent(0)
			// opens the directory.
			activity.statistics.addData("pdfContent", "operateTime", "" + System.currentTimeMillis());
			activity.toggleMenu();
			activity.openDMClickEvent(0);
			break;
		case R.id.comics_read_bottom_settings:
			activity.showSettingWindow();
			break;
		case R.id.comics_read_bottom_pagemode_tohor:
			activity.statistics.addData("readPdfModel", "operateTime", "" + System.currentTimeMillis(), "surrentValue", "across");
			activity.changeToLandscape();
			break;
		case R.id.comics_read_bottom_pagemode_tover:
			activity.statistics.addData("readPdfModel", "operateTime", "" + System.currentTimeMillis(), "surrentValue", "vertical");
			activity.changeToPortrait();
			break;
		case R.id.comics_read_bottom_light_night:
			// Here lightMode 1 means night and 0 means day. The shared ReadConfig flag is updated
			// as well, before changeReadBackground redraws.
			activity.lightMode = 1;
			ReadConfig.getConfig().setNightMode(true);
			activity.changeReadBackground();
			break;
		case R.id.comics_read_bottom_light_day:
			activity.lightMode = 0;
			ReadConfig.getConfig().setNightMode(false);
			activity.changeReadBackground();
			break;
		case R.id.comics_read_top_back:
			// Back stops any scroll in progress and hides the menu before abortLoading runs.
			activity.readerView.abortScroller();
			activity.needHideMenu();
			activity.abortLoading();
			break;
		case R.id.read_top_buy:
			activity.buyBook();
			break;
		case R.id.read_top_comments:
			activity.startCommentActivity(true);
			break;
		case R.id.comics_read_top_mark_setting:
			activity.statistics.addData("pdfAddLable", "operateTime", "" + System.currentTimeMillis());
			activity.toggleMenu();
			// After the menu is toggled, the mark-area tap is applied to the page index shown now.
			activity.onTapMarkArea(activity.readerView.getCurrentPageIndex());
			break;
		case R.id.comics_setting_pagemode_hor:
			activity.changeToHorizontalPage();
			break;
		case R.id.comics_setting_pagemode_ver:
			activity.changeToVerticalPage();
			break;
		case R.id.read_pdf_detail_light_sys:
			activity.followSystemLight();
			activity.statistics.addData("brightFollowSystem", "operateTime", "" + System.currentTimeMillis());
			break;
		case R.id.read_pdf_guide:
			// The guide is hidden and flagged as seen so it is not shown again.
			view.setVisibility(View.GONE);
			ReadConfig.getConfig().setFirstReadPdfFlag();
			break;
		default:
			break;
		}
	}
}
