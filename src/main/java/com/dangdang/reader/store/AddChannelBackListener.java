/*
 * Click handler for AddChannelActivity that reacts only to the common back view by calling
 * closeActivity(); clicks on any other view id are ignored.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;

final class AddChannelBackListener implements View.OnClickListener {
    final AddChannelActivity activity;

    AddChannelBackListener(AddChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                this.activity.closeActivity();
                break;
        }
    }
}
