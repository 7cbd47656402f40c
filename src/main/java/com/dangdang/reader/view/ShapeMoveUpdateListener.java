/*
 * Moves a MyShapeDrawable between startPoint and endPoint on each animation frame, in step with
 * the animator's progress.
 */
package com.dangdang.reader.view;

import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.dangdang.reader.utils.PointMath;

final class ShapeMoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MyShapeDrawable drawable;
    final PointF startPoint;
    final PointF endPoint;
    ShapeMoveUpdateListener(MyShapeDrawable drawable, PointF startPoint, PointF endPoint) {
        this.drawable = drawable;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        // The animated fraction, 0 at the start and 1 at the end, is passed as the percent
        // argument, so the drawable's position follows the animation's timing curve.
        PointF pointf = PointMath.getPointByPercent(startPoint, endPoint, fraction);
        drawable.moveTo(pointf.x, pointf.y);
    }
}
