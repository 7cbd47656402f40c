/*
 * Handles clicks on the channel list screen's title bar. The view with id shopping_cart_iv
 * finishes the activity, search_iv opens search through SearchLauncher with argument 2, and any
 * other id does nothing.
 */
package com.dangdang.reader.find;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.search.SearchLauncher;

final class TitleBarClickListener implements View.OnClickListener {
    final FindChannelListActivity activity;

    TitleBarClickListener(FindChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.shopping_cart_iv:
                activity.finish();
                break;
            case R.id.search_iv:
                SearchLauncher.launch(activity, 2);
                break;
        }
    }
}
