/*
 * Handles the confirm button of a purchase dialog. It closes the dialog, wraps the activity's
 * ebook in a one-element list and starts a BuyBookController purchase for that list. The
 * controller's 100, 0 and null arguments are fixed here.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.reader.store.BuyBookController;
import com.dangdang.reader.view.ConfirmDialog;

import java.util.ArrayList;

final class PlanDetailBuyClickListener implements View.OnClickListener {

    final PlanDetailActivity activity;
    final ConfirmDialog confirmDialog;

    PlanDetailBuyClickListener(PlanDetailActivity planDetailactivity, ConfirmDialog confirmdialog) {
        activity = planDetailactivity;
        confirmDialog = confirmdialog;
    }

    public final void onClick(View view) {
        confirmDialog.dismiss();
        ArrayList arraylist = new ArrayList();
        arraylist.add(activity.ebook);
        (new BuyBookController(activity, arraylist, 100, 0, null)).dealBuy();
    }
}
