/*
 * Caps the comment editor's text at 5000 characters: once an edit makes it 5001 characters or
 * longer, a toast reports the limit and the text is cut back to its first 5000 characters.
 */
package com.dangdang.reader.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;

final class BarCommentTextWatcher implements TextWatcher {
    
    final BarCommentCreateView commentView;
    BarCommentTextWatcher(BarCommentCreateView view){
        commentView = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Example: a paste that reaches 5200 characters leaves 5000. If this watcher is on
        // editView, setText re-enters here with length 5000, which fails the check, so it does not
        // loop.
        if (s != null && s.length() >= 5001) {
            UiUtil.showToast(commentView.getContext(), R.string.new_article_content_max);
            commentView.editView.setText(s.toString().substring(0, 5000));
        }
    }

}
