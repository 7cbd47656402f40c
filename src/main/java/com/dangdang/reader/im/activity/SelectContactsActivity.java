/*
 * Contact picker used when sharing or presenting a book. onCreateImpl reads an option from the
 * intent (1 presents a book, 2 shares a body, other values open plain chats) and builds a list
 * with a header of share buttons and search entries. It then either sends the user to login or
 * starts RecentContactsTask and registers shareReceiver. The task's result arrives as message 1001
 * in handleMessage2, which fills rosters for the adapter. Taps go to
 * SelectContactsItemClickListener, and onActivityResult and the receiver finish the screen once a
 * share, present or search succeeds.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.ddim.domain.DDBookBody;
import com.dangdang.ddim.domain.DDRoster;
import com.dangdang.ddim.domain.DDShareBody;
import com.dangdang.ddsharesdk.DDShareSdk;
import com.dangdang.ddsharesdk.ShareCallback;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.adapter.ContactAdapter;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.zframework.task.TaskManager;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人（发送分享书、赠送书时，需要选择联系人）
 *
 */
public class SelectContactsActivity extends BaseRosterActivity implements
        View.OnClickListener {

    private LinearLayout otherLayout, searchLayout, needControlLayout;

    private ListView contentListView;

    private ContactAdapter rosterAdapter;

    /**
     * Share payload for third-party platforms, built in onCreateImpl only when option is 1;
     * PresentShareListener also sends it with the experience request.
     */
    DDShareData shareData;
    private ShareCallback shareListener;
    private DDShareData.DDStatisticsData statisticsData;

    private ShareManager shareHelper;


    /**
     * Contacts backing rosterAdapter; RecentContactsTask results are appended here, and
     * SelectContactsItemClickListener indexes it after subtracting the header.
     */
    List<DDReaderRoster> rosters = new ArrayList<>();

    /**
     * Mode from the intent's intent_key_option: 1 presents bookBody, 2 shares shareBody, and
     * anything else opens plain chats.
     */
    int option = 0;

    DDShareBody shareBody = null;

    DDBookBody bookBody = null;

    private boolean firstLoad = true;

    /**
     * Shelf books forwarded to ChatActivity when presenting; in option 1 this is replaced by the
     * intent's list, which is null if the extra is absent.
     */
    ArrayList<ShelfBook> presentBooks = new ArrayList<>();

    private TaskManager taskManager;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_contacts);

        taskManager = new TaskManager();
        findViewById(R.id.common_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_title)).setText("选择");
        contentListView = (ListView) findViewById(R.id.activity_select_contacts_content_lv);

        // The header holding the share buttons, the search entry and the new-message entry is
        // added to the list, so list positions are shifted by one relative to rosters.
        View view = View.inflate(this, R.layout.head_select_contacts, null);

        otherLayout = (LinearLayout) view.findViewById(R.id.activity_select_contacts_other_ll);
        searchLayout = (LinearLayout) view.findViewById(R.id.activity_select_contacts_search_ll);
        searchLayout.setOnClickListener(this);
        needControlLayout = (LinearLayout) view.findViewById(R.id.activity_select_contacts_need_control_ll);

        ImageView wxIv = (ImageView) view .findViewById(R.id.activity_select_contacts_weixin_iv);
        wxIv.setOnClickListener(this);
        view .findViewById(R.id.activity_select_contacts_friends_iv).setOnClickListener(this);
        view .findViewById(R.id.activity_select_contacts_qq_iv).setOnClickListener(this);
        view .findViewById(R.id.activity_select_contacts_qqkongjian_iv).setOnClickListener(this);
        view .findViewById(R.id.activity_select_contacts_weibo_iv).setOnClickListener(this);
        view.findViewById(R.id.activity_select_new_message_tv).setOnClickListener(this);

        rosterAdapter = new ContactAdapter(context, rosters, this);

        // addHeaderView is called before setAdapter, which ListView before API 19 requires.
        contentListView.addHeaderView(view);
        contentListView.setAdapter(rosterAdapter);
        contentListView.setOnItemClickListener(itemClickListener);


        option = getIntent().getIntExtra("intent_key_option", 0);
        // Only the extras matching the option are read. In option 1 the platform share row is made
        // visible, and the share data, callback and statistics record are prepared.
        if(option == 2){
            shareBody = (DDShareBody) getIntent().getSerializableExtra("intent_key_sharebody");
        }
        if(option == 1){
            otherLayout.setVisibility(View.VISIBLE);
            bookBody = (DDBookBody) getIntent().getSerializableExtra("intent_key_ddbook_body");
            presentBooks = (ArrayList<ShelfBook>) getIntent().getSerializableExtra("intent_key_present_books");
            shareData = ImMessageHelper.getDDShareDateFromDDBookBody(this, bookBody, presentBooks);
            shareListener = new PresentShareListener(this);
            statisticsData = new DDShareData.DDStatisticsData(19);
        }

        // Without a login the screen launches login with request code 1002 and finishes at once,
        // so no contacts are loaded.
        if(!new AccountManager(this).isLogin()){
            gotoLogin(1002);
            shareReceiver = null;
            finish();
        }else{
            // Contacts load in the background, and the receiver listens for both present and share
            // success broadcasts, each of which finishes the screen through finishWithResult.
            loadRecentContacts();

            IntentFilter filter = new IntentFilter();
            filter.addAction("action_present_book_success");
            filter.addAction("action_present_share_success");
            registerReceiver(shareReceiver, filter);
        }
    }

    /**
     * This field is set to null when onCreateImpl takes the login branch and never registers it,
     * so onDestroyImpl unregisters it only when it was registered.
     */
    private BroadcastReceiver shareReceiver = new SelectContactsReceiver(this);

    @Override
    public void onClick(View v) {
        // Every click goes through the fast-double-click guard, so a second tap in quick
        // succession is dropped.
        if(!ImMessageHelper.isFastDoubleClick()){
            switch (v.getId()) {
                case R.id.common_back:
                    onBackPressed();
                    break;
                case R.id.activity_select_contacts_search_ll:
                    // 搜索联系人
                    Intent searchIntent = new Intent(context, AddRosterActivity.class);
                    searchIntent.putExtra("intent_key_option", option);
                    if(option == 2){
                        searchIntent.putExtra("intent_key_sharebody", shareBody);
                    }
                    if(option == 1){
                        searchIntent.putExtra("intent_key_ddbook_body", bookBody);
                    }
                    startActivityForResult(searchIntent, 202);
                    break;
                // The platform buttons use shareData and statisticsData, which onCreateImpl
                // creates only in option 1, the same mode in which their row is shown.
                case R.id.activity_select_contacts_weixin_iv:
                    shareData.setPlatform("weixin_friend");
                    // ShareManager is created on the first platform tap and released in
                    // onDestroyImpl.
                    if(this.shareHelper == null)this.shareHelper = new ShareManager(this);
                    // The chosen platform is recorded with the statistics data before the SDK
                    // share starts; PresentShareListener handles the outcome.
                    shareHelper.ddServiceAddData(this.shareData.getPlatform(),statisticsData);
                    DDShareSdk.share(this, this.shareData, this.shareListener,true);
                    break;
                case R.id.activity_select_contacts_weibo_iv:
                    shareData.setPlatform("sina_weibo");
                    if(this.shareHelper == null)this.shareHelper = new ShareManager(this);
                    shareHelper.ddServiceAddData(this.shareData.getPlatform(),statisticsData);
                    DDShareSdk.share(this, this.shareData, this.shareListener,true);
                    break;
                case R.id.activity_select_contacts_qq_iv:
                    shareData.setPlatform("qq_friend");
                    if(this.shareHelper == null)this.shareHelper = new ShareManager(this);
                    shareHelper.ddServiceAddData(this.shareData.getPlatform(),statisticsData);
                    DDShareSdk.share(this, this.shareData, this.shareListener,true);
                    break;
                case R.id.activity_select_contacts_friends_iv:
                    shareData.setPlatform("weixin_moments");
                    if(this.shareHelper == null)this.shareHelper = new ShareManager(this);
                    shareHelper.ddServiceAddData(this.shareData.getPlatform(),statisticsData);
                    DDShareSdk.share(this, this.shareData, this.shareListener,true);
                    break;
                case R.id.activity_select_contacts_qqkongjian_iv:
                    shareData.setPlatform("qq_zone");
                    if(this.shareHelper == null)this.shareHelper = new ShareManager(this);
                    shareHelper.ddServiceAddData(this.shareData.getPlatform(),statisticsData);
                    DDShareSdk.share(this,this.shareData,this.shareListener,true);
                    break;
                case R.id.activity_select_new_message_tv:
                    // The launching intent is reused with a new target class, so
                    // NewMessageActivity receives every extra this screen got.
                    Intent intent = getIntent();
                    intent.setClass(context, NewMessageActivity.class);
                    startActivityForResult(intent, 100);
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private AdapterView.OnItemClickListener itemClickListener = new SelectContactsItemClickListener(this);


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results act. Request 2 from shareToRoster finishes without setting a
        // result, requests 100, 1 and 202 pass RESULT_OK back to this screen's caller, and 1002
        // reloads contacts after login.
        if(resultCode == RESULT_OK){
            if(requestCode == 2){
                finish();
            }
            if(requestCode == 100){
                setResult(RESULT_OK);
                finish();
            }
            if(requestCode == 1002){
                loadRecentContacts();
            }
            if(requestCode == 1){
                setResult(RESULT_OK);
                finish();
            }
            if(requestCode == 202){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Shows the loading animation, which handleMessage2 hides when the task reports back as
     * message 1001.
     */
    private void loadRecentContacts(){
        showGifLoadingByUi();
        taskManager.putTaskAndRun(new RecentContactsTask(this));
    }

    @Override
    protected final void handleMessage2(Message msg) {
        super.handleMessage2(msg);
        switch (msg.what) {
            case 1001:
                List<DDReaderRoster> msgList = (List<DDReaderRoster>) msg.obj;
                if (msgList != null && msgList.size() > 0) {
                    // Results are appended to rosters rather than replacing its contents.
                    rosters.addAll(msgList);
                }

                hideGifLoadingByUi();
                // The adapter is refreshed only when rosters is non-empty; an empty result just
                // hides the loading animation.
                if (rosters.size() > 0) {
                    rosterAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * These three overrides give BaseRosterActivity access to this screen's roster list and
     * adapter.
     */
    @Override
    protected final void refreshRosterList() {
        rosterAdapter.notifyDataSetChanged();
    }

    @Override
    protected final List<DDReaderRoster> getRosters() {
        return rosters;
    }

    @Override
    protected final BaseAdapter getAdapter() {
        return rosterAdapter;
    }

    @Override
    protected void onDestroyImpl() {

        // The share manager exists only if a platform share created one.
        if(this.shareHelper != null){
            this.shareHelper.clear();
            this.shareHelper = null;
        }

        if(shareReceiver != null){
            unregisterReceiver(shareReceiver);
        }
    }

    /**
     * Called by SelectContactsReceiver on a present or share success broadcast; it sets RESULT_OK,
     * logs and closes the screen.
     */
    static void finishWithResult(SelectContactsActivity activity) {
        activity.setResult(RESULT_OK);
        activity.printLog("onPresentSuccess....SelectContactsActivity..finish");
        activity.finish();
    }

    /**
     * Shares shareBody with a roster through DDShareActivity. If IMSessionManager has no current
     * user, a toast is shown and ACTION_LOGIN_IM is broadcast instead, and nothing is opened.
     */
    static void shareToRoster(SelectContactsActivity activity, DDReaderRoster roster) {
        DDRoster me = IMSessionManager.getInstance().getCurrentUser(activity);
        if(me == null){
            UiUtil.showToast(activity, activity.getString(R.string.huanxin_login_error));
            activity.sendBroadcast(new Intent("ACTION_LOGIN_IM"));
        }else{
            // shareBody is changed in place with the current user's id, picture, nickname, channel
            // owner and bar level; onCreateImpl sets it only in option 2, from the intent extra.
            activity.shareBody.setUserId(me.getUserId());
            activity.shareBody.setUserPic(me.getUserPic());
            activity.shareBody.setNickName(me.getNickName());
            activity.shareBody.setChannelOwner(ImMessageHelper.getCurrentUserChannelOwner());
            activity.shareBody.setBarLevel(ImMessageHelper.getCurrentUserBarLevel());
            Intent intent1 = new Intent(activity.context, DDShareActivity.class);
            intent1.putExtra("intent_key_contact", roster);
            intent1.putExtra("intent_key_sharebody", activity.shareBody);

            // Request code 2 makes onActivityResult finish this screen when DDShareActivity
            // returns RESULT_OK.
            activity.startActivityForResult(intent1, 2);
        }
    }
}
