/*
 * Single click handler shared by the reading toolbars, menus and comment bar. It switches on the
 * clicked view id and forwards each button to the matching activity action, often closing or
 * hiding the menu first and recording a statistics event stamped with the current time. Ids that
 * are not listed are ignored.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.view.FontDownloadTipDialog;

final class ReadToolbarClickListener implements View.OnClickListener {
   final ReadActivity activity;

   ReadToolbarClickListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      switch(view.getId()) {
      case R.id.read_top_buy: {
         this.activity.onOneKeyBuyClickEvent();
         String statisticsString = this.activity.readInfo.getTryOrFullStatisticsString();
         // The event records whether the book is a trial or a full copy, as reported by readInfo.
         this.activity.statistics.addData("appendCart", "ebookType", statisticsString, "referType", "menu", "operateTime", "" + System.currentTimeMillis());
         break;
      }
      case R.id.read_top_comments:
         this.activity.closeMenu();
         this.activity.startCommentActivity(false);
         break;
      case R.id.font_auto_download: {
         // Auto download is turned on in the config before the font download service starts; a
         // hint dialog is then shown.
         ReadConfig.getConfig().setFontAutoDownload(true);
         this.activity.getReadMain().startDownloadFontService();
         FontDownloadTipDialog tipDialog = new FontDownloadTipDialog(this.activity.readContext);
         tipDialog.setInfo(R.string.toolbar_font_hint_dialog2);
         tipDialog.show();
         break;
      }
      case R.id.read_top_back:
      case R.id.read_back_tobookshelf:
         this.activity.needHideMenu();
         // The menu is hidden in every case, but reading exits only when exit is not blocked and
         // the activity allows it.
         if(!this.activity.isExitBlocked() && this.activity.canExitRead()) {
            this.activity.exitRead(true);
         }
         break;
      case R.id.read_top_mark_setting:
         this.activity.needHideMenu();
         break;
      case R.id.read_last_pos:
         // The last-position button only logs a statistics event here.
         this.activity.statistics.addData("undoSliping", "operateTime", "" + System.currentTimeMillis());
         break;
      case R.id.read_bottom_dmn:
         this.activity.printLog(" R.id.read_bottom_dmn ");
         this.activity.onDmnClicked();
         break;
      case R.id.read_bottom_footprints:
         this.activity.closeMenu();
         this.activity.readerApp.doFunction("function.code.tofootprints");
         this.activity.statistics.addData("footmarkInReading", "referType", "menu", "operateTime", "" + System.currentTimeMillis());
         break;
      case R.id.read_bottom_settings:
         // The settings menu opens at the current chapter and element position, and the light
         // guide is offered afterwards.
         this.activity.showSettingsMenu(this.activity.readInfo.getChapterIndex(), this.activity.readInfo.getElementIndex());
         this.activity.guideHelper.showLightGuide();
         break;
      case R.id.read_bottom_night:
      case R.id.read_bottom_day:
         this.activity.statistics.addData("nightModel", "" + System.currentTimeMillis());
         this.activity.switchNightMode();
         break;
      case R.id.read_bottom_switchreflow:
         // The event is chosen from the reflow state before processReflow runs: pdfReSort with
         // "off" when reflow is active, upperMenu with "on" otherwise.
         if(this.activity.isPdfReflow()) {
            this.activity.statistics.addData("pdfReSort", "action", "off", "operateTime", "" + System.currentTimeMillis());
         } else {
            this.activity.statistics.addData("upperMenu", "action", "on", "operateTime", "" + System.currentTimeMillis());
         }
         this.activity.closeMenu();
         this.activity.processReflow();
         break;
      case R.id.read_bottom_texttospeech:
      case R.id.read_top_tts_iv:
      case R.id.read_top_tts_iv_top:
         // A failure to start speech is caught and shown as a toast, and the menu is still hidden
         // afterwards.
         try {
            this.activity.startTts();
         } catch (Exception e) {
            e.printStackTrace();
            this.activity.showToast(R.string.tts_xunfei_error);
         }

         this.activity.needHideMenu();
         // only the reading-page buttons count as a TTS start
         if(view.getId() != R.id.read_top_tts_iv && view.getId() != R.id.read_bottom_texttospeech) {
            // read_top_tts_iv_top ends here, skipping both the statistics event and
            // refreshTtsView.
            break;
         }
         this.activity.addTtsStatistics("read_key");
         this.activity.refreshTtsView();
         break;
      case R.id.read_guide_light_layout:
         this.activity.hideLightGuide();
         break;
      case R.id.read_top_search:
         this.activity.statistics.addData("searchInReader", "operateTime", "" + System.currentTimeMillis());
         this.activity.closeMenu();
         // Search opens with an empty query.
         this.activity.getReadWidget().showSearch("");
         break;
      case R.id.read_top_share:
      case R.id.read_top_more_share:
         this.activity.closeMenu();
         this.activity.shareBook();
         break;
      case R.id.read_top_more:
         // This button only shows the more menu; its share and stop-training items are handled by
         // their own cases.
         this.activity.showMoreMenu();
         break;
      case R.id.read_top_more_stoptraining:
         this.activity.needHideMenu();
         this.activity.showTerminateTrainingDialog();
         break;
      case R.id.tts_auto_download:
         this.activity.downloadTtsEngine();
         break;
      case R.id.bar_comment_camera:
         this.activity.takeCommentPhoto();
         break;
      case R.id.bar_comment_pic:
         this.activity.pickCommentPicture();
         break;
      case R.id.bar_comment_submit:
         this.activity.submitComment();
         break;
      default:
         break;
      }
   }
}
