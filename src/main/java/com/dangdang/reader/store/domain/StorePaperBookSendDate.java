/*
 * One send-date entry of the kind listed in StorePaperBookShipHolder's sendDateList, filled
 * through setters and read back through getters: a numeric send date, a ship type code with its
 * display name, and the overOrderTime text.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class StorePaperBookSendDate implements Serializable {

    /**
     * Kept as a long, while overOrderTime stays text exactly as received.
     */
    private long sendDate;

    private String shipType;

    private String shipTypeName;

    private String overOrderTime;

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public void setShipType(String shipType) {
        this.shipType = shipType;
    }

    public void setShipTypeName(String shipTypeName) {
        this.shipTypeName = shipTypeName;
    }

    public void setOverOrderTime(String overOrderTime) {
        this.overOrderTime = overOrderTime;
    }

    public long getSendDate() {
        return sendDate;
    }

    public String getShipType() {
        return shipType;
    }

    public String getShipTypeName() {
        return shipTypeName;
    }

    public String getOverOrderTime() {
        return overOrderTime;
    }
}
