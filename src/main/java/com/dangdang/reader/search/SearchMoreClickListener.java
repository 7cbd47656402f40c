/*
 * Handles SearchMoreActivity's buttons. Clear empties the search field, while the back and confirm
 * buttons both finish the activity. Any other view id is ignored.
 */
package com.dangdang.reader.search;

import android.view.View;

import com.dangdang.reader.R;

final class SearchMoreClickListener implements View.OnClickListener {
    final SearchMoreActivity activity;

    SearchMoreClickListener(SearchMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                activity.searchEdit.setText("");
                break;
            case R.id.common_back:
            case R.id.search_confirm:
                activity.finish();
                break;
        }
    }
}
