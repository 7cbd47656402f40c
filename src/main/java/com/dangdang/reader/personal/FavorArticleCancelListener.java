/*
 * Reacts to favor toggles on article cards. It stores the tapped card on the activity, shows the
 * loading animation, and sends a cancel or save request whose reply goes to the activity's
 * handler.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.personal.adapter.ArticleCardAdapter;
import com.dangdang.reader.request.DDReaderStoreUpCancelRequest;
import com.dangdang.reader.request.DDReaderStoreUpSaveRequest;
import com.dangdang.reader.request.GetFavorListRequest;

/**
 * 取消收藏监听事件
 */
final class FavorArticleCancelListener implements ArticleCardAdapter.ArticleFavorCancelListener {
    final PersonalFavorArticleActivity activity;

    FavorArticleCancelListener(PersonalFavorArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void cancle(int posintion, boolean isCancel) {
        if (activity.favorAdapter.cards != null && activity.favorAdapter.cards.size() > 0) {
            // pendingItem is shared with the activity; when the card list is null or empty it
            // keeps whatever it held before.
            activity.pendingItem = activity.favorAdapter.cards.get(posintion);
        }
        if (activity.pendingItem != null) {
            // When isCancel is true, the favor is removed by target ids; when false, it is saved
            // again under the article type.
            if (isCancel) {
                activity.showGifLoadingByUi(activity.rootLayout, -1);
                DDReaderStoreUpCancelRequest request = new DDReaderStoreUpCancelRequest(activity.pendingItem.targetIds, activity.handler);
                activity.sendRequest(request);
            } else {
                String request = GetFavorListRequest.ARTICLE;
                activity.showGifLoadingByUi(activity.rootLayout, -1);
                DDReaderStoreUpSaveRequest request2 = new DDReaderStoreUpSaveRequest(request, activity.pendingItem.targetIds, activity.handler);
                activity.sendRequest(request2);
            }
        }
    }
}
