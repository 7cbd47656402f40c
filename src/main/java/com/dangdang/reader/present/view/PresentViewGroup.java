/*
 * A GridView that measures its height as if it had no limit, so it takes the height of all its
 * rows rather than the height its parent offers.
 */
package com.dangdang.reader.present.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PresentViewGroup extends GridView {
    public PresentViewGroup(Context context) {
        super(context);
    }

    public PresentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresentViewGroup(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced; the width spec from the parent is passed through
        // unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911,
                MeasureSpec.AT_MOST));
    }
}
