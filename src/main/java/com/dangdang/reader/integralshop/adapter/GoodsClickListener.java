/*
 * Forwards a click on a goods row to the adapter's item listener. The row position is fixed at
 * bind time, while the listener is read when the click happens.
 */
package com.dangdang.reader.integralshop.adapter;

import android.view.View;

final class GoodsClickListener implements View.OnClickListener {

	final GoodsAdapter adapter;
	final int position;

	GoodsClickListener(final GoodsAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.onItemClickListener.onItemClick(v, position);
	}

}
