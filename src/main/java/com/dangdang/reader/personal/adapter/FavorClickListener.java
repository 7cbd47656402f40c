/*
 * Passes a tap on a row's favourite icon to the adapter's cancel listener, with the position and
 * favourite state captured at bind time. Taps rejected by ClickUtil.checkFastClick, or made with
 * no listener set, do nothing.
 */
package com.dangdang.reader.personal.adapter;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class FavorClickListener implements View.OnClickListener {
    private final FavorCardAdapter adapter;
    private final int position;
    private final boolean isFavor;

    FavorClickListener(FavorCardAdapter favorCardAdapter, int position, boolean isFavor) {
        this.adapter = favorCardAdapter;
        this.position = position;
        this.isFavor = isFavor;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.checkFastClick() && adapter.cancelListener != null) {
            adapter.cancelListener.cancle(position, isFavor);
        }
    }
}
