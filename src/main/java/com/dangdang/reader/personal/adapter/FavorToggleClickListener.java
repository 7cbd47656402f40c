/*
 * Forwards a tap on a card's favorite icon to the adapter's cancel listener, with the row position
 * and the favorite state recorded at bind time.
 */
package com.dangdang.reader.personal.adapter;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class FavorToggleClickListener implements View.OnClickListener {

    final FavorCardAdapter2 adapter;
    final int                          position;
    final boolean                        checked;

    FavorToggleClickListener(FavorCardAdapter2 cardAdp, int anInt, boolean Checked) {
        adapter = cardAdp;
        position = anInt;
        checked = Checked;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.checkFastClick())
            return;
        // With no listener set, taps do nothing.
        if (adapter.cancelListener != null) {
            adapter.cancelListener.cancle(position, checked);
        }

    }

}
