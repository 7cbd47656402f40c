/*
 * Handles a tap on a whole address row, branching on the adapter's mode. In picker mode the
 * address goes to dealSaveShipAddress when the adapter's context is a
 * StoreChooseReceivingAddressActivity; otherwise nothing happens. In edit mode it opens
 * StoreReceivingAddressDetailActivity for a result, with the address under the "address" extra.
 */
package com.dangdang.reader.store.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dangdang.reader.store.StoreChooseReceivingAddressActivity;
import com.dangdang.reader.store.StoreReceivingAddressDetailActivity;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 地址单击事件（选择/编辑地址）
 */
final class ReceivingAddressClickListener implements View.OnClickListener {
    final ReceivingAddressAdapter   adapter;
    final ReceivingAddress          address;

    ReceivingAddressClickListener(ReceivingAddressAdapter adapter, ReceivingAddress address) {
        this.adapter = adapter;
        this.address = address;
    }

    @Override
    public final void onClick(View v) {
        // Rapid repeat taps reported by ClickUtil.checkFastClick are ignored.
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // 选择地址
        if (adapter.isSelectMode()) {
            if (adapter.context instanceof StoreChooseReceivingAddressActivity) {
                ((StoreChooseReceivingAddressActivity) adapter.context).dealSaveShipAddress(address);
            }
        } else {
            // 编辑地址
            if (address != null) {
                Intent i = new Intent(adapter.context, StoreReceivingAddressDetailActivity.class);
                // The context is cast to Activity without a check, so it must be one.
                // ReceivingAddressEditClickListener uses the same request code, 100.
                i.putExtra("address", address);
                ((Activity)adapter.context).startActivityForResult(i, 100);
            }
        }
    }
}
