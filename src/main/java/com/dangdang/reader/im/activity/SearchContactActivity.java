/*
 * Searches book friends in a mode chosen by the intent's search option. Mode 1 filters local
 * rosters from RosterDao by nickname. Modes 2 and 3 load phone book numbers and match typed digits
 * against them. Tapping the key row sends a web search whose result arrives as 509 or 510 and
 * replaces searchRosters. Follow and unfollow results, and contacts returned from request 203, are
 * collected in selectedRosters, which goes back to the caller on back press except in mode 3. Mode
 * 3 also carries a share or book body, and a finished share (2) or chat (1) closes the screen with
 * RESULT_OK.
 */
package com.dangdang.reader.im.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.ddim.domain.DDBookBody;
import com.dangdang.ddim.domain.DDRoster;
import com.dangdang.ddim.domain.DDShareBody;
import com.dangdang.reader.R;
import com.dangdang.reader.common.domain.PhoneBean;
import com.dangdang.reader.common.phone.PhoneBookLoader;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.adapter.ContactAdapter;
import com.dangdang.reader.im.adapter.ContactsAdapter;
import com.dangdang.reader.im.adapter.PhoneResultAdapter;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.reader.request.GetMyBookFriendListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.WebSearchBookFriendRequest;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchContactActivity extends BaseRosterActivity implements View.OnClickListener {

    RelativeLayout rootLayout;
    private EditText searchEdit;
    private TextView cancelTv;
    ListView contentListView;
    LinearLayout keyRootLayout;
    private LinearLayout keyLayout;
    LinearLayout phoneTipLayout;
    TextView keyTv;
    private ListView phoneListView;
    ImageView clearView;
    TextView emptyTv;

    /**
     * Either a ContactAdapter (mode 1) or a ContactsAdapter (all other modes), both over
     * searchRosters, so every change to that list must be followed by notifyDataSetChanged.
     */
    BaseAdapter adapter;
    PhoneResultAdapter phoneAdapter;
    /**
     * Filled once in onCreateImpl, and only for modes other than 2 and 3; it is the source for
     * filterLocalRosters and is updated from request 203.
     */
    List<DDReaderRoster> localRosters = new ArrayList<DDReaderRoster>();
    /**
     * The list shown in contentListView. filterLocalRosters and searchRoster clear it, and a 509
     * result appends to it.
     */
    List<DDReaderRoster> searchRosters = new ArrayList<DDReaderRoster>();
    /**
     * Each roster appears at most once (by equals), ordered by when it was last followed,
     * unfollowed or returned from request 203.
     */
    private ArrayList<DDReaderRoster> selectedRosters = new ArrayList<DDReaderRoster>();
    /**
     * Filled by the 1001 message from PhoneBookLoader; matchedPhoneBeans is the subset shown in
     * phoneListView.
     */
    List<PhoneBean> phoneBeans = new ArrayList<PhoneBean>();
    List<PhoneBean> matchedPhoneBeans = new ArrayList<PhoneBean>();

    /**
     * 1: contact picker with local rosters; 2 and 3: phone number search; 3 also forwards a share
     * or book body and returns no contact list.
     */
    int searchOption;

    int option = 0;
    DDShareBody shareBody = null;
    DDBookBody bookBody = null;

    /**
     * Registered in onCreateImpl for the two present-success actions and unregistered in
     * onDestroyImpl.
     */
    private BroadcastReceiver receiver = new SearchContactReceiver(this);
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    private AdapterView.OnItemClickListener itemClickListener = new SearchContactItemClickListener(this);
    private AdapterView.OnItemClickListener phoneItemClickListener = new SearchPhoneItemClickListener(this);

    /**
     * 显示输入的关键字，并用它筛选通讯录中的手机号
     */
    void showSearchKey(String key) {
        // Any key hides the result list, so results only reappear through filtering or a web
        // search.
        contentListView.setVisibility(View.GONE);
        hideEmptyView(rootLayout);
        if (TextUtils.isEmpty(key)) {
            keyTv.setText("");
            keyRootLayout.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            keyRootLayout.setVisibility(View.VISIBLE);
            keyTv.setText(key);
            emptyTv.setVisibility(View.GONE);
        }
        // Matching is skipped until the phone book has loaded, because phoneBeans is empty before
        // then.
        if (phoneBeans.size() != 0) {
            matchedPhoneBeans.clear();
            try {
                // 关键字不是数字时不匹配手机号
                Long.valueOf(key);
                for (int i = 0; i < phoneBeans.size(); i++) {
                    PhoneBean bean = phoneBeans.get(i);
                    String phoneNumber = bean.phoneNumber;
                    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains(key)) {
                        matchedPhoneBeans.add(bean);
                    }
                }
            } catch (NumberFormatException e) {
                printLogE("key is Invalid");
            }
            if (matchedPhoneBeans.size() > 0) {
                phoneTipLayout.setVisibility(View.VISIBLE);
            } else {
                phoneTipLayout.setVisibility(View.GONE);
            }
            // The key is passed on even when nothing matched, so the adapter always has the
            // current text.
            phoneAdapter.setKey(key);
            phoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 按昵称在本地书友中筛选
     */
    void filterLocalRosters(String key) {
        // Matches a case-insensitive substring of the nickname. Example: "ann" matches "Joanna".
        // An empty key leaves searchRosters empty and shows only the empty text.
        searchRosters.clear();
        if (!TextUtils.isEmpty(key)) {
            for (int i = 0; i < localRosters.size(); i++) {
                DDReaderRoster roster = localRosters.get(i);
                String nickName = roster.getNickName();
                if (!TextUtils.isEmpty(nickName) && nickName.toLowerCase().contains(key.toLowerCase())) {
                    searchRosters.add(roster);
                }
            }
            if (searchRosters.size() > 0) {
                contentListView.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
                hideEmptyView(rootLayout);
            } else {
                contentListView.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
                setEmptyViewBelow(R.id.activity_search_contact_search_ll);
                showEmptyView(rootLayout, R.drawable.icon_empty_im, R.string.roster_empty, -1);
            }
            adapter.notifyDataSetChanged();
        } else {
            hideEmptyView(rootLayout);
            contentListView.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void handleMessage2(Message message) {
        super.handleMessage2(message);
        switch (message.what) {
            case 509: {
                // 搜索书友结果
                GetMyBookFriendListRequest.ResultHoder holder = (GetMyBookFriendListRequest.ResultHoder) message.obj;
                // searchRoster cleared searchRosters before sending, so the list holds only this
                // response; a null roster list counts as no result.
                this.hideGifLoadingByUi();
                ArrayList<DDReaderRoster> rosters = holder.getRosters();
                if (rosters != null) {
                    searchRosters.addAll(rosters);
                }
                if (searchRosters.size() > 0) {
                    keyRootLayout.setVisibility(View.GONE);
                    contentListView.setVisibility(View.VISIBLE);
                    emptyTv.setVisibility(View.GONE);
                    hideEmptyView(rootLayout);
                } else {
                    // With no result the key row stays visible, so the same key can be searched
                    // again.
                    keyRootLayout.setVisibility(View.VISIBLE);
                    contentListView.setVisibility(View.GONE);
                    emptyTv.setVisibility(View.VISIBLE);
                    setEmptyViewBelow(R.id.activity_search_contact_search_ll);
                    showEmptyView(rootLayout, R.drawable.icon_empty_im, R.string.roster_empty, -1);
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 510:
                // 搜索请求失败
                RequestResult result = (RequestResult) message.obj;
                this.hideGifLoadingByUi();
                // The error message from the request result is shown as is; the current list is
                // left unchanged.
                showToast("" + result.getExpCode().errorMessage);
                break;
            case 1001: {
                // 通讯录号码加载完成
                final List<PhoneBean> datas = (List<PhoneBean>) message.obj;
                // The list is appended, so a second load would add each number twice.
                phoneBeans.addAll(datas);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected final void onFollowSuccess(String bookFriendId) {
        super.onFollowSuccess(bookFriendId);
        // A follow or unfollow records the roster found in searchRosters for the result that is
        // returned on back.
        addSelectedRoster(findSearchRoster(bookFriendId));
    }

    @Override
    protected final void onUnfollowSuccess(String bookFriendId) {
        super.onUnfollowSuccess(bookFriendId);
        addSelectedRoster(findSearchRoster(bookFriendId));
    }

    /**
     * Linear search by user id. It returns null for an empty id or an id not in searchRosters, and
     * addSelectedRoster ignores null.
     */
    private DDReaderRoster findSearchRoster(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            for (DDReaderRoster roster : searchRosters) {
                if (userId.equals(roster.getUserId())) {
                    return roster;
                }
            }
        }
        return null;
    }

    private void addSelectedRoster(DDReaderRoster roster) {
        if (roster != null) {
            // Removing first, then adding, moves an existing roster to the end instead of listing
            // it twice; this relies on DDReaderRoster.equals.
            if (selectedRosters.contains(roster)) {
                selectedRosters.remove(roster);
            }
            selectedRosters.add(roster);
        }
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_contact);
        // Pairs with the fade-out in finish, so the screen fades in and out instead of sliding.
        overridePendingTransition(R.anim.reader_fade_in, 0);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        searchEdit = (EditText) findViewById(R.id.activity_search_contact_content_et);
        clearView = (ImageView) findViewById(R.id.activity_search_contact_clear_iv);
        cancelTv = (TextView) findViewById(R.id.activity_search_contact_cancel_tv);
        contentListView = (ListView) findViewById(R.id.activity_search_contact_content_lv);
        keyRootLayout = (LinearLayout) findViewById(R.id.activity_search_contact_key_root_ll);
        keyLayout = (LinearLayout) findViewById(R.id.activity_search_contact_key_ll);
        phoneTipLayout = (LinearLayout) findViewById(R.id.activity_search_contact_phonetip_ll);
        keyTv = (TextView) findViewById(R.id.activity_search_contact_key_tv);
        phoneListView = (ListView) findViewById(R.id.activity_search_contact_phone_lv);
        emptyTv = (TextView) findViewById(R.id.activity_search_contact_empty_tv);
        searchEdit.addTextChangedListener(textWatcher);
        clearView.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        emptyTv.setOnClickListener(this);
        keyLayout.setOnClickListener(this);

        searchOption = getIntent().getIntExtra("intent_key_search_option", 0);

        if (searchOption == 1) {
            adapter = new ContactAdapter(context, searchRosters, this);
        } else if (searchOption == 3) {
            option = getIntent().getIntExtra("intent_key_option", 0);
            if (option == 2) {
                shareBody = (DDShareBody) getIntent().getSerializableExtra("intent_key_sharebody");
            }
            if (option == 1) {
                bookBody = (DDBookBody) getIntent().getSerializableExtra("intent_key_ddbook_body");
            }
            adapter = new ContactsAdapter(context, searchRosters, this);
        } else {
            adapter = new ContactsAdapter(context, searchRosters, this);
        }
        // Only modes other than 2 and 3 read local rosters from RosterDao, on the calling thread.
        // The phone modes instead load the phone book, which reaches handleMessage2 as 1001.
        if (searchOption != 2 && searchOption != 3) {
            if (searchOption != 2) {
                List<DDReaderRoster> rosters = RosterDao.getInstance(this).getAllLocalRosters();
                if (rosters != null && rosters.size() > 0) {
                    localRosters.addAll(rosters);
                }
            }
        } else {
            phoneAdapter = new PhoneResultAdapter(context, matchedPhoneBeans);
            // In phone modes the hint lists nickname, phone number and email as search keys.
            searchEdit.setHint("昵称/手机号/邮箱");
            phoneListView.setAdapter(phoneAdapter);
            phoneListView.setOnItemClickListener(phoneItemClickListener);
            PhoneBookLoader phoneBookLoader = new PhoneBookLoader(this);
            phoneBookLoader.getPhoneBeans(messageHandler);
        }
        contentListView.setAdapter(adapter);
        contentListView.setOnItemClickListener(itemClickListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_present_book_success");
        filter.addAction("action_present_share_success");
        registerReceiver(receiver, filter);
    }

    final void searchRoster(String nick) {
        // An empty key shows a toast and sends nothing. Otherwise the keyboard is hidden, the list
        // is cleared and a loading view is shown until 509 or 510 arrives.
        if (TextUtils.isEmpty(nick)) {
            showToast("请输入有效关键字");
        } else {
            UiUtil.hideInput(this);
            searchRosters.clear();
            this.showGifLoadingByUi();
            sendRequest(new WebSearchBookFriendRequest(messageHandler, nick));
        }
    }

    @Override
    public void onClick(View v) {
        if (ImMessageHelper.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.activity_search_contact_clear_iv:
                searchEdit.setText("");
                break;
            case R.id.activity_search_contact_cancel_tv:
            case R.id.activity_search_contact_empty_tv:
                UiUtil.hideInput(this);
                onBackPressed();
                break;
            case R.id.activity_search_contact_key_ll:
                // The search uses the trimmed key shown in the key row, not the raw edit text.
                String content = keyTv.getText().toString().trim();
                searchRoster(content);
                break;
            case R.id.item_contacts_attention_ll: {
                // The view tag holds the row's position in searchRosters. toggleAttention reports
                // back through onFollowSuccess or onUnfollowSuccess.
                int pos = (Integer) v.getTag();
                DDReaderRoster roster = searchRosters.get(pos);
                toggleAttention(roster);
                break;
            }
        }
    }

    @Override
    protected final List<DDReaderRoster> getRosters() {
        return searchRosters;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected final BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected boolean isAnimation() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // A result is set only if something was selected and the mode is not 3; otherwise the
        // caller receives the default RESULT_CANCELED.
        if (null != selectedRosters && selectedRosters.size() > 0) {
            if (searchOption != 3) {
                Intent intent = new Intent();
                intent.putExtra("intent_key_contacts", selectedRosters);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 203) {
                // Expects a non-null data intent whenever request 203 ends with RESULT_OK.
                DDReaderRoster roster = (DDReaderRoster) data.getSerializableExtra("intent_key_contact");
                if (null != roster) {
                    addSelectedRoster(roster);
                    // A roster already in a list moves to its end even when its type is "None"; a
                    // new roster is added only if its type is not "None". The same rule applies to
                    // searchRosters below.
                    if (localRosters.contains(roster)) {
                        localRosters.remove(roster);
                        localRosters.add(roster);
                    } else {
                        if (!"None".equals(roster.getType())) {
                            localRosters.add(roster);
                        }
                    }
                    if (searchRosters.contains(roster)) {
                        searchRosters.remove(roster);
                        searchRosters.add(roster);

                    } else {
                        if (!"None".equals(roster.getType())) {
                            searchRosters.add(roster);
                        }
                    }
                    refreshRosterList();

                }
            }
            // A finished share (2) or chat (1) ends the search with RESULT_OK so the caller can
            // close as well.
            if (requestCode == 2) {
                setResult(RESULT_OK);
                finish();
            }
            if (requestCode == 1) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Must run after super.finish for the fade-out to replace the default exit animation.
        overridePendingTransition(0, R.anim.reader_fade_out);
    }

    @Override
    protected void onDestroyImpl() {
        UiUtil.hideInput(this);
        // Registration in onCreateImpl has no condition, so unregistering here needs no check.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean isSwipeBack() {
        return false;
    }

    /**
     * Needs shareBody, which is read only in mode 3 with option 2. Without a current IM user it
     * shows a toast and broadcasts an IM login request. Otherwise it stamps the sender's details
     * into shareBody and opens DDShareActivity with request code 2.
     */
    void shareToRoster(DDReaderRoster roster) {
        DDRoster currentUser = IMSessionManager.getInstance().getCurrentUser(this);
        if (null == currentUser) {
            UiUtil.showToast(this, getString(R.string.huanxin_login_error));
            sendBroadcast(new Intent("ACTION_LOGIN_IM"));
        } else {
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
