/*
 * Serializable page of nearby users: the list of NearbyItem entries plus a hasNext flag telling
 * the caller whether another page can be requested.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;
import java.util.List;

public class NearByHolder implements Serializable {

    /**
     * Stays null until setNearbyList is called, so an unfilled holder yields null rather than an
     * empty list.
     */
    private List<NearbyItem> nearbyList;
    private boolean hasNext;

    public List<NearbyItem> getNearbyList() {
        return nearbyList;
    }

    public void setNearbyList(List<NearbyItem> nearbyList) {
        this.nearbyList = nearbyList;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
