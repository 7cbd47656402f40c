/*
 * Switches to this shipping option when the order's ship type differs from it, picks a default
 * date, and then refreshes the shipment view. Tapping the current type does nothing.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.store.domain.ShipDate;
import com.dangdang.reader.store.domain.ShipmentOptions;

/**
 * 配送方式选项的点击监听器
 */
final class ShipmentOptionClickListener implements View.OnClickListener {
    private final StoreChooseSendAndPayTypeActivity activity;
    private final ShipmentOptions option;

    ShipmentOptionClickListener(StoreChooseSendAndPayTypeActivity activity, ShipmentOptions option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(View view) {
        if (activity.order.getShipType() != option.getShip_type()) {
            activity.selectedShipment = option;
            // A new method defaults to its first date slot. With a null or empty list,
            // selectedShipDate keeps its previous value.
            if (option.getShip_date() != null && option.getShip_date().size() > 0) {
                activity.selectedShipDate = (ShipDate) option.getShip_date().get(0);
            }
            activity.refreshShipment();
        }
    }
}
