/*
 * Handles taps on the paper book try-read screen. Only the back button does anything: it finishes
 * the activity, with no fast-click check.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;

final class PaperTryReadClickListener implements View.OnClickListener {
    final StorePaperTryReadActivity activity;

    PaperTryReadClickListener(StorePaperTryReadActivity storepapertryreadactivity)
    {
        activity = storepapertryreadactivity;
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            return;

        case R.id.common_back: 
            activity.finish();
            break;
        }
    }
}
