/*
 * Shows the available recharge payment methods as rows, choosing each row's icon and caption from
 * the payment id. Id 1017 is checked against WxPayManager.isWXPaySupport, so the same entry
 * renders differently depending on the device. setData stores the list without notifying, and the
 * caller must refresh the list itself.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.pay.wxpay.WxPayManager;
import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.SmallBellRechargePayment;

import java.text.DecimalFormat;
import java.util.List;

public final class SmallBellPaymentAdapter extends BaseAdapter
{
	private Context context;
	private List<SmallBellRechargePayment> payments;

	public SmallBellPaymentAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public final int getCount()
	{
		// Before setData, or after it is given null, the list shows no rows.
		return this.payments == null ? 0 : this.payments.size();
	}

	@Override
	public final Object getItem(int position)
	{
		// Unlike getCount, this does not guard against a null list.
		return this.payments.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		SmallBellPaymentViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.store_choose_small_bell_recharge_list_item, null);
			holder = new SmallBellPaymentViewHolder();
			holder.payLayout = convertView.findViewById(R.id.pay_rl);
			holder.payText = ((TextView)convertView.findViewById(R.id.pay_tv));
			holder.payIcon = ((ImageView)convertView.findViewById(R.id.pay_iv));
			convertView.setTag(holder);
		}
		else
		{
			holder = (SmallBellPaymentViewHolder)convertView.getTag();
		}
		SmallBellRechargePayment payment = this.payments.get(position);
		// Each of ids 1017, 1018 and 1019 gets its own drawable. For any other id no icon is set
		// in this method.
		if (payment.getPaymentId() == 1017)
		{
			if (WxPayManager.isWXPaySupport(this.context))
				holder.payIcon.setImageResource(R.drawable.icon_wechat_pay_available);
			else
				holder.payIcon.setImageResource(R.drawable.icon_wechat_pay_unavailable);
		}
		else if (payment.getPaymentId() == 1018)
		{
			holder.payIcon.setImageResource(R.drawable.pay_alipay);
		}
		else if (payment.getPaymentId() == 1019)
		{
			holder.payIcon.setImageResource(R.drawable.pay_message);
		}
		// The caption depends on the id and on WeChat support as well. Id 1017 with support
		// present falls through to the final branch, as every id other than 1019 does.
		if ((payment.getPaymentId() == 1017) && (!WxPayManager.isWXPaySupport(this.context)))
		{
			holder.payText.setText("需要安装微信客户端");
			// The gray color sets this notice apart from the red captions of the other branches.
			holder.payText.setTextColor(this.context.getResources().getColor(R.color.text_gray_999999));
		}
		else if (payment.getPaymentId() == 1019)
		{
			holder.payText.setText("话费用不完？不如拿来看看书");
			holder.payText.setTextColor(this.context.getResources().getColor(R.color.red_ff4e4e));
		}
		else
		{
			// getMaxGiving is divided by 100 and formatted with two decimals. For example, 500
			// becomes 5.00 and 5 becomes 0.05.
			holder.payText.setText("最高送" + new DecimalFormat("#0.00").format(payment.getMaxGiving() / 100.0F) + "元");
			holder.payText.setTextColor(this.context.getResources().getColor(R.color.red_ff4e4e));
		}
		return convertView;
	}

	/**
	 * Keeps the caller's list reference and does not call notifyDataSetChanged.
	 */
	public final void setData(List<SmallBellRechargePayment> payments)
	{
		this.payments = payments;
	}

	final class SmallBellPaymentViewHolder
	{
		View payLayout;
		TextView payText;
		ImageView payIcon;
	}
}
