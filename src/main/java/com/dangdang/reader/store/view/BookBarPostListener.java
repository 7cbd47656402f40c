/*
 * Click handler for the posting action in the book bar list, forwarding it to the hosting book
 * detail activity.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.reader.store.StoreBookDetailBaseActivity;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * 发表 相关点击
 */
final class BookBarPostListener implements View.OnClickListener {
    final StoreBookDetailBookBarListView listView;

    BookBarPostListener(StoreBookDetailBookBarListView view) {
        listView = view;
    }

    @Override
    public final void onClick(View view) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // The instanceof check turns the click into a no-op when the context is of any other type.
        if (listView.context instanceof StoreBookDetailBaseActivity) {
            ((StoreBookDetailBaseActivity)listView.context).dealPosted();
        }
    }
}
