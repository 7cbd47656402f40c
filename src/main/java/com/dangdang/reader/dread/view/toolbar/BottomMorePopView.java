/*
 * Once the layout is inflated, hooks every view that has an id inside the panel to one internal
 * listener. The reader's listener is held at package visibility so that listener can reach it.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The "more" panel over the reader's bottom bar; each of its buttons goes to the reader's
 * button listener.
 */
public class BottomMorePopView extends RelativeLayout {
    View.OnClickListener mReaderListener;
    /**
     * Created at construction, so it exists before onFinishInflate hands it out.
     */
    private View.OnClickListener mListener = new BottomMoreClickListener(this);

    public BottomMorePopView(Context context) {
        super(context);
    }

    public BottomMorePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        mReaderListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setChildListener(this);
    }

    private void setChildListener(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A view with an id counts as a button and its children are not visited; only groups
            // without an id are searched further, to any depth.
            if (child.getId() != View.NO_ID) {
                child.setOnClickListener(mListener);
            } else if (child instanceof ViewGroup) {
                setChildListener((ViewGroup) child);
            }
        }
    }
}
