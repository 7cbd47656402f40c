/*
 * Shows the celebration screen for a finished reading plan. launch puts the ReaderPlan into the
 * intent, and onCreateImpl reads it back, sets up a transparent title bar and sends a
 * PlanCelebrateRequest. When the reply arrives, onSuccess stores it as the PlanCompleteHolder in
 * holder and fills the header, the rewards, the user's own rank row, the training list and the
 * leaderboard. The share button gets its listener only at that point, and onClick builds the share
 * data from holder and plan. onResume pads the top areas below the status bar when the system bar
 * is transparent, and onDestroyImpl releases the ShareManager.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.readerplan.domain.PlanCompleteHolder;
import com.dangdang.reader.readerplan.domain.ReadPlanCompleteRewardDomain;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.domain.TrainingNewsDomain;
import com.dangdang.reader.request.PlanCelebrateRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.ObservableScrollView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.UiUtil;

import java.util.List;

/**
 * 阅读计划庆功页
 */
public class PlanCompleteActivity extends BaseReaderActivity implements View.OnClickListener 
{
    /**
     * 阅读计划实体参数，可序列化传递
     */
    private ReaderPlan plan;
    /**
     * 根 布局
     */
    private RelativeLayout rootLayout;
    /**
     * 顶部区域，使用透明色
     */
    private View topLayout;
    /**
     * 顶部区域-悬浮时使用
     */
    private View slideTopLayout;
    /**
     * 自定义可滑动scrollview
     */
    private ObservableScrollView scrollView;
    /**
     * 内容区域父布局，用来调整上方top 高度 
     */
    private View contentLayout;
    /**
     * Result of the celebrate request, assigned in onSuccess and null until then;
     * initTrainingList, initTopThree and initTopOthers dereference it without a check, so they may
     * only run after it is set.
     */
    private PlanCompleteHolder holder;
    /**
     * Created lazily on the first share tap and reused for later taps; onDestroyImpl clears it and
     * sets it back to null.
     */
    private ShareManager shareHelper;
    
    /**
     * Returning false keeps the base activity from fitting content to the status bar; onResume
     * instead adds status bar padding to topLayout, slideTopLayout and contentLayout itself.
     */
    protected final boolean isFitStatusBar()
    {
        return false;
    }
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) 
    {
        setContentView(R.layout.rp_plan_complete_activity);
        // The key must match the one written by launch; a missing extra finishes the activity
        // before any view lookup or request is made.
        plan = (ReaderPlan) getIntent().getSerializableExtra("extra_plan");
        if(plan == null)
        {
            finish();
            return;
        }
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        topLayout = findViewById(R.id.top_ll);
        slideTopLayout = findViewById(R.id.slide_top_ll);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        contentLayout = findViewById(R.id.content_ll);
        // The title bar is set up before the request so the back button works while the loading
        // overlay is shown; onSuccess runs initTitleBar again after data arrives.
        initTitleBar();
        loadData();
    }
    
    /**
     * 初始化标题栏
     */
    private void initTitleBar()
    {
        initTitleLayout(R.id.title_layout);
        // Both the title layout and its divider line are made transparent so the background view
        // shows through the top area, with a white back icon on top.
        topLayout.findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
        topLayout.findViewById(R.id.title_white_line_gray).setBackgroundColor(getResources().getColor(R.color.transparent));
        ((TextView) topLayout.findViewById(R.id.common_title)).setText("");
        ImageView backIv = (ImageView) topLayout.findViewById(R.id.common_back);
        backIv.setOnClickListener(this);
        backIv.setImageResource(R.drawable.common_back_white);
    }
    
    /**
     * 初始化参与训练书籍列表
     */
    private void initTrainingList()
    {
        ((TextView) findViewById(R.id.plan_name)).setText("《" + plan.getName() + "》");
        LinearLayout trainingListContainer = (LinearLayout) findViewById(R.id.training_ll);
        // Clearing first means a repeated call, for example after a retry and a second success,
        // does not append duplicate rows.
        trainingListContainer.removeAllViews();
        // The list is iterated without a null check, so the celebrate result is expected to carry
        // a list, which may be empty.
        List<Training> trainings = holder.getTrainings();
        for (Training training : trainings)
        {
            View trainingListItem = View.inflate(this, R.layout.rp_plan_complete_training_list_item, null);
            ImageView bookCoverIv = (ImageView) trainingListItem.findViewById(R.id.book_cover_iv);

            // Asks ImageConfig for the cover at size "98X140"; default_cover is the placeholder
            // passed to the image loader.
            String url = ImageConfig.getBookCoverBySize(training.getCoverPic(), "98X140");
            ImageManager.getInstance().dislayImage(url, bookCoverIv, R.drawable.default_cover);
            
            TextView trainingNameTv = (TextView) trainingListItem.findViewById(R.id.book_name_tv);
            trainingNameTv.setText(training.getTitle());
            TextView useDaysTv = (TextView) trainingListItem.findViewById(R.id.use_days_tv);
            useDaysTv.setText("用时" + training.getUseDays() + "天");
            // The rate is a fraction scaled to percent and truncated, then capped at 100: 0.987
            // gives 98, and 1.2 gives 120, which is capped to 100. The same value feeds both the
            // text and the progress bar.
            int finishRate = (int) (training.getTotalFinishRate() * 100);
            finishRate = finishRate > 100 ? 100 : finishRate;
            TextView totalFinishRateTv = (TextView) trainingListItem.findViewById(R.id.finish_rate_tv);
            totalFinishRateTv.setText("总进度" + finishRate + "%");
            ProgressBar progressBar = (ProgressBar) trainingListItem.findViewById(R.id.pb);
            progressBar.setProgress(finishRate);
            trainingListContainer.addView(trainingListItem);
        }
    }
    
    /**
     * 初始化排行榜排名前三名单元
     */
    private void initTopThree()
    {
        LinearLayout topThreeLl = (LinearLayout) findViewById(R.id.top_three_ll);
        topThreeLl.removeAllViews();
        // Reads the same list as initTopOthers; an empty or null list leaves this container empty
        // after the clear above.
        List<TrainingNewsDomain> tops = holder.getTrainingTops();
        if(tops == null || tops.size() == 0)
        {
            return;
        }
        TrainingNewsDomain trainingNewsDomain = null;
        UserBaseInfo userBaseInfo = null;
        for (int i = 0, size = tops.size(); i < size; i++)
        {
            // Only list positions 0 to 2 are rendered here and positions from 3 on go to
            // initTopOthers, so list order decides the container, while the medal choice below
            // uses the rank index.
            if(i < 3)
            {
                trainingNewsDomain = tops.get(i);
                View topNewsFriendItem = View.inflate(this, R.layout.rp_complete_top_list_item, null);
                ImageView topIv = (ImageView) topNewsFriendItem.findViewById(R.id.top_iv);
                TextView topTv = (TextView) topNewsFriendItem.findViewById(R.id.top_tv);
                // Any rank index of 3 or less gets a medal; because of the final else, 3 and any
                // value below 1 both get the third medal. The number text is made INVISIBLE rather
                // than GONE, so it still takes its layout space.
                if(trainingNewsDomain.getRankIndex() <= 3)
                {
                    if(trainingNewsDomain.getRankIndex() == 1)
                    {
                        topIv.setImageResource(R.drawable.bg_rp_top_1);
                    }
                    else if(trainingNewsDomain.getRankIndex() == 2)
                    {
                        topIv.setImageResource(R.drawable.bg_rp_top_2);

                    }
                    else
                    {
                        topIv.setImageResource(R.drawable.bg_rp_top_3);
                    }
                    topIv.setVisibility(View.VISIBLE);
                    topTv.setVisibility(View.INVISIBLE);
                }
                else
                {
                    topIv.setVisibility(View.GONE);
                    topTv.setVisibility(View.VISIBLE);
                    // Ranks above 3 are shown as plain numbers, with the medal image removed from
                    // the layout.
                    topTv.setText("" + trainingNewsDomain.getRankIndex());
                }
                userBaseInfo = trainingNewsDomain.getUserBaseInfo();
                HeaderView headerView = (HeaderView) topNewsFriendItem.findViewById(R.id.user_head_portrait_iv);
                headerView.setHeader(trainingNewsDomain.getUserBaseInfo());
                // The listener receives the user info as read from the entry, which may be null.
                headerView.setOnClickListener(new PlanCompleteAuthorClickListener(this, userBaseInfo));
                
                TextView userNameTv = (TextView) topNewsFriendItem.findViewById(R.id.user_name_tv);
                // Without user info, the name text keeps whatever the layout defines.
                if(userBaseInfo != null)
                {
                    userNameTv.setText(userBaseInfo.getNickName());
                }
                
                // The fraction is scaled to percent and truncated, so 0.856 gives 85; unlike the
                // training list, no cap at 100 is applied here.
                int finishReadRate = (int) (trainingNewsDomain.getFinishReadRate() * 100);
                TextView todayReadPercentTv = (TextView) topNewsFriendItem.findViewById(R.id.today_read_finish_percent_tv);
                todayReadPercentTv.setText("总进度" + finishReadRate + "%");
                ProgressBar progressBar = (ProgressBar) topNewsFriendItem.findViewById(R.id.pb);
                progressBar.setProgress(finishReadRate);
                
                TextView readUseTimeTv = (TextView) topNewsFriendItem.findViewById(R.id.read_time_tv);
                readUseTimeTv.setText("用时" + trainingNewsDomain.getDays() + "天");
                topThreeLl.addView(topNewsFriendItem);
            }
        }
    }
    
    /**
     * 初始化排行榜 前三名之后的其他名次
     */
    private void initTopOthers()
    {
        LinearLayout topThreeLl = (LinearLayout) findViewById(R.id.top_other_ll);
        topThreeLl.removeAllViews();
        List<TrainingNewsDomain> tops = holder.getTrainingTops();
        if(tops == null || tops.size() == 0)
        {
            return;
        }
        TrainingNewsDomain trainingNewsDomain = null;
        UserBaseInfo userBaseInfo = null;
        for (int i = 0, size = tops.size(); i < size; i++)
        {
            // Renders entries from position 3 on, so a list of three or fewer entries leaves this
            // container empty.
            if(i >= 3)
            {
                trainingNewsDomain = tops.get(i);
                View topNewsFriendItem = View.inflate(this, R.layout.rp_complete_top_three_after_list_item, null);
                TextView topTv = (TextView) topNewsFriendItem.findViewById(R.id.top_tv);
                topTv.setText(trainingNewsDomain.getRankIndex() + "");
                userBaseInfo = trainingNewsDomain.getUserBaseInfo();
                HeaderView headerView = (HeaderView) topNewsFriendItem.findViewById(R.id.user_head_portrait_iv);
                headerView.setHeader(trainingNewsDomain.getUserBaseInfo());
                // The avatar in these rows is wired to PlanCompleteShareClickListener, with the
                // entry's user info.
                headerView.setOnClickListener(new PlanCompleteShareClickListener(this, userBaseInfo));
                
                TextView userNameTv = (TextView) topNewsFriendItem.findViewById(R.id.user_name_tv);
                if(userBaseInfo != null)
                {
                    userNameTv.setText(userBaseInfo.getNickName());
                }
                TextView readUseTimeTv = (TextView) topNewsFriendItem.findViewById(R.id.read_time_tv);
                readUseTimeTv.setText("用时" + trainingNewsDomain.getDays() + "天");
                topThreeLl.addView(topNewsFriendItem);
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.common_back:
                finish();
                break;
                
            case R.id.share_tv:
            {
                // Sharing needs the loaded result and the user's own rank; otherwise the tap does
                // nothing.
                if (plan == null || holder == null || holder.getMyTrainingRank() == null)
                {
                    break;
                }
                // The plan is attached to holder because holder itself is handed over as the
                // custom share data below.
                holder.setReaderPlan(plan);

                DDShareData data = new DDShareData();
                // The statistics object below is built with the same type value as this share
                // type.
                data.setShareType(28);
                data.setPicUrl("http://images.example/reader/find_shake_share_iv.png");
                data.setTargetUrl(DDShareData.DDREADER_ONLINE_LINK);
                data.setWxType(2);
                data.setCustomData(holder);
                DDShareData.DDStatisticsData stat = new DDShareData.DDStatisticsData(28);
                
                if(shareHelper == null)
                {
                    shareHelper = new ShareManager(this);
                }
                // The third argument is passed as null.
                shareHelper.share(data, stat, null);
                break;
            }
    
        }
    }
    
    /**
     * 加载数据
     */
    private void loadData()
    {
        // The loading overlay covers rootLayout until onSuccess or onFail hides it.
        showGifLoadingByUi(rootLayout, -1);
        // Replies are matched by the action name "planCelebrate" in onSuccess and onFail; plan id
        // and process id identify the finished plan run.
        sendRequest(new PlanCelebrateRequest(plan.getPlanId(), plan.getProcessId(), handler));
    }
    
    @Override
    protected void onRetryClick() 
    {
        // Retrying from the error view shows the loading overlay again and resends the same
        // request.
        super.onRetryClick();
        loadData();
    }
    
    @Override
    public void onSuccess(Message msg)
    {
        super.onSuccess(msg);
        hideGifLoadingByUi();
        // The overlay is hidden for every reply, but only a RequestResult with the planCelebrate
        // action changes the page.
        if (msg.obj != null && msg.obj instanceof RequestResult) 
        {
            RequestResult mResult = (RequestResult) msg.obj;
            if ("planCelebrate".equals(mResult.getAction())) 
            {
                hideErrorView(rootLayout);
                // The cast assumes that the planCelebrate result is a PlanCompleteHolder.
                holder = (PlanCompleteHolder) mResult.getResult();                
                initTitleBar();
                // The floating title bar gets a solid background, unlike the transparent top bar,
                // and its back button uses the same onClick.
                slideTopLayout.findViewById(R.id.slide_title_layout).setBackgroundResource(R.color.gray_alpha_f5f5f5);
                ((TextView) slideTopLayout.findViewById(R.id.common_title)).setText("");
                ((ImageView) slideTopLayout.findViewById(R.id.common_back)).setOnClickListener(this);
                // The content is shown only once data is present, and the divider and floating bar
                // are registered with the scroll view.
                scrollView.setVisibility(View.VISIBLE);
                scrollView.setFloatView(findViewById(R.id.divider_view), slideTopLayout);
                // 背景视图高度
                View bgView = findViewById(R.id.bg_view);
                RelativeLayout.LayoutParams bgViewLp = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
                bgViewLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // Height is the status bar plus the title bar dimension plus 500dp; at density 3
                // with a 72px status bar and a 144px title bar, that is 72 + 144 + 1500 = 1716px.
                bgViewLp.height = DRUiUtility.getStatusHeight(this) + (int) getResources().getDimension(R.dimen.title_bar_height) + UiUtil.dip2px(this, 500);
                bgView.setLayoutParams(bgViewLp);
                ((TextView) findViewById(R.id.plan_name_tv)).setText("《" + plan.getName() + "》");
                ((TextView) findViewById(R.id.complete_people_count_tv)).setText("共" + holder.getTotalFinishCount() + "人完成，你的排名为第");
                TextView totalTopTv = (TextView) findViewById(R.id.total_top_tv);
                // With no own rank, the rank text shows "100" instead of a real position.
                if(holder.getMyTrainingRank() != null)
                {
                    totalTopTv.setText(holder.getMyTrainingRank().getRankIndex() + "");
                }
                else
                {
                    totalTopTv.setText("100");
                }
                // 奖励
                ReadPlanCompleteRewardDomain reward = holder.getReward();
                // A null reward leaves the three reward texts at their layout values.
                if (reward != null)
                {
                    ((TextView) findViewById(R.id.reward_small_bell_tv)).setText("+" + reward.getSilverBell() + "银铃铛");
                    ((TextView) findViewById(R.id.reward_score_tv)).setText("+" + reward.getScore() + "积分");
                    ((TextView) findViewById(R.id.reward_integral_tv)).setText("+" + reward.getExperience() + "经验");
                }
                // 当前用户排名单元
                View currentUserRankView = findViewById(R.id.my_rank_view);
                TrainingNewsDomain myRank = holder.getMyTrainingRank();
                // A null own rank hides the whole row; the share button then also does nothing.
                if(myRank == null)
                {
                    currentUserRankView.setVisibility(View.GONE);
                }
                else
                {
                    currentUserRankView.setVisibility(View.VISIBLE);
                    ImageView topIv = (ImageView) findViewById(R.id.top_iv);
                    TextView topTv = (TextView) findViewById(R.id.top_tv);
                    
                    // The same medal rule as initTopThree: any index of 3 or less gets a medal,
                    // and 3 or below 1 gets the third one.
                    if(myRank.getRankIndex() <= 3)
                    {
                        topIv.setVisibility(View.VISIBLE);
                        if(myRank.getRankIndex() == 1)
                        {
                            topIv.setImageResource(R.drawable.bg_rp_top_1);
                        }
                        else if(myRank.getRankIndex() == 2)
                        {
                            topIv.setImageResource(R.drawable.bg_rp_top_2);
                            
                        }
                        else
                        {
                            topIv.setImageResource(R.drawable.bg_rp_top_3);
                        }
                        topTv.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        topIv.setVisibility(View.GONE);
                        topTv.setVisibility(View.VISIBLE);
                        topTv.setText(myRank.getRankIndex() + "");
                        
                    }
                    UserBaseInfo userBaseInfo = myRank.getUserBaseInfo();
                    HeaderView headerView = (HeaderView) findViewById(R.id.user_head_portrait_iv);
                    headerView.setHeader(myRank.getUserBaseInfo());
                    headerView.setOnClickListener(new PlanCompleteUserClickListener(this, userBaseInfo));

                    
                    TextView userNameTv = (TextView) findViewById(R.id.user_name_tv);
                    if(userBaseInfo != null)
                    {
                        userNameTv.setText(userBaseInfo.getNickName());
                    }
                    
                    // Truncated percent without a cap, for example 0.5 gives 50 for both the text
                    // and the bar.
                    int finishReadRate = (int) (myRank.getFinishReadRate() * 100);
                    TextView todayReadPercentTv = (TextView) findViewById(R.id.today_read_finish_percent_tv);
                    todayReadPercentTv.setText("总进度" + finishReadRate + "%");
                    ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb);
                    progressBar.setProgress(finishReadRate);
                    
                    TextView readUseTimeTv = (TextView) findViewById(R.id.read_time_tv);
                    readUseTimeTv.setText("用时" + myRank.getDays() + "天");
                }

                // The lists are built last, after holder is assigned; each clears its container
                // first, so another success does not duplicate rows.
                initTrainingList();
                initTopThree();
                initTopOthers();
                
                // The share listener is attached only here, so a share tap before the data loads
                // has no effect.
                findViewById(R.id.share_tv).setOnClickListener(this);
            }
        }
    }
    
    @Override
    public void onFail(Message msg)
    {
        super.onFail(msg);
        hideGifLoadingByUi();
        if (msg.obj != null && msg.obj instanceof RequestResult)
        {
            RequestResult mResult = (RequestResult) msg.obj;
            if ("planCelebrate".equals(mResult.getAction())) 
            {
                // Only a failure of the celebrate request shows the error view; retrying from it
                // goes through onRetryClick.
                showErrorView(rootLayout, mResult);
            }
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The padding is applied only when the system bar is transparent; the null checks cover an
        // activity that finished early in onCreateImpl.
        if (isTransparentSystemBar()) 
        {
            if(topLayout != null) 
            {
                topLayout.setPadding(0, DRUiUtility.getStatusHeight(this), 0, 0);
            }
            if(slideTopLayout != null) 
            {
                View paddingView = slideTopLayout.findViewById(R.id.paddingview);
                // The spacer gets the status bar height so the floating bar's content starts below
                // the status bar.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DRUiUtility.getStatusHeight(this));
                paddingView.setLayoutParams(params);
                paddingView.setVisibility(View.VISIBLE);
            }
            if(contentLayout != null)
            {
                // Content starts below the status bar, the title bar and another 10dp.
                int paddingTop = DRUiUtility.getStatusHeight(this) + (int) getResources().getDimension(R.dimen.title_bar_height) + UiUtil.dip2px(this, 10);
                contentLayout.setPadding(0, paddingTop, 0, 0);
            }
        }
    }
    
    @Override
    protected void onDestroyImpl() 
    {
        // An exception from clear is printed and swallowed, so destruction continues.
        try 
        {
        	if(shareHelper!=null)
        		shareHelper.clear();
        	shareHelper = null;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    public static void launch(Activity act, ReaderPlan plan, int requestCode)
    {
        // With a null activity or plan, nothing is started.
        if(act == null || plan == null)
        {
            return;
        }
        Intent intent = new Intent(act, PlanCompleteActivity.class);
        intent.putExtra("extra_plan", plan);
        // A negative requestCode starts the activity without expecting a result.
        if (requestCode >= 0) 
        {
            act.startActivityForResult(intent, requestCode);
        }
        else
        {
            act.startActivity(intent);
        }
    }
}
