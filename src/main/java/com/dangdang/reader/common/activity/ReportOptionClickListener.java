package com.dangdang.reader.common.activity;

import android.view.View;
import android.widget.AdapterView;

final class ReportOptionClickListener
  implements AdapterView.OnItemClickListener
{
  final ReportActivity activity;

  ReportOptionClickListener(ReportActivity paramReportActivity)
  {
    this.activity = paramReportActivity;
  }

  /**
   * Redraws the list after every tap so the old row clears and the new one is marked; a tap on the
   * current row changes nothing.
   */
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.activity.adapter.setSelected(paramInt);
    this.activity.adapter.notifyDataSetChanged();
  }
}
