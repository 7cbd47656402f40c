/*
 * Lists the users who voted on a media digest, fetched page by page with QueryVoteMemberRequest.
 * loadMembers sends a request for the current pageNum. onSuccess updates the total vote count text
 * and either replaces the list, when isRefreshing is set, or appends to it. An empty page sets
 * noMoreData. Pull-to-refresh, clicks and item clicks go to package listener classes built with
 * this activity. A failed request shows an error view, and a retry reloads with the loading
 * indicator.
 */
package com.dangdang.reader.bar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.VoteMemberAdapter;
import com.dangdang.reader.bar.domain.VoteMember;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.QueryVoteMemberRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public class VoteMemberListActivity extends BaseReaderActivity {

    private String mediaDigestId;
    MyPullToRefreshListView listView;
    private TextView voteCountText;
    private ListView refreshableListView;
    /**
     * Page sent with the next request. onCreateImpl starts it at 1.
     */
    int pageNum;
    /**
     * Set when a reply returns an empty page. Nothing in this class clears it.
     */
    boolean noMoreData = false;
    boolean isRefreshing;   // set by a pull-down refresh: the next reply replaces the list

    private RelativeLayout contentLayout;
    private VoteMemberAdapter adapter;
    private ArrayList<VoteMember> members;

    private PullToRefreshBase.OnRefreshListener refreshListener = new VoteMemberRefreshListener(this);
    private View.OnClickListener clickListener = new VoteMemberClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vote_member_list);
        pageNum = 1;
        members = new ArrayList<VoteMember>();
        mediaDigestId = getIntent().getStringExtra("mediaDigestId");
        adapter = new VoteMemberAdapter(this);
        adapter.setData(members);
        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
        contentLayout = (RelativeLayout) findViewById(R.id.root_rl);
        initTitleBar(R.id.top);
        ((TextView) findViewById(R.id.common_title)).setText(R.string.vote_member_list_title);
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        voteCountText = (TextView) findViewById(R.id.vote_member_item_title_tv);

        listView = (MyPullToRefreshListView) findViewById(R.id.vote_member_list);
        listView.setRefreshMode(2);
        listView.init(refreshListener);

        refreshableListView = listView.getRefreshableView();
        refreshableListView.setAdapter(adapter);
        refreshableListView.setSelector(R.color.transparent);
        refreshableListView.setOnItemClickListener(new VoteMemberItemClickListener(this));

        // The first load covers contentLayout with the loading indicator.
        loadMembers(true);
    }

    /**
     * Sends one page request for mediaDigestId and pageNum. The reply comes back to onSuccess or
     * onFail through handler. The loading view is shown only when showLoading is true.
     */
    void loadMembers(boolean showLoading) {
        if (showLoading) {
            showGifLoadingByUi(contentLayout, -1);
        }
        sendRequest(new QueryVoteMemberRequest(mediaDigestId, pageNum, handler));
    }

    @Override
    protected void onDestroyImpl() {

    }

    @Override
    public void onSuccess(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        hideGifLoadingByUi();
        listView.onRefreshComplete();
        Bundle data = (Bundle) result.getResult();

        int userCount = data.getInt("userCount");
        ArrayList<VoteMember> tempMemberList = (ArrayList<VoteMember>) data.getSerializable("users");
        // An empty page marks the end of the data. The total count text is still updated from
        // userCount.
        if (tempMemberList.isEmpty()) {
            noMoreData = true;
        }
        voteCountText.setText("共有" + userCount + "人投票");

        // A refresh replaces the list, otherwise the page is appended. For example, 20 held plus
        // 20 received gives 40 rows.
        if (isRefreshing) {
            members.clear();
        }
        members.addAll(tempMemberList);
        adapter.notifyDataSetChanged();

        listView.onRefreshComplete();
        // The empty view, with a refresh action, appears only when the combined list has no
        // members.
        if (members.size() == 0) {
            showEmptyView(contentLayout, R.drawable.icon_empty, R.string.no_bar_member, R.string.refresh);
        }
    }

    @Override
    public void onFail(Message msg) {
        // The error view is drawn over contentLayout using the failed result.
        hideGifLoadingByUi();
        RequestResult result = (RequestResult) msg.obj;
        showErrorView(contentLayout, result);
    }

    public static void launch(Context context, String mediaDigestId) {
        Intent intent = new Intent(context, VoteMemberListActivity.class);
        intent.putExtra("mediaDigestId", mediaDigestId);
        context.startActivity(intent);
    }

    @Override
    protected void onRetryClick() {
        // Reloads the current pageNum with the full loading indicator.
        loadMembers(true);
    }
}
