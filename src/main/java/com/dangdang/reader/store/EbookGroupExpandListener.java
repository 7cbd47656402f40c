/*
 * Makes the pay-option list on the e-book pay screen show one open group at a time.
 */
package com.dangdang.reader.store;

import android.widget.ExpandableListView;

final class EbookGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final StoreEBookPayActivity activity;

    EbookGroupExpandListener(StoreEBookPayActivity storeebookpayactivity)
    {
        activity = storeebookpayactivity;
    }

    @Override
    public final void onGroupExpand(int i)
    {
        // keep only the newly expanded group open
        for(int j = 0; j < activity.payGroups.size(); j++) {
            // The loop runs over payGroups.size(), so it relies on the list having one group per
            // payGroups entry. Group i is skipped so that it stays open.
            if(i != j && activity.expandableListView.isGroupExpanded(j)) {
                activity.expandableListView.collapseGroup(j);
            }
        }

    }
}
