/*
 * Selects a pay group on the e-book pay screen, sets the activity's payMode from that group's
 * type, and relabels the submit button.
 */
package com.dangdang.reader.store;

import android.view.View;
import android.widget.ExpandableListView;

import com.dangdang.reader.pay.domain.PayGroupEntity;

final class PayGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final StoreEBookPayActivity activity;


    PayGroupClickListener(StoreEBookPayActivity storeebookpayactivity)
    {
        activity = storeebookpayactivity;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l)
    {
        activity.adapter.setSelectPosition(i);
        PayGroupEntity paygroupentity = (PayGroupEntity)activity.adapter.getGroup(i);
        activity.payMode = paygroupentity.getType();
        // Pay mode 0 with balanceEnough false gets one fixed label, and every other case gets the
        // other. Returning false lets the list expand or collapse the group as usual, and
        // EbookGroupExpandListener then keeps only one group open.
        if(!activity.balanceEnough && activity.payMode == 0)
        {
            activity.buySubmitButton.setText("\u5145\u503C\u5E76\u8D2D\u4E70");
            return false;
        } else
        {
            activity.buySubmitButton.setText("\u8D2D\u4E70");
            return false;
        }
    }
}
