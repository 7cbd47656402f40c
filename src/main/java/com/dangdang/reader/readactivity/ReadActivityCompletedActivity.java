/*
 * Shows the result screen for a finished reading activity: the activity title, participant and
 * completion counts, the user's rank, rewards, per-book progress and a paged leaderboard below a
 * list header. onCreateImpl starts with a first-page request, and onSuccess passes a response with
 * start 0 to showHolder, which fills the header and the first rank page; later responses only
 * append ranks. Pull-up calls loadData(false), which pages with offset and hasMore until a page
 * returns fewer than ten entries. onFail and onRetryClick swap between the error view and the
 * list, and sharing works once completedHolder is set.
 */
package com.dangdang.reader.readactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.readactivity.adapter.CompleteRankAdapter;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder.MyTrainingRankBean;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder.RewardBean;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder.TrainingsBean;
import com.dangdang.reader.request.GetReadplanActivityCelebrateRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 读书活动完成页面
 *
 */
public class ReadActivityCompletedActivity extends BaseReaderActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {
    /**
     * Sized to the status bar height in onResume when the system bar is transparent.
     */
    View paddingView;
    /**
     * List header holding the summary, rank, reward and per-book views; it stays invisible until
     * the first page arrives.
     */
    View headerView;
    View titleLayout;
    private RelativeLayout rootLayout;
    private MyPullToRefreshListView listView;
    private View shareView;

    /**
     * Backing list shared with the adapter; it is only ever appended to, and each append is
     * followed by notifyDataSetChanged.
     */
    private List<MyTrainingRankBean> rankList = new ArrayList<MyTrainingRankBean>();
    private CompleteRankAdapter adapter;
    private ShareManager shareHelper;
    private View topLayout;
    /**
     * Set when a start-0 response is shown; share clicks and retry use it to tell whether the
     * header has loaded.
     */
    private ReadactivityCompletedHolder completedHolder;
    private String planId;
    private String activityId;
    /**
     * Paging state: hasMore turns false once a page has fewer than ten ranks or none, and offset
     * is the number of ranks already shown, sent with the next request.
     */
    private boolean hasMore = true;
    private int offset = 0;

    /**
     * Passes both ids as extras, which onCreateImpl reads back.
     */
    public static void launchReadActivityCompletedActivity(Context context, String planId, String activityId) {
        Intent intent = new Intent(context, ReadActivityCompletedActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_readactivity_completed);
        topLayout = findViewById(R.id.top_ll);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        shareView = findViewById(R.id.share_tv);
        shareView.setOnClickListener(this);
        listView = (MyPullToRefreshListView) findViewById(R.id.mptr_list);
        listView.setOnRefreshListener(this);
        listView.setRefreshMode(2);
        titleLayout = findViewById(R.id.title_layout);
        paddingView = findViewById(R.id.paddingview);
        initTitleBar(R.id.top_ll);
        findViewById(R.id.common_back).setOnClickListener(this);
        adapter = new CompleteRankAdapter(this, rankList);
        headerView = View.inflate(context, R.layout.head_readactivity_completed, null);
        // INVISIBLE keeps the header's space in the list while showHolder has not yet filled it.
        headerView.setVisibility(View.INVISIBLE);
        listView.getRefreshableView().addHeaderView(headerView);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setScrollListener(new TitleBarScrollListener(this));

        Intent intent = getIntent();
        planId = intent.getStringExtra("planId");
        activityId = intent.getStringExtra("activityId");
        // The loading view covers the root layout until a response or failure hides it.
        showGifLoadingByUi(rootLayout, -1);
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.share_tv:
                // Sharing does nothing until the first page has loaded; the holder, with planId
                // and activityId attached by showHolder, goes to the share as custom data.
                if (completedHolder != null) {
                    DDShareData shareData = new DDShareData();
                    shareData.setShareType(29);
                    shareData.setPicUrl("http://img.example/yaoyiyao/find_shake_share_iv.png");
                    shareData.setTargetUrl(DDShareData.DDREADER_ONLINE_LINK);
                    shareData.setWxType(2);
                    shareData.setCustomData(completedHolder);
                    // The statistics record uses the same share type, 29, as the share data.
                    DDShareData.DDStatisticsData statisticsData = new DDShareData.DDStatisticsData(29);
                    // The ShareManager is created on the first share and reused for later ones.
                    if (shareHelper == null) {
                        shareHelper = new ShareManager(this);
                    }
                    shareHelper.share(shareData, statisticsData, null);
                }
                break;
        }
    }

    /**
     * Sends nothing when no user is signed in. A first load always sends a request with flag 0;
     * later loads send flag 1 only while hasMore is true, and otherwise just end the pull-up so
     * its indicator stops.
     */
    private void loadData(boolean isfirst) {
        DangUserInfo userInfo = ShelfManager.getInstance(this).getCurrentUser();
        if (userInfo != null) {
            if (isfirst || hasMore) {
                sendRequest(new GetReadplanActivityCelebrateRequest(handler, userInfo.id,
                        planId, activityId, offset, isfirst ? 0 : 1));
            } else {
                listView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        LogM.d("onSuccess " + msg);
        hideGifLoadingByUi();
        RequestResult result = (RequestResult) msg.obj;
        // Responses for other actions only hide the loading view here.
        if (result != null && "readplanActivityCelebrate".equals(result.getAction())) {
            listView.onRefreshComplete();
            hideGifLoadingByUi();
            hideErrorView(rootLayout);
            ReadactivityCompletedHolder holder = (ReadactivityCompletedHolder) result.getResult();
            // A start of 0 marks the first page, which carries the header data; any other start is
            // a further rank page.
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
                    // A full page of 10 means more may follow: after pages of 10 and 10, offset is
                    // 20 and hasMore stays true; a following page of 7 makes offset 27 and ends
                    // paging.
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
            completedHolder = holder;
            completedHolder.planId = planId;
            completedHolder.activityId = activityId;
            // Clearing the backgrounds undoes the title_bg colour that onFail sets.
            rootLayout.setBackgroundResource(R.color.transparent);
            titleLayout.setBackgroundResource(R.color.transparent);
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.share_ll).setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            TextView tv_complie_activity = (TextView) headerView.findViewById(R.id.plan_name_tv);

            if (holder.getActivityInfo() != null) {
                tv_complie_activity.setText("《" + holder.getActivityInfo().getTitle() + "》");
            }
            TextView tv_complete_people_count = (TextView) headerView.findViewById(R.id.complete_people_count_tv);
            TextView tv_complete_rank = (TextView) headerView.findViewById(R.id.complete_rank_tv);
            MyTrainingRankBean ranksBean = holder.getMyTrainingRank();
            if (ranksBean != null) {
                headerView.findViewById(R.id.my_rank_ll).setVisibility(View.VISIBLE);
                tv_complete_people_count.setVisibility(View.VISIBLE);
                tv_complete_people_count.setText("共" + holder.getJoinPeople() + "人参与，其中" + holder.getTotalFinishCount() + "人完成了活动");
                // The span starts at index 6, the length of the fixed prefix, and ends before the
                // final character, so only the rank number is enlarged and coloured: rank 12 gives
                // a 9-character string and a span over [6, 8), covering "12".
                String text = "你的排名为第" + ranksBean.getMyRankIndex() + "名";
                SpannableString spanableInfo = new SpannableString(text);
                spanableInfo.setSpan(new AbsoluteSizeSpan(UiUtil.dip2px(context, 18)), 6, text.length() - 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ffdb73")), 6, text.length() - 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_complete_rank.setText(spanableInfo);
            } else {
                tv_complete_people_count.setVisibility(View.GONE);
            }
            RewardBean rewardBean = holder.getReward();
            TextView tv_reward = (TextView) headerView.findViewById(R.id.reward);
            // The reward line shows only when the three amounts sum above zero, and each part is
            // added only if positive: silver bells 5, score 0 and experience 20 give "获得奖励: +5银铃铛
            // +20经验".
            if (rewardBean != null && (rewardBean.getSilverBell() + rewardBean.getScore() + rewardBean.getExperience() > 0)) {
                tv_reward.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                builder.append("获得奖励:");
                if (rewardBean.getSilverBell() > 0) {
                    builder.append(" +" + rewardBean.getSilverBell() + "银铃铛");
                }
                if (rewardBean.getScore() > 0) {
                    builder.append(" +" + rewardBean.getScore() + "积分");
                }
                if (rewardBean.getExperience() > 0) {
                    builder.append(" +" + rewardBean.getExperience() + "经验");
                }
                tv_reward.setText(builder.toString());
            } else {
                tv_reward.setVisibility(View.GONE);
            }
            TextView mytv_rank = (TextView) headerView.findViewById(R.id.top_tv);
            HeaderView mPortrait = (HeaderView) headerView.findViewById(R.id.user_head_portrait_iv);
            TextView mytv_name = (TextView) headerView.findViewById(R.id.user_name_tv);
            TextView mytv_finish = (TextView) headerView.findViewById(R.id.today_read_finish_percent_tv);
            ProgressBar progressBar = (ProgressBar) headerView.findViewById(R.id.pb);
            TextView tv_time = (TextView) headerView.findViewById(R.id.read_time_tv);
            if (ranksBean != null) {
                findViewById(R.id.my_rank_ll).setVisibility(View.VISIBLE);
                mytv_rank.setText(ranksBean.getMyRankIndex() + "");
                UserBaseInfo userInfo = ranksBean.getMyUserInfo();
                // The portrait click listener is bound to the user's own info from the rank bean.
                CompletedUserClickListener clickListener = new CompletedUserClickListener(this, userInfo);
                mPortrait.setOnClickListener(clickListener);
                mPortrait.setHeader(userInfo);
                mytv_name.setText(userInfo.getNickNameAll());
                // The finish rate is a fraction scaled to a percent and truncated, so 0.756 shows
                // "完成75%" and a progress of 75 out of 100.
                mytv_finish.setText("完成" + (int) (ranksBean.getFinishReadRate() * 100.0) + "%");
                tv_time.setText("用时" + ranksBean.getDays() + "天");
                progressBar.setMax(100);
                progressBar.setProgress((int) (ranksBean.getFinishReadRate() * 100.0));
            } else {
                findViewById(R.id.my_rank_ll).setVisibility(View.GONE);
            }
            List<TrainingsBean> mTrainings = holder.getTrainings();
            if (mTrainings != null && mTrainings.size() > 0) {
                LinearLayout ll_training = (LinearLayout) headerView.findViewById(R.id.training_ll);
                // Each training book gets its own inflated row appended to training_ll, with the
                // cover requested at size 182X260 and default_cover passed as the default image.
                for (int i = 0; i < mTrainings.size(); i++) {
                    View v = View.inflate(this, R.layout.item_readactivity_completed_trainning, null);
                    ImageView iv_cover = (ImageView) v.findViewById(R.id.book_cover_iv);
                    EllipsisTextView tv_name = (EllipsisTextView) v.findViewById(R.id.book_name_tv);
                    tv_name.setMaxLines(1);
                    TextView tv_finishtime = (TextView) v.findViewById(R.id.total_finish_time);
                    TextView tv_finishpercent = (TextView) v.findViewById(R.id.total_finish_percent_tv);
                    ProgressBar mPb = (ProgressBar) v.findViewById(R.id.pb);
                    TrainingsBean Bean = mTrainings.get(i);
                    ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(Bean.getCoverPic(), "182X260"), iv_cover, R.drawable.default_cover);
                    tv_name.setText(Bean.getTitle());
                    tv_finishpercent.setText("完成" + (int) (Bean.getTotalFinishRate() * 100.0) + "%");
                    tv_finishtime.setText("用时" + Bean.getUseDays() + "天");
                    mPb.setProgress((int) (Bean.getTotalFinishRate() * 100.0));
                    mPb.setMax(100);
                    ll_training.addView(v);
                }
            }

            // The first rank page sets the same paging state as onSuccess, so a first page of 10
            // leaves hasMore true and offset at 10.
            List<MyTrainingRankBean> my_ranks = holder.getTrainingTops();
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

    /**
     * The list is hidden for any failure, but the error view and the title_bg backgrounds appear
     * only for this screen's action.
     */
    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        LogM.d("onSuccess " + msg);
        hideGifLoadingByUi();
        RequestResult result = (RequestResult) msg.obj;
        if (result != null) {
            listView.setVisibility(View.GONE);
            if ("readplanActivityCelebrate".equals(result.getAction())) {
                listView.onRefreshComplete();
                titleLayout.setBackgroundResource(R.color.title_bg);
                rootLayout.setBackgroundResource(R.color.title_bg);
                hideGifLoadingByUi();
                showErrorView(rootLayout, result);
            }
        }
    }

    @Override
    protected void onDestroyImpl() {
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        showGifLoadingByUi(rootLayout, -1);
        hideErrorView(rootLayout);
        // A retry repeats the first load with flag 0 until the header has been drawn; after that
        // it repeats the failed rank page and shows the list again.
        if (completedHolder != null) {
            // Undoes onFail's title_bg backgrounds and hidden list before the rank page is
            // requested again.
            rootLayout.setBackgroundResource(R.color.transparent);
            titleLayout.setBackgroundResource(R.color.transparent);
            listView.setVisibility(View.VISIBLE);
            loadData(false);
        } else {
            loadData(true);
        }
    }

    /**
     * Pull-down is a no-op; only pull-up loads, and it asks for the next rank page.
     */
    @Override
    public void onPullDownRefresh() {
    }

    @Override
    public void onPullUpRefresh() {
        loadData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a transparent system bar, the padding view is given the status bar's height so
        // content starts below it; this runs on every resume.
        if (isTransparentSystemBar()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DRUiUtility.getStatusHeight(this));
            paddingView.setLayoutParams(layoutParams);
            paddingView.setBackgroundResource(R.color.transparent);
            paddingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final boolean isSwipeBack() {
        return false;
    }
}
