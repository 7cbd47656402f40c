/*
 * Tracks whether composing is underway by toggling the reader app's ready flag. The flag is
 * cleared when composing starts and set when it finishes. Progress, status, structure and version
 * events are ignored.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.core.base.ReaderAppBase.ComposeListener;
import com.dangdang.reader.dread.core.base.ReaderAppBase.ComposingProgress;
import com.dangdang.reader.dread.format.AvailabilityProvider;
import com.dangdang.reader.dread.format.PageCountable;

final class ComposeStateListener implements ComposeListener {
    final ReaderApp readerApp;

    ComposeStateListener(ReaderApp readerApp) {
        this.readerApp = readerApp;
    }

    @Override
    public final void onBeingComposing(ComposingProgress progress) {
    }

    @Override
    public final void onFinish(int i, PageCountable countable, AvailabilityProvider availabilityProvider) {
        this.readerApp.ready = true;
    }

    @Override
    public final void onStart(PageCountable countable) {
        // Nothing here checks event order, so a start that arrives after its finish leaves ready
        // false until the next finish.
        this.readerApp.ready = false;
    }

    @Override
    public final void onStatus(int status, String msg) {
    }

    @Override
    public final void onStructFinish(PageCountable countable) {
    }

    @Override
    public final void onVersion(int oldVersion, int newVersion) {
    }
}
