/*
 * Runnable that shows the stored message as a toast through UiUtil, using MainActivity's
 * appContext.
 */
package com.dangdang.reader;

import com.dangdang.zframework.utils.UiUtil;

final class ToastRunnable implements Runnable {
    final MainActivity activity;
    final String message;
    ToastRunnable(MainActivity mainActivity, String s) {
        activity = mainActivity;
        message = s;
    }

    @Override
    public final void run() {
        UiUtil.showToast(activity.appContext, message);
    }
}
