/*
 * Toggles the original-image check view and reports the new state to the fragment's callback.
 */
package com.dangdang.multiimageselector;

import android.view.View;

final class OriginClickListener implements View.OnClickListener{

    final MultiImageSelectorFragment fragment;

    OriginClickListener(MultiImageSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.originCheckView.setSelected(!fragment.originCheckView.isSelected());
        // The state is read after toggling, so the callback gets the value now shown.
        fragment.callback.onOriginChecked(fragment.originCheckView.isSelected());
    }
}
