/*
 * Lists stored channel and channel book list update messages on the shared home list screen. Taps
 * go to the channel page or the book list page. The adapter receives this activity as its click
 * listener, plus a long-click listener, so taps on a row's menu or top parts arrive in onClick
 * with the position and row view kept in view tags. A menu tap opens a popup bound to that
 * position, and content taps open the target and clear the unread badge. A broadcast receiver
 * registered in initContent lives until onDestroyImpl.
 */
package com.dangdang.reader.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.home.adapter.BookListMessageAdapter;
import com.dangdang.reader.home.cache.HomeMessageStore;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.home.view.MessageMenuPopup;
import com.dangdang.reader.im.IMExpressionConfig;
import com.dangdang.reader.store.ChannelBookListActivity;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.store.domain.BookListDetail;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class BookListUpdateActivity extends BaseHomeListActivity {
    /**
     * Shared with the adapter, so each change needs refreshList to redraw.
     */
    List<HomeMessage> messages = new ArrayList<HomeMessage>();
    private BookListMessageAdapter adapter;
    /**
     * Passed to the adapter together with this activity as the click listener.
     */
    private OnLongClickListener longClickListener = new ItemLongClickListener(this);
    private BroadcastReceiver updateReceiver = new BookListUpdateReceiver(this);
    private OnClickListener menuClickListener = new DeleteMenuClickListener(this);
    MessageMenuPopup menuPopup;

    @Override
    protected final void initContent() {
        IMExpressionConfig.init();

        // Built in initContent because the base class fetches it through createAdapter right
        // after.
        adapter = new BookListMessageAdapter(this, messages, this, longClickListener, logTag);

        List<HomeMessage> list = HomeMessageStore.getInstance(this).getChannelBooklistMessages();
        if (list != null && list.size() > 0) {
            messages.addAll(list);
        }
        refreshList();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_new_custom_message");
        // From API 33 the receiver is registered as not exported, limiting it to this app's
        // broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            this.registerReceiver(updateReceiver, filter);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.home_booklist_update);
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
        JSONObject jsonObject = JSON.parseObject(message.getContentJson());
        // The channel is read from the channel key of the content JSON; if it is absent, nothing
        // opens and the message is not marked read.
        ChannelInfo channelInfo = JSON.parseObject(jsonObject.getString("channel"), ChannelInfo.class);
        if (channelInfo != null) {
            ChannelDetailActivity.launcherChannelDetailActivity(this, channelInfo.getChannelId(), "home");
            markMessageRead(message);
        }
        // The row badge is reset even when no channel was found.
        resetUnreadBadge(v);
    }

    private void markMessageRead(HomeMessage message) {
        message.setNumber(0);
        HomeMessageStore.getInstance(this).updateHomeMessage(message);
    }

    // 重置未读标志
    private static void resetUnreadBadge(View v) {
        TextView unreadNumView = (TextView) v.findViewById(R.id.content);
        View unreadIconView = v.findViewById(R.id.content_img);
        // Skipped when the row lacks either view, so a row layout without the badge is left as is.
        if (unreadNumView != null && unreadIconView != null) {
            unreadNumView.setText("0");
            unreadIconView.setBackgroundResource(R.drawable.icon_home_num_zero);
        }
    }

    @Override
    protected final void onListItemDelete(int position) {
        HomeMessage removeMessage = messages.remove(position);
        if(removeMessage != null) {
            HomeMessageStore.getInstance(this).deleteHomeMessage(removeMessage.getMsgId(), removeMessage.getType());
            refreshList();

            // Deleting the first item or the only remaining one triggers the broadcast; deleting
            // index 3 of 6 does not.
            if (position == 0 || messages.size() == 0) {
                // 第一个删除，更新主界面
                Intent intent = new Intent("ACTION_UPDATE_MESSAGE_NOTICE");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.menu: {
                // The adapter stores the row position as the plain tag of the menu view.
                int position = (Integer) v.getTag();
                // Tags outside 0 to size minus 1, such as ones left from before a delete, are
                // ignored.
                if (position >= 0 && position <= messages.size() - 1) {

                    // One popup is created lazily and reused, with its position updated on each
                    // tap.
                    if (menuPopup == null) {
                        menuPopup = new MessageMenuPopup(context, menuClickListener);
                    }

                    menuPopup.setPosition(position);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Anchors the popup to the tapped view: for a view at x 100 and y 500, 300 px
                    // wide on a density 2 screen, x is 100 + 300 - 274 = 126 and y is 500 - 110 =
                    // 390.
                    menuPopup.showAtLocation(v, Gravity.NO_GRAVITY,
                            location[0] + v.getWidth() - UiUtil.dip2px(context, 137.0F), location[1]
                                    - UiUtil.dip2px(context, 55.0F));
                }
                break;
            }
            case R.id.top_img:
            case R.id.top_title:
            case R.id.top_content: {
                // The adapter stores the position and the row view under separate tag keys.
                int position = (Integer) v.getTag(R.id.tag_postion);
                View view = (View) v.getTag(R.id.tag_view);
                // A missing row view or an out-of-range position leaves the tap unhandled.
                if (view == null || position < 0 || position > messages.size() - 1) {
                    break;
                }
                HomeMessage message = messages.get(position);
                String type = message.getType();
                // Book list messages open the book list page from the bookList key. Any other type
                // falls through to onListItemClick, which opens the channel.
                if ("channel_booklist".equals(type)) {
                    JSONObject jsonObject = JSON.parseObject(message.getContentJson());
                    BookListDetail bookListDetail = JSON.parseObject(jsonObject.getString("bookList"), BookListDetail.class);
                    if (bookListDetail != null) {
                        ChannelBookListActivity.launcherChannelBookListActivity(this, bookListDetail.getBooklistId(), "home");
                        markMessageRead(message);
                        resetUnreadBadge(view);
                    }
                    break;
                }
                onListItemClick(position, view);
                break;
            }
        }
    }

    @Override
    public void onPullDownRefresh() {
        // The list is replaced from the store instead of merged, then the refresh animation is
        // ended.
        messages.clear();
        List<HomeMessage> list = HomeMessageStore.getInstance(this).getChannelBooklistMessages();
        if (list != null && list.size() > 0) {
            messages.addAll(list);
        }
        refreshList();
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
        super.onDestroyImpl();
        // Runs after the base cleanup; the receiver is unregistered once and the field nulled.
        if(updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }
}
