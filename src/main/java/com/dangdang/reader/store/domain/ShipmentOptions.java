/*
 * Describes one shipment type and its selectable delivery dates as a plain serializable bean. The
 * field names use underscores, and the getter and setter names follow them.
 */
package com.dangdang.reader.store.domain;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * A shipment type offered for an order, with its delivery dates and the cash-on-delivery note.
 */
public class ShipmentOptions implements Serializable {
    /**
     * The value that identifies this type; type_name is the text for it.
     */
    private int ship_type;
    private String type_name;
    private String cod_desc;
    /**
     * Stored and returned by reference, and null until set, so callers check it before iterating.
     */
    private ArrayList<ShipDate> ship_date;

    public int getShip_type() {
        return ship_type;
    }

    public void setShip_type(int ship_type) {
        this.ship_type = ship_type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getCod_desc() {
        return cod_desc;
    }

    public void setCod_desc(String cod_desc) {
        this.cod_desc = cod_desc;
    }

    public ArrayList<ShipDate> getShip_date() {
        return ship_date;
    }

    public void setShip_date(ArrayList<ShipDate> ship_date) {
        this.ship_date = ship_date;
    }
}
