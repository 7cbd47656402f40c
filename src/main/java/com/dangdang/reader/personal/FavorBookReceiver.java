/*
 * Keeps book favor marks in step with favor changes broadcast from other screens. Paper books are
 * matched to cards by product id and e-books by sale id. Each match gets isfavor from the store
 * flag, and then bookAdapter is refreshed.
 */
package com.dangdang.reader.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.StorePaperBook;

/**
 * 收藏的纸书电子书后台的广播
 */
final class FavorBookReceiver extends BroadcastReceiver {
    final PersonalFavorBookActivity activity;
    FavorBookReceiver(PersonalFavorBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_FAVOR_PAPERBOOK".equals(action)) {
            StorePaperBook pbook = (StorePaperBook) intent.getSerializableExtra("EXTRA_FAVOR_STATE_PAPERBOOK");
            for (CardItem item : activity.favorAdapter.cards) {
                if(pbook.getProductId().equals(item.productId)) {
                    // Only store flags 1 and 0 change the mark; any other value leaves isfavor
                    // untouched.
                    if(pbook.getIsStore() == 1) {
                        item.isfavor = true;
                    } else if(pbook.getIsStore() == 0) {
                        item.isfavor = false;
                    }
                }
            }

            // The redraw happens once, after the whole list is scanned, even if no card matched.
            activity.bookAdapter.notifyDataSetChanged();
        } else if ("ACTION_FAVOR_EBOOK".equals(action)) {
            StoreEBook ebook = (StoreEBook) intent.getSerializableExtra("EXTRA_FAVOR_STATE_EBOOK");
            for (CardItem item : activity.favorAdapter.cards) {
                // E-books match on sale id rather than product id, and every matching card is
                // updated, not just the first.
                if(ebook.getSaleId().equals(item.saleId)) {
                    if(ebook.getIsStore() == 1) {
                        item.isfavor = true;
                    } else if(ebook.getIsStore() == 0) {
                        item.isfavor = false;
                    }
                }
            }
            activity.bookAdapter.notifyDataSetChanged();
        }
    }
}
