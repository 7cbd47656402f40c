package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.PersonalPostActivity;

/**
 * 个人主页--帖子--攻略
 *
 */
final class PersonalPostStrategyDeleteReceiver extends BroadcastReceiver {

    /**
     * The strategy-tab fragment that this deletion broadcast updates.
     */
    final PersonalPostStrategyFragment fragment;

    PersonalPostStrategyDeleteReceiver(PersonalPostStrategyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action is ignored. The removed item is fragment.selectedCard at the time the
        // broadcast arrives.
        if ("android.dangdang.reader.action.channel.delete.article.success".equals(intent.getAction())) {
            // 删除成功
            fragment.dataHolder.cards.remove(fragment.selectedCard);
            fragment.totalCount--;
            fragment.adapter.notifyDataSetChanged();
            // The empty state shows only once the adapter has no rows left.
            if (fragment.adapter.getCount() <= 0) {
                fragment.showEmptyView(fragment.rootLayout, R.drawable.icon_empty_card, R.string.card_empty3, -1);}
            // Tab index 1 in PersonalPostActivity receives the new strategy count.
            if(fragment.getActivity() instanceof PersonalPostActivity){
                ((PersonalPostActivity)fragment.getActivity()).setNum(1, fragment.totalCount);
            }
        }
    }
}
