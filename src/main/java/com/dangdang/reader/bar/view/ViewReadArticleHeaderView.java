/*
 * Fills the header of a reading-activity article page: completion progress, participant counts,
 * reward text, a start or end countdown, the linked reading plan (cover, up to five book titles,
 * duration, price) and member rankings. setData is the main entry and reads a ReadActivityInfo out
 * of the ArticleInfo. setSystemDate should be called before it, because the countdown subtracts
 * that value from the activity's start or end time. The countdown is tracked as a
 * SystemClock.elapsedRealtime deadline, so it can be cancelled on detach and resumed on reattach
 * with the time still left. showMyRank and showAttendMember fill the ranking rows, and updateData
 * later refreshes only the progress and count texts.
 */
package com.dangdang.reader.bar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.original.common.util.Blur;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.AngleImageView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.SingleButtonDialog;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ViewReadArticleHeaderView extends ViewArticleHeaderView {
    private TextView instructionTv;
    private ProgressBar progressBar;
    private TextView finishPercentTv;
    private TextView aimNumTv;
    private TextView finishNumTv;
    private TextView planTitleTv;
    private TextView planTimeTv;
    private TextView planPriceTv;
    private ImageView toPlanDetailIv;
    private TextView countDayTv;
    private TextView countHourTv;
    private TextView countMinuteTv;
    private TextView countSecondTv;
    private TextView countStatusTv;
    private TextView countEndTv;
    private TextView book0Tv;
    private TextView book1Tv;
    private TextView book2Tv;
    private TextView book3Tv;
    private TextView book4Tv;
    private ImageView raStateIcon;
    private TextView rewardTv;

    private RelativeLayout myRankLayout;
    private LinearLayout otherRankLayout;
    private LinearLayout completeLayout;
    private RelativeLayout attendMemberLayout;
    private RelativeLayout planDetailLayout;
    private LinearLayout memberTitleLayout;
    AngleImageView planCoverIv;
    private AngleImageView planShadowIv;

    Bitmap blurBitmapStrong;
    Bitmap blurBitmapLight;

    SingleButtonDialog instructionDialog;

    private LayoutInflater inflater;
    private LinearLayout countTimeLayout;
    private View.OnClickListener clickListener2;
    private long systemDate;
    /**
     * Medal icons for ranking positions 1 to 3, read with index - 1 in showAttendMember.
     */
    private int[] rankIcons = {
            R.drawable.ra_rank_1,
            R.drawable.ra_rank_2,
            R.drawable.ra_rank_3,
    };

    /**
     * Set by showMyRank and read by showAttendMember, so showMyRank must run first for the member
     * row to leave room for the "my rank" block.
     */
    private boolean hasMyRank = false;

    private ActivityCountDownTimer countDownTimer;
    /**
     * Absolute end of the running countdown on the elapsedRealtime clock, in milliseconds; 0 means
     * no countdown should be resumed on attach.
     */
    private long countDownDeadline;

    // Shows the activity's detailed description in a single-button dialog, creating the dialog on first use.
    void showInstructionDialog(String content) {
        if (instructionDialog == null) {
            // The dialog is created once and reused; title, content and button listener are set
            // again on every call.
            instructionDialog = new SingleButtonDialog(getActivity(), R.style.Dialog_NoBackground);
        }
        instructionDialog.setTitleInfo("读书活动详细说明");
        instructionDialog.setContent(content);
        instructionDialog.setButtonClickListener(new DismissClickListener(this));
        instructionDialog.show();
    }

    public ViewReadArticleHeaderView(Context context) {
        super(context);
    }

    public ViewReadArticleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewReadArticleHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Every view lookup below depends on the inflated children, so setData and the show
        // methods only work after this has run.
        super.onFinishInflate();

        // Cached for inflating one ranking item per member in showAttendMember.
        inflater = LayoutInflater.from(getActivity());

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        finishPercentTv = (TextView) findViewById(R.id.finish_percent_tv);
        aimNumTv = (TextView) findViewById(R.id.aim_num_tv);
        finishNumTv = (TextView) findViewById(R.id.finish_num_tv);
        instructionTv = (TextView) findViewById(R.id.instruction_tv);

        planTitleTv = (TextView) findViewById(R.id.plan_title_tv);
        planTimeTv = (TextView) findViewById(R.id.plan_time_tv);
        planPriceTv = (TextView) findViewById(R.id.plan_price_tv);
        toPlanDetailIv = (ImageView) findViewById(R.id.to_plan_detail_tv);
        planDetailLayout = (RelativeLayout) findViewById(R.id.plan_detail_rl);
        completeLayout = (LinearLayout) findViewById(R.id.complete_ll);
        attendMemberLayout = (RelativeLayout) findViewById(R.id.attend_member_layout);
        myRankLayout = (RelativeLayout) findViewById(R.id.my_rank_rl);
        otherRankLayout = (LinearLayout) findViewById(R.id.other_rank);

        countTimeLayout = (LinearLayout) findViewById(R.id.count_time_ll);
        countDayTv = (TextView) findViewById(R.id.count_day_tv);
        countHourTv = (TextView) findViewById(R.id.count_hour_tv);
        countMinuteTv = (TextView) findViewById(R.id.count_minute_tv);
        countSecondTv = (TextView) findViewById(R.id.count_second_tv);
        countStatusTv = (TextView) findViewById(R.id.count_status_tv);
        countEndTv = (TextView) findViewById(R.id.count_end);

        book0Tv = (TextView) findViewById(R.id.book_0);
        book1Tv = (TextView) findViewById(R.id.book_1);
        book2Tv = (TextView) findViewById(R.id.book_2);
        book3Tv = (TextView) findViewById(R.id.book_3);
        book4Tv = (TextView) findViewById(R.id.book_4);
        planCoverIv = (AngleImageView) findViewById(R.id.plan_cover_iv);
        planShadowIv = (AngleImageView) findViewById(R.id.plan_shadow_iv);

        raStateIcon = (ImageView) findViewById(R.id.ra_state_icon);
        rewardTv = (TextView) findViewById(R.id.reward_tv);
        memberTitleLayout = (LinearLayout) findViewById(R.id.member_title_ll);
    }

    /**
     * Kept in a field because ActivityCountDownTimer.onFinish reads its status when the timer
     * fires.
     */
    ReadActivityInfo activityInfo;

    public void setData(ArticleInfo articleInfo, View.OnClickListener clickListener, boolean showAllTv, boolean hidePlanDetail){
        super.setData(articleInfo, clickListener, showAllTv);
        // Saved for showAttendMember, which attaches the same listener to the member layout.
        this.clickListener2 = clickListener;
        activityInfo = articleInfo.getPlanActivityInfo();

        if(hidePlanDetail){
            // Only the arrow icon is hidden; planDetailLayout still receives clickListener2 below,
            // so the plan row stays clickable.
            toPlanDetailIv.setVisibility(GONE);
        } else {
            toPlanDetailIv.setVisibility(VISIBLE);
        }

        // Stays 0 if parsing fails, and the icon and reward checks below use this value.
        int completion = 0;
        try{
            completion = Integer.valueOf(activityInfo.getCompletion());
            progressBar.setProgress(completion);
        } catch (NumberFormatException e){
            e.printStackTrace();
            progressBar.setProgress(0);
        }

        // Like the progress bar above, this uses the guarded value, so a non-numeric completion
        // counts as zero.
        if(activityInfo.getStatus() == 1 && completion > 70){
            raStateIcon.setImageResource(R.drawable.ra_progress_green);
        } else {
            raStateIcon.setImageResource(R.drawable.ra_progress_gray);
        }
        finishPercentTv.setText("活动完成" + activityInfo.getCompletion() + "%");
        aimNumTv.setText(activityInfo.getMinFinishPeople() + "人 ");

        finishNumTv.setText(String.format(getContext().getString(R.string.readactivity_state_str2), activityInfo.getJoinPeople(), activityInfo.getFinishPeople()));
        rewardTv.setText(activityInfo.getRewardDetailMsg());

        // Cancels the previous activity's timer before anything else, so stale ticks stop writing
        // into the shared countdown views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Reset so that onAttachedToWindow does not revive a countdown when the new status has
        // none or its target time has already passed.
        countDownDeadline = 0;

        // Status -1: not started yet, 0: in progress; both show a countdown
        if(activityInfo.getStatus() == -1 || activityInfo.getStatus() == 0) {
            countTimeLayout.setVisibility(VISIBLE);
            countEndTv.setVisibility(GONE);

            long timeCountdown;
            if(activityInfo.getStatus() == -1){
                timeCountdown = activityInfo.getStartTime();
                countStatusTv.setText("开始");
            } else {
                timeCountdown = activityInfo.getEndTime();
                countStatusTv.setText("结束");
            }

            // Converts the absolute target into remaining time. For example, an end time 90,000 ms
            // after systemDate gives a 90-second countdown. If setSystemDate was never called,
            // systemDate is 0 and the whole timestamp is used.
            timeCountdown -= systemDate;
            // When the target time has already passed, no timer is created and countDownDeadline
            // stays 0.
            if(timeCountdown > 0) {
                // A new timer starts on every setData call, and the earlier timer is cancelled
                // above, so only one timer writes to the fields.
                countDownDeadline = SystemClock.elapsedRealtime() + timeCountdown;
                countDownTimer = new ActivityCountDownTimer(timeCountdown, 1000);
                countDownTimer.start();
            }
        } else {
            countTimeLayout.setVisibility(GONE);
            countEndTv.setVisibility(VISIBLE);
        }

        // The reward link needs all three: the user joined, status is 1, and completion is above
        // 70. In any other case the row opens the instruction dialog.
        if(activityInfo.getIsJoin() == 1 && activityInfo.getStatus() == 1 && completion > 70) {
            instructionTv.setText("查看我的奖励>>");
            completeLayout.setOnClickListener(new RewardClickListener(this));
        } else {
            instructionTv.setText("查看活动说明>>");
            completeLayout.setOnClickListener(new InstructionClickListener(this));
        }

        planTitleTv.setText(activityInfo.getPlanName());
        toPlanDetailIv.setOnClickListener(this.clickListener2);
        planDetailLayout.setOnClickListener(this.clickListener2);

        planCoverIv.setAngle(0, UiUtil.dip2px(getContext(), 7.5f));

        if(StringUtil.isEmpty(activityInfo.getImgUrl())){
            // With no image URL, both blurred bitmaps come from the bundled placeholder: radius 4
            // for the light one and 30 for the strong one.
            BitmapDrawable drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bg_rp_plan_detail);
            if(drawable != null && drawable.getBitmap() != null){
                Bitmap bitmap = drawable.getBitmap();
                blurBitmapLight = Blur.fastblur(getContext(), bitmap, 4);
                blurBitmapStrong = Blur.fastblur(getContext(), bitmap, 30);
            }
        } else {
            // Cached in memory and on disk. The placeholder is shown while loading, on failure and
            // for an empty URI. RGB_565 uses 2 bytes per pixel instead of 4.
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .showImageForEmptyUri(R.drawable.bg_rp_plan_detail)
                    .showImageOnFail(R.drawable.bg_rp_plan_detail)
                    .showImageOnLoading(R.drawable.bg_rp_plan_detail)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // The listener is given this view so that it can act on the loaded cover.
            ImageManager.getInstance().dislayImage(activityInfo.getImgUrl(), planCoverIv, options, new BlurImageLoadingListener(this));
        }
        planShadowIv.setAngle(0, UiUtil.dip2px(getContext(), 7.5f));

        List<Training> trainings = activityInfo.getTrainings();

        // Each of the five book slots is shown only if the list has an entry at that position. If
        // trainings is null, the slots are not touched and keep their earlier state.
        if (trainings != null) {
            if (trainings.size() > 0) {
                book0Tv.setVisibility(VISIBLE);
                book0Tv.setText("《" + trainings.get(0).getTitle() + "》");
            }
            else {
                book0Tv.setVisibility(GONE);
            }
            if (trainings.size() > 1) {
                book1Tv.setVisibility(VISIBLE);
                book1Tv.setText("《" + trainings.get(1).getTitle() + "》");
            }
            else {
                book1Tv.setVisibility(GONE);
            }
            if (trainings.size() > 2) {
                book2Tv.setVisibility(VISIBLE);
                book2Tv.setText("《" + trainings.get(2).getTitle() + "》");
            }
            else {
                book2Tv.setVisibility(GONE);
            }
            if (trainings.size() > 3) {
                book3Tv.setVisibility(VISIBLE);
                book3Tv.setText("《" + trainings.get(3).getTitle() + "》");
            }
            else {
                book3Tv.setVisibility(GONE);
            }
            if (trainings.size() > 4) {
                book4Tv.setVisibility(VISIBLE);
                book4Tv.setText("《" + trainings.get(4).getTitle() + "》");
            }
            else {
                book4Tv.setVisibility(GONE);
            }
        }

        planTimeTv.setText("预计" + activityInfo.getTotalFinishTime() + "天读完");
        // An isFree value of 1 shows the free label; any other value shows the formatted plan
        // price.
        if (activityInfo.getIsFree() == 1) {
            planPriceTv.setText("免费");
        }
        else {
            planPriceTv.setText("￥" + Utils.getFormatPrice(activityInfo.getPlanPrice()));
        }
    }

    /**
     * Reference "now" in the same unit and clock as the activity's start and end times; it is used
     * only when setData computes the countdown.
     */
    public void setSystemDate(long systemDate) {
        this.systemDate = systemDate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a countdown stopped by onDetachedFromWindow with the time left. For example, a
        // 90-second countdown detached for 30 seconds restarts with about 60 seconds. If the
        // deadline has passed meanwhile, CountDownTimer finishes at once and onFinish shows the
        // end text.
        if (countDownTimer == null && countDownDeadline > 0) {
            countDownTimer = new ActivityCountDownTimer(countDownDeadline - SystemClock.elapsedRealtime(), 1000);
            countDownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks while the view is off screen. countDownDeadline is kept so
        // onAttachedToWindow can restart the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public void showAttendMember(List<ReadactivityCompletedHolder.MyTrainingRankBean> myTrainingRankBeanList){
        if(myTrainingRankBeanList != null && myTrainingRankBeanList.size() != 0) {
            attendMemberLayout.setVisibility(VISIBLE);
            memberTitleLayout.setVisibility(VISIBLE);
            // Each member item is a fixed 42 dp by 45 dp, and showNum is how many whole items fit
            // across the screen.
            int width = UiUtil.dip2px(getContext(), 42.0f);
            int height = UiUtil.dip2px(getContext(), 45.0f);
            // Reserves 35 dp of margin, or 100 dp when the "my rank" block is shown. At 3 px per
            // dp on a 1080 px screen this gives (1080 - 105) / 126 = 7 items, or (1080 - 300) /
            // 126 = 6.
            int showNum = (DeviceUtil.getInstance(getContext()).getDisplayWidth() - UiUtil.dip2px(getContext(), 35.0f)) / width;
            if (hasMyRank) {
                showNum = (DeviceUtil.getInstance(getContext()).getDisplayWidth() - UiUtil.dip2px(getContext(), 100.0f)) / width;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            // Clears the items from an earlier call so that repeated calls replace the row instead
            // of adding to it.
            otherRankLayout.removeAllViews();
            // A null bean still uses up a position and a medal, because index advances whether or
            // not an item is added.
            int index = 1;
            for (ReadactivityCompletedHolder.MyTrainingRankBean bean : myTrainingRankBeanList) {
                if (index <= showNum) {
                    if (bean != null) {
                        // Inflated without a parent, so layout params are not applied from XML;
                        // the fixed lp is set explicitly below.
                        View v = inflater.inflate(R.layout.ra_detail_member_item, null, false);
                        HeaderView pv = (HeaderView) v.findViewById(R.id.headerView);
                        ImageView rank = (ImageView) v.findViewById(R.id.rank);
                        TextView tv = (TextView) v.findViewById(R.id.complete_tv);
                        if (index <= 3) {
                            rank.setVisibility(VISIBLE);
                            rank.setImageResource(rankIcons[index - 1]);
                        } else {
                            rank.setVisibility(View.GONE);
                        }
                        pv.setHeader(bean.getMyUserInfo());
                        // The rate is a fraction scaled to a percent and truncated. For example,
                        // 0.876 becomes "87%".
                        tv.setText((int) (bean.getFinishReadRate() * 100.0) + "%");
                        v.setLayoutParams(lp);
                        otherRankLayout.addView(v);
                    }
                    index++;
                } else {
                    break;
                }
            }
            attendMemberLayout.setOnClickListener(clickListener2);
        } else {
            attendMemberLayout.setVisibility(View.GONE);
            memberTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes only the progress bar and the two texts from the given info. The state icon,
     * reward link, countdown and the stored activityInfo are left as they were.
     */
    public void updateData(ReadActivityInfo readActivityInfo) {
        try {
            progressBar.setProgress(Integer.valueOf(readActivityInfo.getCompletion()));
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            progressBar.setProgress(0);
        }

        finishPercentTv.setText("活动完成" + readActivityInfo.getCompletion() + "%");
        finishNumTv.setText(String.format(getContext().getString(R.string.readactivity_state_str2), readActivityInfo.getJoinPeople(), readActivityInfo.getFinishPeople()));
    }

    public void showMyRank(ReadactivityCompletedHolder.MyTrainingRankBean bean){
        // A null bean hides the block and clears hasMyRank, so the next showAttendMember uses the
        // wider member row.
        if(bean == null){
            hasMyRank = false;
            myRankLayout.setVisibility(View.GONE);
        } else {
            hasMyRank = true;
            myRankLayout.setVisibility(VISIBLE);
            ((HeaderView)myRankLayout.findViewById(R.id.headerView)).setHeader(bean.getMyUserInfo());
            ((TextView)myRankLayout.findViewById(R.id.complete_tv)).setText((int) (bean.getFinishReadRate()*100.0) + "%");
            ((TextView)myRankLayout.findViewById(R.id.my_rank_tv)).setText(""+bean.getMyRankIndex());
        }
    }

    /**
     * Inner class, so it updates the outer view's countdown fields. CountDownTimer runs its
     * callbacks on the looper of the thread that created it, which here is the thread calling
     * setData or onAttachedToWindow.
     */
    final class ActivityCountDownTimer extends CountDownTimer {

        public ActivityCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public final void onFinish() {
            // The finish text depends on the status read when the timer fires. A later setData
            // cancels the older timer, so the status belongs to the activity that started it.
            if (activityInfo.getStatus() == -1) {
                countTimeLayout.setVisibility(GONE);
                countEndTv.setVisibility(VISIBLE);
                countEndTv.setText("活动已开始");
            }
            else if (activityInfo.getStatus() == 0) {
                countTimeLayout.setVisibility(GONE);
                countEndTv.setVisibility(VISIBLE);
                countEndTv.setText("活动已结束");
            }
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Splits the remaining milliseconds into day, hour, minute and second texts, refreshed
            // about once per second.
            countDayTv.setText(Utils.getDay(millisUntilFinished));
            countHourTv.setText(Utils.getHour(millisUntilFinished));
            countMinuteTv.setText(Utils.getMinute(millisUntilFinished));
            countSecondTv.setText(Utils.getSecond(millisUntilFinished));
        }
    }
}
