/*
 * Dismiss callback for a PopupWindow2 holding a pending reply. Once the popup closes, the stored
 * text goes to replyTarget through doReplyComment. Nothing is sent when the text is empty or the
 * activity's needsRefresh is set.
 */
package com.dangdang.reader.bar;

import android.text.TextUtils;

import com.dangdang.reader.dread.core.epub.PopupWindow2;

final class VoteSuccessOpenListener implements PopupWindow2.DismissCallback {
    final ViewArticleActivity activity;
    final String replyText;
    final String replyTarget;

    VoteSuccessOpenListener(ViewArticleActivity activity, String replyText, String replyTarget) {
        this.activity = activity;
        this.replyText = replyText;
        this.replyTarget = replyTarget;
    }

    public void onDismissCallBack() {
        if (!activity.needsRefresh && !TextUtils.isEmpty(replyText)) {
            activity.doReplyComment(replyText, replyTarget);
        }
    }
}
