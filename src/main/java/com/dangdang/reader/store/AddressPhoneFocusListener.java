/*
 * Clears mobilePhoneEdit the first time focus arrives, then tells the activity that the mobile
 * number was edited.
 */
package com.dangdang.reader.store;

import android.view.View;

final class AddressPhoneFocusListener implements View.OnFocusChangeListener {
    final StoreReceivingAddressDetailActivity activity;

    AddressPhoneFocusListener(StoreReceivingAddressDetailActivity storereceivingaddressdetailactivity)
    {
        activity = storereceivingaddressdetailactivity;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        if(flag)
        {
            activity.mobilePhoneEdit.setText("");
            // Without this detach, every later focus would clear the number the user entered.
            activity.mobilePhoneEdit.setOnFocusChangeListener(null);
            StoreReceivingAddressDetailActivity.markMobileEdited(activity);
            return;
        } else
        {
            return;
        }
    }
}
