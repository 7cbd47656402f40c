/*
 * Table-of-contents tap handler. It looks up the tapped nav point, switches back to the reading
 * screen and sends the reader there according to the point's concrete type. EPUB points and
 * part-comics points go through fragment helpers. TXT points, reflowed-PDF outline items and other
 * part points are built into a chapter wrapped in GoToParams and passed to doFunction under the
 * chapter go-to code. Fixed-layout PDF outline items pass only their page number under the PDF
 * go-to code.
 */
package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.dread.core.base.GoToParams;
import com.dangdang.reader.dread.core.base.ReaderGlobalApp;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.epub.EpubBook;
import com.dangdang.reader.dread.format.part.PartBook;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.dread.format.pdf.PdfChapter;
import com.dangdang.reader.dread.format.txt.TxtBook;
import com.dangdang.reader.dread.format.txt.TxtChapter;
import com.dangdang.reader.dread.jni.OutlineItem;

final class DirectoryItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final DmnDirFragment fragment;

    DirectoryItemClickListener(DmnDirFragment dmndirfragment)
    {
        fragment = dmndirfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The list position indexes navPointList directly, so the adapter rows must match that
        // list one to one.
        Book.BaseNavPoint basenavpoint = (Book.BaseNavPoint)fragment.navPointList.get(i);
        // Volume nav points return before snapToReadScreen, so tapping a volume heading leaves the
        // directory open and goes nowhere.
        if (basenavpoint instanceof PartBook.PartVolumeNavPoint)
            return;
        fragment.snapToReadScreen();
        if (basenavpoint instanceof EpubBook.EpubNavPoint)
        {
            fragment.goToEpubNavPoint(basenavpoint);
        } else
        if (basenavpoint instanceof TxtBook.TxtNavPoint)
        {
            DmnDirFragment dmndirfragment = fragment;
            TxtBook.TxtNavPoint txtnavpoint = (TxtBook.TxtNavPoint)basenavpoint;
            // A TXT chapter is rebuilt from the nav point's name, path and start and end bytes,
            // and the jump targets element index 0 within it.
            TxtChapter txtchapter = new TxtChapter();
            txtchapter.setChapterName(txtnavpoint.getName());
            txtchapter.setPath(txtnavpoint.getPath());
            txtchapter.setStartByte(txtnavpoint.getStartByte());
            txtchapter.setEndByte(txtnavpoint.getEndByte());
            GoToParams gotoparams1 = new GoToParams();
            gotoparams1.setType(com.dangdang.reader.dread.core.base.IEpubReaderController.GoToType.ElementIndex);
            gotoparams1.setChapter(txtchapter);
            gotoparams1.setElementIndex(0);
            dmndirfragment.getGlobalApp().doFunction("function.code.gotopage.chapter", gotoparams1);
        } else
        if (basenavpoint instanceof OutlineItem)
        {
            DmnDirFragment dmndirfragment1 = fragment;
            OutlineItem outlineitem = (OutlineItem)basenavpoint;
            // A reflowed PDF is navigated by anchor to a PdfChapter for the outline page.
            // Otherwise only the page number, boxed as an Integer, goes to the PDF go-to function.
            if (dmndirfragment1.getBaseReadActivity().isPdfReflow())
            {
                PdfChapter pdfchapter = new PdfChapter(outlineitem.getPdfPage());
                pdfchapter.setPath(outlineitem.getPath());
                GoToParams gotoparams = new GoToParams();
                gotoparams.setType(com.dangdang.reader.dread.core.base.IEpubReaderController.GoToType.Anchor);
                gotoparams.setChapter(pdfchapter);
                dmndirfragment1.getGlobalApp().doFunction("function.code.gotopage.chapter", gotoparams);
            } else
            {
                dmndirfragment1.getGlobalApp().doFunction("pdf.function.code.gotopage", Integer.valueOf(outlineitem.getPdfPage()));
            }
        } else
        if (basenavpoint instanceof PartBook.PartNavPoint)
            if (fragment.getBaseReadActivity().isPartComics())
            {
                fragment.goToPartComicsNavPoint(basenavpoint);
            } else
            {
                ReaderGlobalApp globalApp = fragment.getGlobalApp();
                PartBook.PartNavPoint partnavpoint = (PartBook.PartNavPoint)basenavpoint;
                // For part books that are not comics, the chapter is identified by chapter id,
                // full source path and label text, and the jump is by anchor.
                PartChapter partchapter = new PartChapter();
                partchapter.setId(partnavpoint.getChapterId());
                partchapter.setPath(partnavpoint.getFullSrc());
                partchapter.setTitle(partnavpoint.getLableText());
                GoToParams gotoparams2 = new GoToParams();
                gotoparams2.setType(com.dangdang.reader.dread.core.base.IEpubReaderController.GoToType.Anchor);
                gotoparams2.setChapter(partchapter);
                globalApp.doFunction("function.code.gotopage.chapter", gotoparams2);
            }
    }
}
