/*
 * Timer task that asks the input method service to show the soft keyboard for the comment box.
 */
package com.dangdang.reader.bar.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {

    final WriteCommentDialogFragment fragment;

    ShowKeyboardTask(WriteCommentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The task runs later on a timer thread, so the fragment may have no activity by then, and
        // then nothing is done.
        if (fragment.getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(fragment.mCommentEt, 0);
        }
    }
}
