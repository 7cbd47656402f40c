/*
 * Keeps the fragment's draftText in step with the comment box and caps the text at 200 characters.
 * Each change either clears the draft, stores the new text, or puts the last accepted draft back
 * and shows a limit toast.
 */
package com.dangdang.reader.bar.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

final class CommentTextWatcher implements TextWatcher {

    final WriteCommentDialogFragment fragment;

    CommentTextWatcher(WriteCommentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void afterTextChanged(Editable s) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

        // Null or empty text clears the draft, so a later overflow restores an empty box.
        if(s == null || s.length() == 0) {
            fragment. draftText = "";
            return;
        }

        if(s.length()>200) {
            // Restoring draftText calls this watcher again with text of at most 200 characters,
            // which is then stored unchanged.
            fragment. mCommentEt.setText(fragment. draftText);
            if(!StringUtil.isEmpty(fragment. draftText)){
                // Putting the cursor after the restored text keeps typing at the end, for example
                // at position 200 for a full draft.
                fragment. mCommentEt.setSelection(fragment. draftText.length());
            }
            UiUtil.showToast(fragment.getActivity(), R.string.comment_max);
            return;
        }

        fragment. draftText = s.toString();
    }
}
