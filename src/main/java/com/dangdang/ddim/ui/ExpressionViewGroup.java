/*
 * Lays out expression views from an adapter as a grid of square cells, columns wide, with a gap of
 * columns pixels between cells. setAdapter adds one child per adapter position and tags it with
 * that position. onMeasure derives the row counts that onLayout then relies on, so layout needs a
 * measure pass first.
 */
package com.dangdang.ddim.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.dangdang.ddim.convert.SmileUtils;

/**
 * 显示表情的 view
 * 将 adapter 中每个 position 的 view 放入到该 viewGroup 中,方便处理.
 *
 */
public class ExpressionViewGroup extends ViewGroup {
    private int cellSize;

    private BaseAdapter adapter;

    private static final int columns = SmileUtils.columns;
    private int rowCount;// 行数
    private int lastRowCount; // 最后一行列数
    private int childCount;

    public ExpressionViewGroup(Context context) {
        super(context);
        initCellSize(context);
    }


    public ExpressionViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCellSize(context);
    }

    private void initCellSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // One screen width holds columns cells plus their gaps, e.g. a 720-pixel screen with 7
        // columns gives 720/7 - 7 = 95 pixels per cell.
        cellSize = screenWidth / columns - columns;
    }

    public ExpressionViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCellSize(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < rowCount; i++) {// 行数
            if (i != rowCount - 1) {
                for (int j = 0; j < columns; j++) {
                    layoutCell(i, j);
                }
            } else {// 最后一行
                for (int j = 0; j < lastRowCount; j++) {
                    layoutCell(i, j);
                }
            }
        }
    }

    private void layoutCell(int rowIndex, int columnIndex) {
        View cell = getChildAt((rowIndex) * columns + columnIndex);
        // Left is (cellSize + columns) * column and right is left + cellSize, so each cell is
        // cellSize square; e.g. column 2 with cellSize 95 and 7 columns spans 204 to 299.
        cell.layout((cellSize + columns) * columnIndex,
                (cellSize + columns) * rowIndex,
                (columnIndex + 1) * cellSize + columnIndex * columns, (rowIndex + 1) * cellSize + rowIndex * columns);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        childCount = this.getChildCount();
        // Rounds up, e.g. 20 children in 7 columns give 3 rows with 6 in the last; an exact
        // multiple fills the last row.
        rowCount = (childCount + columns - 1) / columns; // 行数
        lastRowCount = childCount % columns == 0 ? columns : childCount % columns; // 最后一行列数

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(cellSize * rowCount, modeHeight));
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        for (int j = 0; j < this.adapter.getCount(); j++) {
            View view = this.adapter.getView(j, null, null);
            view.setTag(j);
            // Views are only appended, so calling setAdapter again adds a second set after the
            // first.
            view.setOnClickListener(clickListener);
            addView(view);
        }
    }

    ItemClickListener itemClickListener;
    /**
     * Built during construction and reads itemClickListener only at click time, so the item
     * listener may be set before or after setAdapter.
     */
    private OnClickListener clickListener = new ExpressionClickListener(this);

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}
