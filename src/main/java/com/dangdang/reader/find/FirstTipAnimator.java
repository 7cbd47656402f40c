/*
 * SlideTipView subclass that links the first guide tip to FindActivity. Once the base behaviour
 * has run, sliding the tip away asks the activity to show the next tip, and a reset makes the
 * activity's firstTipView visible again.
 */
package com.dangdang.reader.find;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.dangdang.reader.find.util.SlideTipView;

final class FirstTipAnimator extends SlideTipView
{
    final FindActivity activity;
    
    FirstTipAnimator(FindActivity findActivity, Context context, View collectedView)
    {
        super(context, collectedView);
        this.activity = findActivity;
    }
    
    @Override
    public final void onDisappear(PointF to)
    {
        super.onDisappear(to);
        activity.showNextTip();
    }
    
    @Override
    public final void onReset(boolean isChildInView)
    {
        super.onReset(isChildInView);
        activity.firstTipView.setVisibility(View.VISIBLE);
    }
}
