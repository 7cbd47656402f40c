/*
 * Selects a delivery time slot together with its shipping option. When the order's ship date type
 * differs from the slot's key, both are stored on the activity before refreshShipment runs.
 * Tapping the slot already in effect does nothing.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.store.domain.ShipDate;
import com.dangdang.reader.store.domain.ShipmentOptions;

/**
 * 配送时间段选项的点击监听器
 */
final class ShipDateClickListener implements View.OnClickListener {
    private final StoreChooseSendAndPayTypeActivity activity;
    private final ShipDate date;
    private final ShipmentOptions option;

    ShipDateClickListener(StoreChooseSendAndPayTypeActivity activity, ShipDate date, ShipmentOptions option) {
        this.activity = activity;
        this.date = date;
        this.option = option;
    }

    @Override
    public void onClick(View view) {
        if (activity.order.getShipDateType() != date.getKey()) {
            activity.selectedShipment = option;
            activity.selectedShipDate = date;
            activity.refreshShipment();
        }
    }
}
