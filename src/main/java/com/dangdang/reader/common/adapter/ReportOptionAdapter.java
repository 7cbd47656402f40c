package com.dangdang.reader.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;

/**
 * Backs a single-choice list: only the row whose position equals selectedPosition is drawn as
 * selected.
 */
public final class ReportOptionAdapter extends BaseAdapter
  {
    private Context context;
    private String[] items;
    /**
     * Starts at 0, so the first option is selected before any tap; callers index parallel arrays
     * with this value.
     */
    private int selectedPosition = 0;

    public ReportOptionAdapter(Context paramContext, String[] paramArrayOfString)
    {
      this.context = paramContext;
      this.items = paramArrayOfString;
    }

    public final void setSelected(int paramInt)
    {
      this.selectedPosition = paramInt;
    }

    public final int getSelected()
    {
      return this.selectedPosition;
    }

    /**
     * A null array yields an empty list rather than a crash; getItem and getView still index items
     * directly.
     */
    public final int getCount()
    {
      if (this.items != null)
        return this.items.length;
      return 0;
    }

    public final Object getItem(int paramInt)
    {
      return this.items[paramInt];
    }

    public final long getItemId(int paramInt)
    {
      return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      ViewHolder holder;
      // Rows are recycled: a new view is inflated only when none is passed in, and its holder is
      // kept in the tag for reuse.
      if (paramView == null)
      {
        paramView = View.inflate(this.context, R.layout.item_report, null);
        holder = new ViewHolder();
        holder.typeText = (TextView)paramView.findViewById(R.id.item_report_type_tv);
        holder.selectText = (TextView)paramView.findViewById(R.id.item_report_select_tv);
        paramView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)paramView.getTag();
      }
      holder.typeText.setText(this.items[paramInt]);
      // Set on every bind, so a recycled row drops a selection it showed for an earlier position.
      holder.selectText.setSelected(this.selectedPosition == paramInt);
      return paramView;
    }

    static final class ViewHolder
    {
      TextView typeText;
      TextView selectText;
    }
  }
