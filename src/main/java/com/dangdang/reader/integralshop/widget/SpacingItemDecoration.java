/*
 * Adds gaps between grid cells by giving each item right and bottom offsets. The offsets depend on
 * whether the item counts as being in the last row or last column of a GridLayoutManager or
 * StaggeredGridLayoutManager. Nothing is drawn, because both draw hooks are empty.
 */
package com.dangdang.reader.integralshop.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 每个条目的padding间隙
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size in pixels, used as-is for the right and bottom offsets.
     */
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        //draw horizontal line if you need.
    }

    public final void drawVertical(Canvas c, RecyclerView parent) {
        //draw vertical line if you need.
    }

    @Override
    public final void getItemOffsets(Rect outRect, int position, RecyclerView parent) {

        // Stays -1 only when the layout manager is neither grid type. In that case isLastRow and
        // isLastColum both return false, so every item gets right and bottom spacing.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        // Counts items in the adapter, not attached views, because positions are compared against
        // the full data size.
        int childCount = parent.getAdapter().getItemCount();
        // With 2 spans and 5 items, only position 4 counts as last row and gets a right gap only.
        // Positions 1 and 3 are in the right column and get a bottom gap only. Positions 0 and 2
        // get both.
        boolean isLastRow = isLastRow(parent, position, spanCount, childCount);
        if (isLastRow) {
            outRect.set(0, 0, spacing, 0);
        } else {
            boolean isRight = isLastColum(parent, position, spanCount, childCount);
            if (isRight) {
                outRect.set(0, 0, 0, spacing);
            } else {
                outRect.set(0, 0, spacing, spacing);
            }
        }
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int orientation;

        if (layoutManager instanceof GridLayoutManager) {
            // In a vertical grid the last row starts at the item count minus the remainder. For
            // example, 7 items in 3 spans gives 7 - 1 = 6.
            if (pos >= childCount - childCount % spanCount)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= childCount - childCount % spanCount)
                    return true;
            } else {
                // In a horizontal staggered grid the spans run down the screen, so the item that
                // ends each span group is treated as the end of a row.
                if ((pos + 1) % spanCount == 0)
                    return true;
            }
        }
        return false;
    }

    private boolean isLastColum(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int orientation;

        if (layoutManager instanceof GridLayoutManager) {
            // With 2 spans, positions 1, 3 and 5 satisfy (pos + 1) % 2 == 0 and count as the right
            // column.
            if ((pos + 1) % spanCount == 0)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager)layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)
                    return true;
            } else {
                // In a horizontal staggered grid the roles swap, so the vertical last-row test is
                // used as the last-column test.
                if (pos >= childCount - childCount % spanCount)
                    return true;
            }
        }
        return false;
    }
}
