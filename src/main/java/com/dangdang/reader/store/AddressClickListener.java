/*
 * Routes taps on the address detail screen to StoreReceivingAddressDetailActivity. Back finishes
 * the screen, the menu text saves, confirm_tv deletes and delete_tv asks for confirmation first.
 * The area rows open a chooser at level 0, 1, 2 or 3. The default row flips the address status in
 * place and shows the result on setDefaultImage. When ClickUtil.checkFastClick() returns true, the
 * tap is dropped before any view id is looked at.
 */
package com.dangdang.reader.store;

import android.text.TextUtils;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class AddressClickListener implements View.OnClickListener {
    final StoreReceivingAddressDetailActivity activity;


    AddressClickListener(StoreReceivingAddressDetailActivity storereceivingaddressdetailactivity)
    {
        activity = storereceivingaddressdetailactivity;
    }

    @Override
    public final void onClick(View view)
    {
        if(!ClickUtil.checkFastClick())
        {
            switch(view.getId())
            {
            default:
                return;

            case R.id.common_back: 
                activity.finish();
                return;

            case R.id.common_menu_tv: 
                StoreReceivingAddressDetailActivity.saveAddress(activity);
                return;

            case R.id.confirm_tv: 
                StoreReceivingAddressDetailActivity.deleteAddress(activity);
                return;

            case R.id.province_rl: 
                StoreReceivingAddressDetailActivity.chooseArea(activity, 0);
                return;

            // The city, area and street rows need a province first. If the province name is empty
            // or null, the chooser opens at level 0 instead of the row's own level, so the user
            // picks the province first.
            case R.id.city_rl: 
                if(TextUtils.isEmpty(activity.address.getProvince_name()))
                {
                    StoreReceivingAddressDetailActivity.chooseArea(activity, 0);
                    return;
                } else
                {
                    StoreReceivingAddressDetailActivity.chooseArea(activity, 1);
                    return;
                }

            case R.id.area_rl: 
                if(TextUtils.isEmpty(activity.address.getProvince_name()))
                {
                    StoreReceivingAddressDetailActivity.chooseArea(activity, 0);
                    return;
                } else
                {
                    StoreReceivingAddressDetailActivity.chooseArea(activity, 2);
                    return;
                }

            // A status of 1 becomes 2 and any other value becomes 1. For example, a status of 0
            // turns into 1 on the first tap, then alternates 2, 1, 2.
            case R.id.set_default_rl: 
                if(activity.address.getStatus() == 1)
                {
                    activity.address.setStatus(2);
                } else
                {
                    activity.address.setStatus(1);
                }
                // The image is selected exactly when the new status is 1, so it always matches the
                // status just written.
                boolean flag;
                if(activity.address.getStatus() == 1)
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                activity.setDefaultImage.setSelected(flag);
                return;

            case R.id.street_rl: 
                if(TextUtils.isEmpty(activity.address.getProvince_name()))
                {
                    StoreReceivingAddressDetailActivity.chooseArea(activity, 0);
                    return;
                } else
                {
                    StoreReceivingAddressDetailActivity.chooseArea(activity, 3);
                    return;
                }

            case R.id.delete_tv: 
                StoreReceivingAddressDetailActivity.confirmDelete(activity);
                break;
            }
        }
    }
}
