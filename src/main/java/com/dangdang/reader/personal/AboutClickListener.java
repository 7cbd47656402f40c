/*
 * Click handler for AboutActivity that closes the activity when the common_back view is tapped and
 * does nothing for any other view.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;

final class AboutClickListener implements View.OnClickListener {
    //region Final Fields
    final AboutActivity activity;
    //endregion

    //region Constructors
    AboutClickListener(AboutActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region Listener Methods
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Views other than common_back fall through here with no action.
            default:
                break;
            case R.id.common_back: {
                this.activity.closeActivity();
                break;
            }
        }
    }
    //endregion
}
