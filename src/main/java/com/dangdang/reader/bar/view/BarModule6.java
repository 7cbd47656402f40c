/*
 * Shows a module's bars as a grid under a header with the module name and a "more" link.
 * onFinishInflate installs an adapter that reads barItems. setData replaces barItems, stores the
 * listener the adapter gives to new cells, and then sets the grid's height so every row fits. The
 * adapter and setData share barItems, itemClickListener and inflater through the enclosing view.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.reader.bar.domain.BarModuleData;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.Arrays;
import java.util.List;

public class BarModule6 extends LinearLayout {

    private TextView titleView;
    private TextView moreView;
    private GridView gridView;

    /**
     * A list view over the data's array; it is null until setData runs, and getCount treats that
     * as zero items.
     */
    private List<BarListItem> barItems;

    private LayoutInflater inflater;

    /**
     * Only cells inflated fresh in getView receive this listener; recycled cells keep the one they
     * got when created.
     */
    private OnClickListener itemClickListener;

    public BarModule6(Context context) {
        super(context);
    }

    public BarModule6(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarModule6(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.bar_module_title);
        moreView = (TextView) findViewById(R.id.bar_module_more);
        gridView = (GridView) findViewById(R.id.bar_module_grid);
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        gridView.setHorizontalFadingEdgeEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        ListAdapter adapter = new GridAdapter();
        gridView.setAdapter(adapter);

        inflater = LayoutInflater.from(getContext());
    }

    public void setData(BarModuleData data, View.OnClickListener onClickListener) {

        titleView.setText(data.getModule().getModuleName());
        moreView.setTag(R.id.tag_1, data.getModule().getBarModuleId());
        moreView.setTag(R.id.tag_2, data.getModule().getModuleName());
        moreView.setOnClickListener(onClickListener);

        barItems = Arrays.asList(data.getBarContent());
        itemClickListener = onClickListener;
        // The 3 passed here is the column count the height formula divides by.
        setGridViewHeightBasedOnChildren(gridView, 3);
    }

    /**
     * Sets the grid height to one measured cell height times the row count. For example, 7 items
     * in 3 columns give 3 rows, so a 120-pixel cell yields 360. With no items the height becomes
     * 0.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int nColoum) {

        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int nCount = listAdapter.getCount();
        // only the first item is measured; every row is assumed to have its height
        for (int i = 0; i < 1 && i < nCount; i++) {
            // A throwaway cell is built through the adapter only to be measured; unspecified specs
            // make it report its natural height.
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        if (nCount > 0) {
            // Integer division makes (nCount - 1) / nColoum + 1 the row count rounded up: 3 items
            // give 1 row and 4 give 2.
            totalHeight *= (nCount - 1) / nColoum + 1;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    private final class GridAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return barItems == null ? 0 : barItems.size();
        }

        @Override
        public final Object getItem(int position) {
            return position < 0 || position >= barItems.size() ? null : barItems.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            // New cells get a holder for their two views plus the shared listener. Recycled cells
            // reuse the holder stored as the plain tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_bar_module_grid_item, null);

                holder = new GridItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.bar_module_item_name);
                holder.imageView = (ImageView) convertView.findViewById(R.id.bar_module_item_img);

                convertView.setTag(holder);
                convertView.setOnClickListener(itemClickListener);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // This check comes after inflation, so an out-of-range position still inflates a cell
            // before returning null.
            if (position < 0 || position >= barItems.size()) {
                return null;
            }

            BarListItem item = barItems.get(position);
            holder.nameView.setText(item.getBarName());
            if (item.getIsActivity() == 0) {
                holder.nameView.setCompoundDrawables(null, null, null, null);
            }
            ImageManager.getInstance().dislayImage(item.getBarImgUrl(), holder.imageView, 0);

            // These keyed tags are separate from the holder in the plain tag. They are rewritten
            // on every bind, so a recycled cell reports the bar it now shows.
            convertView.setTag(R.id.tag_1, item.getBarId());
            convertView.setTag(R.id.tag_2, item.getBarName());

            return convertView;
        }
    }

    private static final class GridItemHolder {

        ImageView imageView;
        TextView nameView;
    }
}
