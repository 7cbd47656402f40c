package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.personal.PersonalPostActivity;

/**
 * 个人主页--帖子--文章
 */
final class PersonalPostArticleDeleteReceiver extends BroadcastReceiver {

    /**
     * Held so the receiver can edit the fragment's list, count and adapter directly.
     */
    final PersonalPostArticleFragment fragment;
    
    /**
     * Register this receiver with the fragment whose item is being deleted.
     */
    PersonalPostArticleDeleteReceiver(PersonalPostArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action is ignored. The removed item is whatever fragment.selectedCard holds at
        // the moment the broadcast arrives.
        if ("android.dangdang.reader.action.channel.delete.article.success".equals(intent.getAction())) {
            // 删除成功
            fragment.postListState.cards.remove(fragment.selectedCard);
            fragment.totalCount--;
            fragment.postAdapter.notifyDataSetChanged();
            // The empty state shows only once the adapter has no rows left.
            if (fragment.postAdapter.getCount() <= 0) {
                PersonalPostArticleFragment.showEmptyPrompt(fragment, fragment.rootLayout);}
            // Tab index 0 in PersonalPostActivity receives the new article count.
            if(fragment.getActivity() instanceof PersonalPostActivity){
                ((PersonalPostActivity)fragment.getActivity()).setNum(0, fragment.totalCount);
            }
        }
    }
}
