package com.dangdang.reader.dread;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final ReadActivity activity;
    BackKeyListener(final ReadActivity activity1) {
        this.activity = activity1;
    }

    // Consumes the back key so the dialog cannot be closed with it
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return false;
    }
}
