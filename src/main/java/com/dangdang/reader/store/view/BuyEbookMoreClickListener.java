/*
 * Click handler that hands its owning StoreBuyEbookHorizontalListView to that class's static
 * launchProductList on every click.
 */
package com.dangdang.reader.store.view;

import android.view.View;

final class BuyEbookMoreClickListener implements View.OnClickListener {
    final StoreBuyEbookHorizontalListView listView;

    BuyEbookMoreClickListener(StoreBuyEbookHorizontalListView view) {
        listView = view;
    }

    @Override
    public final void onClick(View view) {
        StoreBuyEbookHorizontalListView.launchProductList(listView);
    }
}
