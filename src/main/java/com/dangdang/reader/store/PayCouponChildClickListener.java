/*
 * Applies a coupon picked inside a pay group on the e-book pay screen. Here i is the group
 * position and j is the coupon's index in validCoupons.
 */
package com.dangdang.reader.store;

import android.view.View;
import android.widget.ExpandableListView;

import com.dangdang.reader.pay.domain.PayGroupEntity;

import java.util.ArrayList;

final class PayCouponChildClickListener implements ExpandableListView.OnChildClickListener {
    final StoreEBookPayActivity activity;


    PayCouponChildClickListener(StoreEBookPayActivity storeebookpayactivity)
    {
        activity = storeebookpayactivity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l)
    {
        activity.adapter.setSelectPosition(i);
        // The group is marked selected and collapsed. The chosen coupon is stored both on the
        // activity and on that group's PayGroupEntity.
        activity.expandableListView.collapseGroup(i);
        activity.selectedCoupon = activity.validCoupons.get(j);
        PayGroupEntity paygroupentity = activity.payGroups.get(i);
        paygroupentity.setCoupon(activity.selectedCoupon);
        // The group's counts become a two-item list, with the coupon money first and the end date
        // second. notifyDataSetChanged then redraws the list with them.
        ArrayList<String> arraylist = new ArrayList<String>();
        arraylist.add(activity.selectedCoupon.getCouponMoney());
        arraylist.add(activity.selectedCoupon.getEndDate());
        paygroupentity.setCounts(arraylist);
        activity.adapter.notifyDataSetChanged();
        return false;
    }
}
