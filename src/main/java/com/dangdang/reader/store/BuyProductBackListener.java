/*
 * Closes StoreBuyProductListActivity through finish() when the common back view is clicked; the
 * switch has no other case, so other view ids have no effect.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;

final class BuyProductBackListener implements View.OnClickListener {
    final StoreBuyProductListActivity activity;

    BuyProductBackListener(StoreBuyProductListActivity activity) {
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
