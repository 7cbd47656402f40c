/*
 * Handles a tap on the edit label of an address row. After ignoring rapid repeat taps, it opens
 * StoreReceivingAddressDetailActivity for a result with request code 100, passing the address as
 * the "address" extra. Unlike the row listener, it never consults the adapter's mode.
 */
package com.dangdang.reader.store.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dangdang.reader.store.StoreReceivingAddressDetailActivity;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 地址单击事件（编辑地址）
 */
final class ReceivingAddressEditClickListener implements View.OnClickListener {
    final ReceivingAddressAdapter   adapter;
    final ReceivingAddress          address;

    ReceivingAddressEditClickListener(ReceivingAddressAdapter adapter, ReceivingAddress address) {
        this.adapter = adapter;
        this.address = address;
    }

    @Override
    public final void onClick(View v) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // 编辑地址
        if (address != null) {
            Intent i = new Intent(adapter.context, StoreReceivingAddressDetailActivity.class);
            // A null address does nothing, and the context is cast to Activity without a check.
            i.putExtra("address", address);
            ((Activity)adapter.context).startActivityForResult(i, 100);
        }
    }
}
