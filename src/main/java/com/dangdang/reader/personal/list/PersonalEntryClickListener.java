/*
 * Opens one personal-center page, chosen by an integer action code that is fixed when the listener
 * is built. Fast repeat taps are dropped, and a logged-out user is sent to login instead, except
 * for action 12. Each recognised code starts its activity from the menu adapter's context.
 */
package com.dangdang.reader.personal.list;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.personal.GiftCardAndCouponActivity;
import com.dangdang.reader.personal.PersonalBarActivity;
import com.dangdang.reader.personal.PersonalBellActivity;
import com.dangdang.reader.personal.PersonalBuyListActivity;
import com.dangdang.reader.personal.PersonalChannelListActivity;
import com.dangdang.reader.personal.PersonalChannelMonthActivity;
import com.dangdang.reader.personal.PersonalFeedbackActivity;
import com.dangdang.reader.personal.PersonalRetutationActivity;
import com.dangdang.reader.store.StoreChooseReceivingAddressActivity;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.ClickUtil;

final class PersonalEntryClickListener implements View.OnClickListener {
    /**
     * Supplies the login state through accountManager, and the context used both to launch login
     * and for every startActivity call.
     */
    final PersonalMenuAdapter host;

    /**
     * Codes with a case below are 1, 2, 3, 5, 6, 7, 8, 10 and 11; any other code reaches the
     * default branch and starts nothing.
     */
    final int action;

    PersonalEntryClickListener(PersonalMenuAdapter host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // action 12 is reachable without login
        if (!host.accountManager.isLogin() && action != 12) {
            LaunchUtils.launchLogin(host.context);
        } else {
            Intent intent;
            // Every case builds an explicit Intent for its activity class and starts it at once,
            // without asking for a result.
            switch (action) {
                case 1:
                    intent = new Intent(host.context, PersonalChannelListActivity.class);
                    host.context.startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(host.context, PersonalBarActivity.class);
                    host.context.startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(host.context, PersonalChannelMonthActivity.class);
                    host.context.startActivity(intent);
                    break;
                case 5:
                    intent = new Intent(host.context, PersonalBellActivity.class);
                    host.context.startActivity(intent);
                    break;
                case 6:
                    intent = new Intent(host.context, PersonalRetutationActivity.class);
                    host.context.startActivity(intent);
                    break;
                case 7:
                    intent = new Intent(host.context, GiftCardAndCouponActivity.class);
                    host.context.startActivity(intent);
                    break;
                case 8:
                    intent = new Intent(host.context, PersonalBuyListActivity.class);
                    host.context.startActivity(intent);
                    break;
                case 10:
                    intent = new Intent(host.context, StoreChooseReceivingAddressActivity.class);
                    // Only this page gets an extra, "from" set to 1.
                    intent.putExtra("from", 1);
                    host.context.startActivity(intent);
                    break;
                case 11:
                    intent = new Intent(host.context, PersonalFeedbackActivity.class);
                    host.context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
