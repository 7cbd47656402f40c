/*
 * Broadcast listener bound to one ViewArticleActivity that asks it to fetch the article info again
 * on the reading-plan refresh action and ignores every other action.
 */
package com.dangdang.reader.bar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the article when the reading plans change (joined, quit or deleted elsewhere), so the
 * activity header shows the current state.
 */
final class ArticleRefreshReceiver extends BroadcastReceiver {
    final ViewArticleActivity activity;

    ArticleRefreshReceiver(ViewArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // equals is called on the literal, so an intent with a null action simply does not match.
        if ("com.dangdang.reader.action.refresh.readplan.list".equals(intent.getAction())) {
            activity.sendGetArticleInfoRequest(false);
        }
    }
}
