/*
 * Lists new book friends in a pull-to-refresh list, with the same paging requests as the contacts
 * screen. Server pages keep only rosters of type "Both" or "Fans". onCreateImpl runs FansLoadTask.
 * A 1001 message appends the rosters it carries, hands fansRosters to the adapter and requests the
 * newest page. refreshFansView then picks the prompt and pull mode and may fetch older pages.
 * Leaving the screen resets the stored fans count.
 */
package com.dangdang.reader.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.home.cache.HomeMessageStore;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.adapter.ContactsAdapter;
import com.dangdang.reader.request.GetMyBookFriendListRequest;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.task.TaskManager;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/*
 * 新的书友【代表了，如何的粉丝】
 */
public class FansActivity extends BaseRosterActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener
{
    private MyPullToRefreshListView pullListView;
    private ListView listView;

    private TaskManager taskManager;
    
    private ContactsAdapter rosterAdapter;
    
    List<DDReaderRoster> rosters = new ArrayList<DDReaderRoster>();
    /**
     * Kept apart from rosters and passed to the adapter through setmNewContacts; a contact
     * returned with code 203 is removed from it.
     */
    List<DDReaderRoster> fansRosters = new ArrayList<DDReaderRoster>();//专门用来存放单独线程取回的粉丝数据

    private boolean hasNext = true;

    private AdapterView.OnItemClickListener itemClickListener = new FansItemClickListener(this);

    // 从首页消息中取出粉丝书友，存入 fansRosters
    static void loadFansRosters(FansActivity activity)
    {
        List<HomeMessage> fansMessages = HomeMessageStore.getInstance(activity).getFansMessages();
        if (fansMessages != null)
        {
            for (HomeMessage message : fansMessages)
            {
                // The content JSON holds a "bookFriend" field. getString returns it as JSON text,
                // which is parsed again before conversion to a roster.
                DDReaderRoster roster = ImMessageHelper.getDDRosterFromJson(JSON.parseObject(JSON.parseObject(message.getContentJson()).getString("bookFriend")));
                activity.fansRosters.add(roster);
            }
        }
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        this.setContentView(R.layout.activity_fans);
        taskManager = new TaskManager();
        this.findViewById(R.id.common_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.common_title)).setText("新的书友");

        rosterAdapter = new ContactsAdapter(this, rosters,this);
        pullListView = (MyPullToRefreshListView) findViewById(R.id.activity_fans_content_lv);
        pullListView.changeMode(3);
        pullListView.setOnRefreshListener(this);
        listView = pullListView.getRefreshableView();
        listView.setAdapter(rosterAdapter);
        listView.setOnItemClickListener(itemClickListener);

        // Unlike the contacts screen, no server request is made here; the first one is sent when
        // the 1001 message is handled.
        taskManager.putTaskAndRun(new FansLoadTask(this));
    }

    @Override
    protected final List<DDReaderRoster> getRosters()
    {
        return rosters;
    }

    @Override
    protected final BaseAdapter getAdapter()
    {
        return rosterAdapter;
    }

    @Override
    public void onPullDownRefresh()
    {
        // Pull-down keeps the current rows and merges the newest page into them, unlike the
        // contacts screen, which clears first.
        getServerRoster(true);
        pullListView.setRefreshing();
    }

    @Override
    public void onPullUpRefresh()
    {
        if (hasNext)
            getServerRoster(false);
        else
            pullListView.onRefreshComplete();
    }

    @Override
    protected final void handleMessage2(Message msg)
    {
        super.handleMessage2(msg);

        switch (msg.what)
        {
            case 507:
                // Only the 507 and 508 branches hide the loading animation.
                hideGifLoadingByUi();
                
                GetMyBookFriendListRequest.ResultHoder result = (GetMyBookFriendListRequest.ResultHoder) msg.obj;
                pullListView.onRefreshComplete();
                if ("old".equals(result.getAct()))
                {
                    hasNext = result.isHasNext();
                }
                else
                {
                    hasNext = true;
                }
                List<DDReaderRoster> rosters2 = result.getRosters();
                // The batch goes to FansSaveTask, then each row replaces its match and is appended
                // only if its type is "Both" or "Fans". Example: rosters [A of type "Fans"], reply
                // [A of type "Attention", B of type "Both"] gives [B].
                if (rosters2.size() > 0)
                {
                    // 更新数据库
                    taskManager.putTaskAndRun(new FansSaveTask(this, rosters2));
                    // 更新视图
                    for (int i = 0; i < rosters2.size(); i++)
                    {
                        DDReaderRoster roster = rosters2.get(i);
                        if (rosters.contains(roster))
                        {
                            rosters.remove(roster);
                        }
                        
                        //说明是 粉丝/双方皆为好友
                        if ("Both".equals(roster.getType()) || "Fans".equals(roster.getType()))
                        {
                            rosters.add(roster);
                        }
                    }
                }
               
                refreshFansView(false);
                break;
            case 508:
                hideGifLoadingByUi();
                
                Object error = msg.obj;
                pullListView.onRefreshComplete();

                // true suppresses both the empty prompt and the automatic request for older pages
                // after a failure.
                refreshFansView(true);
                break;
            case 1001:
                List<DDReaderRoster> locCacheRosters = (List<DDReaderRoster>) msg.obj;
                if (locCacheRosters != null)
                {
                    rosters.addAll(locCacheRosters);
                }
                
                //设置查询到的数据
                rosterAdapter.setmNewContacts(fansRosters);
                // Passing true here shows no empty prompt and fetches no older page, since the
                // newest page is requested on the next line.
                refreshFansView(true);
                getServerRoster(true);
                break;
        }
    }

    /**
     * Same request as the contacts screen: ("new", first row's time) or ("old", last row's time),
     * with an empty date when there are no rows.
     */
    public void getServerRoster(boolean fromNew)
    {
        String act = "new";
        String date = "";
        if (rosters.size() > 0)
            date = rosters.get(0).getTime();

        if (fromNew)
        {
            act = "new";
        }
        else
        {
            act = "old";
            if (rosters.size() > 0)
            {
                date = rosters.get(rosters.size() - 1).getTime();
                act = "old";
            }
        }
        GetMyBookFriendListRequest request = new GetMyBookFriendListRequest(messageHandler, act, date);
        sendRequest(request);
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is guarded against fast double taps; the attention toggle is not.
        switch (v.getId())
        {
            case R.id.common_back:
                if (!ImMessageHelper.isFastDoubleClick())
                {
                    this.onBackPressed();
                }
                break;
            case R.id.item_contacts_attention_ll:
                
            	int tag = (Integer)v.getTag();
                DDReaderRoster roster = rosters.get(tag);
                toggleAttention(roster);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            if (requestCode == 203)
            {
                // The returned contact is dropped from fansRosters, matched with equals, before
                // the null check.
                DDReaderRoster locRoster = (DDReaderRoster) data.getSerializableExtra("intent_key_contact");

                //移除fans里面 是粉丝的那条
                fansRosters.remove(locRoster);
                
                if (locRoster != null)
                {
                    if (rosters.contains(locRoster))
                    {
                        rosters.remove(locRoster);
                    }
                    // A returned contact is removed from the list and appended again only if its
                    // type is neither "None" nor "Attention", so it moves to the end or leaves the
                    // list.
                    if (!"None".equals(locRoster.getType())&& !"Attention".equals(locRoster.getType()))
                    {
                        rosters.add(locRoster);
                    }
                    
                    refreshFansView(false);
                }
            }
        }
    }

    /**
     * Refreshes the list and pull mode. needEmptyBar true hides the empty prompt and stops the
     * automatic fetch of older pages. Example: a 507 reply leaving 3 rows with hasNext true sends
     * ("old", last time); a 508 with no rows only sets the prompt anchor.
     */
    private void refreshFansView(boolean needEmptyBar)
    {
        super.refreshRosterList();
        if (rosters.size() == 0)
        {
        	setPromptAnchor(R.id.activity_fans_title_ll);
        	
        	if(!needEmptyBar)
        	{
        		showPromptView((RelativeLayout) findViewById(R.id.root), R.drawable.icon_empty_im, R.string.roster_empty, -1);
        	}
        }
        else
        {
            hidePromptView((RelativeLayout) findViewById(R.id.root));
        }
        if (!hasNext)
        {
            pullListView.changeMode(1);
        }
        else
        {
            pullListView.changeMode(3);
            if (rosters.size() < 10 && !needEmptyBar)
            {
                getServerRoster(false);
            }
        }
    }

    @Override
    protected void onDestroyImpl()
    {
        // The fans count in HomeMessageStore is reset when this screen is destroyed.
        HomeMessageStore.getInstance(this).resetFansNumber();
    }
}
