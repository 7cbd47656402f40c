/*
 * Click handler for the left cell of a two-amount row in SmallBellRechargeMoneyAdapter. It passes
 * that cell's amount to dealItemCkick, but only when the adapter's context is a
 * StoreChooseSmallBellRechargeMoneyActivity; in any other context the click is ignored.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.reader.store.StoreChooseSmallBellRechargeMoneyActivity;
import com.dangdang.reader.store.domain.SmallBellRechargePaymentMoney;
import com.dangdang.zframework.utils.ClickUtil;

final class LeftRechargeMoneyClickListener
	implements View.OnClickListener
{
	final SmallBellRechargeMoneyAdapter adapter;
	final SmallBellRechargePaymentMoney money;

	LeftRechargeMoneyClickListener(SmallBellRechargeMoneyAdapter adapter, SmallBellRechargePaymentMoney money)
	{
		this.adapter = adapter;
		this.money = money;
	}

	@Override
	public final void onClick(View view)
	{
		if (ClickUtil.checkFastClick())
			return;
		// The adapter's context field is package-private so this check can read it.
		if ((this.adapter.context instanceof StoreChooseSmallBellRechargeMoneyActivity))
			((StoreChooseSmallBellRechargeMoneyActivity)this.adapter.context).dealItemCkick(this.money);
	}
}
