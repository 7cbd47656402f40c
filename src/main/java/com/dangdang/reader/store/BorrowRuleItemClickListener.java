/*
 * Handles taps on the borrow-rule list and drops fast repeat taps. The last row starts a purchase,
 * and its Subscription is kept in the activity's subscriptions. Any other row either opens
 * recharge or continues borrowing with that rule.
 */
package com.dangdang.reader.store;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.store.domain.BorrowRule;
import com.dangdang.zframework.utils.ClickUtil;

import rx.Subscription;

/**
 * 借阅规则列表项点击监听器
 */
final class BorrowRuleItemClickListener implements AdapterView.OnItemClickListener {
    private final StoreConinueBorrowActivity activity;

    BorrowRuleItemClickListener(StoreConinueBorrowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // 最后一项与其余借阅规则分开处理
        boolean isCustomItem = (position == activity.borrowRuleHolder.getRules().size() - 1);
        if (isCustomItem) {
            Subscription subscription = activity.buyBook(false);
            if (subscription != null) {
                activity.subscriptions.add(subscription);
            }
        } else {
            BorrowRule selectedRule = activity.borrowRuleHolder.getRules().get(position);
            // Recharge opens when the master and attach balances together are below the price,
            // e.g. 3 + 1 < 5. Equal funds, e.g. 4 against 4, continue borrowing.
            if (activity.borrowRuleHolder.getAccount().getMasterAccountMoney()
                    + activity.borrowRuleHolder.getAccount().getAttachAccountMoney() < selectedRule.getPrice()) {
                StoreChooseSmallBellRechargeActivity.launch(activity, 100);
            } else {
                activity.continueBorrow(position);
            }
        }
    }
}
