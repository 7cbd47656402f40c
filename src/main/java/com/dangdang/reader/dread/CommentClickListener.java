/*
 * Dispatches taps on the reading comment screen: back, submit, and four quick-tip buttons that
 * insert preset phrases into the comment.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;

final class CommentClickListener implements View.OnClickListener {
    final ReadCommentActivity activity;
    CommentClickListener(final ReadCommentActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onClick(View v) {
        // Ids that are not listed fall through with no effect.
        switch (v.getId()) {
            case R.id.common_back:
                this.activity.goBack();
                break;
            // The header menu text acts as the submit button.
            case R.id.common_menu_tv:
                this.activity.submitComment();
                break;
            // Each tip button maps to its own string resource, read through the activity's
            // resources so the text for the current locale is inserted.
            case R.id.read_comment_tip1:
                this.activity.insertTip(this.activity.getResources().getString(
                        R.string.read_comment_tip1));
                break;
            case R.id.read_comment_tip2:
                this.activity.insertTip(this.activity.getResources().getString(
                        R.string.read_comment_tip2));
                break;
            case R.id.read_comment_tip3:
                this.activity.insertTip(this.activity.getResources().getString(
                        R.string.read_comment_tip3));
                break;
            case R.id.read_comment_tip4:
                this.activity.insertTip(this.activity.getResources().getString(
                        R.string.read_comment_tip4));
                break;
        }
    }
}
