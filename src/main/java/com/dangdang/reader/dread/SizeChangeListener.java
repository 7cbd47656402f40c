/*
 * Forwards every size change of the reader layout to the activity and ignores the new and old
 * dimensions.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.view.ReaderLayout;

final class SizeChangeListener implements ReaderLayout.SizeChangedListener {
    final ReadActivity activity;
    SizeChangeListener(final ReadActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.activity.onReaderSizeChanged();
    }
}
