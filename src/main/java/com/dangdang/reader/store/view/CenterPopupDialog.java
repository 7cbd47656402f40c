/*
 * A centered popup set up through BasePopupDialog.setupDialog at 80% of the display width, not
 * cancelled by outside touches; setListener adds nothing.
 */
package com.dangdang.reader.store.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dangdang.reader.view.BasePopupDialog;
import com.dangdang.zframework.utils.DeviceUtil;

public final class CenterPopupDialog extends BasePopupDialog {
    @Override
    protected final void setListener(View contentView) {
    }

    public CenterPopupDialog(Context context, View contentView) {
        // Width example: a 1080 px display gives (int) 864.0 = 864 px.
        super.setupDialog(context, contentView, Gravity.CENTER, (int) (DeviceUtil.getInstance(context).getDisplayWidth() * 0.8));
        dialog.setCanceledOnTouchOutside(false);
    }
}
