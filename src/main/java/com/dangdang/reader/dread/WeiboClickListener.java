/*
 * Handles the Weibo share screen: tapping the book name, description or cover opens an image
 * preview, back closes the screen, and the menu text posts the share.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;

final class WeiboClickListener implements View.OnClickListener {
    final ShareToSinaWeiboActivity activity;
    WeiboClickListener(final ShareToSinaWeiboActivity activity1) {
    	
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
    	
        switch (v.getId()) {
        
            case R.id.share_to_sinaweibo_bookname:
            case R.id.share_to_sinaweibo_bookdesc:
            case R.id.share_to_sinaweibo_cover:
               
            	this.activity.showImagePreview();
                break;
            case R.id.common_back:
                this.activity.finish();
                break;
            case R.id.common_menu_tv:
            	
            	// The screen closes only when shareToSinaWeibo returns true, so after a failed
            	// post it stays open for another try.
            	if (this.activity.shareToSinaWeibo()) {
            		
                    this.activity.finish();
                }
                break;
        }
    }
}
