/*
 * Lists monthly subscription options, each with a price, a converted amount, a struck-through
 * original price and a name, and highlights one row by index. setData appends options and
 * notifies. setSelection moves the highlight and notifies. clear empties the list without
 * notifying.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.ChannelMonthlyStrategy;

import java.util.ArrayList;
import java.util.List;

public final class MonthlyStrategyAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Initialized here, so getCount and getItem work before any data arrives.
	 */
	private List<ChannelMonthlyStrategy> strategies = new ArrayList<>();
	/**
	 * Starts at 0, so the first row is highlighted until setSelection is called.
	 */
	private int selectedIndex;

	public MonthlyStrategyAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public final int getCount()
	{
		return this.strategies.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return this.strategies.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// Every row reports id 0, so the ids cannot tell rows apart.
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		MonthlyStrategyViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.channel_month_select_item, null);
			holder = new MonthlyStrategyViewHolder();
			holder.currentBalance = ((TextView)convertView.findViewById(R.id.now_balance));
			holder.rmbBalance = ((TextView)convertView.findViewById(R.id.now_balance_rmb));
			holder.originalBalance = ((TextView)convertView.findViewById(R.id.old_balance));
			holder.dateText = ((TextView)convertView.findViewById(R.id.month_date));
			convertView.setTag(holder);
		}
		else
		{
			holder = (MonthlyStrategyViewHolder)convertView.getTag();
		}
		// Both the selected flag and the background are set in each branch, because a recycled
		// view may still carry the other state.
		if (position == this.selectedIndex)
		{
			convertView.setSelected(true);
			convertView.setBackgroundResource(R.drawable.round_rect_red14343);
		}
		else
		{
			convertView.setSelected(false);
			convertView.setBackgroundResource(R.drawable.round_rect_grayc2c2c2_stroke_white_solid);
		}
		ChannelMonthlyStrategy strategy = this.strategies.get(position);
		holder.currentBalance.setText(strategy.getAndroid() + "金铃铛");
		// Divides by 100.0 as a double and concatenates the result directly. For example, 1500
		// shows as 15.0 and 5 shows as 0.05, with no fixed number of decimals.
		holder.rmbBalance.setText("折合￥" + strategy.getAndroid() / 100.0D);
		holder.originalBalance.setText(strategy.getOriginalPrice() + "金铃铛");
		// Replaces any other paint flags.
		holder.originalBalance.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// setFlags just above cleared the anti-alias flag, so it must be set again afterwards;
		// reversing the two calls would lose smoothing.
		holder.originalBalance.getPaint().setAntiAlias(true);
		holder.dateText.setText(strategy.getName());
		return convertView;
	}

	/**
	 * Appends to the existing options rather than replacing them, so callers call clear first to
	 * start over. A null list is ignored.
	 */
	public final void setData(List<ChannelMonthlyStrategy> list)
	{
		if (list != null)
		{
			this.strategies.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Does not notify observers and leaves selectedIndex unchanged.
	 */
	public final void clear()
	{
		this.strategies.clear();
	}

	/**
	 * An index outside the list highlights no row, since no position matches it.
	 */
	public final void setSelection(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	final class MonthlyStrategyViewHolder
	{
		TextView currentBalance;
		TextView rmbBalance;
		TextView originalBalance;
		TextView dateText;
	}
}
