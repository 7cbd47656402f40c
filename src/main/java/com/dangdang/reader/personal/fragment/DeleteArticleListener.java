/*
 * Connects the card list's delete callback to FirstPageFragment. It picks the card at the tapped
 * position, shows the loading view and sends a DelArticleRequest, whose answer goes to the
 * fragment's handler.
 */
package com.dangdang.reader.personal.fragment;

import com.dangdang.reader.personal.adapter.CardListAdapter;
import com.dangdang.reader.request.DelArticleRequest;

/**
 * Deletes the article of the tapped card; the loading view shows until the handler answers.
 */
final class DeleteArticleListener implements CardListAdapter.OnDeleteListener {
    final FirstPageFragment fragment;

    DeleteArticleListener(FirstPageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * If items is empty, the previously selected card is deleted.
     */
    @Override
    public void delete(int position) {
        // When items holds cards, position must be a valid index into it; the card found there is
        // kept in selectedItem for later calls.
        if (fragment.items != null && fragment.items.size() > 0) {
            fragment.selectedItem = fragment.items.get(position);
        }
        if (fragment.selectedItem != null) {
            fragment.showGifLoadingByUi(fragment.rootLayout, -1);
            fragment.sendRequest(new DelArticleRequest(fragment.selectedItem.mediaDigestId, fragment.handler));
        }
    }
}
