/*
 * SlideTipView subclass for FindActivity's second guide tip. After the base behaviour runs,
 * sliding it away asks the activity for the last tip, and a reset makes the activity's
 * secondTipView visible again.
 */
package com.dangdang.reader.find;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.dangdang.reader.find.util.SlideTipView;

final class SecondTipAnimator extends SlideTipView
{
    final FindActivity activity;
    
    SecondTipAnimator(FindActivity findActivity, Context context, View collectedView)
    {
        super(context, collectedView);
        this.activity = findActivity;
    }
    
    @Override
    public final void onDisappear(PointF to)
    {
        super.onDisappear(to);
        activity.showLastTip();
    }
    
    @Override
    public final void onReset(boolean isChildInView)
    {
        super.onReset(isChildInView);
        activity.secondTipView.setVisibility(View.VISIBLE);
    }
}
