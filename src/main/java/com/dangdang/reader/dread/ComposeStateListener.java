/*
 * Receives the reader core's composing (page layout) lifecycle and drives the reading activity
 * from it. onStart and onBeingComposing show and feed the progress view. onFinish saves or
 * discards the composing cache and signals completion. onStructFinish reacts to the parsed book
 * structure. onStatus turns failure codes into UI handler messages.
 */
package com.dangdang.reader.dread;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.dread.config.DictConfig;
import com.dangdang.reader.dread.config.ParserStatus;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.format.AvailabilityProvider;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.DDFile;
import com.dangdang.reader.dread.format.PageCountable;
import com.dangdang.reader.dread.util.BookStructConvert;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DRUiUtility;

final class ComposeStateListener implements ReaderAppBase.ComposeListener {
   final ReadActivity activity;

   ComposeStateListener(ReadActivity activity) {
      this.activity = activity;
   }

   public final void onBeingComposing(ReaderAppBase.ComposingProgress progress) {
      // Progress is stored whether or not the view is shown, but a message is posted only while it
      // is shown.
      this.activity.composingProgress = progress;
      if(this.activity.isComposingShown()) {
         Handler handler = this.activity.uiHandler;
         int current = progress.current;
         int total = progress.total;
         // MSG_COMPOSING carries current and total in arg1 and arg2.
         Message message = handler.obtainMessage(ReadActivity.MSG_COMPOSING, current, total);
         this.activity.uiHandler.sendMessage(message);
      }

   }

   public final void onFinish(int result, PageCountable book, AvailabilityProvider cache) {
      this.activity.printLog("lxu  onFinish = " + result);
      // Stored progress is reset to null because composing has ended.
      this.activity.composingProgress = null;
      this.activity.hideComposingProgress();
      this.activity.refreshProgressView();
      // The cache is saved only when it exists and reports itself available; a null or unavailable
      // cache causes the book's saved composing cache to be deleted.
      if(cache != null && cache.isAvailable()) {
         this.activity.saveComposingCache(cache);
      } else {
         this.activity.printLog("lxu  onFinish deleteBookComposingCache ");
         this.activity.deleteBookComposingCache();
      }

      // Pending progress messages are removed before the finish message is queued on the same
      // handler, so no queued progress update is delivered after MSG_COMPOSE_FINISH.
      this.activity.uiHandler.removeMessages(ReadActivity.MSG_COMPOSING);
      this.activity.uiHandler.sendEmptyMessage(ReadActivity.MSG_COMPOSE_FINISH);
      Intent intent = new Intent();
      // The composing-finished action is broadcast before the activity's own post-finish work
      // runs.
      intent.setAction("android.dang.action.book.composingfinish");
      this.activity.sendBroadcast(intent);
      this.activity.afterComposingFinish();
   }

   public final void onStart(PageCountable book) {
      this.activity.printLog("lxu  onStart() ");
      this.activity.onComposingStart();
      this.activity.showComposingProgress();
      this.activity.bindComposingBook(book);
      this.activity.uiHandler.sendEmptyMessage(ReadActivity.MSG_COMPOSE_START);
      // A first-read book shows the guide after 1.5 s; otherwise the TTS handler gets
      // MSG_TTS_RESUME after the same delay.
      if(this.activity.guideHelper.isFirstReadBook()) {
         this.activity.uiHandler.sendEmptyMessageDelayed(ReadActivity.MSG_FIRST_READ_GUIDE, 1500L);
      } else {
         this.activity.ttsHandler.sendEmptyMessageDelayed(ReadActivity.MSG_TTS_RESUME, 1500L);
      }
   }

   public final void onStatus(int status, String message) {
      LogM.d("  onFail = " + status);
      // Status codes -2, -3 and -4 send message 10 and -5 sends nothing. Any other code is
      // converted by statusToError and sent as message 6 with the error in arg1, followed by
      // message 4.
      if(status != -2 && status != -3 && status != -4) {
         if(status != -5) {
            int error = ReadActivity.statusToError(status);
            Message msg = this.activity.uiHandler.obtainMessage();
            msg.what = 6;
            msg.arg1 = error;
            this.activity.uiHandler.sendMessage(msg);
            this.activity.uiHandler.sendEmptyMessage(4);
         }
      } else {
         this.activity.uiHandler.sendEmptyMessage(10);
      }
   }

   public final void onStructFinish(PageCountable pageCountable) {
      Book book = ReadActivity.toBook(pageCountable);
      // The chapter structure is converted to stored data only when all four hold: the file is
      // TXT, parsing succeeded, there is no cached chapter list, and the book has chapters.
      if(this.activity.readerApp.getFileType() == DDFile.FileType.TXT && ParserStatus.isSuccess(this.activity.bookManager.getStatus()) && !this.activity.readInfo.hasCacheChapterList() && book.hasChapterList()) {
         this.activity.getApplicationContext();
         BookStructConvert.convertBookToData(book);
         this.activity.readInfo.getDefaultPid();
      }

      this.activity.onStructParsed();
      // When the book reports it is not the same file, the saved reading progress is reset.
      if(!book.isTheSameFile()) {
         this.activity.readInfo.resetProgress();
      }

      Intent intent = new Intent();
      intent.setAction("android.dang.action.book.parserfinish");
      this.activity.sendBroadcast(intent);
      // Marks and notes are updated for a version change only for EPUB files, and only when a
      // mark-note manager exists.
      if(this.activity.markNoteManager != null && this.activity.readerApp.getFileType() == DDFile.FileType.EPUB) {
         this.activity.markNoteManager.UpdateMarksAndBookNotesIfModVersionChange(book, this.activity.bookManager);
      }

      // For a landscape book, the orientation is forced, the book manager is reset and the
      // landscape layout is applied before afterStructFinish runs.
      if(this.activity.readInfo.isLandScape()) {
         this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         DRUiUtility.getUiUtilityInstance().DontKeepContext(this.activity);
         this.activity.bookManager.reSet(true);
         this.activity.applyLandscape();
      }

      this.activity.afterStructFinish();
      (new DictConfig(this.activity.getApplicationContext())).checkDictFile();
   }

   public final void onVersion(int oldVersion, int newVersion) {
      this.activity.printLog(" onVersion " + oldVersion + "," + newVersion);
      this.activity.handleVersion(oldVersion, newVersion);
   }
}
