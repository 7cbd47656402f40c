/*
 * Keeps favourite flags for PersonalFavorArticleActivity in line with collect-state broadcasts:
 * each card in favorAdapter.cards with the broadcast article id gets the new state, then
 * articleAdapter is told to redraw.
 */
package com.dangdang.reader.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.domain.CardItem;

final class FavorArticleReceiver extends BroadcastReceiver {
    //region Final Fields
    final PersonalFavorArticleActivity activity;
    //endregion

    //region Constructors
    FavorArticleReceiver(PersonalFavorArticleActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region BroadcastReceiver Methods
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.dangdang.reader.action.article.collect.state.change".equals(intent.getAction())) {
            // A missing state extra counts as collected, and a missing article id reads as 0.
            boolean collected = intent.getBooleanExtra("current_collect_state", true);
            long articleId = intent.getLongExtra("current_article_id", 0);
            for (CardItem item : this.activity.favorAdapter.cards) {
                if (item.articleId == articleId) {
                    item.isfavor = collected;
                }
            }
            this.activity.articleAdapter.notifyDataSetChanged();
        }
    }
    //endregion
}
