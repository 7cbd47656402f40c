/*
 * Reacts to favor toggles on book cards. It stores the tapped card as the activity's pendingItem,
 * shows the loading animation, and sends a cancel or save request answered through the activity's
 * handler.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.personal.adapter.FavorBookAdapter;
import com.dangdang.reader.request.DDReaderStoreUpCancelRequest;
import com.dangdang.reader.request.DDReaderStoreUpSaveRequest;
import com.dangdang.reader.request.GetFavorListRequest;

/**
 * 取消收藏监听事件
 */
final class FavorBookCancelListener implements FavorBookAdapter.BookFavorCancelListener {
    final PersonalFavorBookActivity activity;

    FavorBookCancelListener(PersonalFavorBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void cancle(int posintion, boolean isCancel) {
        if (activity.favorAdapter.cards != null && activity.favorAdapter.cards.size() > 0) {
            // With a null or empty card list, pendingItem keeps its earlier value, and a non-null
            // earlier item is still sent.
            activity.pendingItem = activity.favorAdapter.cards.get(posintion);
        }
        if (activity.pendingItem != null) {
            if (isCancel) {
                activity.showGifLoadingByUi(activity.rootLayout, -1);
                DDReaderStoreUpCancelRequest request = new DDReaderStoreUpCancelRequest(activity.pendingItem.targetIds, activity.handler);
                activity.sendRequest(request);
            } else {
                // Saving again tags the request with the media favor type.
                String request = GetFavorListRequest.MEDIA;
                activity.showGifLoadingByUi(activity.rootLayout, -1);
                DDReaderStoreUpSaveRequest request2 = new DDReaderStoreUpSaveRequest(request, activity.pendingItem.targetIds, activity.handler);
                activity.sendRequest(request2);
            }
        }
    }
}
