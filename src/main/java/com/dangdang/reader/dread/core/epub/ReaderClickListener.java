/*
 * Click handler that asks the reading controller to confirm a dictionary download, passing along
 * the activity it was created with.
 */
package com.dangdang.reader.dread.core.epub;

import android.app.Activity;
import android.view.View;

final class ReaderClickListener implements View.OnClickListener {
	
    final EpubReadController controller;
    final Activity activity;
    
    ReaderClickListener(EpubReadController EpubReadController_this, Activity activity)
    {
        controller = EpubReadController_this;
        this.activity = activity;
    }
	
    @Override
    public void onClick(View view) {
        controller.confirmDownloadDict(activity);
    }
}
