/*
 * Relays a dialog's dismissal to the popup's dismiss callback. The callback is read when the
 * dialog closes, so one set after construction still fires.
 */
package com.dangdang.reader.view;

import android.content.DialogInterface;

final class PopupDismissListener implements DialogInterface.OnDismissListener {
    
    final BasePopupDialog popup;
    PopupDismissListener(BasePopupDialog dialog) {
        popup = dialog;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialog) {
        if(popup.dismissCallback != null) {
            popup.dismissCallback.onDismissCallBack();
        }
    }

}
