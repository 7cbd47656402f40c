/*
 * A click handler that holds the selector fragment but takes no action when clicked.
 */
package com.dangdang.multiimageselector;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

    final MultiImageSelectorFragment fragment;

    EmptyClickListener(MultiImageSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }

}
