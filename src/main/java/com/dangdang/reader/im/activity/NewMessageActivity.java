/*
 * Lets a logged-in user pick a book friend as the target of a share (option 2) or a book message
 * (option 1), from a pull-to-refresh list backed by the shared rosters list. Without a login it
 * starts the login screen with request 1002 and finishes. With one, NewMessageLoadTask runs and
 * its 1001 message brings the local list, which is shown before a "new" server request. Server
 * pages arrive through messageHandler as 507 or 508 and are merged into rosters. After each merge
 * refreshRosterList may ask for the next older page, so paging keeps going until the list is long
 * enough. A contact picked in SearchContactActivity (request 202) goes down the same share or chat
 * path as one picked here.
 */
package com.dangdang.reader.im.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.ddim.domain.DDBookBody;
import com.dangdang.ddim.domain.DDRoster;
import com.dangdang.ddim.domain.DDShareBody;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.adapter.ContactAdapter;
import com.dangdang.reader.request.GetMyBookFriendListRequest;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.task.TaskManager;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择书友界面
 */
public class NewMessageActivity extends BaseRosterActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Runs both the initial local load task and each task that saves a server batch.
     */
    private TaskManager taskManager;
    private MyPullToRefreshListView rosterListView;
    private ListView listView;
    private ContactAdapter adapter;
    /**
     * The same list is given to ContactAdapter and returned by getRosters, so the adapter and the
     * base class see every merge without copying.
     */
    List<DDReaderRoster> rosters = new ArrayList<DDReaderRoster>();

    private View searchLayout;
    /**
     * Read from the intent: 2 means shareBody was passed, 1 means bookBody was passed, and any
     * other value leaves both null.
     */
    int option = 0;
    private DDShareBody shareBody = null;
    DDBookBody bookBody = null;
    /**
     * Cleared only by an "old" response that reports no further page; any "new" response sets it
     * back to true.
     */
    private boolean hasNext = true;
    /**
     * Set by a 508 failure and cleared by a 507 success; while it is set, refreshRosterList
     * fetches no more pages, so a failing request is not repeated in a loop.
     */
    private boolean lastRequestFailed = false;
    /**
     * Lets onDestroyImpl unregister only what was registered.
     */
    private boolean receiverRegistered = false;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_message);
        taskManager = new TaskManager();
        findViewById(R.id.common_back).setOnClickListener(this);
        searchLayout = findViewById(R.id.activity_select_contacts_search_ll);
        searchLayout.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("选择书友");
        rosterListView = (MyPullToRefreshListView) findViewById(R.id.activity_select_contacts_content_lv);
        rosterListView.setOnRefreshListener(this);
        // Mode 3 is used while older pages may remain and mode 1 once none do; refreshRosterList
        // switches between them.
        rosterListView.changeMode(3);

        listView = rosterListView.getRefreshableView();
        adapter = new ContactAdapter(context, rosters, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        option = getIntent().getIntExtra("intent_key_option", 0);
        // Each body is read only for its own option, so the other one stays null.
        if (option == 2) {
            shareBody = (DDShareBody) getIntent().getSerializableExtra("intent_key_sharebody");
        }
        if (option == 1) {
            bookBody = (DDBookBody) getIntent().getSerializableExtra("intent_key_ddbook_body");
        }

        AccountManager accountManager = new AccountManager(this);
        if (!accountManager.isLogin()) {
            // Request code 1002 is the one whose RESULT_OK in onActivityResult reloads the
            // rosters.
            gotoLogin(1002);
            finish();
        } else {
            loadRosters();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_present_book_success");
            filter.addAction("action_present_share_success");
            // Registered only in the logged-in branch; the flag records this for onDestroyImpl.
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that comes too soon after the previous one, so the search screen is not
        // opened twice.
        if (ImMessageHelper.isFastDoubleClick()) {
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.common_back:
                onBackPressed();
                break;
            case R.id.activity_select_contacts_search_ll: {
                intent = new Intent(context, SearchContactActivity.class);
                intent.putExtra("intent_key_search_option", 1);
                startActivityForResult(intent, 202);
                // Hidden while the search screen is open; both branches of the 202 result show it
                // again, whether or not a contact came back.
                searchLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    private BroadcastReceiver receiver = new NewMessageFinishReceiver(this);
    private AdapterView.OnItemClickListener itemClickListener = new NewMessageItemClickListener(this);

    /**
     * Requires shareBody, which is set only when option is 2, and this class calls it only in that
     * case. Without a current IM user it shows a toast, broadcasts an IM login request and stops.
     * Otherwise it stamps the sender's id, picture, nickname, channel owner and bar level into
     * shareBody and opens DDShareActivity with request code 2.
     */
    void shareToRoster(DDReaderRoster roster) {
        DDRoster currentUser = IMSessionManager.getInstance().getCurrentUser(NewMessageActivity.this);
        if (null == currentUser) {
            UiUtil.showToast(this, getString(R.string.huanxin_login_error));
            sendBroadcast(new Intent("ACTION_LOGIN_IM"));
            return;
        }

        shareBody.setUserId(currentUser.getUserId());
        shareBody.setUserPic(currentUser.getUserPic());
        shareBody.setNickName(currentUser.getNickName());
        /*设置该用户的频道主信息*/
        shareBody.setChannelOwner(ImMessageHelper.getCurrentUserChannelOwner());
        shareBody.setBarLevel(ImMessageHelper.getCurrentUserBarLevel());
        Intent intent = new Intent(context, DDShareActivity.class);
        intent.putExtra("intent_key_contact", roster);
        intent.putExtra("intent_key_sharebody", shareBody);
        startActivityForResult(intent, 2);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Requests 2 (share) and 1 (chat) end this screen with RESULT_OK so the caller learns
            // the item was sent; 1002 reloads after login.
            if (requestCode == 2) {
                setResult(RESULT_OK);
                finish();
            }
            if (requestCode == 1002) {
                loadRosters();
            }
            if (requestCode == 1) {
                setResult(RESULT_OK);
                finish();
            }
            if (requestCode == 202) {
                searchLayout.setVisibility(View.VISIBLE);
                if (null != data) {
                    DDReaderRoster roster = (DDReaderRoster) data
                            .getSerializableExtra("intent_key_contact");
                    if (null != roster) {
                        // The contact from search follows the same route as a tap in the list: a
                        // share for option 2, or ChatActivity carrying the book body for option 1.
                        if (option == 2) {
                            shareToRoster(roster);
                        }
                        if (option == 1) {
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("intent_key_contact", roster);
                            intent.putExtra("intent_key_option", 1);
                            intent.putExtra("intent_key_ddbook_body", bookBody);
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            }
        } else {
            if (requestCode == 202) {
                searchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadRosters() {
        // The task's result comes back as message 1001.
        taskManager.putTaskAndRun(new NewMessageLoadTask(this));
    }

    @Override
    public void onPullDownRefresh() {
        getServerRoster(true);
    }

    @Override
    public void onPullUpRefresh() {
        // When the last "old" response reported no further page, the pull only ends the refresh
        // animation.
        if (hasNext) {
            getServerRoster(false);
        } else {
            rosterListView.onRefreshComplete();
        }
    }

    /**
     * Gets its anchor time from the ends of the list. Example: for rosters A(t1), B(t2), C(t3), a
     * pull down sends ("new", t1) and a pull up sends ("old", t3). With an empty list both send an
     * empty time.
     */
    public void getServerRoster(boolean isAbove) {
        String act;
        String time = "";
        if (rosters.size() > 0) {
            time = rosters.get(0).getTime();
        }
        act = "new";
        if (!isAbove) {
            act = "old";
            if (rosters.size() > 0) {
                time = rosters.get(rosters.size() - 1).getTime();
            }
        }
        sendRequest(new GetMyBookFriendListRequest(messageHandler, act, time));
    }

    @Override
    protected final void handleMessage2(Message message) {
        super.handleMessage2(message);
        switch (message.what) {
            case 508:
                Object data = message.obj;
                // The flag stops refreshRosterList from requesting another page right after this
                // failure.
                lastRequestFailed = true;
                refreshRosterList();
                break;
            case 507: {
                // 服务端返回的书友列表
                GetMyBookFriendListRequest.ResultHoder holder = (GetMyBookFriendListRequest.ResultHoder) message.obj;
                rosterListView.onRefreshComplete();
                lastRequestFailed = false;
                if ("old".equals(holder.getAct())) {
                    hasNext = holder.isHasNext();
                } else {
                    hasNext = true;
                }
                final List<DDReaderRoster> ddReaderRosters = holder.getRosters();
                // Only a non-empty batch is handed to NewMessageSaveTask.
                if (ddReaderRosters.size() > 0) {
                    taskManager.putTaskAndRun(new NewMessageSaveTask(this, ddReaderRosters));
                }
                for (int i = 0; i < ddReaderRosters.size(); i++) {
                    DDReaderRoster roster = ddReaderRosters.get(i);
                    // Merge rule: a roster that is already present is removed and, unless its type
                    // is "None", appended again at the end. Example: if X is listed and the server
                    // returns X with type "None", X leaves the list; with any other type it moves
                    // to the end.
                    if (rosters.contains(roster)) {
                        rosters.remove(roster);
                    }
                    if (!"None".equals(roster.getType())) {
                        rosters.add(roster);
                    }
                }
                refreshRosterList();
                break;
            }
            case 1001:
                // 本地书友列表
                final List<DDReaderRoster> roster = (List<DDReaderRoster>) message.obj;
                // Local rosters are shown at once if there are any, and then a "new" server
                // request runs even when the local list is empty.
                if (roster != null && roster.size() > 0)
                    rosters.addAll(roster);
                if (rosters.size() > 0)
                    refreshRosterList();
                getServerRoster(true);
                break;
        }
    }

    @Override
    protected final void refreshRosterList() {
        super.refreshRosterList();
        // An empty list shows the empty view below the divider line instead of the list content.
        if (rosters.size() == 0) {
            setEmptyViewBelow(R.id.activity_select_contacts_line_tv);
            showEmptyView((RelativeLayout) findViewById(R.id.activity_select_contacts_content_root), R.drawable.icon_empty_im, R.string.roster_empty, -1);
        } else {
            hideEmptyView((RelativeLayout) findViewById(R.id.activity_select_contacts_content_root));
        }
        // With fewer than 10 rosters, hasNext still true and the last request not failed, the next
        // older page is fetched right away. This repeats through 507 until there are 10 or more
        // rosters or no page remains.
        if (!hasNext) {
            rosterListView.changeMode(1);
        } else {
            rosterListView.changeMode(3);
            if (rosters.size() < 10 && !lastRequestFailed) {
                getServerRoster(false);
            }
        }
    }

    @Override
    protected final List<DDReaderRoster> getRosters() {
        return rosters;
    }

    @Override
    protected final BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDestroyImpl() {
        // The receiver is registered only after login. When finish() ran before that,
        // nothing is unregistered here.
        if (null != receiver && receiverRegistered) {
            unregisterReceiver(receiver);
        }
    }
}
