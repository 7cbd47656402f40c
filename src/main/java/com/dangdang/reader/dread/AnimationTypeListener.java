/*
 * Turns a position picked in a list into the page animation type stored in the shared reading
 * config.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.view.SelectionTextView;

final class AnimationTypeListener implements SelectionTextView.PositionListener {
    final ReadActivity activity;
    AnimationTypeListener(final ReadActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onPosition(int position) {
        ReadConfig.getConfig().setAnimationType(ReadConfig.animationTypes[position]);
    }
}
