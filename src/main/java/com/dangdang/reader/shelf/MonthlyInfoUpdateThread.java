/*
 * Background thread that passes the media list from a cloud monthly-book response to
 * ShelfManager.updateAllMonthlyInfo, using the owning updater's application context and activity;
 * any exception is printed and the thread ends.
 */
package com.dangdang.reader.shelf;

import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.shelf.domain.CloudShelfMonthHolder;

final class MonthlyInfoUpdateThread extends Thread {
    final ShelfMonthlyUpdater owner;
    final CloudShelfMonthHolder holder;

    MonthlyInfoUpdateThread(final ShelfMonthlyUpdater shelfMonthlyUpdater, final CloudShelfMonthHolder response) {
        super();
        this.owner = shelfMonthlyUpdater;
        this.holder = response;
    }

    @Override
    public final void run() {
        try {
            ShelfManager.getInstance(owner.context).updateAllMonthlyInfo(holder.getMediaList(), owner.activity);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
