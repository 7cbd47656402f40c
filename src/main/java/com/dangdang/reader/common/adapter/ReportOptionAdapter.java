/*
 * Lists report reason labels in single-choice rows and holds the chosen position for the activity
 * to read. getView reuses recycled rows through a ViewHolder stored as the view tag. It marks only
 * the row at the selected position.
 */
package com.dangdang.reader.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;

public final class ReportOptionAdapter extends BaseAdapter
  {
    private Context context;
    private String[] items;
    /**
     * Defaults to 0, so the first row counts as chosen before any tap.
     */
    private int selectedPosition = 0;

    public ReportOptionAdapter(Context context, String[] items)
    {
      this.context = context;
      this.items = items;
    }

    public final void setSelected(int position)
    {
      this.selectedPosition = position;
    }

    public final int getSelected()
    {
      return this.selectedPosition;
    }

    public final int getCount()
    {
      // A null array gives an empty list instead of failing.
      if (this.items != null)
        return this.items.length;
      return 0;
    }

    public final Object getItem(int position)
    {
      return this.items[position];
    }

    public final long getItemId(int position)
    {
      return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      // A new row is inflated and its two text views cached in a holder once; recycled rows skip
      // the lookups.
      if (convertView == null)
      {
        convertView = View.inflate(this.context, R.layout.item_report, null);
        holder = new ViewHolder();
        holder.typeText = (TextView)convertView.findViewById(R.id.item_report_type_tv);
        holder.selectText = (TextView)convertView.findViewById(R.id.item_report_select_tv);
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
      }
      holder.typeText.setText(this.items[position]);
      // Set on every bind, because a recycled row may still carry another row's selected state.
      holder.selectText.setSelected(this.selectedPosition == position);
      return convertView;
    }

    static final class ViewHolder
    {
      TextView typeText;
      TextView selectText;
    }
  }
