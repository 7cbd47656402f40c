/*
 * Closes the full-screen share image preview when the preview image itself is tapped; taps on
 * other views do nothing.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;

final class SharePreviewClickListener implements View.OnClickListener {
	
    final ShareImagePreviewActivity activity;
    
    SharePreviewClickListener(final ShareImagePreviewActivity activity1) {
    	
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
    	
        switch (v.getId()) {
        	
            case R.id.share_image_preview:
            	
                this.activity.finish();
                break;
        }
    }
}
