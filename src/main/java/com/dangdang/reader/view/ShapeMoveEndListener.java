/*
 * When the animation it is attached to ends, calls MyShapeDrawable.access$3100, then, if
 * resetOnEnd is set, access$3400 followed by startReset.
 */
package com.dangdang.reader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ShapeMoveEndListener extends AnimatorListenerAdapter {
    final MyShapeDrawable drawable;
    ShapeMoveEndListener(MyShapeDrawable drawable) {
        this.drawable = drawable;
    }

    public final void onAnimationEnd(Animator animation) {
        MyShapeDrawable.access$3100(drawable);
        if(drawable.resetOnEnd) {
            MyShapeDrawable.access$3400(drawable);
            drawable.startReset();
        }
    }
}
