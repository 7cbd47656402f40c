/*
 * The field is static, so every instance reads and writes the same item, which stays null until
 * something is set.
 */
package com.dangdang.reader.bar.cache;

import com.dangdang.reader.bar.domain.BarListItem;

/**
 * Remembers the bar that was last shared to, for as long as the app runs, so the bar list can
 * show it first.
 */
public final class BarShareCache {
    private static BarListItem lastShare2BarItem;

    public BarListItem getLastShare2BarItem() {
        return lastShare2BarItem;
    }

    public void setLastShare2BarItem(BarListItem item) {
        lastShare2BarItem = item;
    }
}
