/*
 * Caps the confirm-present message at 30 characters. The last accepted text is kept in the
 * activity's pendingMessage, and the field is reverted to it whenever an edit reaches 31
 * characters.
 */
package com.dangdang.reader.present.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.StringUtil;

final class ConfirmPresentTextWatcher implements TextWatcher {
    final ConfirmPresentBookActivity activity;

    ConfirmPresentTextWatcher(ConfirmPresentBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field resets the saved text, so a later overflow reverts the field to
        // empty.
        if (null == s || s.length() == 0) {
            activity.pendingMessage = "";
            return;
        }
        // Pasting 5 characters into a 28-character text gives 33, so the field goes back to the
        // saved 28 characters. That setText fires this method again with 28 characters, which are
        // simply stored.
        if (s.length() >= 31) {
            activity.messageEt.setText(activity.pendingMessage);
            if (!StringUtil.isEmpty(activity.pendingMessage)) {
                activity.messageEt.setSelection(activity.pendingMessage.length());
            }//将光标移至文字末尾
            activity.showToast(R.string.present_book_tip_max);
            return;
        }
        activity.pendingMessage = s.toString();
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

}
