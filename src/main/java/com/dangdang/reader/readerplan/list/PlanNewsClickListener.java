/*
 * Click handler that opens the plan news screen for one list position, keeping that position from
 * construction.
 */
package com.dangdang.reader.readerplan.list;

import android.view.View;

import com.dangdang.reader.readerplan.PlanDetailActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class PlanNewsClickListener implements View.OnClickListener
{
    final RecommendActivityAdapter holder;
    final int position;

    PlanNewsClickListener(RecommendActivityAdapter adapter, int position)
    {
        this.holder = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        // Drops fast repeat clicks, and acts only when the adapter's context is a
        // PlanDetailActivity; otherwise the click does nothing.
        if ((!ClickUtil.checkFastClick()) && ((this.holder.context instanceof PlanDetailActivity)))
            ((PlanDetailActivity)this.holder.context).jumpToPlanNewsActivity(this.position);
    }
}
