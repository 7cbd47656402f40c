/*
 * Builds one TextView per category inside a horizontal LinearLayout and tracks which index is
 * selected. setData rebuilds the row and resets the selection to the first item without calling
 * the listener. A tap reaches select through an ItemClickListener carrying the item's position;
 * select moves the selected state between child views and then reports the new category. The
 * categories list and the container's children stay in the same order, so one index names both.
 */
package com.dangdang.reader.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.search.domain.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的分类：一行可横向滚动的分类名，选中的一项高亮；点另一项时告诉监听器。
 */
public class CategoryView extends HorizontalScrollView {

    public interface OnCategorySelectedListener {
        void onCategorySelected(Category category);
    }

    private final LinearLayout container;
    /**
     * A copy of the list given to setData, so later changes to the caller's list do not reach the
     * row.
     */
    private final List<Category> categories = new ArrayList<Category>();
    private OnCategorySelectedListener listener;
    /**
     * Index into categories and into the container's children; it is 0 even when the list is
     * empty.
     */
    private int selectedIndex;

    public CategoryView(Context context) {
        this(context, null);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 换一组分类，第一项选中
     */
    public void setData(List<Category> list) {
        categories.clear();
        if (list != null) {
            categories.addAll(list);
        }
        selectedIndex = 0;
        container.removeAllViews();
        // Ten density-independent pixels of side padding, e.g. 20 pixels at density 2.0.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < categories.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(categories.get(i).getName());
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, 0, padding, 0);
            item.setSelected(i == selectedIndex);
            item.setOnClickListener(new ItemClickListener(i));
            container.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setVisibility(categories.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public Category getSelectedCategory() {
        // Returns null for an empty list, where selectedIndex 0 is not below size 0.
        return selectedIndex < categories.size() ? categories.get(selectedIndex) : null;
    }

    void select(int index) {
        // Tapping the item that is already selected does nothing and sends no event.
        if (index == selectedIndex || index >= categories.size()) {
            return;
        }
        container.getChildAt(selectedIndex).setSelected(false);
        selectedIndex = index;
        container.getChildAt(index).setSelected(true);
        if (listener != null) {
            listener.onCategorySelected(categories.get(index));
        }
    }

    private final class ItemClickListener implements View.OnClickListener {
        private final int index;

        ItemClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            select(index);
        }
    }
}
