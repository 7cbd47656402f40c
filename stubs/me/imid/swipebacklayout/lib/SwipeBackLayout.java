// Stand-in for the SwipeBackLayout library's SwipeBackLayout (me.imid.swipebacklayout, not served by
// Maven Central). A small working replacement: a drag that starts within the edge size of a
// tracked edge moves the activity's content along; let go past 30% of the width it finishes the
// activity, short of that the content goes back.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;

    private static final float FINISH_FRACTION = 0.3f;

    private Activity activity;
    private View content;
    private int edgeSize;
    private int edgeFlags = EDGE_LEFT;
    private boolean enable = true;
    private boolean dragging;
    private float downX;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        if (content != null)
            content.setTranslationX((edgeFlags & EDGE_RIGHT) != 0 && (edgeFlags & EDGE_LEFT) == 0 ? -getWidth() : getWidth());
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || content == null)
            return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            dragging = ((edgeFlags & EDGE_LEFT) != 0 && x <= edgeSize)
                    || ((edgeFlags & EDGE_RIGHT) != 0 && x >= getWidth() - edgeSize);
            downX = x;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging)
            return super.onTouchEvent(ev);
        float dx = ev.getX() - downX;
        boolean fromLeft = downX <= edgeSize && (edgeFlags & EDGE_LEFT) != 0;
        float offset = fromLeft ? Math.max(0, dx) : Math.min(0, dx);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only the distance decides here. The library also finishes when the release is
                // still moving towards the far edge, even if it is short of the threshold.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) > getWidth() * FINISH_FRACTION)
                    scrollToFinishActivity();
                else
                    content.setTranslationX(0);
                break;
            default:
                break;
        }
        return true;
    }
}
