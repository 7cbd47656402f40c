/*
 * Handles the favorite toggle on a card. cancle(position, type) stores the card at that position
 * as the fragment's selectedCard and shows the loading animation. It then sends either a cancel
 * request or a save request for the card's targetIds, with replies going to the fragment's
 * handler.
 */
package com.dangdang.reader.personal.list;

import com.dangdang.reader.personal.adapter.FavorCardAdapter2;
import com.dangdang.reader.request.DDReaderStoreUpCancelRequest;
import com.dangdang.reader.request.DDReaderStoreUpSaveRequest;
import com.dangdang.reader.request.GetFavorListRequest;

final class FavorCancelCallback implements FavorCardAdapter2.FavorCancelListener {
    final FirstPageFragment fragment;

    FavorCancelCallback(FirstPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void cancle(int position, boolean type) {
        if (fragment.pageState.cards != null && fragment.pageState.cards.size() > 0) {
            fragment.selectedCard = fragment.pageState.cards.get(position);
        }
        if (fragment.selectedCard != null) {
            // A true type sends the cancel request, which needs only the target ids; false sends
            // the save request, which also needs the list kind worked out below.
            if (type) {
                fragment.showGifLoadingByUi(fragment.loadingView, -1);
                DDReaderStoreUpCancelRequest request = new DDReaderStoreUpCancelRequest(fragment.selectedCard.targetIds, fragment.handler);
                fragment.sendRequest(request);
            } else {
                String _type = "";
                // favorType 0, 1 and 2 map to the MEDIA, ARTICLE and POST kinds of
                // GetFavorListRequest; any other value leaves _type at its initial value.
                if (fragment.pageState.favorType == 0) {
                    _type = GetFavorListRequest.MEDIA; 
                } else if (fragment.pageState.favorType == 1) {
                    _type = GetFavorListRequest.ARTICLE;
                } else if (fragment.pageState.favorType == 2) {
                    _type = GetFavorListRequest.POST;
                }
                fragment.showGifLoadingByUi(fragment.loadingView, -1);
                DDReaderStoreUpSaveRequest request = new DDReaderStoreUpSaveRequest(_type, fragment.selectedCard.targetIds, fragment.handler);
                fragment.sendRequest(request);
            }
        }
    }
}
