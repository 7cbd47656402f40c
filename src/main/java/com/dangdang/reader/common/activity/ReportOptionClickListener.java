/*
 * Records the tapped row as the report reason and redraws the list so that only that row shows as
 * selected; ReportActivity reads the index when sending.
 */
package com.dangdang.reader.common.activity;

import android.view.View;
import android.widget.AdapterView;

final class ReportOptionClickListener
  implements AdapterView.OnItemClickListener
{
  final ReportActivity activity;

  ReportOptionClickListener(ReportActivity activity)
  {
    this.activity = activity;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.adapter.setSelected(position);
    this.activity.adapter.notifyDataSetChanged();
  }
}
