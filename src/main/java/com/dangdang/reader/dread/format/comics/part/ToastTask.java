/*
 * Shows a short toast from a string resource through the app context. When finishRead is set, it
 * also sends a broadcast with the finish-read action through that context.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

final class ToastTask implements Runnable {
    final int toastResId;
    final boolean finishRead;

    ToastTask(PartComicsController owner, int toastResId, boolean finishRead) {
        super();
        this.owner = owner;
        this.toastResId = toastResId;
        this.finishRead = finishRead;
    }

    @Override
    public final void run() {
        Toast.makeText(ComicsApp.getComicsApp().getContext(), toastResId, Toast.LENGTH_SHORT).show();
        if (finishRead) {
            Activity activity = (Activity) ComicsApp.getComicsApp().getContext();
            // The broadcast is sent only when the context is present. Receivers must filter on
            // exactly this action string.
            if (activity != null) {
                Intent finishReadIntent = new Intent();
                finishReadIntent.setAction("android.dang.action.finishread");
                activity.sendBroadcast(finishReadIntent);
            }
        }
    }

    final PartComicsController owner;
}
