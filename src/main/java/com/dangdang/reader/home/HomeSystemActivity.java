/*
 * Lists the system notices from HomeMessageStore and turns a tap into the page its type calls for.
 * The targets are channel monthly pages, event results behind a login check, and the bell page,
 * and the IM helper takes every other type. Loading, pull-down reload and deletion follow the same
 * pattern as the other home lists. The shared messages list is changed in place, and refreshList
 * switches between the empty view and the list and then notifies the adapter. This adapter gets no
 * reference to the activity, and onClick is empty.
 */
package com.dangdang.reader.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.home.adapter.HomeSystemAdapter;
import com.dangdang.reader.home.cache.HomeMessageStore;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.PersonalChannelMonthActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.PersonalGetActivity;
import com.dangdang.reader.store.ChannelMonthActivity;
import com.dangdang.reader.utils.LaunchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知列表
 */
public class HomeSystemActivity extends BaseHomeListActivity
{
    /**
     * Filled and cleared in place and never reassigned, because this same instance is handed to
     * the adapter in initContent.
     */
    private List<HomeMessage> messages = new ArrayList<HomeMessage>();
    private HomeSystemAdapter adapter;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        // The base setup runs first, and only then is the list view's scrolling cache turned off.
        super.onCreateImpl(savedInstanceState);
        listView.setScrollingCacheEnabled(false);
    }

    @Override
    protected final void initContent()
    {
        // Unlike the comment and praise adapters, this one receives only the context and the list.
        adapter = new HomeSystemAdapter(context, messages);
        // A null or empty result leaves the list empty, and refreshList then shows the empty view.
        List<HomeMessage> temp = HomeMessageStore.getInstance(this).getSystemMessages();
        if(temp != null && temp.size() > 0)
            messages.addAll(temp);
        refreshList();
    }

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.home_system);
    }

    @Override
    protected final View getHeaderView()
    {
        return null;
    }

    @Override
    protected final BaseAdapter createAdapter()
    {
        // Returns the adapter created in initContent, so it is null if called before initContent
        // has run.
        return adapter;
    }

    @Override
    protected final void onListItemClick(int position, View view)
    {
        HomeMessage msg = messages.get(position);
        // Types are matched as exact strings. Any type not named here falls through to
        // ImMessageHelper at the end.
        if ("channel_monthly_payment_succes".equals(msg.getType()))
        {
            // A successful payment opens the personal channel-monthly page with no extras.
            Intent intent = new Intent(this, PersonalChannelMonthActivity.class);
            startActivity(intent);
        }
        else if ("channel_monthly_payment_fail".equals(msg.getType()))
        {
            JSONObject json = JSON.parseObject(msg.getContentJson());
            // The content JSON nests a channel object, whose channelId picks the channel page to
            // open. The failed-payment and plain payment types both take this route.
            JSONObject channel = JSON.parseObject(json.getString("channel"));
            ChannelMonthActivity.launch(this, channel.getString("channelId"));
        }
        else if ("channel_monthly_payment".equals(msg.getType()))
        {
            JSONObject json = JSON.parseObject(msg.getContentJson());
            JSONObject channel = JSON.parseObject(json.getString("channel"));
            ChannelMonthActivity.launch(this, channel.getString("channelId"));
        }
        else if("pre_get_silver_bell".equals(msg.getType()))
        {
            // 无需跳转
        }
        else if("activity".equals(msg.getType()))
        {
            // Event results require login. A user who is not logged in is sent to the login page
            // instead.
            if(ShelfManager.getInstance(this).isLogin())
            {
            	try
                {
                    JSONObject json = JSON.parseObject(msg.getContentJson());
                    // Without an activity key the tap does nothing. Any exception from parsing or
                    // launching is caught and printed.
                    if(json.containsKey("activity"))
                    {
                        PersonalGetActivity activity = JSON.parseObject(json.getString("activity"), PersonalGetActivity.class);
                        LaunchUtils.launchEventResult(this, activity.activityId);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                DangLoginActivity.gotoLogin(this);
            }
        }
        else if("silver_over_date".equals(msg.getType()))
        {
        	// Notices of type silver_over_date open the bell page through LaunchUtils.
        	LaunchUtils.launchBell(context, 1);
        }
        else
        {
            // Every remaining type is handed to the IM helper along with the whole message.
            ImMessageHelper.onClickPushMessage(this, msg);
        }
    }

    @Override
    protected final void onListItemDelete(int position)
    {
        // Looked up before removal so that the store delete can use the message's id and type.
        HomeMessage msg = messages.get(position);
        HomeMessageStore.getInstance(this).deleteHomeMessage(msg.getMsgId(), msg.getType());
        // Removes by object, taking out the first entry equal to msg.
        messages.remove(msg);
        refreshList();
        // 如果是最新消息，则通知首页更新
        if(position == 0 || messages.size() == 0)
        {
            // Position is the index before removal. Deleting row 0, or the only row left, sends
            // the broadcast, while deleting row 1 of 4 does not.
            Intent intent = new Intent("ACTION_UPDATE_MESSAGE_NOTICE");
            sendBroadcast(intent);
        }
    }

    @Override
    protected final void releaseResources()
    {
    }

    /**
     * Left empty, and unlike the other home lists, this adapter is not given the activity.
     */
    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onPullDownRefresh()
    {
        // Reloads from the local store rather than fetching anything new.
        messages.clear();
        List<HomeMessage> temp = HomeMessageStore.getInstance(this).getSystemMessages();
        if(temp != null && temp.size() > 0)
            messages.addAll(temp);
        // The refresh view is marked complete before refreshList redraws the rows.
        refreshListView.onRefreshComplete();
        refreshList();
    }

    @Override
    public void onPullUpRefresh()
    {
    }

    private void refreshList()
    {
        // No sorting is done, so rows stay in store order. An empty list hides the title layout
        // and shows the empty-card view.
        if(messages.size() == 0)
        {
            hideView(R.id.title_layout);
            showEmptyView(rootLayout, R.drawable.icon_empty_card, R.string.card_empty, -1);
        }
        else
        {
            showListLayout(rootLayout);
        }
        // Called last so that the adapter redraws after the layout switch.
        adapter.notifyDataSetChanged();
    }
}
