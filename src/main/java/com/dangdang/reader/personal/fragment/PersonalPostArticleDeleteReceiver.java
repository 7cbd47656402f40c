/*
 * Keeps the article list in step with deletions broadcast elsewhere. On the delete-success action
 * it drops the matching card, lowers totalCount, refreshes the adapter and shows the empty prompt
 * when no rows remain. It then passes the new count to PersonalPostActivity under index 0.
 */
package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.PersonalPostActivity;

/**
 * 个人主页--帖子--文章
 */
final class PersonalPostArticleDeleteReceiver extends BroadcastReceiver {

    final PersonalPostArticleFragment fragment;
    
    PersonalPostArticleDeleteReceiver(PersonalPostArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action is ignored. The removed item is the card of the article_id sent; the
        // count drops only when this list held it.
        if ("android.dangdang.reader.action.channel.delete.article.success".equals(intent.getAction())) {
            // 删除成功
            long articleId = intent.getLongExtra("article_id", 0L);
            // A missing extra gives 0, which matches only a card whose articleId is 0.
            for (CardItem card : fragment.postListState.cards) {
                if (card.articleId == articleId) {
                    fragment.postListState.cards.remove(card);
                    fragment.totalCount--;
                    // Stopping right after remove means the for-each never steps on the changed
                    // list. Only the first matching card is removed.
                    break;
                }
            }
            // The adapter is refreshed even when no card matched.
            fragment.postAdapter.notifyDataSetChanged();
            if (fragment.postAdapter.getCount() <= 0) {
                PersonalPostArticleFragment.showEmptyPrompt(fragment, fragment.rootLayout);}
            // The count is reported only when the host is PersonalPostActivity. Under any other
            // host the counter is left as it was.
            if(fragment.getActivity() instanceof PersonalPostActivity){
                ((PersonalPostActivity)fragment.getActivity()).setNum(0, fragment.totalCount);
            }
        }
    }
}
