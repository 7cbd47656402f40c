/*
 * Deletes the article behind a card on the first-page list. delete(position) stores the card at
 * that position as the fragment's selectedCard, shows the loading animation, and sends a delete
 * request keyed by the card's mediaDigestId; the reply goes to the fragment's handler.
 */
package com.dangdang.reader.personal.list;

import com.dangdang.reader.personal.adapter.CardListAdapter;
import com.dangdang.reader.request.DelArticleRequest;

final class ArticleDeleteCallback implements CardListAdapter.OnDeleteListener {
    final FirstPageFragment fragment;

    ArticleDeleteCallback(FirstPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void delete(int position) {
        if (fragment.pageState.cards != null && fragment.pageState.cards.size() > 0) {
            fragment.selectedCard = fragment.pageState.cards.get(position);
        }
        // With a null or empty card list the lookup is skipped, and whatever selectedCard the
        // fragment already held is used instead.
        if (fragment.selectedCard != null) {
            fragment.showGifLoadingByUi(fragment.loadingView, -1);
            DelArticleRequest request = new DelArticleRequest(fragment.selectedCard.mediaDigestId, fragment.handler);
            fragment.sendRequest(request);
        }
    }
}
