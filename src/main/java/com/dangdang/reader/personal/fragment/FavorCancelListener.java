/*
 * Toggles the favorite state of a FirstPageFragment card. When isFavor is true it sends
 * DDReaderStoreUpCancelRequest with the card's targetIds; when false it sends
 * DDReaderStoreUpSaveRequest with a type chosen from the fragment's favorType. Both paths show the
 * loading view first and answer through the fragment's handler.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.reader.personal.adapter.FavorCardAdapter2;
import com.dangdang.reader.request.DDReaderStoreUpCancelRequest;
import com.dangdang.reader.request.DDReaderStoreUpSaveRequest;
import com.dangdang.reader.request.GetFavorListRequest;

/**
 * Cancels (isFavor true) or saves again the favorite of the tapped card.
 */
final class FavorCancelListener implements FavorCardAdapter2.FavorCancelListener {
    final FirstPageFragment fragment;

    FavorCancelListener(FirstPageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * If items is empty, the earlier selectedItem is reused.
     */
    @Override
    public void cancle(int position, boolean isFavor) {
        // As with deletion, a non-empty items list requires position to index into it.
        if (fragment.items != null && fragment.items.size() > 0) {
            fragment.selectedItem = fragment.items.get(position);
        }
        if (fragment.selectedItem != null) {
            fragment.showGifLoadingByUi(fragment.rootLayout, -1);
            if (isFavor) {
                fragment.sendRequest(new DDReaderStoreUpCancelRequest(fragment.selectedItem.targetIds, fragment.handler));
            } else {
                // For a favorType other than 0, 1 or 2, the request is sent with an empty type.
                String type = "";
                // favorType picks the save type from GetFavorListRequest's constants: 0 gives
                // MEDIA, 1 ARTICLE and 2 POST. For example, favorType 1 saves the card as ARTICLE.
                if (fragment.favorType == 0) {
                    type = GetFavorListRequest.MEDIA;
                } else if (fragment.favorType == 1) {
                    type = GetFavorListRequest.ARTICLE;
                } else if (fragment.favorType == 2) {
                    type = GetFavorListRequest.POST;
                }
                fragment.sendRequest(new DDReaderStoreUpSaveRequest(type, fragment.selectedItem.targetIds, fragment.handler));
            }
        }
    }
}
