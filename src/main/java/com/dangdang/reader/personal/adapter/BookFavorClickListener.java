/*
 * Same flow for a collected book row: unless ClickUtil reports a too-fast click, the bound
 * position and favor state go to FavorBookAdapter's cancel listener, and nothing happens while
 * that listener is null.
 */
package com.dangdang.reader.personal.adapter;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class BookFavorClickListener implements View.OnClickListener {
    final FavorBookAdapter adapter;
    final int position;
    final boolean isFavor;

    BookFavorClickListener(FavorBookAdapter adapter, int position, boolean isFavor) {
        this.adapter = adapter;
        this.position = position;
        this.isFavor = isFavor;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.checkFastClick()) {
            if (adapter.favorCancelListener != null) {
                adapter.favorCancelListener.cancle(position, isFavor);
            }
        }
    }
}
