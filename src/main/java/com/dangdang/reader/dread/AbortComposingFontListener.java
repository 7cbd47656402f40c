/*
 * Hands the reader core's abort notice to the reading screen: once composing is aborted, it logs
 * the event and calls the activity's onFontComposingAborted.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.base.BaseReader;

final class AbortComposingFontListener implements BaseReader.AbortCallback {
    final ReadActivity activity;
    AbortComposingFontListener(final ReadActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void alreadyAbort() {
        this.activity.printLog(" mAbortComposingByFont alreadyAbort() ");
        this.activity.onFontComposingAborted();
    }
}
