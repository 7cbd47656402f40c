/*
 * Bundles the two option lists for an order in one serializable object so both travel together.
 * The accessors hand out and store the lists themselves, not copies.
 */
package com.dangdang.reader.store.domain;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The shipment and payment options offered for an order.
 */
public class ShipmentAndPaymentOptionsHolder implements Serializable {
    /**
     * Either list stays null until its setter runs, and the getter then returns null.
     */
    private ArrayList<ShipmentOptions> shipmentOptions;
    private ArrayList<PaymentOptions> paymentOptions;

    public ArrayList<ShipmentOptions> getShipmentOptions() {
        return shipmentOptions;
    }

    public void setShipmentOptions(ArrayList<ShipmentOptions> shipmentOptions) {
        this.shipmentOptions = shipmentOptions;
    }

    public ArrayList<PaymentOptions> getPaymentOptions() {
        return paymentOptions;
    }

    public void setPaymentOptions(ArrayList<PaymentOptions> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }
}
