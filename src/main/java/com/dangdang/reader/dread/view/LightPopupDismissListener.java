/*
 * Relays the dismissal of a ReaderLightPopup's window to that popup's dismissCallBack, which is
 * read at dismiss time, and does nothing when none is set.
 */
package com.dangdang.reader.dread.view;

import android.widget.PopupWindow;

final class LightPopupDismissListener implements PopupWindow.OnDismissListener {
    final ReaderLightPopup owner;

    LightPopupDismissListener(ReaderLightPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        if (owner.dismissCallBack != null)
            owner.dismissCallBack.onDismissCallBack();
    }
}
