/*
 * Shows stored book update messages on the shared home list screen and opens the book detail page
 * when one is tapped. initContent builds the adapter and loads the messages before the base class
 * attaches the adapter. refreshList switches the empty view and redraws after every load or
 * delete. It registers no receiver, so the list changes only on creation, pull-down refresh or
 * delete.
 */
package com.dangdang.reader.home;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.R;
import com.dangdang.reader.home.adapter.BookMessageAdapter;
import com.dangdang.reader.home.cache.HomeMessageStore;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.domain.StoreEBook;

import java.util.ArrayList;
import java.util.List;

public class BookUpdateActivity extends BaseHomeListActivity {
    private BookMessageAdapter adapter;
    private List<HomeMessage> messages = new ArrayList<HomeMessage>();

    @Override
    protected final void initContent() {
        // Must exist before the base class calls createAdapter right after initContent.
        adapter = new BookMessageAdapter(context, messages);
        List<HomeMessage> list = HomeMessageStore.getInstance(this).getBookMessages();
        if (list != null && list.size() > 0) {
            messages.addAll(list);
        }
        refreshList();
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.home_book_update);
    }

    @Override
    protected final View getHeaderView() {
        return null;
    }

    @Override
    protected final BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected final void onListItemClick(int position, View v) {
        HomeMessage message = messages.get(position);
        // The whole content object is parsed, written back to JSON text and bound to StoreEBook,
        // so the book fields are read from the top level of the content.
        StoreEBook storeEBook = JSON.parseObject(JSON.parseObject(message.getContentJson()).toString(), StoreEBook.class);
        if (storeEBook != null) {
            StoreEBookDetailActivity.launch(this, storeEBook.getSaleId(), storeEBook.getMediaId(), "push");
        }
        // The message is marked read and its dot hidden even when no book could be parsed.
        message.setNumber(0);
        HomeMessageStore.getInstance(this).updateHomeMessage(message);
        v.findViewById(R.id.item_book_update_dot_tv).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected final void onListItemDelete(int position) {
        HomeMessage removeMessage = messages.remove(position);
        if(removeMessage != null) {
            HomeMessageStore.getInstance(this).deleteHomeMessage(removeMessage.getMsgId(), removeMessage.getType());
            refreshList();

            // Only deleting index 0 or emptying the list sends the broadcast; deleting index 1 of
            // 3 does not.
            if (position == 0 || messages.size() == 0) {
                // 第一个删除，更新主界面
                Intent intent = new Intent("ACTION_UPDATE_MESSAGE_NOTICE");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onPullDownRefresh() {
        // The list is replaced from the store, not merged, then the refresh animation is ended.
        messages.clear();
        List<HomeMessage> list = HomeMessageStore.getInstance(this).getBookMessages();
        if (list != null && list.size() > 0) {
            messages.addAll(list);
        }
        refreshList();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onPullUpRefresh() {

    }

    /**
     * Redraws after each load or delete, showing the empty view below the title when nothing is
     * left.
     */
    private void refreshList() {
        if(messages.size() == 0) {
            setEmptyViewBelowId(R.id.title_layout);
            showEmptyView(rootLayout, R.drawable.icon_empty_card, R.string.card_empty, -1);
        }else{
            hideEmptyView(rootLayout);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final void releaseResources() {
    }
}
