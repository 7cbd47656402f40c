/*
 * Relays the dismissal of a PdfSecondMenuWindow's popup to its dismissCallBack when one has been
 * set; otherwise nothing happens.
 */
package com.dangdang.reader.dread.view;

import android.widget.PopupWindow;

final class PdfSecondMenuDismissListener implements PopupWindow.OnDismissListener {
    final PdfSecondMenuWindow owner;

    PdfSecondMenuDismissListener(PdfSecondMenuWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        if (owner.dismissCallBack != null)
            owner.dismissCallBack.onDismissCallBack();
    }
}
