/*
 * Shows the stored bar update messages on the shared home list screen and keeps the list in step
 * with the message store. The user can open a bar or delete a message. initContent builds the
 * adapter over the messages list and loads it, and the base class later attaches that adapter.
 * refreshList toggles the empty view and redraws after each change. A broadcast receiver
 * registered in initContent is unregistered in onDestroyImpl.
 */
package com.dangdang.reader.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.home.adapter.BarMessageAdapter;
import com.dangdang.reader.home.cache.HomeMessageStore;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.im.IMExpressionConfig;

import java.util.ArrayList;
import java.util.List;

public class BarUpdateListActivity extends BaseHomeListActivity {
    private BarMessageAdapter adapter;
    /**
     * Backs the adapter directly, so every change here needs a refreshList call to appear on
     * screen.
     */
    List<HomeMessage> messages = new ArrayList<HomeMessage>();
    private BroadcastReceiver updateReceiver = new BarUpdateReceiver(this);

    @Override
    protected final void initContent() {
        IMExpressionConfig.init();

        // Created here because the base class calls createAdapter right after initContent and
        // would otherwise get null.
        adapter = new BarMessageAdapter(context, messages);

        List<HomeMessage> list = HomeMessageStore.getInstance(this).getBarMessages();
        if (list != null && list.size() > 0) {
            messages.addAll(list);
        }
        refreshList();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_new_custom_message");
        // On API 33 and above the receiver is registered as not exported, so only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            this.registerReceiver(updateReceiver, filter);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.bar_update);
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

        // The bar object is nested under the bar key of the content JSON; a parse failure or a
        // missing bar throws, and the base onItemClick catches it.
        JSONObject jsonObject = JSON.parseObject(message.getContentJson());
        BarInfo barInfo = JSON.parseObject(jsonObject.getString("bar"), BarInfo.class);

        BarArticleListActivity.launch(this, barInfo.getBarId(), null, false);
        // The count is zeroed and saved so the message reads as seen, and the dot on the tapped
        // row is hidden directly without a full refresh.
        message.setNumber(0);
        HomeMessageStore.getInstance(this).updateHomeMessage(message);
        v.findViewById(R.id.item_barupdate_list_dot_tv).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected final void onListItemDelete(int position) {
        // The position comes from the base long-click handler; an index outside the list makes
        // remove throw.
        HomeMessage removeMessage = messages.remove(position);
        if(removeMessage != null) {
            HomeMessageStore.getInstance(this).deleteHomeMessage(removeMessage.getMsgId(), removeMessage.getType());
            refreshList();

            // Example: deleting index 2 of 5 sends nothing, while deleting index 0 or the only
            // remaining item sends the broadcast.
            if (position == 0 || messages.size() == 0) {
                // 第一个删除，更新主界面
                Intent intent = new Intent("ACTION_UPDATE_BAR_UPDATE_MESSAGE");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onPullDownRefresh() {
        // The list is cleared and reloaded from the store rather than merged, so it mirrors the
        // stored messages.
        messages.clear();
        List<HomeMessage> list = HomeMessageStore.getInstance(this).getBarMessages();
        if (list != null && list.size() > 0) {
            messages.addAll(list);
        }
        refreshList();
        // Ends the pull-to-refresh animation once the synchronous reload is done.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onPullUpRefresh() {

    }

    final void refreshList() {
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

    @Override
    protected void onDestroyImpl() {
        // The base cleanup runs first. The receiver is then unregistered and the field nulled, so
        // a repeat call skips it.
        super.onDestroyImpl();
        if(updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }
}
