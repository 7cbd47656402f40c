/*
 * Filters the tag input as it is typed. After every change, only the last character is checked
 * against the allowed set of digits, Latin letters and Chinese characters.
 */
package com.dangdang.reader.bar;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.utils.StringParseUtil;

final class BarTagTextWatcher implements TextWatcher {
    final BarTagActivity activity;

    BarTagTextWatcher(BarTagActivity tagActivity) {
        activity = tagActivity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Removes the last typed character unless it is a digit, a Latin letter or a Chinese character
    @Override
    public final void afterTextChanged(Editable editable) {
        try {
            String s = editable.toString();
            // Empty text makes substring throw; the catch absorbs it, so clearing the field does
            // nothing here. Deleting from the editable runs this watcher again. For example,
            // pasting "ab##" first removes the final "#", then the rerun removes the other,
            // leaving "ab".
            char chars[] = s.substring(s.length() - 1, s.length()).toCharArray();
            if ((chars[0] < '0' || chars[0] > '9') && (chars[0] < 'A' || chars[0] > 'Z') && (chars[0] < 'a' || chars[0] > 'z') && !StringParseUtil.isChinese(chars[0])) {
                editable.delete(s.length() - 1, s.length());
            }
        } catch (Exception e) {
            return;
        }
    }
}
