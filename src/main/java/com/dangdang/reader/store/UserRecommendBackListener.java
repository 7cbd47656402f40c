/*
 * Click handler for StoreBookUserRecommendListActivity whose only case is the common back view,
 * which finishes the activity; every other clicked view id is ignored.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;

final class UserRecommendBackListener implements View.OnClickListener {
    final StoreBookUserRecommendListActivity activity;

    UserRecommendBackListener(StoreBookUserRecommendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                this.activity.finish();
                break;
        }
    }
}
