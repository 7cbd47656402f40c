/*
 * Sends a chosen expression at once as a chat text message: the panel's span is turned into its
 * string form and given to ChatActivity.sendText, and the index is ignored.
 */
package com.dangdang.reader.im.activity;

import android.text.Spannable;

import com.dangdang.ddim.expression.ExpressionPanel.OnExpressionListener;

/** ClassName: ChatExpressionListener <br/> */
final class ChatExpressionListener implements OnExpressionListener {
    final ChatActivity activity;

    ChatExpressionListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onExpression(int index, Spannable span) {
        activity.sendText(span.toString());
    }
}
