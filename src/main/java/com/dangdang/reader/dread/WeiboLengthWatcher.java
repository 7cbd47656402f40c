/*
 * Updates the Weibo screen's character tip from the text box length, against a limit of 130.
 */
package com.dangdang.reader.dread;

import android.text.Editable;
import android.text.TextWatcher;

final class WeiboLengthWatcher implements TextWatcher {
	
    final ShareToSinaWeiboActivity activity;
    
    WeiboLengthWatcher(final ShareToSinaWeiboActivity activity1) {
    	
        this.activity = activity1;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
    	
        // Reads inputEditText directly. With 100 characters typed this gives 30, and past 130
        // characters the value is negative.
        this.activity.updateNumTip(130 - this.activity.inputEditText.getText().toString().length());
    }
}
