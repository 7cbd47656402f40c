/*
 * Fills a grid with dummy cells, at least 5 and as many as columnCount when that is larger. Cells
 * in the first row are numbered, 150dp tall and alternate light and dark gray; any later cells are
 * blank white. For example, 3 columns give 5 cells: 0 to 2 numbered, 3 and 4 blank.
 */
package com.dangdang.reader.personal.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.zframework.utils.UiUtil;

public final class PlaceholderGridAdapter extends BaseAdapter {

    private Context context;
    private int columnCount;

    private int itemCount;
    private int itemHeight;

    public PlaceholderGridAdapter(Context context, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        // Below 5 columns the count is padded to 5, so blank cells follow the first row; from 5
        // columns up, the grid is exactly one row.
        if (columnCount < 5) {
            this.itemCount = 5;
        } else {
            this.itemCount = columnCount;
        }
        this.itemHeight = UiUtil.dip2px(context, 150);
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View placeholderView = convertView;
        if (placeholderView == null) {
            placeholderView = new TextView(context);
        }

        if (position > columnCount - 1) {
            placeholderView.setBackgroundColor(Color.WHITE);
            ((TextView) placeholderView).setText("");

        } else {

            // A recycled view keeps its layout params and only has its size reset; a new view gets
            // fresh AbsListView params.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) placeholderView.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            } else {
                lp.width = AbsListView.LayoutParams.MATCH_PARENT;
                lp.height = itemHeight;
            }

            placeholderView.setLayoutParams(lp);

            // Even positions are light gray and odd ones gray, so neighbouring cells differ.
            if (position % 2 == 0)
                placeholderView.setBackgroundColor(Color.LTGRAY);
            else
                placeholderView.setBackgroundColor(Color.GRAY);
            ((TextView) placeholderView).setText(String.valueOf(position));
        }

        return placeholderView;
    }
}
