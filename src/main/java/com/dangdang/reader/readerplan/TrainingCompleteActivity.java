/*
 * Shows the celebration page after a reading training is finished. onCreateImpl takes the
 * TrainingReadInfo passed by launch, sets up the transparent title bar and calls requestCelebrate.
 * The response arrives in onSuccess, which stores it in completeHolder and fills the book header,
 * completion percent, rewards, the user's own rank row and both ranking lists. onFail instead
 * shows an error view whose retry sends the request again. The share and continue actions depend
 * on completeHolder and on the title and cover that onSuccess copies into readInfo, so they only
 * do work after a successful response.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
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
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.readerplan.domain.ReadPlanCompleteRewardDomain;
import com.dangdang.reader.readerplan.domain.TrainingCompleteHolder;
import com.dangdang.reader.readerplan.domain.TrainingNewsDomain;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.TrainingCelebrateRequest;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.ObservableScrollView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;

public class TrainingCompleteActivity extends BaseReaderActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    /**
     * Created on the first share tap, reused for later taps, and cleared in onDestroyImpl.
     */
    private ShareManager shareHelper;
    private View topLayout;
    private View slideTopLayout;
    private View contentLayout;
    /**
     * Made visible only once the celebration data has loaded.
     */
    private View continueLayout;
    private ObservableScrollView scrollView;
    /**
     * Comes from the intent; onSuccess overwrites its title and cover picture with the server's
     * values.
     */
    private TrainingReadInfo readInfo;
    /**
     * Stays null until the first successful response, so the share case in onClick checks it
     * before use.
     */
    private TrainingCompleteHolder completeHolder;

    /**
     * Opens the personal page of the user with the given id and nickname, using the context field
     * inherited from the base activity.
     */
    void launchOtherPersonal(String userId, String nickName) {
        OtherPersonalActivity.launch((Activity) context, userId, nickName);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.rp_training_complete_activity);
        readInfo = (TrainingReadInfo) getIntent().getSerializableExtra("info");
        // Without the info there is no training or media id to request, so the screen closes
        // before any view field is assigned; onResume's null checks cover this case.
        if (readInfo == null) {
            finish();
            return;
        }

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        topLayout = findViewById(R.id.top_ll);
        slideTopLayout = findViewById(R.id.slide_top_ll);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        contentLayout = findViewById(R.id.content_ll);
        continueLayout = findViewById(R.id.continue_ll);
        initTitleBar();

        requestCelebrate();
    }

    protected final boolean isTitleBarShown() {
        return false;
    }

    /**
     * Makes the top title bar transparent with white back and share icons; both icons route to
     * onClick. It runs at creation and again after each successful response.
     */
    private void initTitleBar() {
        adjustTitleBar(R.id.title_layout);
        topLayout.findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
        topLayout.findViewById(R.id.title_white_line_gray).setBackgroundColor(getResources().getColor(R.color.transparent));
        ((TextView) topLayout.findViewById(R.id.common_title)).setText("");
        ImageView backView = (ImageView) topLayout.findViewById(R.id.common_back);
        backView.setOnClickListener(this);
        backView.setImageResource(R.drawable.common_back_white);
        ImageView shareBtn = (ImageView) topLayout.findViewById(R.id.common_menu_btn);
        shareBtn.setImageResource(R.drawable.plan_share_white);
        shareBtn.setOnClickListener(this);
    }


    /**
     * Turns the Base64 coverage string into a percent by counting set bits in the first 125
     * decoded bytes, which hold 1000 bits. A null or empty string, or fewer than 125 bytes, yields
     * 0; malformed Base64 makes decode throw IllegalArgumentException.
     */
    private int getReadCoveragePercent() {
        int percent = 0;
        String readCoverage = readInfo.getReadCoverage();
        if (readCoverage != null && !readCoverage.isEmpty()) {
            byte[] bytes = Base64.decode(readCoverage, Base64.DEFAULT);
            int tempTotal = 0;
            if (bytes.length < 125) {
                tempTotal = 0;
            } else {
                // Bytes past the 125th are ignored. For j = 7 the byte cast gives -128, and after
                // both sides widen to int the AND is still nonzero only when the byte's high bit
                // is set.
                for (int i = 0; i < 125; i++) {
                    byte b = bytes[i];
                    for (int j = 0; j < 8; j++) {
                        if (((byte) (1 << j) & b) != 0) {
                            tempTotal++;
                        }
                    }
                }
                // All 1000 bits set gives exactly 100; otherwise the result is count / 10 + 1. For
                // example, 457 bits give 45 + 1 = 46, 999 bits give 100, and 0 bits give 1.
                percent = tempTotal == 1000 ? 100 : tempTotal / 10 + 1;
            }
        }
        return percent;
    }

    /**
     * Rebuilds the first three list entries as full rows with a medal or rank number, avatar,
     * name, progress and days. Clearing the container first keeps repeated successes from stacking
     * rows, and a null or empty list leaves it empty.
     */
    private void fillTopThreeRanks() {
        LinearLayout topThreeLyt = (LinearLayout) findViewById(R.id.top_three_ll);
        topThreeLyt.removeAllViews();
        ArrayList<TrainingNewsDomain> trainingTops = completeHolder.getTrainingTops();
        if (trainingTops == null || trainingTops.size() == 0) {
            return;
        }

        int trainingTopCount = trainingTops.size();
        for (int i = 0; i < trainingTopCount && i < 3; i++) {
            TrainingNewsDomain trainingNews = trainingTops.get(i);
            View itemview = View.inflate(this, R.layout.rp_complete_top_list_item, null);
            ImageView top_iv = (ImageView) itemview.findViewById(R.id.top_iv);
            TextView top_tv = (TextView) itemview.findViewById(R.id.top_tv);
            // A rank of 3 or below shows a medal and makes the number INVISIBLE, so it still takes
            // up space; higher ranks remove the medal with GONE and print the number. Any rank of
            // 3 or below other than 1 and 2, including 0 or a negative value, gets the third
            // medal.
            if (trainingNews.getRankIndex() <= 3) {
                if (trainingNews.getRankIndex() == 1) {
                    top_iv.setImageResource(R.drawable.bg_rp_top_1);
                } else if (trainingNews.getRankIndex() == 2) {
                    top_iv.setImageResource(R.drawable.bg_rp_top_2);
                } else {
                    top_iv.setImageResource(R.drawable.bg_rp_top_3);
                }
                top_iv.setVisibility(View.VISIBLE);
                top_tv.setVisibility(View.INVISIBLE);
            } else {
                top_iv.setVisibility(View.GONE);
                top_tv.setVisibility(View.VISIBLE);
                top_tv.setText(trainingNews.getRankIndex() + "");
            }

            UserBaseInfo userBaseInfo = trainingNews.getUserBaseInfo();
            HeaderView user_head_portrait_iv = (HeaderView) itemview.findViewById(R.id.user_head_portrait_iv);
            user_head_portrait_iv.setHeader(trainingNews.getUserBaseInfo());
            user_head_portrait_iv.setOnClickListener(new TrainingCompleteUserInfoClickListener(this, userBaseInfo));

            TextView user_name_tv = (TextView) itemview.findViewById(R.id.user_name_tv);
            if (userBaseInfo != null) {
                user_name_tv.setText(userBaseInfo.getNickName());
            }
            // The finish rate is multiplied by 100 and truncated, so 0.456 becomes 45; the same
            // value drives both the label and the progress bar.
            int per = (int) (trainingNews.getFinishReadRate() * 100);
            ((TextView) itemview.findViewById(R.id.today_read_finish_percent_tv)).setText("总进度" + per + "%");
            ((ProgressBar) itemview.findViewById(R.id.pb)).setProgress(per);

            ((TextView) itemview.findViewById(R.id.read_time_tv)).setText("用时" + trainingNews.getDays() + "天");
            topThreeLyt.addView(itemview);
        }
    }

    /**
     * Fills the entries from index 3 on with the compact layout, so together with
     * fillTopThreeRanks each list entry appears exactly once. Placement follows list order, not
     * the rankIndex values.
     */
    private void fillOtherRanks() {
        LinearLayout topOtherLyt = (LinearLayout) findViewById(R.id.top_other_ll);
        topOtherLyt.removeAllViews();
        ArrayList<TrainingNewsDomain> trainingTops = completeHolder.getTrainingTops();
        if (trainingTops == null || trainingTops.size() == 0) {
            return;
        }

        int trainingTopCount = trainingTops.size();

        for (int i = 3; i < trainingTopCount; i++) {
            TrainingNewsDomain trainingNews = trainingTops.get(i);
            View itemview = View.inflate(this, R.layout.rp_complete_top_three_after_list_item, null);
            ((TextView) itemview.findViewById(R.id.top_tv)).setText(trainingNews.getRankIndex() + "");
            UserBaseInfo userBaseInfo = trainingNews.getUserBaseInfo();
            HeaderView user_head_portrait_iv = (HeaderView) itemview.findViewById(R.id.user_head_portrait_iv);
            user_head_portrait_iv.setHeader(trainingNews.getUserBaseInfo());
            user_head_portrait_iv.setOnClickListener(new TrainingCompleteUserTapListener(this, userBaseInfo));

            TextView user_name_tv = (TextView) itemview.findViewById(R.id.user_name_tv);
            if (userBaseInfo != null) {
                user_name_tv.setText(userBaseInfo.getNickName());
            }
            ((TextView) itemview.findViewById(R.id.read_time_tv)).setText("用时" + trainingNews.getDays() + "天");
            topOtherLyt.addView(itemview);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.common_menu_btn:
                // Before a response arrives, or when the user has no rank, the share tap does
                // nothing. Otherwise the rank object receives the title, media id and training id,
                // and the whole holder travels as the share's custom data.
                if (readInfo == null || completeHolder == null || completeHolder.getMyTrainingRank() == null) {
                    return;
                }
                completeHolder.getMyTrainingRank().setTitle(readInfo.getTitle());
                completeHolder.getMyTrainingRank().setMediaId(readInfo.getMediaId());
                completeHolder.getMyTrainingRank().setTrainingId(readInfo.getTrainingId());
                DDShareData shareData = new DDShareData();
                shareData.setShareType(27);
                shareData.setPicUrl(readInfo.getCoverPic());
                shareData.setTargetUrl(DDShareData.DDREADER_ONLINE_LINK);
                shareData.setWxType(2);
                shareData.setCustomData(completeHolder);

                // The statistics object uses the same type value 27 as the share data.
                DDShareData.DDStatisticsData ddStatisticsData = new DDShareData.DDStatisticsData(27);
                if (shareHelper == null) {
                    shareHelper = new ShareManager(this);
                }
                shareHelper.share(shareData, ddStatisticsData, null);
                break;
            case R.id.continue_tv:
                // The continue view gets its listener only in onSuccess, so this case can fire
                // only after the data has loaded.
                AddTrainingNewsActivity.launch(this, readInfo, -1, AddTrainingNewsActivity.TYPE_TRAINING);
                break;
        }

    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        // Resends the same training and media ids; onSuccess rebuilds every view from the new
        // response.
        requestCelebrate();
    }

    private void requestCelebrate() {
        // The loading overlay is hidden in onSuccess (for any RequestResult) or in onFail.
        showGifLoadingByUi(rootLayout, -1);
        TrainingCelebrateRequest trainingCelebrateRequest = new TrainingCelebrateRequest(readInfo.getTrainingId(), readInfo.getMediaId(), handler);
        sendRequest(trainingCelebrateRequest);
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        if (msg.obj != null && msg.obj instanceof RequestResult) {
            RequestResult requestResult = (RequestResult) msg.obj;
            if ("trainingCelebrate".equals(requestResult.getAction())) {
                hideErrorView(rootLayout);
                // Stored for the share button and for the fill methods called further down.
                completeHolder = (TrainingCompleteHolder) requestResult.getResult();
                initTitleBar();

                // The sliding title bar gets the opposite styling, a light background with black
                // icons, and below it is passed to the scroll view together with the divider view.
                slideTopLayout.findViewById(R.id.slide_title_layout).setBackgroundResource(R.color.gray_alpha_f5f5f5);
                ((TextView) slideTopLayout.findViewById(R.id.common_title)).setText("");
                ImageView backView = (ImageView) slideTopLayout.findViewById(R.id.common_back);
                backView.setOnClickListener(this);
                backView.setImageResource(R.drawable.back_black);
                ImageView shareBtn = (ImageView) slideTopLayout.findViewById(R.id.common_menu_btn);
                shareBtn.setImageResource(R.drawable.plan_share_black);
                shareBtn.setOnClickListener(this);

                continueLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                scrollView.setFloatView(findViewById(R.id.divider_view), slideTopLayout);

                View bgView = findViewById(R.id.bg_view);
                RelativeLayout.LayoutParams bgLyt = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
                bgLyt.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // Background height is the status bar plus the title bar dimension plus 495dp. For
                // example, a 75px status bar, a 144px title bar and 495dp at density 3 (1485px)
                // give 1704px.
                bgLyt.height = DRUiUtility.getStatusHeight(this) + (int) getResources().getDimension(R.dimen.title_bar_height) + UiUtil.dip2px(this, 495);
                bgView.setLayoutParams(bgLyt);

                ((TextView) findViewById(R.id.complete_book_name_tv)).setText("恭喜你读完《" + completeHolder.getMediaBook().getTitle() + "》");

                // Replaces the title passed in with the server's title, so later shares and the
                // continue screen use it; the cover picture is handled the same way below.
                readInfo.setTitle(completeHolder.getMediaBook().getTitle());
                ((TextView) findViewById(R.id.complete_people_count_tv)).setText("共" + completeHolder.getTotalFinishCount() + "人完成，你的排名为第");
                ((TextView) findViewById(R.id.complete_book_cover_tv)).setText("完成度" + getReadCoveragePercent() + "%");

                TextView totalTopView = (TextView) findViewById(R.id.total_top_tv);
                // When the rank is missing the number reads 0; the description row is made
                // INVISIBLE when nobody has finished or there is no rank.
                if (completeHolder.getMyTrainingRank() != null) {
                    totalTopView.setText(completeHolder.getMyTrainingRank().getRankIndex() + "");
                } else {
                    totalTopView.setText("0");
                }

                if (completeHolder.getTotalFinishCount() == 0 || completeHolder.getMyTrainingRank() == null) {
                    findViewById(R.id.des_ll).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.des_ll).setVisibility(View.VISIBLE);
                }

                ReadPlanCompleteRewardDomain reward = completeHolder.getReward();
                // Without a reward object the three reward texts keep whatever the layout defines.
                if (reward != null) {
                    ((TextView) findViewById(R.id.reward_small_bell_tv)).setText("+" + reward.getSilverBell() + "银铃铛");
                    ((TextView) findViewById(R.id.reward_score_tv)).setText("+" + reward.getScore() + "积分");
                    ((TextView) findViewById(R.id.reward_integral_tv)).setText("+" + reward.getExperience() + "经验");
                }

                ImageView book_cover_iv = (ImageView) findViewById(R.id.book_cover_iv);
                // Requests the cover at the 168X240 size and shows the default cover until the
                // image loads.
                String coverUrl = ImageConfig.getBookCoverBySize(completeHolder.getMediaBook().getCoverPic(), "168X240");
                ImageManager.getInstance().dislayImage(coverUrl, book_cover_iv, R.drawable.default_cover);
                readInfo.setCoverPic(completeHolder.getMediaBook().getCoverPic());
                ((TextView) findViewById(R.id.book_name_tv)).setText(completeHolder.getMediaBook().getTitle());

                View myRankView = findViewById(R.id.my_rank_view);
                TrainingNewsDomain trainingNews = completeHolder.getMyTrainingRank();
                // The user's own row applies the same medal rule as fillTopThreeRanks, but to
                // views found directly in the activity layout.
                if (trainingNews == null) {
                    myRankView.setVisibility(View.GONE);
                } else {
                    myRankView.setVisibility(View.VISIBLE);
                    ImageView top_iv = (ImageView) findViewById(R.id.top_iv);
                    TextView top_tv = (TextView) findViewById(R.id.top_tv);
                    if (trainingNews.getRankIndex() <= 3) {
                        if (trainingNews.getRankIndex() == 1) {
                            top_iv.setImageResource(R.drawable.bg_rp_top_1);
                        } else if (trainingNews.getRankIndex() == 2) {
                            top_iv.setImageResource(R.drawable.bg_rp_top_2);
                        } else {
                            top_iv.setImageResource(R.drawable.bg_rp_top_3);
                        }
                        top_iv.setVisibility(View.VISIBLE);
                        top_tv.setVisibility(View.INVISIBLE);
                    } else {
                        top_iv.setVisibility(View.GONE);
                        top_tv.setVisibility(View.VISIBLE);
                        top_tv.setText(trainingNews.getRankIndex() + "");
                    }

                    UserBaseInfo userBaseInfo = trainingNews.getUserBaseInfo();
                    HeaderView user_head_portrait_iv = (HeaderView) findViewById(R.id.user_head_portrait_iv);
                    user_head_portrait_iv.setHeader(trainingNews.getUserBaseInfo());
                    user_head_portrait_iv.setOnClickListener(new TrainingCompleteUserClickListener(this, userBaseInfo));

                    TextView user_name_tv = (TextView) findViewById(R.id.user_name_tv);
                    if (userBaseInfo != null) {
                        user_name_tv.setText(userBaseInfo.getNickName());
                    }
                    int per = (int) (trainingNews.getFinishReadRate() * 100);
                    ((TextView) findViewById(R.id.today_read_finish_percent_tv)).setText("总进度" + per + "%");
                    ((ProgressBar) findViewById(R.id.pb)).setProgress(per);

                    ((TextView) findViewById(R.id.read_time_tv)).setText("用时" + trainingNews.getDays() + "天");
                }

                fillTopThreeRanks();
                fillOtherRanks();

                findViewById(R.id.continue_tv).setOnClickListener(this);

                // Refreshes the stored user info each time the celebration data has loaded.
                UserInfoRefresher.refreshUserInfo(this);
            }

            // Runs for every RequestResult whatever its action; any other message object leaves
            // the loading overlay showing.
            hideGifLoadingByUi();
        }

    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        // Hides loading for every failure, but shows the retry error view only for the celebration
        // action.
        hideGifLoadingByUi();
        if (msg.obj != null && msg.obj instanceof RequestResult) {
            RequestResult requestResult = (RequestResult) msg.obj;
            if ("trainingCelebrate".equals(requestResult.getAction())) {
                showErrorView(rootLayout, requestResult);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With a transparent system bar, the top bar is pushed down by the status bar height, the
        // sliding bar's padding view is sized to match, and the content is offset by status bar
        // plus title bar plus 5dp. This runs on every resume.
        if (isTransparentSystemBar()) {
            if (topLayout != null) {
                topLayout.setPadding(0, DRUiUtility.getStatusHeight(this), 0, 0);
            }
            if (slideTopLayout != null) {
                View paddingView = slideTopLayout.findViewById(R.id.paddingview);
                paddingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DRUiUtility.getStatusHeight(this)));
                paddingView.setVisibility(View.VISIBLE);
            }
            if (contentLayout != null) {
                int padding = DRUiUtility.getStatusHeight(this) + (int) getResources().getDimension(R.dimen.title_bar_height) + UiUtil.dip2px(this, 5);
                contentLayout.setPadding(0, padding, 0, 0);
            }
        }
    }

    @Override
    protected void onDestroyImpl() {
        // Any exception from clearing the share manager is printed and swallowed, so destruction
        // carries on.
        try {
            if (shareHelper != null) {
                shareHelper.clear();
            }
            shareHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launch(Activity context, TrainingReadInfo info, int requestCode) {
        if (context == null || info == null) {
            return;
        }
        Intent intent = new Intent(context, TrainingCompleteActivity.class);
        intent.putExtra("info", info);

        // Zero counts as a request code here, so only a negative value starts the screen without
        // asking for a result.
        if (requestCode >= 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
}
