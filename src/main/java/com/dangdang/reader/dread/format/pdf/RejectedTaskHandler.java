/*
 * Installed by prepareRead on the shared executor. When a task is rejected it is only logged as an
 * error, so that open never runs and no parser listener is told.
 */
package com.dangdang.reader.dread.format.pdf;

import com.dangdang.zframework.log.LogM;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class RejectedTaskHandler implements RejectedExecutionHandler {

    final PdfReader owner;

    RejectedTaskHandler(PdfReader parent) {
        owner = parent;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        LogM.e(getClass().getSimpleName(), " pdf bm rejectedExecution ");
    }

}
