/*
 * Shows the signed-in user's book-friend list in a pull-to-refresh list and fills it from paged
 * server requests. onCreateImpl wires the views and asks for the newest page; replies reach
 * handleMessage2 as code 507 (a page), 508 (a failure) or 1001 (a list of rosters to append). Each
 * path merges into the shared rosters list and ends in refreshRosterList, which picks the empty
 * prompt and the pull mode, and keeps asking for older pages while fewer than ten rows show and
 * hasNext is true. Contacts returned from the add and search screens are merged the same way in
 * onActivityResult.
 */
package com.dangdang.reader.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.SearchAndCreateBarActivity;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.adapter.ContactsAdapter;
import com.dangdang.reader.request.GetMyBookFriendListRequest;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.task.TaskManager;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 书友录页面
 */
public class ContactsActivity extends BaseRosterActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener
{

    private View newBarLayout;
    private View newBarText;

    private View searchLayout;
    
    private MyPullToRefreshListView pullListView;
    private ListView listView;

    private TaskManager taskManager;
    
    private ContactsAdapter rosterAdapter;
    private RelativeLayout guideLayout;
    private RelativeLayout rootLayout;
    
    /**
     * The same list object is handed to ContactsAdapter and returned by getRosters, so every
     * change here is what the list shows once refreshRosterList or notifyDataSetChanged runs.
     */
    List<DDReaderRoster> rosters = new ArrayList<DDReaderRoster>();

    /**
     * Stays true until an "old" page reports no further data, or a failure leaves fewer than ten
     * rows; once false, pull-up only closes the refresh and the list switches to mode 1.
     */
    private boolean hasNext = true;

    private AdapterView.OnItemClickListener itemClickListener = new ContactsItemClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        this.setContentView(R.layout.activity_contacts);
        taskManager = new TaskManager();
        this.findViewById(R.id.common_back).setOnClickListener(this);
        ImageView tv = (ImageView) this.findViewById(R.id.common_menu_btn);
        tv.setImageResource(R.drawable.icon_add_roster);
        tv.setOnClickListener(this);
        ((TextView) this.findViewById(R.id.common_title)).setText("我的书友录");

        //标题背景图
        Utils.handleTitleBg(getWindow().getDecorView(), R.id.activity_contacts_title_ll);
        
        newBarLayout = findViewById(R.id.activity_contacts_newbar_ll);
        newBarText = findViewById(R.id.activity_contacts_newbar_tv);
        newBarText.setOnClickListener(this);
        
        searchLayout = findViewById(R.id.activity_contacts_search_rl);
        searchLayout.setOnClickListener(this);
        
        pullListView = (MyPullToRefreshListView) findViewById(R.id.activity_contacts_content_lv);
        pullListView.setOnRefreshListener(this);
        // Mode 3 is the mode refreshRosterList keeps while hasNext is true; mode 1 replaces it
        // once paging ends.
        pullListView.changeMode(3);
        listView = pullListView.getRefreshableView();

        // Passing this activity as listener lets clicks on a row's attention area reach the
        // item_contacts_attention_ll branch of onClick.
        rosterAdapter = new ContactsAdapter(context,rosters,this);
        listView.setAdapter(rosterAdapter);
        listView.setOnItemClickListener(itemClickListener);
        
        // With the list still empty, this sends act "new" with an empty date.
        getServerRoster(true);
        
        //引导图层
        guideLayout = (RelativeLayout) findViewById(R.id.person_guide);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        // The guide overlay is shown only while the first-time flag is set; otherwise it is
        // removed and the field set to null, so the person_guide branch in onClick does nothing
        // later.
        if(FirstGuideManager.getInstance(this).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_PERSONFRIEND_GUIDE))
        {
        	guideLayout.setVisibility(View.VISIBLE); 	
        	guideLayout.setOnClickListener(this);
        }
        else
        {
        	if(rootLayout != null)
        	{
        		rootLayout.removeView(guideLayout);
        		guideLayout = null;
        		System.gc();
            }
        }	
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
    public void onClick(View v)
    {
        // Every branch below, including back and the attention toggle, is skipped when the tap
        // follows too quickly on the previous one.
        if (!ImMessageHelper.isFastDoubleClick())
        {
            Intent intent = null;
            switch (v.getId())
            {
                case R.id.common_back:
                    this.onBackPressed();
                    break;
                case R.id.common_menu_btn:
                    Intent intent2 = new Intent(context, AddRosterActivity.class);
                    startActivityForResult(intent2, 201);
                    break;
                case R.id.activity_contacts_search_rl:
                    intent = new Intent(context, SearchContactActivity.class);
                    intent.putExtra("intent_key_search_option", 0);
                    // Both the add and search screens use request code 201, so the bar and search
                    // row hidden just below are shown again in onActivityResult whatever result
                    // code comes back.
                    startActivityForResult(intent, 201);
                    //隐藏一些控件
                    
                    newBarLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    break;
                case R.id.activity_contacts_newbar_tv:
                    intent = new Intent(context, SearchAndCreateBarActivity.class);
                    startActivity(intent);
                    break;
                case R.id.person_guide:
                 	//关闭引导页
                	if(guideLayout != null && rootLayout != null)
                	{
                		rootLayout.removeView(guideLayout);
                		guideLayout = null;
                		System.gc();
                		
                    	// The flag is cleared only after the overlay is really removed, so the
                    	// guide does not appear on the next visit.
                    	FirstGuideManager.getInstance(this).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_PERSONFRIEND_GUIDE, false);
                	}
                	break;
                case R.id.prompt_btn:
                    // Starts over from the newest page, with the loading animation that
                    // handleMessage2 hides when any reply arrives.
                    showGifLoadingByUi();
                    getServerRoster(true);
                    break;
                case R.id.item_contacts_attention_ll:
                   
                	// The view's tag is read as an Integer index into rosters, so it must match a
                	// position in the current list.
                	int tag = (Integer)v.getTag();
                    DDReaderRoster roster = rosters.get(tag);
                    toggleAttention(roster);
                    break;
            }
        }
    }

    @Override
    public void finish()
    {
    	super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // For code 201 the result holds a list of contacts. A contact already present is removed
        // and appended again with the returned instance, whatever its type; a new one is appended
        // only if its type is not "None". Example: rosters [A, B], returned [A', C of type "None"]
        // gives [B, A'].
        if (resultCode == RESULT_OK)
        {
            // 如果是添加新的书友
            if (requestCode == 201)
            {
            	//添加好友返回页面的时候显示被隐藏的控件
            	newBarLayout.setVisibility(View.VISIBLE);
            	searchLayout.setVisibility(View.VISIBLE);
            	
                if (data != null)
                {
                    @SuppressWarnings("unchecked")
                    List<DDReaderRoster> locRosters = (List<DDReaderRoster>) data.getSerializableExtra("intent_key_contacts");
                    if (locRosters != null && locRosters.size() > 0)
                    {
                        for (DDReaderRoster roster : locRosters)
                        {
                            if (roster != null)
                            {
                                if (rosters.contains(roster))
                                {
                                    rosters.remove(roster);
                                    rosters.add(roster);
                                }
                                else
                                {
                                    if (!"None".equals(roster.getType()))
                                    {
                                        rosters.add(roster);
                                    }
                                }
                            }
                        }
                        refreshRosterList();
                    }
                }
            }
            
            // 如果是查找所有的书友
            if (requestCode == 203)
            {
                // Code 203 returns a single contact under "intent_key_contact" and merges it by
                // the same rule as code 201.
                if (data != null)
                {
                    DDReaderRoster locRoster = (DDReaderRoster) data.getSerializableExtra("intent_key_contact");
                    if (locRoster != null)
                    {
                        if (rosters.contains(locRoster))
                        {
                            rosters.remove(locRoster);
                            rosters.add(locRoster);
                        }
                        else
                        {
                            if (!"None".equals(locRoster.getType()))
                            {
                                rosters.add(locRoster);
                            }
                        }
                        refreshRosterList();
                    }
                }
            }
        }
        else
        {
            // On a cancelled add or search the hidden bar and search row are still restored.
            if (requestCode == 201)
            {
            	//添加好友返回页面的时候显示被隐藏的控件
            	newBarLayout.setVisibility(View.VISIBLE);
            	searchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroyImpl()
    {
    }

    /**
     * Builds the paging request from the current list. "new" carries the time of the first row,
     * and "old" the time of the last row, or an empty date when the list is empty. Example: rows
     * with times t1, t2, t3 give ("new", t1) or ("old", t3). The reply comes back through
     * messageHandler to handleMessage2.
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
    public void onPullDownRefresh()
    {
        // The list is emptied and the adapter told at once, so no stale rows show while
        // ContactsLoadTask runs.
        rosters.clear();
        rosterAdapter.notifyDataSetChanged();
        taskManager.putTaskAndRun(new ContactsLoadTask(this));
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
        // The loading animation is hidden on every message, whatever its code.
        hideGifLoadingByUi();

        switch (msg.what)
        {
            case 507:

                GetMyBookFriendListRequest.ResultHoder result = (GetMyBookFriendListRequest.ResultHoder) msg.obj;
                pullListView.onRefreshComplete();
                // Only an "old" reply can end paging; a "new" reply always makes paging possible
                // again.
                if ("old".equals(result.getAct()))
                {
                    hasNext = result.isHasNext();
                }
                else
                {
                    hasNext = true;
                }
                // 更新视图
                List<DDReaderRoster> locRosters = result.getRosters();
                
                // The whole returned batch, including rows of type "None", is passed to
                // ContactsSaveTask before the merge.
                if (locRosters.size() > 0)
                    taskManager.putTaskAndRun(new ContactsSaveTask(this, locRosters));

                // Each returned roster replaces an equal one and is appended, so updated rows move
                // to the end. A returned row of type "None" only removes its match. Example:
                // rosters [A, B], reply [B of type "None", C] gives [A, C].
                for (int i = 0; i < locRosters.size(); i++)
                {
                    DDReaderRoster roster = locRosters.get(i);
                    if (rosters.contains(roster))
                    {
                        rosters.remove(roster);
                    }
                    if (!"None".equals(roster.getType()))
                        rosters.add(roster);
                }
                refreshRosterList();
                break;
            case 508:
                Object error = msg.obj;
                pullListView.onRefreshComplete();
                // Under ten rows the refresh below would ask again at once, so paging stops.
                if (rosters.size() < 10)
                    hasNext = false;

                refreshRosterList();
                break;

            case 1001:
                // Unchecked cast: msg.obj must hold a List of DDReaderRoster for code 1001.
                List<DDReaderRoster> locCacheRosters = (List<DDReaderRoster>) msg.obj;
                if (locCacheRosters != null && locCacheRosters.size() > 0)
                {
                    rosters.addAll(locCacheRosters);
                }
                if (rosters.size() > 0)
                {
                    refreshRosterList();
                }
                // Whatever the 1001 list held, the newest server page is requested next.
                getServerRoster(true);
                break;
        }
    }

    @Override
    protected final void refreshRosterList()
    {
        super.refreshRosterList();
        // An empty list shows a retry prompt anchored to the new-bar row, with this activity as
        // its click listener.
        if (rosters.size() == 0)
        {
            setPromptAnchor(R.id.activity_contacts_newbar_ll);
            showRetryPromptView((RelativeLayout) findViewById(R.id.root), R.drawable.icon_empty_im, R.string.roster_empty, R.string.refresh,ContactsActivity.this,R.id.activity_contacts_newbar_ll);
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
            // With paging still open and fewer than ten rows, another older page is requested at
            // once. Every reply calls back here, so requests chain until ten rows show, a reply
            // ends hasNext, or a failure with fewer than ten rows turns hasNext off.
            if (rosters.size() < 10)
            {
                getServerRoster(false);
            }
        }
    }
}
