/*
 * Handles taps on a card's delete button by passing its row position to the adapter's
 * OnDeleteListener. It skips fast repeat taps, and it does nothing when no listener is set.
 */
package com.dangdang.reader.personal.adapter;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class CardDeleteClickListener implements View.OnClickListener {

    final CardListAdapter owner;
    final int position;

    CardDeleteClickListener(CardListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtil.checkFastClick() && owner.deleteListener != null) {
            owner.deleteListener.delete(position);
        }
    }

}
