/*
 * Screen for finding book friends near the user. It starts a location lookup on creation, and once
 * coordinates arrive it loads recommended rosters from the server ten at a time into a
 * pull-to-refresh list. Server replies come back through the inherited message handler as what
 * codes 507 and 508 and are merged into the shared rosters list that the adapter shows. Follow,
 * unfollow, search and profile results record the touched roster in selectedRosters, which finish
 * hands back to the caller only in option 0. In options 1 and 2, a success broadcast or a
 * successful child result closes the screen with RESULT_OK.
 */
package com.dangdang.reader.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import com.dangdang.reader.find.util.LocationHelper;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.im.adapter.ContactsAdapter;
import com.dangdang.reader.request.GetMyBookFriendListRequest;
import com.dangdang.reader.request.GetRecommendBookFriendListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class AddRosterActivity extends BaseRosterActivity implements View.OnClickListener,
        LocationHelper.GetLocationCallback, PullToRefreshBase.OnRefreshListener
{
    private RelativeLayout rootLayout;

    private View titleLayout;
    private View searchLayout;
    private View nearbyText;

    private MyPullToRefreshListView pullListView;
    ListView refreshableListView;

    private ContactsAdapter adapter;

    /**
     * Backing list shared with the adapter and, through getRosters, with the base class. It is
     * changed in place and never replaced, so the adapter always sees the same instance.
     */
    List<DDReaderRoster> rosters = new ArrayList<DDReaderRoster>();

    /**
     * Rosters whose follow state changed, or that came back from search or a profile page. Each
     * appears once, and the newest object sits at the end.
     */
    private ArrayList<DDReaderRoster> selectedRosters = new ArrayList<DDReaderRoster>();

    private double latitude;
    private double longitude;

    /**
     *  标识推荐书友
     */
    private boolean locationReady;
    /**
     * Remembers whether the pending request was a refresh, so handleMessage2 knows whether to
     * clear the list before appending the new page.
     */
    private boolean isRefresh;

    /**
     * True while the last page was full (exactly 10 rows); refreshRosterList reads it to pick the
     * list mode.
     */
    private boolean hasMore;

    int option; //0：分享书友动态,添加关注；1：赠送书籍；2：赠送书籍动态
    DDShareBody shareBody = null;
    DDBookBody bookBody = null;

    LocationHelper locationHelper;
    /**
     * Paging offset sent to the server. It is reset to 0 on refresh and grows by 10 per load-more,
     * so the offsets go 0, 10, 20.
     */
    private int offset = 0;

    // Opens the profile, or with option 1 the chat that carries the present, or with option 2
    // shares to the roster.
    private AdapterView.OnItemClickListener itemClickListener = new AddRosterItemClickListener(this);

    /**
     * Registered in onCreateImpl for the present-book and present-share success actions, and
     * unregistered in onDestroyImpl.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            onPresentSuccess();
        }
    };

    /**
     * Closes with RESULT_OK. finish attaches the contact list only in option 0, so in the present
     * flows the caller gets no data.
     */
    void onPresentSuccess()
    {
        setResult(RESULT_OK);
        printLog("onPresentSuccess....SelectContactsActivity..finish");
        finish();
    }

    void anchorPromptToNearbyLine()
    {
        setPromptAnchor(R.id.activity_add_roster_nearby_line);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_add_roster);

        findViewById(R.id.common_back).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("添加书友");

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        titleLayout = findViewById(R.id.activity_add_roster_title_ll);
        searchLayout = findViewById(R.id.activity_add_roster_search_rl);
        nearbyText = findViewById(R.id.activity_add_roster_nearby_tv);
        searchLayout.setOnClickListener(this);

        pullListView = (MyPullToRefreshListView) findViewById(R.id.activity_add_roster_content_lv);
        pullListView.setOnRefreshListener(this);
        refreshableListView = pullListView.getRefreshableView();
        adapter = new ContactsAdapter(context, rosters, this);
        refreshableListView.setAdapter(adapter);
        refreshableListView.setOnItemClickListener(itemClickListener);

        // The option decides which extra is read: option 2 needs a share body and option 1 needs a
        // book body. Option 0 reads neither, so both fields stay null.
        option = getIntent().getIntExtra("intent_key_option", 0);
        if(option == 2){
            shareBody = (DDShareBody) getIntent().getSerializableExtra("intent_key_sharebody");
        }
        if(option == 1){
            bookBody = (DDBookBody) getIntent().getSerializableExtra("intent_key_ddbook_body");
        }

        // The loading spinner shown below stays up until the first request's reply (507 or 508)
        // arrives, or until getLocationError hides it.
        locationHelper = new LocationHelper(this);
        locationHelper.setGetLocationListener(this);
        locationHelper.startLocation();

        setPromptAnchor(R.id.activity_add_roster_nearby_line);
        showGifLoadingByUi();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_present_book_success");
        filter.addAction("action_present_share_success");
        registerReceiver(resultReceiver, filter);
    }


    @Override
    protected final List<DDReaderRoster> getRosters()
    {
        return rosters;
    }

    @Override
    protected final BaseAdapter getAdapter()
    {
        return adapter;
    }


    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        // Taps that follow the previous one too quickly are dropped before any view is handled.
        if (ImMessageHelper.isFastDoubleClick())
        {
            return;
        }
        Intent intent;
        int requestCode;
        switch (viewId)
        {
            case R.id.common_back:
                onBackPressed();
                break;
            case R.id.activity_add_roster_search_rl:
                intent = new Intent(context, SearchContactActivity.class);
                intent.putExtra("intent_key_option", option);
                // Maps the option to a request code and search mode: 0 gives 201 with mode 2; 1
                // gives 1 with mode 3 plus the book body; 2 gives 2 with mode 3 plus the share
                // body. Any other option opens nothing.
                switch(option)
                {
                    case 0:
                        requestCode = 201;
                        intent.putExtra("intent_key_search_option", 2);
                        break;
                    case 1:
                        requestCode = 1;
                        intent.putExtra("intent_key_search_option", 3);
                        intent.putExtra("intent_key_ddbook_body", bookBody);
                        break;
                    case 2:
                        requestCode = 2;
                        intent.putExtra("intent_key_search_option", 3);
                        intent.putExtra("intent_key_sharebody", shareBody);
                        break;
                    default:
                        return;
                }
                startActivityForResult(intent, requestCode);

                // These stay hidden while the search screen is open; onActivityResult shows them
                // again for every result code.
                searchLayout.setVisibility(View.GONE);
                nearbyText.setVisibility(View.GONE);
                break;
            case R.id.item_contacts_attention_ll:
                // The row adapter stores the row position as the view's tag, so the tap resolves
                // to the roster at that index.
                int rosterIndex = (Integer) v.getTag();
                DDReaderRoster roster = rosters.get(rosterIndex);
                toggleAttention(roster);
                break;
        }
    }

    /**
     * Removing an equal entry before adding keeps one copy in the list and lets the newest object
     * win. Null is ignored.
     */
    void addSelectedRoster(DDReaderRoster selectedRoster)
    {
        if (selectedRoster != null)
        {
            if (this.selectedRosters.contains(selectedRoster))
            {
                this.selectedRosters.remove(selectedRoster);
            }
            this.selectedRosters.add(selectedRoster);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        searchLayout.setVisibility(View.VISIBLE);
        nearbyText.setVisibility(View.VISIBLE);
        if (resultCode != RESULT_OK)
        {
            return;
        }
        // returned from the contact search
        if(requestCode==201 && data != null)
        {
            List<DDReaderRoster> resultRosters = (List<DDReaderRoster>)data.getSerializableExtra("intent_key_contacts");
            if (resultRosters != null && resultRosters.size() > 0) {
                for (DDReaderRoster roster : resultRosters) {
                    addSelectedRoster(roster);
                    // Removing and re-adding moves an equal roster to the end and swaps in the
                    // returned object, which carries the updated state.
                    if (rosters.contains(roster))
                    {
                        rosters.remove(roster);
                        rosters.add(roster);
                    }
                }
            }
        }
        // returned from a user's profile page
        if (requestCode == 203)
        {
            DDReaderRoster roster = (DDReaderRoster) data.getSerializableExtra("intent_key_contact");
            if (roster != null)
            {
                addSelectedRoster(roster);
                if (rosters.contains(roster))
                {
                    rosters.remove(roster);
                    rosters.add(roster);
                }else if (!"None".equals(roster.getType())){
                    rosters.add(roster);
                }
                refreshRosterList();
            }
        }
        // The share flow (2) and the present flow (1) close this screen once the child screen
        // reports success.
        if(requestCode == 2){
            setResult(RESULT_OK);
            finish();
        }
        if(requestCode == 1){
            setResult(RESULT_OK);
            finish();
        }
    }



    @Override
    public void getLocation(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationReady = true;
        loadRecommendList(true);
    }

    private void loadRecommendList(boolean isRefresh)
    {
        // A refresh restarts paging at offset 0 and assumes more pages exist. A load-more moves
        // forward one page of 10 before sending.
        this.isRefresh = isRefresh;
        if(isRefresh){
            offset = 0;
            this.hasMore = true;
        }else{
            offset += 10;
        }
        // Latitude and longitude are sent as decimal strings, and the reply comes back to
        // messageHandler.
        GetRecommendBookFriendListRequest request = new GetRecommendBookFriendListRequest(messageHandler, this.latitude + "",
                this.longitude + "", offset);
        sendRequest(request, getClass().getSimpleName());
    }

    @Override
    public void onPullDownRefresh()
    {
        // Pulls made before the first location fix do nothing, because there are no coordinates to
        // query with yet.
        if (this.locationReady)
        {
            pullListView.setRefreshing();
            loadRecommendList(true);
        }
    }

    @Override
    public void onPullUpRefresh()
    {
        if (this.locationReady)
        {
            loadRecommendList(false);
        }
    }

    @Override
    public void getLocationError() {
        // Stops the spinner and shows the location-failure text with a retry label, placed at the
        // nearby line.
        hideGifLoadingByUi();
        setPromptAnchor(R.id.activity_add_roster_nearby_line);
        showPromptView(rootLayout, R.drawable.icon_empty_im, R.string.get_location_fail, R.string.get_location_again, new AddRosterLocationClickListener(this), R.id.activity_add_roster_nearby_line);
    }

    @Override
    protected void onDestroyImpl() {
        locationHelper.stopLocation();
        if(resultReceiver != null)
        {
            this.unregisterReceiver(resultReceiver);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void handleMessage2(Message msg)
    {
        super.handleMessage2(msg);
        switch (msg.what)
        {
            case 507:
            {
                // On success, hasMore stays false unless a non-empty page arrives with exactly 10
                // rows: 10 rows means more pages, 7 rows means this was the last. A null or empty
                // page leaves the current list untouched, even on a refresh.
                GetMyBookFriendListRequest.ResultHoder result = (GetMyBookFriendListRequest.ResultHoder) msg.obj;
                pullListView.onRefreshComplete();
                hideGifLoadingByUi();
                this.hasMore = false;
                List<DDReaderRoster> resultRosters = result.getRosters();
                if (resultRosters != null && resultRosters.size() > 0)
                {
                    if (isRefresh)
                    {
                        this.rosters.clear();
                    }
                    this.hasMore = resultRosters.size() == 10;
                    this.rosters.addAll(resultRosters);
                }
                // With nothing to show, an empty prompt appears whose button uses this activity as
                // its click listener.
                if(this.rosters.size() == 0){
                    setPromptAnchor(R.id.activity_add_roster_nearby_line);
                    showPromptView(rootLayout,R.drawable.icon_empty_im,R.string.roster_empty, R.string.refresh, this, R.id.activity_add_roster_nearby_line);
                }else{
                    hidePromptView((RelativeLayout)findViewById(R.id.root));
                }
                refreshRosterList();
            }
            break;
            case 508:
            {
                // On failure, the refresh indicator stops and the error view is shown, while the
                // current list and hasMore are kept.
                RequestResult result = (RequestResult) msg.obj;
                pullListView.onRefreshComplete();
                hideGifLoadingByUi();
                refreshRosterList();
                setPromptAnchor(R.id.activity_add_roster_nearby_line);
                showErrorView(rootLayout, result);
            }
            break;
        }
    }

    @Override
    protected final void onFollowSuccess(final String userId){
        super.onFollowSuccess(userId);
        // After the base class has updated the roster's type, the roster is recorded as changed so
        // that finish can report it.
        DDReaderRoster changedRoster = findRosterByUserId(userId);
        addSelectedRoster(changedRoster);

    }

    @Override
    protected final void onUnfollowSuccess(final String userId){
        super.onUnfollowSuccess(userId);
        DDReaderRoster changedRoster = findRosterByUserId(userId);
        addSelectedRoster(changedRoster);
    }

    /**
     * Linear search by user id. It returns null for an empty id or no match, and addSelectedRoster
     * ignores that null.
     */
    private DDReaderRoster findRosterByUserId(final String userId){
        if(!TextUtils.isEmpty(userId)){
            for(DDReaderRoster roster : rosters){
                if(userId.equals(roster.getUserId())){
                    return roster;
                }
            }
        }
        return null;
    }

    @Override
    public void finish() {
        // A result is attached only in option 0 and only if at least one roster was touched;
        // otherwise any result set earlier stands.
        if (this.selectedRosters != null && this.selectedRosters.size() > 0 && this.option == 0)
        {
            Intent intent = new Intent();
            intent.putExtra("intent_key_contacts", this.selectedRosters);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected final void refreshRosterList()
    {
        // Runs after the base class sorts and notifies, so the pull mode matches hasMore from the
        // latest response.
        super.refreshRosterList();
        if(!this.hasMore) {
            this.pullListView.changeMode(1);
        } else{
            this.pullListView.changeMode(3);
        }
    }

    /**
     * Fills the share body with the current user and opens the share page for the given roster.
     */
    void shareToRoster(DDReaderRoster roster)
    {
        // With no logged-in IM user the share page is not opened; a toast is shown and a login
        // broadcast is sent instead.
        DDRoster currentUser = IMSessionManager.getInstance().getCurrentUser(this);
        if (currentUser == null)
        {
            UiUtil.showToast(this, getString(R.string.huanxin_login_error));
            sendBroadcast(new Intent("ACTION_LOGIN_IM"));
        }
        else
        {
            // shareBody is read from the intent only when option is 2. Request code 2 makes
            // onActivityResult close this screen on success.
            shareBody.setUserId(currentUser.getUserId());
            shareBody.setUserPic(currentUser.getUserPic());
            shareBody.setNickName(currentUser.getNickName());
            shareBody.setChannelOwner(ImMessageHelper.getCurrentUserChannelOwner());
            shareBody.setBarLevel(ImMessageHelper.getCurrentUserBarLevel());
            Intent intent = new Intent(context, DDShareActivity.class);
            intent.putExtra("intent_key_contact", roster);
            intent.putExtra("intent_key_sharebody", shareBody);
            startActivityForResult(intent, 2);
        }
    }
}
