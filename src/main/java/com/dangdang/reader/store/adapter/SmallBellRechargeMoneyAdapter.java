/*
 * Lays out recharge amounts two per row, left and right, and gives each cell a click listener that
 * passes its amount to the hosting activity. Amount i is placed in row i / 2: even indexes on the
 * left and odd ones on the right. A final row with no partner hides its right cell. setData stores
 * the list without notifying.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.SmallBellRechargePaymentMoney;
import com.dangdang.reader.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public final class SmallBellRechargeMoneyAdapter extends BaseAdapter
{
	/**
	 * Package-private so that the left and right click listeners can check it and cast it to the
	 * hosting activity.
	 */
	Context context;
	private List<SmallBellRechargePaymentMoney> money;

	public SmallBellRechargeMoneyAdapter(Context context)
	{
		this.context = context;
	}

	// two amounts are shown per row
	@Override
	public final int getCount()
	{
		// A null or empty list yields no rows.
		if ((this.money == null) || (this.money.size() == 0))
			return 0;
		// Rounds up so that an odd last amount still gets a row. For example, 5 amounts give (1 +
		// 5) / 2 = 3 rows, and 4 amounts give 2.
		return (1 + this.money.size()) / 2;
	}

	@Override
	public final Object getItem(int position)
	{
		// Each row holds two amounts, so rows are not exposed as single items.
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		SmallBellRechargeMoneyViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.store_choose_small_bell_recharge_money_list_item, null);
			holder = new SmallBellRechargeMoneyViewHolder();
			holder.leftLayout = convertView.findViewById(R.id.left_recharge_money_rl);
			holder.leftRechargeBell = ((TextView)convertView.findViewById(R.id.left_recharge_small_bell_tv));
			holder.leftRechargeMoney = ((TextView)convertView.findViewById(R.id.left_recharge_money_tv));
			holder.leftGiveBell = ((TextView)convertView.findViewById(R.id.left_give_small_bell_tv));
			holder.rightLayout = convertView.findViewById(R.id.right_recharge_money_rl);
			holder.rightRechargeBell = ((TextView)convertView.findViewById(R.id.right_recharge_small_bell_tv));
			holder.rightRechargeMoney = ((TextView)convertView.findViewById(R.id.right_recharge_money_tv));
			holder.rightGiveBell = ((TextView)convertView.findViewById(R.id.right_give_small_bell_tv));
			convertView.setTag(holder);
		}
		else
		{
			holder = (SmallBellRechargeMoneyViewHolder)convertView.getTag();
		}
		// Row 2 shows amount 4 on the left and amount 5, if it exists, on the right.
		SmallBellRechargePaymentMoney leftMoney = this.money.get(position * 2);
		// A new listener is attached on every bind, so a recycled row reports the amounts it now
		// shows.
		holder.leftLayout.setOnClickListener(new LeftRechargeMoneyClickListener(this, leftMoney));
		holder.leftRechargeBell.setText(Utils.getNewNumber(leftMoney.getDepositReadPrice(), false));
		// The money value is divided by 100 and shown with two decimals. For example, 600 shows as
		// ￥6.00.
		holder.leftRechargeMoney.setText("￥" + new DecimalFormat("#0.00").format(leftMoney.getDepositMoney() / 100.0F));
		// The gift line is shown only for a positive gift amount; zero or a negative value hides
		// it.
		if (leftMoney.getDepositGiftReadPrice() > 0)
		{
			holder.leftGiveBell.setVisibility(View.VISIBLE);
			holder.leftGiveBell.setText(formatGiftText(leftMoney));
		}
		else
		{
			holder.leftGiveBell.setVisibility(View.GONE);
		}
		// The right cell exists only when index 2 * position + 1 is inside the list. With 5
		// amounts, row 2 checks 5 > 5, which is false, so its right cell is hidden.
		if (this.money.size() > position * 2 + 1)
		{
			// A recycled row may have been hidden on the right before, so it is made visible again
			// here.
			holder.rightLayout.setVisibility(View.VISIBLE);
			SmallBellRechargePaymentMoney rightMoney = this.money.get(1 + position * 2);
			holder.rightLayout.setOnClickListener(new RightRechargeMoneyClickListener(this, rightMoney));
			holder.rightRechargeBell.setText(rightMoney.getDepositReadPrice() + "");
			holder.rightRechargeMoney.setText("￥" + new DecimalFormat("#0.00").format(rightMoney.getDepositMoney() / 100.0F));
			if (rightMoney.getDepositGiftReadPrice() > 0)
			{
				holder.rightGiveBell.setVisibility(View.VISIBLE);
				holder.rightGiveBell.setText(formatGiftText(rightMoney));
			}
			else
			{
				holder.rightGiveBell.setVisibility(View.GONE);
			}
		}
		else
		{
			// INVISIBLE keeps the left half's width.
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Keeps the caller's list reference and does not call notifyDataSetChanged.
	 */
	public final void setData(List<SmallBellRechargePaymentMoney> money)
	{
		this.money = money;
	}

	/**
	 * Builds the gift caption from the gift amount. For example, 50 becomes 送50银铃铛.
	 */
	private static String formatGiftText(SmallBellRechargePaymentMoney money)
	{
		String str = money.getDepositGiftReadPrice() + "银铃铛";
		return "送" + str;
	}

	final class SmallBellRechargeMoneyViewHolder
	{
		View leftLayout;
		View rightLayout;
		TextView leftRechargeBell;
		TextView leftRechargeMoney;
		TextView leftGiveBell;
		TextView rightRechargeBell;
		TextView rightRechargeMoney;
		TextView rightGiveBell;
	}
}
