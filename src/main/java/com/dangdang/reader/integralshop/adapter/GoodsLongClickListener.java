/*
 * Forwards a long press on a goods row to the adapter's listener. Returning false leaves the event
 * unconsumed, so the row's click listener also fires when the finger lifts.
 */
package com.dangdang.reader.integralshop.adapter;

import android.view.View;

final class GoodsLongClickListener implements View.OnLongClickListener {

	final GoodsAdapter adapter;
	final int position;

	GoodsLongClickListener(final GoodsAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final boolean onLongClick(View v) {
		adapter.onItemClickListener.onItemLongClick(v, position);
		return false;
	}

}
