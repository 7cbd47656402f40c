/*
 * Shows the leaderboard for a reading activity: a header with the signed-in user's rank and
 * completion, then ranks paged in from the same celebrate request that the completed screen uses.
 * onCreateImpl wires up the list and loads with the first-page flag. onSuccess passes a response
 * with start 0 to showHolder and appends later pages to rankList. Pull-up calls loadData(false),
 * which keeps requesting while the last page held ten ranks.
 */
package com.dangdang.reader.readactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.readactivity.adapter.MemberRankAdapter;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder.MyTrainingRankBean;
import com.dangdang.reader.request.GetReadplanActivityCelebrateRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 *
 */
public class ReadActivityMemberRankListActivity extends BaseReaderActivity {
    private View headerView;
    private MyPullToRefreshListView refreshListView;
    private MemberRankAdapter adapter;
    private ReadactivityCompletedHolder holder;
    /**
     * Shared with MemberRankAdapter; it is only appended to, and each append is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MyTrainingRankBean> rankList;
    private String planId;
    private String activityId;
    private RelativeLayout rootLayout;
    private ListView listView;
    private boolean loading = false;
    /**
     * hasMore becomes false when a page has fewer than ten ranks or none; offset counts the ranks
     * already shown and is sent with each request.
     */
    private boolean hasMore = true;
    private int offset = 0;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rp_member_list);
        rankList = new ArrayList<MyTrainingRankBean>();
        planId = getIntent().getStringExtra("planId");
        activityId = getIntent().getStringExtra("activityId");
        adapter = new MemberRankAdapter(this, rankList);
        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        initTitleBar(R.id.top);
        ((TextView) findViewById(R.id.common_title)).setText("排行榜");
        findViewById(R.id.common_back).setOnClickListener(backClickListener);
        headerView = View.inflate(context, R.layout.head_readactivity_member_rank, null);
        refreshListView = (MyPullToRefreshListView) findViewById(R.id.mptr_list);
        refreshListView.setRefreshMode(2);
        refreshListView.init(refreshListener);
        listView = refreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setSelector(R.color.transparent);
        listView.addHeaderView(headerView);
        loadData(true);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ReadActivityMemberRankListActivity.this.finish();
        }
    };


    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onPullDownRefresh() {

        }

        @Override
        public void onPullUpRefresh() {
            loadData(false);
        }
    };

    /**
     * Only the first load shows the loading view, and it covers rootView rather than rootLayout.
     * Without a signed-in user the request still goes out, with an empty user id. After the first
     * load, no request is sent once hasMore is false, and the pull-up is simply ended.
     */
    void loadData(boolean isfirst) {
        if (isfirst) {
            showGifLoadingByUi(rootView, -1);
        }
        DangUserInfo userInfo = ShelfManager.getInstance(this).getCurrentUser();
        if (isfirst || hasMore) {
            sendRequest(new GetReadplanActivityCelebrateRequest(handler, userInfo != null ? userInfo.id : "",
                    planId, activityId, offset, isfirst ? 0 : 1));
        } else {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(Message msg) {
        // There is no action check here: every non-null result is read as a
        // ReadactivityCompletedHolder.
        RequestResult result = (RequestResult) msg.obj;
        hideGifLoadingByUi();
        if (result != null) {
            refreshListView.onRefreshComplete();
            hideGifLoadingByUi();
            hideErrorView(rootLayout);
            ReadactivityCompletedHolder holder = (ReadactivityCompletedHolder) result.getResult();
            // A start of 0 is the first page with header data; any other start is a further rank
            // page.
            if (holder.start == 0) {
                UserInfoRefresher.refreshUserInfo(this);
                showHolder(holder);
            } else {
                List<MyTrainingRankBean> my_ranks = holder.getTrainingTops();
                if (my_ranks != null) {
                    if (my_ranks.size() > 0) {
                        rankList.addAll(my_ranks);
                        adapter.notifyDataSetChanged();
                    }
                    // A full page of 10 keeps paging on: pages of 10 then 4 leave offset at 14 and
                    // hasMore false.
                    hasMore = my_ranks.size() == 10;
                    offset = rankList.size();
                } else {
                    hasMore = false;
                }
            }
        }
    }

    private void showHolder(ReadactivityCompletedHolder holder) {
        if (holder != null) {
            headerView.setVisibility(View.VISIBLE);
            this.holder = holder;
            // The ids are attached to the stored holder, as on the completed screen.
            this.holder.planId = this.planId;
            this.holder.activityId = this.activityId;
            refreshListView.setVisibility(View.VISIBLE);
            MyTrainingRankBean ranksBean = holder.getMyTrainingRank();
            TextView mytv_rank = (TextView) headerView.findViewById(R.id.top_tv);
            HeaderView mPortrait = (HeaderView) headerView.findViewById(R.id.user_head_portrait_iv);
            TextView mytv_name = (TextView) headerView.findViewById(R.id.user_name_tv);
            ProgressBar progressBar = (ProgressBar) headerView.findViewById(R.id.pb);
            TextView tv_time = (TextView) headerView.findViewById(R.id.read_time_tv);
            if (ranksBean != null) {
                findViewById(R.id.my_rank_ll).setVisibility(View.VISIBLE);
                mytv_rank.setText(ranksBean.getMyRankIndex() + "");
                UserBaseInfo userInfo = ranksBean.getMyUserInfo();
                RankUserClickListener clickListener = new RankUserClickListener(this, userInfo);
                mPortrait.setOnClickListener(clickListener);
                mPortrait.setHeader(userInfo);
                mytv_name.setText(userInfo.getNickNameAll());
                // The finish rate fraction is truncated to a whole percent, so 0.999 shows 99%,
                // and the same value fills the progress bar out of 100.
                tv_time.setText("完成" + (int) (ranksBean.getFinishReadRate() * 100.0) + "%");
                progressBar.setMax(100);
                progressBar.setProgress((int) (ranksBean.getFinishReadRate() * 100.0));
            } else {
                findViewById(R.id.my_rank_ll).setVisibility(View.GONE);
            }

            List<MyTrainingRankBean> my_ranks = holder.getTrainingTops();
            // The first rank page sets the same paging state as later pages.
            if (my_ranks != null && my_ranks.size() > 0) {
                findViewById(R.id.ranks_tv).setVisibility(View.VISIBLE);
                rankList.addAll(my_ranks);
                offset = rankList.size();
                adapter.notifyDataSetChanged();
                hasMore = my_ranks.size() == 10;
                offset = rankList.size();
            } else {
                findViewById(R.id.ranks_tv).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFail(Message msg) {
        hideGifLoadingByUi();
        RequestResult result = (RequestResult) msg.obj;
        showErrorView(rootLayout, result);
    }

    @Override
    protected void onDestroyImpl() {

    }

    @Override
    protected void onRetryClick() {
        loadData(true);
    }

    /**
     * The extras are read back in onCreateImpl.
     */
    public static void launch(Context context, String planId, String activityId) {
        Intent intent = new Intent(context, ReadActivityMemberRankListActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }
}
