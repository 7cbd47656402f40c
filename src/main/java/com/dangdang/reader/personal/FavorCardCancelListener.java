package com.dangdang.reader.personal;

import com.dangdang.reader.personal.adapter.FavorCardAdapter;
import com.dangdang.reader.request.DDReaderStoreUpCancelRequest;
import com.dangdang.reader.request.DDReaderStoreUpSaveRequest;
import com.dangdang.reader.request.GetFavorListRequest;

/**
 * 取消收藏监听事件
 */
final class FavorCardCancelListener implements FavorCardAdapter.FavorCancelListener {
    final PersonalFavorCardActivity activity;

    FavorCardCancelListener(PersonalFavorCardActivity activity) {
        this.activity = activity;
    }

    /**
     * Same flow as the other favorite listeners, but the item is stored in selectedCard and a
     * re-favorite is saved under the POST type.
     */
    @Override
    public final void cancle(int posintion, boolean isCancel) {
        if (activity.favorAdapter.cards != null && activity.favorAdapter.cards.size() > 0) {
            // An empty or null list leaves the previous selectedCard in place, so that older card
            // is what gets sent.
            activity.selectedCard = activity.favorAdapter.cards.get(posintion);
        }
        if (activity.selectedCard != null) {
            if (isCancel) {
                activity.showGifLoadingByUi(activity.rootLayout, -1);
                DDReaderStoreUpCancelRequest request = new DDReaderStoreUpCancelRequest(activity.selectedCard.targetIds, activity.handler);
                activity.sendRequest(request);
            } else {
                String request = GetFavorListRequest.POST;
                activity.showGifLoadingByUi(activity.rootLayout, -1);
                DDReaderStoreUpSaveRequest request2 = new DDReaderStoreUpSaveRequest(request, activity.selectedCard.targetIds, activity.handler);
                activity.sendRequest(request2);
            }
        }
    }
}
