/*
 * Reuses the EPUB read controller for PDF touch but turns features off: there is no horizontal
 * cross and no chapter range update. Every repaint, including the one after clearing a selection,
 * goes to the parent with both flags false.
 */
package com.dangdang.reader.dread.format.pdf;

import android.content.Context;

import com.dangdang.reader.dread.core.epub.EpubReadController;

/**
 * 类说明: 此类代为了pdfTouch触摸事件处理 相关方法.
 */
public final class PdfTouchHandler extends EpubReadController {
    public PdfTouchHandler(Context context) {
        super(context);
    }

    @Override
    protected final boolean isHorizontalCross(int width, int height) {
        return false;
    }

    @Override
    public final boolean onFingerMoveAfterLongPress(int touchPointX, int touchPointY) {
        return true;
    }

    /**
     * Ignores both arguments, so no caller can request a draw notification or a header repaint
     * through this path.
     */
    @Override
    protected final void repaintSync(boolean notifyDraw, boolean repaintHead) {
        super.repaintSync(false, false);
    }

    @Override
    protected final void updateChapterIndexRange() {

    }

    @Override
    protected final void clearSelection() {
        resetLeftAndRightPoint();
        resetCursor();
        super.repaintSync(false, false);
    }
}
