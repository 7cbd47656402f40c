/*
 * Clears the auto-fit toggle of the owning PdfClipMenu whenever the selection moves, so
 * remenberClipData saves the dragged area instead.
 */
package com.dangdang.reader.dread.view;

import com.dangdang.reader.dread.format.pdf.clip.BasePdfClipOperateParentView;

final class PdfClipMoveListener implements BasePdfClipOperateParentView.OnMoveListener {
    final PdfClipMenu owner;

    PdfClipMoveListener(PdfClipMenu pdfClipMenu) {
        owner = pdfClipMenu;
    }

    @Override
    public final void onMove() {
        owner.autoFitView.setSelected(false);
    }
}
