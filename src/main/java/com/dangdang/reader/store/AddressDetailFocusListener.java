/*
 * Clears lineTelephoneEdit the first time focus arrives, then tells the activity that the field
 * was edited.
 */
package com.dangdang.reader.store;

import android.view.View;

final class AddressDetailFocusListener implements View.OnFocusChangeListener {
    final StoreReceivingAddressDetailActivity activity;

    AddressDetailFocusListener(StoreReceivingAddressDetailActivity storereceivingaddressdetailactivity)
    {
        activity = storereceivingaddressdetailactivity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        if(flag)
        {
            activity.lineTelephoneEdit.setText("");
            // Removing the listener makes the clearing happen once only, so later focus never
            // wipes text the user has typed.
            activity.lineTelephoneEdit.setOnFocusChangeListener(null);
            StoreReceivingAddressDetailActivity.markTelephoneEdited(activity);
            return;
        } else
        {
            return;
        }
    }
}
