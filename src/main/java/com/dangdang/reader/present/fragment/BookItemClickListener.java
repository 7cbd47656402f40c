/*
 * Toggles a tapped book in or out of the adapter's selection list, then refreshes the title count
 * and the grid.
 */
package com.dangdang.reader.present.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

final class BookItemClickListener implements AdapterView.OnItemClickListener {

    final BookListFragment fragment;

    BookItemClickListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection list belongs to the adapter and is edited in place; membership is decided
        // by ShelfBook equality.
        List<ShelfBook> selectPositions = fragment.presentAdapter.getSelectPostions();
        ShelfBook shelfBook = fragment.bookList.get(position);
        if (selectPositions.contains(shelfBook)) {  // 如果已经选中则删除
            selectPositions.remove(shelfBook);
        } else {  // 添加
            int size = selectPositions.size();
            if (size >= fragment.maxCount) {  // 赠送图书数量不能超过上限
                UiUtil.showToast(fragment.activity,
                        String.format(fragment.getString(R.string.present_max_num), fragment.maxCount));
                // At the limit, for example 100 of 100 selected, a new book only triggers the
                // toast, and the title and grid are left untouched.
                return;
            } else {
                selectPositions.add(shelfBook);
            }
        }
        // The selected count fills the first two format arguments and maxCount fills the third,
        // matching the initial title.
        fragment.titleView.setText(String.format(fragment.activity.getResources().getString(R.string.present_book_select_tips),
                selectPositions.size(), selectPositions.size(), fragment.maxCount));
        fragment.presentAdapter.notifyDataSetChanged();
    }
}
