/*
 * When the reader core reports that its work was aborted, logs this and posts message 1 to the
 * main activity's handler, so the exit continues on the handler's thread.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.core.base.BaseReader;

final class ExitAfterAbortListener implements BaseReader.AbortCallback {
    final ReadMainActivity activity;
    ExitAfterAbortListener(final ReadMainActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void alreadyAbort() {
        this.activity.printLog(" asyc exit ");
        this.activity.handler.sendEmptyMessage(1);
    }
}
