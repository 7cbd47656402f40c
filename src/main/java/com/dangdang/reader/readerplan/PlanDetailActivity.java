/*
 * Shows one reading plan's detail screen for the plan id passed in the launching intent, and lets
 * the user switch between a plan-info header and a month-by-month calendar used to pick a start
 * date. onCreateImpl selects today and sends the detail request. onSuccess and onFail then
 * dispatch on each RequestResult's action string. The detail response builds the header, both
 * title bars and the list adapter, then requests either the recommended-activity list or an
 * article lookup that is followed by its comment list. Fields such as plan, selectedDate,
 * calendarMode and digestId are shared by most methods, and many of those methods read plan
 * without a null check, so they rely on a detail response having arrived first. A registered
 * broadcast receiver and a weakly held handler feed download finishes, refresh requests and
 * book-download steps back into this screen; onDestroyImpl unregisters the receiver.
 */
package com.dangdang.reader.readerplan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.ddim.ui.FlowIndicator;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.SetBarPicActivity;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.CommentFloor;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.UploadInfo;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.readerplan.domain.PlanCalendarDateDomain;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.list.PlanCalendarAdapter;
import com.dangdang.reader.readerplan.list.RecommendActivityAdapter;
import com.dangdang.reader.readerplan.view.PlanInfoEditDialog;
import com.dangdang.reader.readerplan.view.PlanMenu;
import com.dangdang.reader.readerplan.view.ProgressBarRing;
import com.dangdang.reader.readerplan.view.QuitPlanDialog;
import com.dangdang.reader.request.BaseStringRequest;
import com.dangdang.reader.request.GetCommentListRequest;
import com.dangdang.reader.request.GetEbookMediaRequest;
import com.dangdang.reader.request.GetPublishedCertificateRequest;
import com.dangdang.reader.request.GetRecommendActivityListRequest;
import com.dangdang.reader.request.QueryArticleInfoRequest;
import com.dangdang.reader.request.ReadPlanDetailRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.request.UpdatePlanRequest;
import com.dangdang.reader.request.UpdateProcessBeginTimeRequest;
import com.dangdang.reader.request.UploadImageToCdnRequest;
import com.dangdang.reader.store.StoreEbookDetailHandle;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.StoreSale;
import com.dangdang.reader.store.view.ChannelCoverEditDialog;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.reader.view.MoreJazzyListView;
import com.dangdang.reader.view.WeekCalendarView;
import com.dangdang.reader.view.WeekCalendarView.CalendarDay;
import com.dangdang.reader.view.pulltozoom.PullToZoomObservableListView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DateUtil;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The activity is also the click listener for its own title bars, header views, menu popup, photo
 * dialog and date arrows, so onClick routes every one of these by view id.
 */
public class PlanDetailActivity extends BaseReaderActivity implements View.OnClickListener {
    /**
     * Read once from the "extra_plan_id" extra; used by the detail, activity-list, image-update
     * and quit requests.
     */
    private String planId;
    /**
     * Null until the first successful "readPlanDetail" response and replaced by each later one;
     * setupTitleBar picks a gray title background while it is still null.
     */
    ReaderPlan plan;

    /**
     * Makes loadPlanImage fetch the header image only once; it is reset to false after an uploaded
     * image is saved, so the new URL gets loaded.
     */
    private boolean backgroundLoaded;
    private ImageView backgroundImage;
    private ImageView shadowImage;
    /**
     * Separate from super.handler: the media and certificate requests used for book downloads
     * report to this handler, while the other requests here are given super.handler.
     */
    private PlanDetailHandler handler;

    private RelativeLayout rootLayout;

    // 日历模式相关
    private View normalTitleView;
    /**
     * Only one of the normal and calendar title views is visible at a time, chosen by calendarMode
     * in setupTitleBar.
     */
    private View calendarTitleView;
    private View slideNormalView;
    private View slideCalendarView;

    private View dateView;
    private View planView;

    /**
     * False shows the plan-info header and normal titles, true shows the calendar and calendar
     * titles; only toggleCalendarMode flips it.
     */
    private boolean calendarMode;

    private ViewPager calendarPager;

    /**
     * One inflated card per month counted by getMonthCount; when the list is built, only the first
     * card is bound to a calendar.
     */
    List<View> calendarCards = new ArrayList<View>();

    /**
     * Set after a start time is saved, so the next showCalendarMode re-inflates the cards for the
     * new month range and drops the pager reference, which makes setupCalendarPager set the pager
     * up again with the new count.
     */
    private boolean needRebuildCalendar = false;
    /**
     * Number of months after the base month shown in the calendar title; reset to 0 when a start
     * time is saved.
     */
    int monthOffset;
    FlowIndicator indicator;
    /** 当前被选中的日期 */
    private CalendarDay selectedDate;

    private PullToZoomObservableListView pullToZoomListView;
    MoreJazzyListView listView;
    private boolean isRefreshable = true;

    /**
     * Each non-empty "recommendActivityList" page is appended here; the adapter receives this list
     * in onSuccess.
     */
    List<ReadActivityInfo> activityList = new ArrayList<ReadActivityInfo>();
    /**
     * Replaced as a whole by each non-empty "getCommentListV2" response.
     */
    private List<CommentFloor> commentList = new ArrayList<CommentFloor>();
    private RecommendActivityAdapter planAdapter;

    /**
     * Taken from arg1 of the latest list response and added to listOffset when that page is
     * non-empty.
     */
    private int lastPageSize;

    /** 当前被点击的书 */
    private Training currentTraining;
    /**
     * The first media of the StoreSale handled by MSG_START_DOWNLOAD; MSG_GET_ONE_BOOKS_SUCCESS
     * downloads this same book later.
     */
    StoreEBook ebook;
    private ChannelCoverEditDialog shareDialog;

    private RelativeLayout titleLayout;
    private View slideTitleLayout;

    /**
     * CDN path returned by the upload; it is sent in UpdatePlanRequest and copied into plan once
     * "updatePlan" succeeds.
     */
    private String uploadedImagePath;

    /**
     * Added to the title bar, header and list header heights on KitKat and later, where the status
     * bar is made translucent.
     */
    private int statusBarHeight;

    private PlanRefreshReceiver refreshReceiver;

    private ShareManager shareHelper;

    /**
     * Stays empty unless the plan has joined an activity with a positive digest id. Empty selects
     * the paged activity list; non-empty selects the article and its comments.
     */
    private String digestId = "";
    private String commentTag;
    /**
     * Paging offset for the recommended-activity list, advanced by lastPageSize after each
     * non-empty page.
     */
    private int listOffset;
    private int listPageSize;
    /**
     * Set after an empty page, and as soon as comments are requested, because the comment list is
     * fetched in a single request.
     */
    boolean listEnd;

    /**
     * Listens for three actions. A download finish clears the downloading flag on the matching
     * training. Either of the other two schedules a new detail request one second later.
     */
    private final class PlanRefreshReceiver extends BroadcastReceiver {
        /**
         * Call once per activity; onDestroyImpl unregisters the receiver.
         */
        public final void init(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dangdang.reader.broadcast.download.book.finish");
            intentFilter.addAction("com.dangdang.reader.action.refresh.readplan.detail");
            // a plan book's progress was synced (ReadPlanManager)
            intentFilter.addAction("com.dangdang.reader.action.syn.read.progress.success");
            context.registerReceiver(this, intentFilter);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the first training whose media id equals the "bookId" extra is updated; if the
            // plan or its trainings are not loaded yet, the broadcast is ignored.
            if ("com.dangdang.reader.broadcast.download.book.finish".equals(intent.getAction())) {
                String bookId = intent.getStringExtra("bookId");

                if (plan != null && plan.getTrainings() != null) {
                    for (Training training : plan.getTrainings()) {
                        if (training.getMediaId().equals(bookId)) {
                            training.setIsDownloading(false);
                            break;
                        }
                    }
                } else {
                    return;
                }

                if (planAdapter != null) {
                    // As with every list refresh after the detail load, the adapter's first flag
                    // is cleared before it is notified.
                    planAdapter.setFirst(false);
                    planAdapter.notifyDataSetChanged();
                }
            } else {
                // Routed through MSG_REQUEST_DETAIL so requestPlanDetail runs on the handler,
                // which drops the message if the activity has already been collected.
                handler.sendEmptyMessageDelayed(PlanDetailHandler.MSG_REQUEST_DETAIL, 1000);
            }
        }
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.rp_plan_detail_activity);

        // May be null if the extra is missing, although launch refuses to start the screen with an
        // empty id.
        planId = getIntent().getStringExtra("extra_plan_id");

        selectedDate = new CalendarDay();
        handler = new PlanDetailHandler(this);
        Calendar instance = Calendar.getInstance();

        // Tags later purchase statistics with the readPlan way and show type and with this plan's
        // id.
        BuyBookStatisticsUtil.getInstance().setWay("readPlan");
        BuyBookStatisticsUtil.getInstance().setShowType("readPlan");
        BuyBookStatisticsUtil.getInstance().setShowTypeId(planId);

        // 当天为选中日期
        selectedDate.year = instance.get(Calendar.YEAR);
        selectedDate.month = instance.get(Calendar.MONTH);
        selectedDate.day = instance.get(Calendar.DAY_OF_MONTH);
        // Type 0 and a tag holding the current millis; requestPlanDetail treats a date that is
        // today as a request with dateMillis 0.
        selectedDate.type = 0;
        PlanCalendarDateDomain tag = new PlanCalendarDateDomain();
        tag.setTimeMillis(instance.getTimeInMillis());
        selectedDate.tag = tag;

        // Only views that exist before any plan data are looked up here; plan_rl and date_rl are
        // looked up in onSuccess.
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        normalTitleView = findViewById(R.id.normal_rl);
        calendarTitleView = findViewById(R.id.calendar_rl);

        slideTitleLayout = findViewById(R.id.slide_title_layout);
        slideNormalView = findViewById(R.id.slide_normal_rl);
        slideCalendarView = findViewById(R.id.slide_calendar_rl);

        pullToZoomListView = (PullToZoomObservableListView) findViewById(R.id.pullToZoomListView);
        pullToZoomListView.setOnItemClickListener(new PlanArticleItemClickListener(this));

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Read after the translucent flag is set; adjustTitleBarLayout and onSuccess add this
        // height to the title and header sizes.
        statusBarHeight = DeviceUtil.getInstance(this).getStatusHeight();

        // With plan still null, this gives a gray title background and the default title; the
        // slide title bar is shown at once so the screen has a title while loading.
        setupTitleBar();
        slideTitleLayout.setVisibility(View.VISIBLE);
        slideNormalView.setVisibility(View.VISIBLE);

        // Shows the loading view; the reply is handled under the "readPlanDetail" action in
        // onSuccess or onFail.
        requestPlanDetail();

        refreshReceiver = new PlanRefreshReceiver();
        // onDestroyImpl unregisters this receiver.
        refreshReceiver.init(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                startPhotoZoom(data.getData());
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            // The camera already wrote to TAKE_PHOTO_PATH; the directory is ensured before that
            // file is handed to the crop step.
            if (!SetBarPicActivity.IMAGE_DIR.exists()) {
                SetBarPicActivity.IMAGE_DIR.mkdirs();
            }
            File tempFile = new File(SetBarPicActivity.TAKE_PHOTO_PATH);
            startPhotoZoom(Uri.fromFile(tempFile));
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The loading view stays up until onSuccess or onFail hides it for the upload reply.
            showGifLoadingByUi(rootLayout, -1);
            UploadImageToCdnRequest uploadRequest = new UploadImageToCdnRequest(SetBarPicActivity.CROP_PHOTO_PATH,
                    super.handler, "readplan");
            sendRequest(uploadRequest);
        }
        // The base class receives every result, including codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the fixed title bar for the current mode. The background is gray before a plan
     * arrives and transparent afterwards so the header image shows through. Normal mode binds
     * back, menu and calendar buttons; calendar mode binds back, the month title and the confirm
     * button. The bar is then resized for the status bar.
     */
    final void setupTitleBar() {
        initTitleBar(R.id.title_layout);
        if (plan == null) {
            titleLayout.setBackgroundResource(R.color.gray_f5f5f5);
        } else {
            titleLayout.setBackgroundResource(R.color.transparent);
        }

        if (!calendarMode) {
            // 普通模式
            normalTitleView.setVisibility(View.VISIBLE);
            calendarTitleView.setVisibility(View.GONE);

            TextView title = (TextView) titleLayout.findViewById(R.id.title_layout_common_title);
            if (plan != null && calendarMode) {
                title.setText(plan.getName());
            } else {
                title.setText("读书计划");
            }
            ImageView back = (ImageView) titleLayout.findViewById(R.id.title_layout_common_back);
            back.setImageResource(R.drawable.common_back_white);
            back.setOnClickListener(this);

            // Kept as a field so showMoreMenu can anchor the popup to it.
            menuButton = (ImageView) titleLayout.findViewById(R.id.title_layout_common_menu_btn);
            menuButton.setImageResource(R.drawable.icon_more_white);
            menuButton.setOnClickListener(this);
            menuButton.setVisibility(View.VISIBLE);

            ImageView btn2 = (ImageView) titleLayout.findViewById(R.id.title_layout_common_menu_btn2);
            btn2.setOnClickListener(this);
        } else {
            // 日历模式
            normalTitleView.setVisibility(View.GONE);
            calendarTitleView.setVisibility(View.VISIBLE);

            ImageView back = (ImageView) titleLayout.findViewById(R.id.calendar_title_layout_common_back);
            back.setOnClickListener(this);

            TextView title = (TextView) titleLayout.findViewById(R.id.calendar_title_layout_common_title);
            // getMonthOf is 0-based, hence the +1; for example a base month index of 2 with
            // monthOffset 0 shows month 3.
            title.setText(getYearOf(monthOffset) + "年" + (getMonthOf(monthOffset) + 1) + "月");

            View ensureTv = titleLayout.findViewById(R.id.calendar_ensure_tv);
            ensureTv.setOnClickListener(this);
            // The confirm button appears only once a plan is loaded and has neither an actual nor
            // an expected begin time, so a start date can be set only once from here.
            if (plan == null || plan.getBeginTime() > 0L || plan.getExpectBeginTime() > 0L) {
                ensureTv.setVisibility(View.GONE);
            } else {
                ensureTv.setVisibility(View.VISIBLE);
            }
        }

        // Re-applies the status-bar sizing each time the bar is rebuilt.
        adjustTitleBarLayout();
    }

    /**
     * Mirrors setupTitleBar for the second title bar, which onSuccess gives to the list as its
     * float view. This bar uses gray icons instead of white and always shows the calendar button
     * in normal mode. It does not resize itself; adjustTitleBarLayout pads it.
     */
    final void setupSlideTitleBar() {
        if (!calendarMode) {
            // 普通模式
            slideNormalView.setVisibility(View.VISIBLE);
            slideCalendarView.setVisibility(View.GONE);

            TextView title = (TextView) slideTitleLayout.findViewById(R.id.slide_title_layout_common_title);
            if (plan != null && calendarMode) {
                title.setText(plan.getName());
            } else {
                title.setText("读书计划");
            }

            ImageView back = (ImageView) slideTitleLayout.findViewById(R.id.slide_title_layout_common_back);
            back.setOnClickListener(this);

            slideMenuButton = (ImageView) slideTitleLayout.findViewById(R.id.slide_title_layout_common_menu_btn);
            slideMenuButton.setImageResource(R.drawable.icon_more_gray);
            slideMenuButton.setOnClickListener(this);
            slideMenuButton.setVisibility(View.VISIBLE);

            ImageView btn2 = (ImageView) slideTitleLayout.findViewById(R.id.slide_title_layout_common_menu_btn2);
            btn2.setOnClickListener(this);
            btn2.setVisibility(View.VISIBLE);
        } else {
            // 日历模式
            slideNormalView.setVisibility(View.GONE);
            slideCalendarView.setVisibility(View.VISIBLE);

            ImageView back = (ImageView) slideTitleLayout.findViewById(R.id.slide_calendar_title_layout_common_back);
            back.setOnClickListener(this);

            TextView title = (TextView) slideTitleLayout.findViewById(R.id.slide_calendar_title_layout_common_title);
            // Same year and month text as the fixed calendar title, for example base month index
            // 10 with monthOffset 2 gives month 1 of the following year.
            title.setText(getYearOf(monthOffset) + "年" + (getMonthOf(monthOffset) + 1) + "月");

            View ensureTv = slideTitleLayout.findViewById(R.id.slide_calendar_ensure_tv);
            ensureTv.setOnClickListener(this);

            // Same rule as the fixed bar: confirm is offered only when no begin time of either
            // kind exists.
            if (plan == null || plan.getBeginTime() > 0L || plan.getExpectBeginTime() > 0L) {
                ensureTv.setVisibility(View.GONE);
            } else {
                ensureTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs plan, planView and dateView, which onSuccess sets, so it runs only after a detail
     * response.
     */
    final void showPlanInfo() {
        dateView.setVisibility(View.GONE);
        planView.setVisibility(View.VISIBLE);

        View setDatePromptTv = findViewById(R.id.set_date_prompt_tv);
        // The prompt shows only while neither begin time is set and the first-guide flag is still
        // on; pressing the calendar button clears that flag.
        if (plan.getBeginTime() <= 0L && plan.getExpectBeginTime() <= 0L
                && FirstGuideManager.getInstance(this)
                        .isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_PLAN_DETAIL_SET_BEGIN_TIME)) {
            setDatePromptTv.setVisibility(View.VISIBLE);
        } else {
            setDatePromptTv.setVisibility(View.GONE);
        }

        TextView nameTv = (TextView) findViewById(R.id.name_tv);
        nameTv.setText(plan.getName());

        TextView beginTimeTv = (TextView) findViewById(R.id.begin_time_tv);
        // An actual begin time takes precedence over an expected one. With neither, the text is
        // made INVISIBLE rather than GONE, so the layout keeps its space.
        if (plan.getBeginTime() > 0L) {
            beginTimeTv.setVisibility(View.VISIBLE);
            beginTimeTv.setText("计划开始时间是" + DateUtil.dateFormat(plan.getBeginTime(), "yyyy年MM月dd日"));
        } else if (plan.getExpectBeginTime() > 0L) {
            beginTimeTv.setVisibility(View.VISIBLE);
            beginTimeTv.setText("计划预计" + DateUtil.dateFormat(plan.getExpectBeginTime(), "yyyy年MM月dd日") + "开始");
        } else {
            beginTimeTv.setVisibility(View.INVISIBLE);
        }

        ProgressBarRing progressBar = (ProgressBarRing) findViewById(R.id.progress_bar);
        // The finish rate is a fraction truncated to a whole percent, for example 0.456 * 100 =
        // 45.6 becomes 45 for both the ring and the label.
        progressBar.setProgress((int) (plan.getFinishReadRate() * 100), 0, true);

        TextView percentTv = (TextView) findViewById(R.id.percent_tv);
        percentTv.setText("" + ((int) (plan.getFinishReadRate() * 100)));

        TextView remainingDaysTv = (TextView) findViewById(R.id.remaining_days_tv);
        // Status 2 shows the completed text and the reward link, status 1 shows the remaining
        // days, and any other value shows the estimated total days.
        if (plan.getStatus() == 2) {
            // 已完成
            remainingDaysTv.setText("已完成");
        } else if (plan.getStatus() == 1) {
            // 未完成
            remainingDaysTv.setText("还剩" + plan.getPlanRemainDay() + "天");
        } else {
            remainingDaysTv.setText("预计" + plan.getTotalFinishTime() + "天读完");
        }

        TextView lookReward = (TextView) findViewById(R.id.look_reward_tv);
        lookReward.setOnClickListener(this);
        if (plan.getStatus() == 2) {
            lookReward.setVisibility(View.VISIBLE);
        } else {
            lookReward.setVisibility(View.GONE);
        }

        TextView descTv = (TextView) findViewById(R.id.desc_tv);
        descTv.setMaxLines(2);
        descTv.setText(plan.getDesc());

        // Does nothing after the first load unless backgroundLoaded has been reset.
        loadPlanImage();
    }

    /**
     * Loads the plan's image into the header once, with a default drawable until it arrives. Only
     * an owner (isOwner 1) gets a click handler that opens the photo dialog.
     */
    private void loadPlanImage() {
        if (!backgroundLoaded) {
            backgroundLoaded = true;
            backgroundImage = (ImageView) findViewById(R.id.imageView);
            shadowImage = (ImageView) findViewById(R.id.imageView_shadow);

            ImageManager.getInstance().dislayImage(plan.getImgUrl(), backgroundImage, R.drawable.bg_rp_plan_detail);
            if (plan.getIsOwner() == 1) {
                backgroundImage.setOnClickListener(this);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showCalendarMode() {
        planView.setVisibility(View.GONE);
        dateView.setVisibility(View.VISIBLE);

        // Cards are inflated for every month, but only index 0 is bound here through
        // setupCalendarCard.
        if (calendarCards.size() <= 0 || needRebuildCalendar) {
            // 重新建立日历
            calendarCards.clear();
            int monthCount = getMonthCount();
            for (int i = 0; i < monthCount; i++) {
                View card = LayoutInflater.from(mContext).inflate(R.layout.rp_plan_detail_calendar_card, null);
                calendarCards.add(card);
                if (i == 0) {
                    setupCalendarCard(i, card);
                }
            }
            if (needRebuildCalendar) {
                calendarPager = null;
            }
            needRebuildCalendar = false;
        }

        // The hint goes first and the pager second, so both reflect the current selectedDate.
        updateBeginTimeHint();

        setupCalendarPager();
    }

    /**
     * With a begin time, only its formatted text is shown. Without one, the set-start box shows
     * the selected date instead, for example month index 2 and day 9 display as 3 and 9.
     * setSelectedDate calls this so the box follows taps.
     */
    private void updateBeginTimeHint() {
        View setBeginTimeRl = findViewById(R.id.set_begin_time_rl);
        TextView tv = (TextView) findViewById(R.id.plan_begin_time_tv);
        if (plan.getBeginTime() > 0L) {
            setBeginTimeRl.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setText("开始时间为" + DateUtil.dateFormat(plan.getBeginTime(), "yyyy年MM月dd日"));
        } else if (plan.getExpectBeginTime() > 0L) {
            setBeginTimeRl.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setText("预计" + DateUtil.dateFormat(plan.getExpectBeginTime(), "yyyy年MM月dd日") + "开始");
        } else {
            tv.setVisibility(View.GONE);
            setBeginTimeRl.setVisibility(View.VISIBLE);

            TextView monthTv = (TextView) findViewById(R.id.month_tv);
            monthTv.setText("" + (selectedDate.month + 1));
            TextView dayTv = (TextView) findViewById(R.id.day_tv);
            dayTv.setText("" + selectedDate.day);
        }
    }

    /**
     * The first call, or the first after a rebuild, looks up the pager and indicator, clears old
     * children, installs the shared pager adapter and page listener, and sets the indicator count
     * to getMonthCount with the first page selected. Later calls only notify the adapter.
     */
    private void setupCalendarPager() {
        if (calendarPager == null) {
            calendarPager = (ViewPager) findViewById(R.id.viewpager);
            indicator = (FlowIndicator) findViewById(R.id.flow_indicator);
            calendarPager.removeAllViews();

            calendarPager.setAdapter(calendarPagerAdapter);
            calendarPager.setOnPageChangeListener(new PlanDetailPageChangeListener(this));

            indicator.setVisibility(View.VISIBLE);
            indicator.setCount(getMonthCount());
            indicator.setSeletion(0);
        } else {
            calendarPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The date bar shows only for status 1 plans. The left arrow is disabled on today, so the
     * selected day cannot move before today. The right arrow is disabled when one more day would
     * pass processEndTime; for example, if the end is 12 hours after the selected millis, adding
     * 86400000 ms exceeds it.
     */
    private void updateDateBar() {
        View headerBottomRootRl = findViewById(R.id.header_boottom_root_rl);
        if (plan.getStatus() != 1) {
            headerBottomRootRl.setVisibility(View.GONE);
        } else {
            headerBottomRootRl.setVisibility(View.VISIBLE);

            TextView dateTv = (TextView) findViewById(R.id.date_tv);
            if (WeekCalendarView.CalendarDay.isToday(selectedDate)) {
                dateTv.setText("今天");
            } else {
                dateTv.setText((selectedDate.month + 1) + "月" + selectedDate.day + "日");
            }

            ImageView leftIv = (ImageView) findViewById(R.id.left_iv);
            leftIv.setOnClickListener(this);
            if (WeekCalendarView.CalendarDay.isToday(selectedDate)) {
                leftIv.setEnabled(false);
                leftIv.setImageResource(R.drawable.icon_plan_detail_left_unable);
            } else {
                leftIv.setEnabled(true);
                leftIv.setImageResource(R.drawable.icon_plan_detail_left_enable);
            }

            // Assumes the selected date's tag is a PlanCalendarDateDomain, as set in onCreateImpl
            // and changeDate.
            PlanCalendarDateDomain tag = (PlanCalendarDateDomain) selectedDate.tag;
            ImageView rightIv = (ImageView) findViewById(R.id.right_iv);
            rightIv.setOnClickListener(this);
            if (tag.getTimeMillis() + 86400000L > plan.getProcessEndTime()) {
                rightIv.setEnabled(false);
                rightIv.setImageResource(R.drawable.icon_plan_detail_right_unable);
            } else {
                rightIv.setEnabled(true);
                rightIv.setImageResource(R.drawable.icon_plan_detail_right_enable);
            }
        }
    }

    /**
     * Flips the mode, rebuilds both title bars and hides the start-date prompt. Calendar mode also
     * shows the shadow over the header image. shadowImage is found by loadPlanImage, so this needs
     * a prior showPlanInfo; onClick only toggles once plan is non-null.
     */
    private void toggleCalendarMode() {
        calendarMode = !calendarMode;
        setupTitleBar();
        setupSlideTitleBar();

        findViewById(R.id.set_date_prompt_tv).setVisibility(View.GONE);

        if (calendarMode) {
            shadowImage.setVisibility(View.VISIBLE);
            showCalendarMode();
        } else {
            shadowImage.setVisibility(View.GONE);
            showPlanInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // item0 to item3 come from the PlanMenu popup, and the gallery and camera buttons come
        // from the ChannelCoverEditDialog, because both receive this activity as their click
        // listener.
        switch (v.getId()) {
            case R.id.look_reward_tv:
                PlanCompleteActivity.launch(this, plan, -1);
                break;
            case R.id.left_iv:
                // true steps one day back, false one day forward.
                changeDate(true);
                break;
            case R.id.right_iv:
                changeDate(false);
                break;

            case R.id.imageView:
                // Kept as a field so pickPhoto can dismiss the dialog before starting the picker.
                shareDialog = new ChannelCoverEditDialog(this, this, false);
                shareDialog.show();
                break;
            case R.id.from_gallery_btn:
                // 选择照片上传
                pickPhoto(0);
                break;
            case R.id.take_photo_btn:
                // 拍照
                pickPhoto(1);
                break;
            case R.id.title_layout_common_back:
            case R.id.slide_title_layout_common_back:
                finish();
                break;
            case R.id.title_layout_common_menu_btn:
                // PlanMenu is built from the plan's status and ownership, so the menu waits for a
                // loaded plan.
                if (plan != null) showMoreMenu(menuButton);
                break;
            case R.id.slide_title_layout_common_menu_btn:
                if (plan != null) showMoreMenu(slideMenuButton);
                break;
            case R.id.item0:
                // 编辑
                moreMenu.hideMenu();
                // The edit dialog is prefilled with the current name, description and plan id.
                PlanInfoEditDialog.PlanInfo info = new PlanInfoEditDialog.PlanInfo();
                info.title = plan.getName();
                info.desc = plan.getDesc();
                info.planId = plan.getPlanId();
                final PlanInfoEditDialog dialog = new PlanInfoEditDialog(this, info, new PlanEditSuccessListener(this));
                dialog.showDialog();
                break;
            case R.id.title_layout_common_menu_btn2:
            case R.id.slide_title_layout_common_menu_btn2:
                // 日历模式
                if (plan != null) {
                    // Entering calendar mode turns the first-guide flag off, so showPlanInfo stops
                    // showing the start-date prompt.
                    FirstGuideManager.getInstance(this).setFirstGuide(
                            FirstGuideManager.FirstGuideTag.IS_FIRST_PLAN_DETAIL_SET_BEGIN_TIME, false);
                    toggleCalendarMode();
                }
                break;

            case R.id.calendar_title_layout_common_back:
            case R.id.slide_calendar_title_layout_common_back:
                // The calendar back buttons leave calendar mode rather than closing the screen.
                toggleCalendarMode();
                break;

            case R.id.calendar_ensure_tv:
            case R.id.slide_calendar_ensure_tv:
                showGifLoadingByUi(rootLayout, -1);

                // Sends the selected day's millis with the literal 2 and the process id; on
                // success onSuccess stores that millis as the expected begin time.
                PlanCalendarDateDomain tag = (PlanCalendarDateDomain) selectedDate.tag;
                sendRequest(new UpdateProcessBeginTimeRequest(plan.getProcessId(), 2, tag.getTimeMillis(), super.handler));
                break;

            case R.id.item1:
                // 说明
                moreMenu.hideMenu();
                LaunchUtils.launchWebActivity(this, "读书计划说明",
                        "http://e.reader.example/media/h5/fenxiang/dushujihua/plan_instruction.html", true);
                break;
            case R.id.item2:
                // 分享
                moreMenu.hideMenu();
                // Share type 23 is used for both the share data and its statistics, and the plan
                // is attached as custom data.
                DDShareData shareData = new DDShareData();
                shareData.setShareType(23);
                shareData.setPicUrl("http://img.reader.example/reader/yaoyiyao/find_shake_share_iv.png");
                shareData.setTargetUrl(DDShareData.DDREADER_ONLINE_LINK);
                shareData.setWxType(2);
                shareData.setCustomData(plan);
                DDShareData.DDStatisticsData statisticsData = new DDShareData.DDStatisticsData(23);
                // Created lazily and cleared in onDestroyImpl.
                if (shareHelper == null) {
                    shareHelper = new ShareManager(this);
                }
                shareHelper.share(shareData, statisticsData, null);
                break;
            case R.id.item3:
                // 退出计划
                moreMenu.hideMenu();

                // When getIsPlanActivityOwener returns 1, the quit dialog is not offered; a toast
                // is shown instead.
                if (plan.getIsPlanActivityOwener() == 1) {
                    UiUtil.showToast(mContext, R.string.rp_cannot_quit_toast);
                    break;
                }

                QuitPlanDialog quitPlanDialog = new QuitPlanDialog(this, planId, new PlanDeleteSuccessListener(this));
                quitPlanDialog.showDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Built on the first showMoreMenu call, so its flags reflect the plan's status and ownership
     * at that moment.
     */
    private PlanMenu moreMenu;
    private ImageView slideMenuButton;
    private ImageView menuButton;

    /**
     * showOrHideMenu toggles the popup anchored at whichever title bar's button was tapped.
     */
    private void showMoreMenu(View targetView) {
        if (moreMenu == null) {
            moreMenu = new PlanMenu(this, this, plan.getStatus() != 2, plan.getIsOwner() == 1);
        }
        moreMenu.showOrHideMenu(targetView);
    }

    /**
     * Shifts the selected millis by exactly 24 hours and rebuilds a CalendarDay from the local
     * calendar; for example the last day of a month plus one day becomes day 1 of the next month
     * index. The new tag keeps the shifted millis, so the time of day carries over.
     */
    private void changeDate(boolean isLast) {
        PlanCalendarDateDomain tag = (PlanCalendarDateDomain) selectedDate.tag;
        long timeInMillis = tag.getTimeMillis();
        if (isLast) {
            timeInMillis -= 86400000L;
        } else {
            timeInMillis += 86400000L;
        }

        Calendar instance = Calendar.getInstance();
        instance.clear();
        instance.setTimeInMillis(timeInMillis);

        CalendarDay newSelectedDate = new CalendarDay();
        newSelectedDate.year = instance.get(Calendar.YEAR);
        newSelectedDate.month = instance.get(Calendar.MONTH);
        newSelectedDate.day = instance.get(Calendar.DAY_OF_MONTH);
        newSelectedDate.type = 0;
        PlanCalendarDateDomain tag1 = new PlanCalendarDateDomain();
        tag1.setTimeMillis(timeInMillis);
        newSelectedDate.tag = tag1;

        // setSelectedDate refreshes the hint, pager, date bar and, when a begin time exists, the
        // list.
        setSelectedDate(newSelectedDate);
    }

    /**
     * Opens the system crop action at a 750:1000 ratio with a 750x1000 JPEG output. The image is
     * written to CROP_PHOTO_PATH instead of being returned as data, and the result comes back as
     * request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 750);// 裁剪框比例
        intent.putExtra("aspectY", 1000);// 裁剪框比例
        intent.putExtra("outputX", 750);// 输出图片大小
        intent.putExtra("outputY", 1000);
        intent.putExtra("scale", true).putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // The crop output file lives in this directory, so it must exist before the crop writes to
        // it.
        if (!SetBarPicActivity.IMAGE_DIR.exists()) {// 目录不存在则创建
            SetBarPicActivity.IMAGE_DIR.mkdirs();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SetBarPicActivity.CROP_PHOTO_PATH)));
        startActivityForResult(intent, 3);
    }

    /**
     * Called only from the photo dialog's buttons, which have created shareDialog. Type 0 opens
     * the gallery with request code 1. Type 1 opens the camera with request code 0, writing to
     * TAKE_PHOTO_PATH, and only when external storage is mounted.
     */
    private void pickPhoto(int type) {
        shareDialog.dismiss();
        switch (type) {
            case 0:// 从相册选择
                try {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
                    photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(photoPickerIntent, 1);
                } catch (ActivityNotFoundException e) {
                    // No gallery app to handle the pick shows a toast instead.
                    showToast(R.string.no_pick);
                } finally {
                }
                break;
            case 1:
                // 判断sd卡是否可用，不可用就不把照片写到sd卡中
                String sdState = Environment.getExternalStorageState();
                if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
                    showToast(R.string.no_sdcard);
                    return;
                }
                if (!SetBarPicActivity.IMAGE_DIR.exists()) {// 目录不存在则创建
                    SetBarPicActivity.IMAGE_DIR.mkdirs();
                }

                File tempFile = new File(SetBarPicActivity.TAKE_PHOTO_PATH);
                // The camera is given a file URI, so the file is created beforehand; a failure is
                // only logged and the camera is still started.
                if (!tempFile.exists()) {
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        printLog("创建文件IO异常");
                    }
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(cameraIntent, 0);
                break;
        }
    }

    /**
     * Static and holding the activity weakly, so delayed messages do not keep a finished activity
     * alive; messages arriving after it is collected are dropped. Any exception in a case is
     * caught and printed, so a malformed result only skips that step.
     */
    private static final class PlanDetailHandler extends Handler {
        private static final int MSG_REQUEST_DETAIL = 1;

        private final static int MSG_START_DOWNLOAD = 101;
        /** 超过包月下载上限时的提示框 */
        private static final int MSG_CONFIRM_DOWNLOAD = 4098;
        private static final int MSG_GET_ONE_BOOKS_FAIL = 102;
        private static final int MSG_GET_ONE_BOOKS_SUCCESS = 4097;

        /**
         * Cleared by the garbage collector once the activity is otherwise unreachable.
         */
        private final WeakReference<PlanDetailActivity> activityRef;

        PlanDetailHandler(PlanDetailActivity activity) {
            activityRef = new WeakReference<PlanDetailActivity>(activity);
        }

        @Override
        public final void handleMessage(final Message msg) {
            PlanDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                switch (msg.what) {
                    case MSG_REQUEST_DETAIL:
                        activity.requestPlanDetail();
                        break;
                    // 开始下载
                    case MSG_START_DOWNLOAD:
                        // Uses the first media of the sale; an empty media list throws and is
                        // caught below.
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            RequestResult result = (RequestResult) msg.obj;
                            StoreSale sale = (StoreSale) result.getResult();
                            activity.ebook = sale.getMediaList().get(0);

                            // 包月
                            if (activity.ebook.getIsChannelMonth() == 1) {
                                ShelfBook shelfBook = StoreEbookDetailHandle.getShelfBookFromStoreEBook(activity.mContext,
                                        activity.ebook, getDownloadType(activity.ebook));

                                // 获取证书
                                activity.sendRequest(new GetPublishedCertificateRequest(activity.mContext, null,
                                        activity.handler, shelfBook));
                            } else {
                                activity.hideGifLoadingByUi();
                                activity.startEbookDownload(activity.ebook);
                            }
                        }
                        break;

                    // 超过下载上限，提示购买
                    case MSG_CONFIRM_DOWNLOAD:
                        RequestResult result = (RequestResult) msg.obj;
                        activity.hideGifLoadingByUi();
                        // The buy-or-return dialog is shown only for error code "27008"; any other
                        // code shows the server's error message as a toast.
                        if ("27008".equals(result.getExpCode().errorCode)) {
                            ConfirmDialog downloadDialog = new ConfirmDialog(activity, R.style.dialog_commonbg); // 创建Dialog并设置样式主题
                            downloadDialog.setTitleInfo("提示");
                            downloadDialog.setCancelable(true);
                            downloadDialog.setCanceledOnTouchOutside(true);
                            String info = "您已经超过包月下载数量上限，需要还书后才可以再次下载，购买图书不算包月下载数量。";
                            downloadDialog.setInfo(info);

                            downloadDialog.setLeftButtonText("购买此书");
                            // The left button leads to buying and the right button to the shelf;
                            // both listeners receive the dialog.
                            downloadDialog.setOnLeftClickListener(new PlanDetailBuyClickListener(activity, downloadDialog));

                            downloadDialog.setRightButtonText("去还书");
                            downloadDialog.setOnRightClickListener(new PlanDetailShelfClickListener(activity, downloadDialog));
                            downloadDialog.show();
                        } else {
                            UiUtil.showToast(activity.mContext, result.getExpCode().errorMessage);
                        }
                        break;
                    case MSG_GET_ONE_BOOKS_FAIL:
                        RequestResult result1 = (RequestResult) msg.obj;
                        activity.hideGifLoadingByUi();
                        // Chooses between two toasts depending on whether the error code is
                        // "10010".
                        activity.showToast("10010".equals(result1.getExpCode().getErrorCode()) ? "很遗憾，该书已下架！" : "获取书籍信息失败，请重试");
                        break;
                    case MSG_GET_ONE_BOOKS_SUCCESS:
                        Object storeSale = msg.obj;
                        activity.hideGifLoadingByUi();
                        // Downloads the book saved in activity.ebook by the earlier
                        // MSG_START_DOWNLOAD step.
                        activity.startEbookDownload(activity.ebook);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading view and asks for the plan as of the selected date. Today, or a date
     * without a usable tag, is sent as 0; any other day sends its tag's millis.
     */
    private void requestPlanDetail() {
        showGifLoadingByUi(rootLayout, -1);
        long dateMillis = 0L;
        if (selectedDate != null && !WeekCalendarView.CalendarDay.isToday(selectedDate) && selectedDate.tag != null
                && (selectedDate.tag instanceof PlanCalendarDateDomain)) {
            dateMillis = ((PlanCalendarDateDomain) selectedDate.tag).getTimeMillis();
        }
        ReadPlanDetailRequest request = new ReadPlanDetailRequest(planId, dateMillis, super.handler);
        sendRequest(request);
    }

    /**
     * A book on the shelf that is finished (bookFinish 1) and held with one of four full-access
     * types opens straight in the reader. Otherwise the media request goes to this activity's own
     * handler, whose message cases continue the download.
     */
    public void onReadClick(Training train) {
        if (train == null) return;

        // 购买图书直接打开
        ShelfBook shelfBook = ShelfManager.getInstance(this).getShelfBookFromList(train.getMediaId());
        if (shelfBook != null && shelfBook.getBookFinish() == 1
                && (shelfBook.getTryOrFull() == ShelfBook.TryOrFull.FULL
                || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.GIFT_FULL
                || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.MONTH_FULL
                || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL)) {
            ShelfManager.getInstance(this).startReadActivity(shelfBook, PlanDetailActivity.class.getName(), this);
            return;
        }

        // Remembered so startEbookDownload can flag the right training when the download starts.
        currentTraining = train;
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new GetEbookMediaRequest(train.getMediaId(), handler));
    }

    /**
     * With no digest id, fetches the next activity page at listOffset. Otherwise fetches the
     * article's comments in one request and sets listEnd at once, so no further page is requested.
     */
    final void requestActivityOrComments() {
        BaseStringRequest request;
        if (TextUtils.isEmpty(digestId)) {
            request = new GetRecommendActivityListRequest(planId, listOffset, super.handler);
        } else {
            request = new GetCommentListRequest(digestId, commentTag, super.handler);
            listEnd = true;
        }
        sendRequest(request);
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        requestPlanDetail();
    }

    @Override
    public void onFail(Message result) {
        super.onFail(result);
        hideGifLoadingByUi();
        if (result.obj != null && result.obj instanceof RequestResult) {
            RequestResult requestResult = (RequestResult) result.obj;
            if ("readPlanDetail".equals(requestResult.getAction())) {
                // Null before KitKat, where adjustTitleBarLayout creates no placeholder.
                if (statusBarPlaceholder != null) {
                    statusBarPlaceholder.setBackgroundResource(R.color.title_bg);
                }

                slideTitleLayout.setVisibility(View.VISIBLE);

                if (plan == null) {
                    showErrorView(rootLayout, requestResult);
                }
            } else if ("getMedia".equals(requestResult.getAction())) {
                // 获取图书基本信息失败
                showToast("10010".equals(requestResult.getExpCode().getErrorCode()) ? "很遗憾，该书已下架！" : "下载失败");
            } else if ("uploadImageToCdn".equals(requestResult.getAction())) {
                showToast(R.string.upload_image_fail);
            } else if ("updatePlan".equals(requestResult.getAction())) {
                ResultExpCode expCode = requestResult.getExpCode();
                String msg = "修改失败";
                if (expCode != null && !TextUtils.isEmpty(expCode.errorMessage)) {
                    msg = expCode.errorMessage;
                }
                UiUtil.showToast(mContext, msg);
            } else if ("updateProcessBeginTime".equals(requestResult.getAction())) {
                ResultExpCode expCode = requestResult.getExpCode();
                String msg = "设置开始时间失败";
                if (expCode != null && !TextUtils.isEmpty(expCode.errorMessage)) {
                    msg = expCode.errorMessage;
                }
                UiUtil.showToast(mContext, msg);
            } else if ("recommendActivityList".equals(requestResult.getAction())) {
                listView.onLoadComplete();
                listView.hideLoadMore(true);
                listView.removeMyFooterView();
            } else if ("getCommentListV2".equals(requestResult.getAction())) {
                listView.onLoadComplete();
                listView.hideLoadMore(true);
                listView.removeMyFooterView();
            } else if ("queryArticleInfoV2".equals(requestResult.getAction())) {
                // 不做处理
            }
        }
    }

    @Override
    public void onSuccess(Message result) {
        super.onSuccess(result);
        hideGifLoadingByUi();

        if (result.obj != null && result.obj instanceof RequestResult) {
            RequestResult requestResult = (RequestResult) result.obj;
            if ("readPlanDetail".equals(requestResult.getAction())) {
                // 获取计划详情
                plan = (ReaderPlan) requestResult.getResult();
                // A plan the user has quit shows the empty view and hides the menu and calendar
                // buttons on both title bars; nothing else is built.
                if (plan.getIsQuitPlanStatus() == 1) {
                    showEmptyView(rootLayout, R.drawable.icon_empty, R.string.rp_quit_empty, -1);
                    slideTitleLayout.setVisibility(View.VISIBLE);
                    ((ImageView) slideTitleLayout.findViewById(R.id.slide_title_layout_common_menu_btn))
                            .setVisibility(View.GONE);
                    ((ImageView) slideTitleLayout.findViewById(R.id.slide_title_layout_common_menu_btn2))
                            .setVisibility(View.GONE);

                    ((ImageView) titleLayout.findViewById(R.id.title_layout_common_menu_btn)).setVisibility(View.GONE);
                    ((ImageView) titleLayout.findViewById(R.id.title_layout_common_menu_btn2)).setVisibility(View.GONE);

                    return;
                }
                hideErrorView(rootLayout);
                slideTitleLayout.setVisibility(View.VISIBLE);

                // Article and comments are used only when the plan joined an activity with a
                // positive digest id; the article lookup comes first, and its success requests the
                // comments.
                if (plan.getIsJoinActivity() == 1 && plan.getMediaDigestId() > 0) {
                    digestId = String.valueOf(plan.getMediaDigestId());
                }

                if (TextUtils.isEmpty(digestId)) {
                    requestActivityOrComments();
                } else {
                    sendRequest(new QueryArticleInfoRequest(digestId, super.handler));
                }

                // Rebuilt now that plan is set, which makes the fixed title transparent and
                // updates the confirm button.
                setupTitleBar();
                setupSlideTitleBar();
                pullToZoomListView.setVisibility(View.VISIBLE);

                // These views are first found here, so showPlanInfo and showCalendarMode can only
                // run after a detail response.
                planView = findViewById(R.id.plan_rl);
                dateView = findViewById(R.id.date_rl);

                RelativeLayout headerRootRl = (RelativeLayout) findViewById(R.id.header_root_rl);
                // Header top padding is the title bar height plus, on KitKat and later, the status
                // bar; for example 132 px plus 72 px gives 204 px.
                int padding = (int) getResources().getDimension(R.dimen.title_bar_height);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    padding += statusBarHeight;
                }
                headerRootRl.setPadding(0, padding, 0, 0);

                // Keeps whichever mode was active across refreshes.
                if (calendarMode) {
                    showCalendarMode();
                } else {
                    showPlanInfo();
                }

                updateDateBar();

                pullToZoomListView.setIsFromPlanDetail(true);

                // The slide title bar is the list's float view, and the status-bar placeholder is
                // its top view.
                pullToZoomListView.setFloatView(findViewById(R.id.bottom_divier), slideTitleLayout);
                pullToZoomListView.setTopView(statusBarPlaceholder);
                pullToZoomListView.setParallax(false);

                // The header is 284 dp tall plus the status bar on KitKat and later, and as wide
                // as the display.
                int dip2px = UiUtil.dip2px(this, 284);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    dip2px += statusBarHeight;
                }
                pullToZoomListView.setHeaderViewSize(DeviceUtil.getInstance(this).getDisplayWidth(), dip2px);

                listView = (MoreJazzyListView) pullToZoomListView.getPullRootView();
                listView.setOnLoadListener(new PlanDetailLoadListener(this));
                listView.setCacheColorHint(0);
                listView.setSelector(R.color.transparent);
                listView.setVerticalScrollBarEnabled(false);
                listView.setTransitionEffect(0);
                listView.setDivider(null);

                // The adapter is created once and reused. Each detail load sets first to true, and
                // every later update sets it to false.
                if (planAdapter == null) {
                    planAdapter = new RecommendActivityAdapter(this);
                }
                planAdapter.setReaderPlan(plan);
                planAdapter.setActivityList(activityList);
                planAdapter.setActivityCommentList(commentList);
                planAdapter.setSelectDate(selectedDate);
                planAdapter.setFirst(true);

                // Attached only the first time; later detail loads just notify the adapter.
                if (listView.getAdapter() == null) {
                    listView.setAdapter(planAdapter);
                } else {
                    planAdapter.notifyDataSetChanged();
                }

                adjustTitleBarLayout();
            } else if ("uploadImageToCdn".equals(requestResult.getAction())) {
                // 上传图片
                ArrayList<UploadInfo> infos = (ArrayList<UploadInfo>) requestResult.getResult();
                // Only the first uploaded file's path is used.
                if (infos != null && infos.size() > 0) {
                    uploadedImagePath = infos.get(0).getPath();

                    // 更新计划图片
                    sendRequest(new UpdatePlanRequest(planId, "", "", uploadedImagePath, super.handler));
                }
            } else if ("updatePlan".equals(requestResult.getAction())) {
                ReadPlanManager.sendRefreshReadPlanListBroadcast(this);
                showToast("图片上传成功");
                // The local plan takes the new path, and resetting backgroundLoaded lets
                // loadPlanImage fetch it again.
                plan.setImgUrl(uploadedImagePath);
                backgroundLoaded = false;
                loadPlanImage();
            } else if ("updateProcessBeginTime".equals(requestResult.getAction())) {
                ReadPlanManager.sendRefreshReadPlanListBroadcast(this);

                // A new start time changes the month range, so the calendar is rebuilt from its
                // first month.
                needRebuildCalendar = true;
                monthOffset = 0;

                // 设置开始时间
                PlanCalendarDateDomain tag = (PlanCalendarDateDomain) selectedDate.tag;
                // The selected day's millis becomes the expected begin time locally, and toggling
                // back to plan info shows it as the expected start.
                plan.setExpectBeginTime(tag.getTimeMillis());
                toggleCalendarMode();
            } else if ("recommendActivityList".equals(requestResult.getAction())) {
                // arg1 carries the page size. An empty page ends the list; otherwise the offset
                // moves forward by that size, for example 0 to 10 after a 10-item page.
                lastPageSize = result.arg1;
                listView.onLoadComplete();
                listView.hideLoadMore(true);

                List<ReadActivityInfo> resultList = (List<ReadActivityInfo>) requestResult.getResult();
                activityList.addAll(resultList);

                planAdapter.setFirst(false);
                planAdapter.notifyDataSetChanged();

                if (resultList.size() == 0) {
                    listEnd = true;
                } else {
                    listOffset += lastPageSize;
                }
            } else if ("getCommentListV2".equals(requestResult.getAction())) {
                lastPageSize = result.arg1;
                listView.onLoadComplete();
                listView.hideLoadMore(true);

                List<CommentFloor> resultList = (List<CommentFloor>) requestResult.getResult();
                // An empty comment response ends the list but leaves the comments already shown.
                if (resultList.size() == 0) {
                    listEnd = true;
                } else {
                    commentList.clear();
                    commentList.addAll(resultList);

                    planAdapter.setFirst(false);
                    planAdapter.notifyDataSetChanged();
                }
            } else if ("queryArticleInfoV2".equals(requestResult.getAction())) {
                Bundle bundle = (Bundle) requestResult.getResult();
                long systemDate = bundle.getLong("systemDate");
                ArticleInfo articleInfo = (ArticleInfo) bundle.getSerializable("article");

                // Once the article is in the adapter, requestActivityOrComments requests its
                // comments, because digestId is non-empty here.
                planAdapter.setArticleInfo(articleInfo);
                planAdapter.setFirst(false);
                planAdapter.notifyDataSetChanged();

                requestActivityOrComments();
            }
        }
    }

    /**
     * Flags the training that matches currentTraining as downloading and refreshes the list before
     * handing the book to the download handler; the download-finish broadcast clears the flag.
     * Needs currentTraining from onReadClick.
     */
    private void startEbookDownload(StoreEBook ebook1) {
        for (Training training : plan.getTrainings()) {
            if (training.getMediaId().equals(currentTraining.getMediaId())) {
                training.setIsDownloading(true);
                break;
            }
        }

        planAdapter.setFirst(false);
        planAdapter.notifyDataSetChanged();

        StoreEbookDetailHandle.dealDownload(this, ebook1, getDownloadType(ebook1));
    }

    /**
     * Checked in order: whole authority, a full gift, or a free book gives 2; otherwise a monthly
     * book gives 3; otherwise a borrow that ends after the server time gives 1; anything else
     * gives 2. For example, a book with none of the first three and not monthly, with a borrow
     * ending tomorrow, gives 1.
     */
    private static int getDownloadType(StoreEBook ebook) {
        return ebook.getIsWholeAuthority() == 1 ? 2 : ebook.isGiftFull() ? 2
                : ebook.getFreeBook() == 1 ? 2 :
                ebook.getIsChannelMonth() == 1 ? 3 :
                        ebook.getBorrowEndTime() > Utils.getServerTime() ? 1 : 2;
    }

    public void jumpToPlanNewsActivity(int id) {
        // Passes this plan and the given id, with 0 and -1 as the remaining arguments.
        PlanNewsActivity.launch(this, plan, id, 0, -1);
    }

    @Override
    public boolean isTransparentSystemBar() {
        return false;
    }

    @Override
    protected final int getTitleBarColor() {
        return R.color.transparent;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void adjustTitleBarLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
            params.height = UiUtil.dip2px(this, 44) + statusBarHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) normalTitleView
                    .getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            normalTitleView.setLayoutParams(layoutParams);
            // The same LayoutParams object is shared by the normal and calendar title views.
            calendarTitleView.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            statusBarPlaceholder = new View(this);
            statusBarPlaceholder.setLayoutParams(parmas);
            statusBarPlaceholder.setBackgroundResource(R.color.transparent);
            titleLayout.addView(statusBarPlaceholder);

            if (slideTitleLayout != null) {
                slideTitleLayout.setPadding(0, statusBarHeight, 0, 0);

                ViewGroup.LayoutParams params2 = slideTitleLayout.getLayoutParams();
                params2.height = UiUtil.dip2px(this, 44) + statusBarHeight;
                params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                slideTitleLayout.setLayoutParams(params2);
            }
        }
    }

    @Override
    protected void onDestroyImpl() {
        // Exceptions are caught so that a failed unregister or share cleanup does not interrupt
        // destruction.
        try {
            if (refreshReceiver != null) {
                unregisterReceiver(refreshReceiver);
            }
            if (shareHelper != null) {
                shareHelper.clear();
            }
            shareHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts calendar months from the start month (actual begin, else expected begin, else time 0,
     * which is January 1970 in GMT+8) to the month of processEndTime, comparing month numbers in
     * GMT+8. Without an end time it returns 3. For example, a start in November (10) and an end in
     * February (1) give 1 + 12 - 10 + 1 = 4.
     */
    private int getMonthCount() {
        long beginTime = 0L;
        if (plan.getBeginTime() > 0L) {
            beginTime = plan.getBeginTime();
        } else if (plan.getExpectBeginTime() > 0L) {
            beginTime = plan.getExpectBeginTime();
        }

        long endTime = 0L;
        if (plan.getProcessEndTime() > 0L) {
            endTime = plan.getProcessEndTime();
        }

        if (endTime <= 0L) {
            return 3;
        }

        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        instance.setTimeInMillis(beginTime);
        int firstMonth = instance.get(Calendar.MONTH);

        instance.setTimeInMillis(endTime);
        int lastMonth = instance.get(Calendar.MONTH);

        if (lastMonth >= firstMonth) {
            return lastMonth - firstMonth + 1;
        } else {
            // 跨年
            return lastMonth + 12 - firstMonth + 1;
        }
    }

    /**
     * Uses the begin time, else the expected begin time, else now, in GMT+8, and adds one year
     * when the month plus the offset passes December; for example, month index 10 with offset 2
     * gives the following year.
     */
    private int getYearOf(int monthOffset) {
        long time = 0L;
        if (plan.getBeginTime() > 0L) {
            time = plan.getBeginTime();
        } else if (plan.getExpectBeginTime() > 0L) {
            time = plan.getExpectBeginTime();
        }

        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        if (time > 0L) {
            instance.setTimeInMillis(time);
        } else {
            instance.setTime(new Date());
        }

        int res = instance.get(Calendar.YEAR);
        int currentMonth = instance.get(Calendar.MONTH);
        return (currentMonth + monthOffset > 11) ? res + 1 : res;
    }

    /**
     * Same base month as getYearOf, wrapped once past December; for example, month index 10 with
     * offset 2 gives 0, which titles display as month 1.
     */
    private int getMonthOf(int monthOffset) {
        long time = 0L;
        if (plan.getBeginTime() > 0L) {
            time = plan.getBeginTime();
        } else if (plan.getExpectBeginTime() > 0L) {
            time = plan.getExpectBeginTime();
        }

        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        if (time > 0L) {
            instance.setTimeInMillis(time);
        } else {
            instance.setTime(new Date());
        }

        int currentMonth = instance.get(Calendar.MONTH);
        return (currentMonth + monthOffset > 11) ? (currentMonth + monthOffset - 12)
                : (currentMonth + monthOffset);
    }

    /**
     * Binds a card to the month that is index months after the base month, using a new
     * PlanCalendarAdapter that shares the current selectedDate. Day taps go to
     * PlanCalendarItemClickListener.
     */
    void setupCalendarCard(int index, View card) {
        WeekCalendarView calendarView = (WeekCalendarView) card.findViewById(R.id.calendar);
        calendarView.setFixRowNum(false);
        PlanCalendarAdapter adapter = new PlanCalendarAdapter(this, plan);
        adapter.setSelectDate(selectedDate);
        calendarView.setItemAdapter(adapter);
        calendarView.setMonth(getYearOf(index), getMonthOf(index));
        calendarView.setOnCalendarItemClickListener(new PlanCalendarItemClickListener(this));
    }

    /**
     * Created when the activity object is built, before onCreateImpl runs, and installed on the
     * pager by setupCalendarPager.
     */
    private PagerAdapter calendarPagerAdapter = new PlanDetailPagerAdapter(this);

    /**
     * A null date is ignored. Otherwise the hint, pager and date bar are refreshed. The list
     * adapter only receives the new date once the plan has an actual begin time, and it must
     * already exist from a detail load.
     */
    void setSelectedDate(CalendarDay date) {
        if (date != null) {
            this.selectedDate = date;
            updateBeginTimeHint();
            setupCalendarPager();
            updateDateBar();

            if (plan.getBeginTime() > 0L) {
                planAdapter.setSelectDate(selectedDate);
                planAdapter.setFirst(false);
                planAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Created only by adjustTitleBarLayout on KitKat and later, so it can be null elsewhere.
     */
    private View statusBarPlaceholder;

    /**
     * Does nothing for a null activity or an empty plan id. A non-negative requestCode starts the
     * screen for a result; a negative one starts it plainly.
     */
    public static void launch(Activity activity, String planId, int requestCode) {
        if (activity == null || TextUtils.isEmpty(planId)) {
            return;
        }
        Intent intent = new Intent(activity, PlanDetailActivity.class);
        intent.putExtra("extra_plan_id", planId);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

}
