/*
 * Walks a MyShapeDrawable's path backwards: each frame picks a point between startPoint and
 * endPoint and hands it to access$3000.
 */
package com.dangdang.reader.view;

import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.dangdang.reader.utils.PointMath;

final class ShapeReverseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MyShapeDrawable drawable;
    final PointF startPoint;
    final PointF endPoint;
    ShapeReverseUpdateListener(MyShapeDrawable drawable, PointF startPoint, PointF endPoint) {
        this.drawable = drawable;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        // Using 1 - fraction reverses the direction: fraction 0 gives percent 1, at endPoint, and
        // fraction 1 gives percent 0, at startPoint.
        PointF pointf = PointMath.getPointByPercent(startPoint, endPoint, 1.0F - fraction);
        MyShapeDrawable.access$3000(drawable, pointf.x, pointf.y);
    }
}
