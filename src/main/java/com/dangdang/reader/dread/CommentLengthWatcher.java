/*
 * Keeps the comment screen's remaining-character counter in step with the text box, against a
 * limit of 300.
 */
package com.dangdang.reader.dread;

import android.text.Editable;
import android.text.TextWatcher;

final class CommentLengthWatcher implements TextWatcher {
    final ReadCommentActivity activity;
    CommentLengthWatcher(final ReadCommentActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Reads commentEdit rather than s. With 120 characters typed this passes 180, and past 300
        // characters the value goes negative.
        this.activity.updateRemainCount(300 - this.activity.commentEdit.getText().toString().length());
    }
}
