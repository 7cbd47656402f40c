/*
 * Lists renewal price rules from a BorrowRuleHolder, one row per rule, and shows the last rule as
 * the buy option rather than a renewal. setData only stores the holder. getCount treats a missing
 * holder or rule list as zero rows, which keeps getItem and getView from reading it.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.BorrowRule;
import com.dangdang.reader.store.domain.BorrowRuleHolder;
import com.dangdang.reader.utils.Utils;

/**
 * 续借规则
 */
public final class BorrowRuleAdapter extends BaseAdapter {
    private Context             context;
    private BorrowRuleHolder    borrowRuleHolder;

    public BorrowRuleAdapter(Context context) {
        this.context = context;
    }

    public final void setData(BorrowRuleHolder borrowRuleHolder) {
        this.borrowRuleHolder = borrowRuleHolder;
    }

    @Override
    public final int getCount() {
        return (borrowRuleHolder != null && borrowRuleHolder.getRules() != null) ? borrowRuleHolder.getRules().size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return borrowRuleHolder.getRules().get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BorrowRuleViewHolder viewHolder;
        // Only a new row is inflated and looked up; a recycled row gets its holder back from the
        // view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.store_continue_borrow_list_item, null);
            viewHolder = new BorrowRuleViewHolder();
            viewHolder.daysTv = (TextView) convertView.findViewById(R.id.borrow_days_tv);
            viewHolder.moneyTv = (TextView) convertView.findViewById(R.id.borrow_money_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BorrowRuleViewHolder) convertView.getTag();
        }
        BorrowRule borrowRule = borrowRuleHolder.getRules().get(position);
        // The final row is always the purchase row. With three rules, rows 0 and 1 read as a
        // renewal for their day count, and row 2 reads as direct purchase or recharge-and-purchase
        // depending on isNeedRecharge. With a single rule, that one row is the purchase row.
        if (position == (getCount() - 1)) {
            viewHolder.daysTv.setText(borrowRule.isNeedRecharge() ? "充值并购买" : "直接购买");
            // Both branches format the price with Utils.getNewNumber; only the purchase row adds
            // the note that silver bells are used first.
            viewHolder.moneyTv.setText(Utils.getNewNumber(borrowRule.getPrice(), false) + "铃铛 (银铃铛优先)");
        } else {
            viewHolder.daysTv.setText("续借" + borrowRule.getDayNum() + "天");
            viewHolder.moneyTv.setText(Utils.getNewNumber(borrowRule.getPrice(), false) + "铃铛");
        }
        return convertView;
    }

    final class BorrowRuleViewHolder {
        TextView daysTv;
        TextView moneyTv;
    }
}
