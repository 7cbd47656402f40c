/*
 * A horizontal scroll view that will not claim move events while a second finger is down, so
 * two-finger gestures go to its children. Measuring and layout are left to the base class.
 */
package com.dangdang.reader.dread.core.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class InteractiveBlockHScrollView extends HorizontalScrollView {
    /**
     * Set to 1 by the first finger down, 2 by an extra finger, and 0 when any extra finger lifts.
     */
    int pointerState = 0;

    public InteractiveBlockHScrollView(Context context) {
        super(context);
    }

    public InteractiveBlockHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean res = false;
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerState = 2;
                break;
            case MotionEvent.ACTION_DOWN:
                pointerState = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerState == 2)
                {
                    // Never intercept while more than one finger is on the screen
                    super.onInterceptTouchEvent(ev);
                    return res;
                }
                break;
        }
        res = super.onInterceptTouchEvent(ev);
        return res;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int lastKnownWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
