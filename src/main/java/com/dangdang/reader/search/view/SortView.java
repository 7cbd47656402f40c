/*
 * Lays out three equal-width sort labels and keeps the current rank type and direction. Each
 * label's ItemClickListener carries its rank type into onItemClick. That method either flips the
 * direction for the current type or switches to the new type in descending order. It then marks
 * only the matching label selected and reports both values to the listener.
 */
package com.dangdang.reader.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.request.SearchMediaRequest;

/**
 * 搜索结果的排序：销量、价格、时间三项。点一项按它降序排；再点同一项在降序和升序间切换。
 * 监听器收到排序方式（SearchMediaRequest.RANK_TYPE_*）和是否降序。
 */
public class SortView extends LinearLayout {

    public interface OnSortChangedListener {
        void onSortChanged(int rankType, boolean ascOrDesc);
    }

    /**
     * RANK_TYPES and NAMES are parallel: entry i of each belongs to the same label, and items is
     * sized from RANK_TYPES.
     */
    private static final int[] RANK_TYPES = { SearchMediaRequest.RANK_TYPE_SALE_VOLUME,
            SearchMediaRequest.RANK_TYPE_PRICE, SearchMediaRequest.RANK_TYPE_TIME };
    private static final int[] NAMES = { R.string.search_sort_sale, R.string.search_sort_price,
            R.string.search_sort_time };

    private final TextView[] items = new TextView[RANK_TYPES.length];
    private OnSortChangedListener listener;
    /**
     * Starts as RANK_TYPE_NONE, so no label is selected until the first tap.
     */
    private int rankType = SearchMediaRequest.RANK_TYPE_NONE;
    /** true: descending */
    private boolean desc = true;

    public SortView(Context context) {
        this(context, null);
    }

    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < RANK_TYPES.length; i++) {
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new ItemClickListener(RANK_TYPES[i]));
            items[i] = item;
            // Width 0 with weight 1 splits the row into three equal parts.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnSortChangedListener(OnSortChangedListener listener) {
        this.listener = listener;
    }

    /**
     * For example, from the start a tap on price gives price/true, a second tap on price gives
     * price/false, then a tap on time gives time/true.
     */
    void onItemClick(int type) {
        if (type == rankType) {
            desc = !desc;
        } else {
            rankType = type;
            desc = true;
        }
        for (int i = 0; i < RANK_TYPES.length; i++) {
            items[i].setSelected(RANK_TYPES[i] == rankType);
        }
        if (listener != null) {
            // The second argument is desc, so true means descending.
            listener.onSortChanged(rankType, desc);
        }
    }

    private final class ItemClickListener implements View.OnClickListener {
        private final int type;

        ItemClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            onItemClick(type);
        }
    }
}
