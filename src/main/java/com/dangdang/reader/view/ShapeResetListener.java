/*
 * When the animation it is attached to ends, tells the drawable's resetListener, if one is set, by
 * passing the drawable's target to onReset.
 */
package com.dangdang.reader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ShapeResetListener extends AnimatorListenerAdapter {
    final MyShapeDrawable drawable;
    ShapeResetListener(MyShapeDrawable drawable) {
        this.drawable = drawable;
    }

    public final void onAnimationEnd(Animator animation) {
        if(drawable.resetListener != null) {
            drawable.resetListener.onReset(drawable.target);
        }
    }
}
