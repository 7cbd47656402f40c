/*
 * Reacts to the actions offered by the text-selection popup (copy, underline, note, correct,
 * delete, share, search, dictionary) by driving the shared EpubReadController. Most handlers first
 * hide the popup, then act on state the controller holds: the selected text, the start and end
 * element indices of the selection, and the current note. Copy, underline and note actions also
 * log an operation timestamp to the statistics service.
 */
package com.dangdang.reader.dread.core.epub;

import android.graphics.Point;
import android.text.TextUtils;

import com.dangdang.reader.R;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.dread.config.DictConfig;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.jni.BaseJniWarp;

import java.util.Date;

import org.json.JSONObject;

final class ReaderActionListener implements DictionaryPopup.ActionListener
{

    final EpubReadController controller;

    ReaderActionListener(EpubReadController final_controller)
    {
        controller = final_controller;
    }

    @Override
    public final void onCopy()
    {
        controller.hideWindow();
        // The copied text defaults to the raw selection. It is replaced only when Chinese
        // conversion is enabled in the config and, if read info exists, the book also supports
        // conversion.
        String s = controller.selectedText;
        boolean flag = ReadConfig.getConfig().getChineseConvert();
        ReadInfo readinfo = controller.readerApp.getReadInfo();
        // Without read info, the config flag alone decides whether to convert.
        if(readinfo != null)
        {
            if(flag && readinfo.isSupportConvert())
                flag = true;
            else
                flag = false;
        }
        if(flag)
            s = BaseJniWarp.ConvertToGBorBig5(controller.selectedText, 0);
        android.text.ClipboardManager clipboardmanager = (android.text.ClipboardManager)controller.getContext().getSystemService("clipboard");
        clipboardmanager.setText(s);
        controller.showToast(R.string.reader_copy_success);
        controller.clearSelection();
        // Logs the copy with the current time in milliseconds, written as a decimal string.
        DDStatisticsService.getDDStatisticsService(controller.getContext()).addData("copyInReading", "operateTime", (new StringBuilder()).append(System.currentTimeMillis()).toString());
    
    }

    /**
     * flag true creates a new underline note from the current selection, and false edits
     * currentNote. An i of 0 or more also sets the draw colour, while a negative i leaves it
     * unchanged. flag1 true keeps the existing note text on an edit.
     */
    @Override
    public final void onMarkSelected(boolean flag, String s, int i, boolean flag1)
    {
        // Hides the popup but keeps the selection, because the start and end element indices are
        // still read below.
        controller.hideWindowKeepSelection();
        if(i >= 0)
            controller.drawLineColor = i;
        if(flag)
        {
            controller.printLog((new StringBuilder(" onMarkSelected ")).append(controller.startElementIndex).append(", ").append(controller.endElementIndex).toString());
            BaseJniWarp.ElementIndex elementindex = controller.startElementIndex;
            BaseJniWarp.ElementIndex elementindex1 = controller.endElementIndex;
            String s1 = controller.getSelectedText(elementindex,elementindex1);
            // The new note becomes currentNote, so a following edit, share or delete targets it.
            controller.currentNote = controller.addNote(elementindex, elementindex1, s1, s);
        } else
        {
            // With no current note the edit is skipped, but the selection is still cleared and the
            // line redrawn.
            BookNote booknote = controller.currentNote;
            if(booknote != null)
            {
                if(!flag1)
                    booknote.setNoteText(s);
                if(i >= 0)
                    booknote.setDrawLineColor(i);
                // Both changes are made before updateNote, so text and colour go out in one
                // update.
                controller.updateNote(booknote);
            }
        }
        controller.clearSelection();
        // Redraws with the Line drawing type at point (0, 0) so the new or changed underline
        // appears.
        controller.drawFinish2(com.dangdang.reader.dread.core.base.IEpubPageView.DrawingType.Line, new Point(0, 0), false, false);
        DDStatisticsService.getDDStatisticsService(controller.getContext()).addData("doLineInReading", "operateTime", (new StringBuilder()).append(System.currentTimeMillis()).toString());

    }

    @Override
    public final void onCorrect()
    {
        controller.hideWindow();
        controller.startBookCorrect();
    }

    /**
     * Hides the popup and passes the flag straight to startBookNote, which decides what it means.
     */
    @Override
    public final void onNote(boolean flag)
    {
        controller.hideWindow();
        controller.startBookNote(flag);
        DDStatisticsService.getDDStatisticsService(controller.getContext()).addData("doNoteInReading", "operateTime", (new StringBuilder()).append(System.currentTimeMillis()).toString());
    
    }

    /**
     * Removes currentNote and repaints at once. If the note had text, its note rectangle is also
     * removed from NoteRectHolder, keyed by the note's chapter and the page now shown.
     */
    @Override
    public final void onDelete()
    {
        controller.hideWindow();
        BookNote booknote = controller.currentNote;
        if(booknote != null)
        {
            controller.deleteNote(booknote);
            controller.repaintSync(true, true);
            if(!TextUtils.isEmpty(booknote.getNoteText()))
            {
                int i = booknote.getChapterIndex();
                // Uses the page now shown, not a page stored with the note.
                int j = controller.getCurrentPageIndexInChapter();
                NoteRect noterect = new NoteRect();
                noterect.setChapterIndex(i);
                noterect.setStartIndex(booknote.getNoteStart());
                noterect.setEndIndex(booknote.getNoteEnd());
                NoteRectHolder.getHolder().deleteNoteRect(i, j, noterect);
            }
        } else
        {
            controller.printLogE(" delete booknote is null ...");
        }
    }

    /**
     * Gathers the product id, book directory, name, texts and a time for the share window. flag
     * true shares the live selection with the current time. Otherwise it shares currentNote's
     * source text, note text and saved time. With neither, the texts stay empty and the time is 0.
     */
    @Override
    public final void onShare(boolean flag)
    {
        controller.hideWindow();
        BookInfo2 bookinfo2 = controller.getReadInfo();
        String s = bookinfo2.getProductId();
        String s1 = bookinfo2.getBookDir();
        String s2 = bookinfo2.getBookName();
        String s3 = "";
        String s4 = "";
        String s5 = "";
        long l = 0L;
        if(flag)
        {
            s3 = controller.selectedText;
            controller.repaintSync(true, true);
            // Text with its paragraph context is taken between the selection's start and end
            // element indices.
            s5 = controller.getSelectedTextWithPara(controller.startElementIndex.getIndex(), controller.endElementIndex.getIndex());
            l = (new Date()).getTime();
        } else
        if(controller.currentNote != null)
        {
            s3 = controller.currentNote.getSourceText();
            s4 = controller.currentNote.getNoteText();
            s5 = controller.getSelectedTextWithPara(controller.currentNote.getNoteStart(), controller.currentNote.getNoteEnd());
            l = controller.currentNote.getNoteTime();
        }
        // The author comes from the book's JSON. It is "" when the key is absent, and stays null
        // if the JSON cannot be parsed, in which case null is passed to showShare.
        String s6 = null;
        try
        {
            s6 = (new JSONObject(bookinfo2.getBookJson())).optString("author", "");
        }
        catch(Exception exception1) { }
        controller.getGlobalWindow().showShare(s, s1, s2, s3, s5, s4, l, bookinfo2.getInternetBookCover(), s6, flag, bookinfo2.getEBookType());
        // cancelOption(true) runs only after the share window has been asked to show.
        controller.cancelOption(true);
    
    }

    @Override
    public final void onSearch()
    {
        controller.clearSelection();
        controller.hideWindow();
    }

    /**
     * Toggles the dictionary. If it is open, the status is saved as -1 and the popup and selection
     * are cleared. Otherwise the status is saved as 1 and the selected text is looked up at (x,
     * y). The download check runs in both cases.
     */
    @Override
    public final void onDict(final int x, final int y)
    {
        controller.printLog(" onDict ");
        DictConfig dictconfig = new DictConfig(controller.getContext());
        if(dictconfig.isOpenDictStatus())
        {
            dictconfig.saveDictStatus(-1);
            controller.hideWindow();
            controller.clearSelection();
        } else
        {
            dictconfig.saveDictStatus(1);
            controller.lookupWord(x, y, controller.selectedText);
        }
        controller.checkDictDownload();
    }

    @Override
    public final void onCancelShare()
    {
        controller.clearSelection();
    }

    /**
     * Stores the colour as given; unlike onMarkSelected, a negative value is stored too.
     */
    @Override
    public final void onSetCurDrawLineColor(int i)
    {
        controller.drawLineColor = i;
    }
}
