/*
 * Clears addressDetailEdit the first time focus arrives, then tells the activity that the address
 * was edited.
 */
package com.dangdang.reader.store;

import android.view.View;

final class AddressNameFocusListener implements View.OnFocusChangeListener {
    final StoreReceivingAddressDetailActivity activity;

    AddressNameFocusListener(StoreReceivingAddressDetailActivity storereceivingaddressdetailactivity)
    {
        activity = storereceivingaddressdetailactivity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        if(flag)
        {
            activity.addressDetailEdit.setText("");
            // Detaching the listener here keeps later focus changes from erasing what the user
            // typed.
            activity.addressDetailEdit.setOnFocusChangeListener(null);
            StoreReceivingAddressDetailActivity.markAddressEdited(activity);
            return;
        } else
        {
            return;
        }
    }
}
