/*
 * Lets the user pick a reading plan for one interest tag and then join, buy or open it. The plan
 * is either one of the server's recommended plans or a custom plan built from up to five
 * recommended books. onCreateImpl sends a recommended-plans request and a paged recommended-books
 * request. Their results, and those of the create-plan and free-join requests, come back through
 * onSuccess and onFail, which dispatch on the result's action string. displayMode switches between
 * the stacked plan list (0) and a detail view (1); selectedPlanIndex chooses the detail, 0 for the
 * custom plan, otherwise recommendPlans at selectedPlanIndex minus one. The custom selection lives
 * in chosenTrainings, is mirrored into a list header and a sliding drawer by updateChosenHeader,
 * and paid purchases come back through onActivityResult with request code 100 before openPlan
 * runs.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dangdang.ddim.ui.FlowIndicator;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.readactivity.NewReadArticleActivity;
import com.dangdang.reader.readerplan.domain.InterestTag;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.RecommendTrainingHolder;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.list.ChosenBookAdapter;
import com.dangdang.reader.request.CreatePlanRequest;
import com.dangdang.reader.request.GetRecommendPlanRequest;
import com.dangdang.reader.request.GetRecommendTrainingRequest;
import com.dangdang.reader.request.JoinFreeReadPlanRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.AngleImageView;
import com.dangdang.reader.view.MultiDirectionSlidingDrawer;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds all screen state in fields shared by the request callbacks, the click handler and the
 * listener classes built with this activity. Several methods expect others to have run first:
 * detailView comes from switchMode, listView from showPlanDetail, and drawer from
 * updateChosenHeader.
 */
public class ChoosePlanActivity extends BaseReaderActivity implements View.OnClickListener {
    /**
     * Five cover backgrounds, chosen by plan position modulo 5, so the sixth plan reuses the first
     * colour. The list item for plan i and the detail view for selectedPlanIndex i+1 compute the
     * same slot, so a plan keeps its colour when opened.
     */
    private static final int[] coverBackgrounds = {
            R.drawable.round_rect_bg_plan_defaut_364352_stroke_radius_0,
            R.drawable.round_rect_bg_plan_defaut_b16c5e_stroke_radius_0,
            R.drawable.round_rect_bg_plan_defaut_4f658f_stroke_radius_0,
            R.drawable.round_rect_bg_plan_defaut_6a785b_stroke_radius_0,
            R.drawable.round_rect_bg_plan_defaut_362c2c_stroke_radius_0};
    /**
     * Number of recommended books asked for per request; it is sent together with trainingPage, so
     * each successful non-empty response moves to the next block of nine.
     */
    private static int trainingPageSize = 9;
    /* 0 推荐计划列表模式  1 详情模式 */
    int displayMode = 0;

    /**
     * Sliding drawer carrying a second copy of the custom-plan summary; updateChosenHeader looks
     * it up on first use and fills it, and updateDrawer decides whether it is shown.
     */
    private MultiDirectionSlidingDrawer drawer;
    /**
     * Two pages inflated once by initDrawerPages; only page 0 is bound with chosen books when the
     * pages are created.
     */
    List<View> drawerPages;
    /**
     * Both indicators are sized as chosen count / 4 + 1 and shown only while more than three books
     * are chosen.
     */
    FlowIndicator drawerFlowIndicator, headerFlowIndicator;
    /**
     * headerViewPager sits in the chosen-books header inside the list, drawerViewPager in the
     * drawer; each is wired to its adapter the first time it is found and only notified
     * afterwards.
     */
    private ViewPager drawerViewPager, headerViewPager;

    /**
     * Filled by the "recommendPlan" response and null until then; showPlanDetail and
     * getAnimationStartY index it with selectedPlanIndex minus one.
     */
    ArrayList<ReaderPlan> recommendPlans;
    //点击的计划下标，0为"自定义计划"
    int selectedPlanIndex;
    /**
     * selectedPlan is the recommended plan behind the current detail view; createdPlan is the plan
     * returned by the "createPlan" response, and openPlan and dealBuySuccess use it when
     * selectedPlanIndex is 0.
     */
    private ReaderPlan selectedPlan, createdPlan;
    /**
     * The small cover and shade are shown while no book is chosen, the big pair once at least one
     * is; updateChosenHeader swaps them on every refresh.
     */
    private AngleImageView coverImage, shadeView, headerCoverImage, bigCoverImage, bigShadeView;
    /**
     * Inflated once by switchMode and added to contentLayout; showPlanDetail and updateBuyButton
     * look views up in it, so switchMode has to run before either.
     */
    private View detailView;
    private View searchPanel, chosenHeaderView, chooseBookLayout, headerView;
    /**
     * Looked up lazily in showPlanDetail, so the books response handlers check it for null: book
     * pages can arrive before the detail view has ever been opened.
     */
    MyPullToRefreshListView pullListView;
    private ScrollView detailScrollView;
    /**
     * Refreshable list inside pullListView, cached on first use; updateDrawer reads its first
     * visible position, so that method only works after the custom detail has been shown once.
     */
    private ListView listView;
    /**
     * Its only content is headerView, holding the stacked recommended plans; the "recommendPlan"
     * response adds the header and sets a null adapter.
     */
    ListView recommendListView;
    private EditText searchInput;

    /* 当前推荐书的页码 */
    private int trainingPage = 0;
    /**
     * Set to true when a books response carries a null list; an empty list leaves it false and
     * leaves trainingPage unchanged.
     */
    boolean noMoreTrainings;
    /**
     * recommendTrainings keeps every book page received so far and is the data of listAdapter;
     * searchTrainings is emptied when the search panel is cancelled.
     */
    private ArrayList<Training> recommendTrainings, searchTrainings;
    /**
     * The books picked for the custom plan. addChooseUserDefinePlanTraining caps it at five, and a
     * search result (request 101) replaces the whole list with the one returned.
     */
    ArrayList<Training> chosenTrainings;
    /**
     * listAdapter shows recommended books in the custom detail list; drawerAdapter is refreshed
     * only while the search panel is visible.
     */
    private ChosenBookAdapter listAdapter, drawerAdapter;

    /**
     * Required extra; without it onCreateImpl finishes the activity before any request is sent.
     */
    private InterestTag interestTag;
    private String keyword = "";
    /**
     * Set only from the first books page (trainingPage 0) and null before that. Headers show a
     * placeholder until it arrives, and the custom plan is created with this cover.
     */
    private String cover; //推荐书籍返回的封面地址
    /**
     * Header copy of the two chosen-book pages, created on the first refresh that has at least one
     * chosen book.
     */
    List<View> headerPages;
    /**
     * Both pager adapters are built with this activity as their argument, at field initialisation
     * before onCreateImpl runs.
     */
    private PagerAdapter headerPagerAdapter = new PlanListPagerAdapter(this);
    private PagerAdapter drawerPagerAdapter = new PlanRecommendPagerAdapter(this);

    /**
     * rootLayout hosts the loading and error views; contentLayout receives detailView.
     */
    private RelativeLayout rootLayout, contentLayout;
    /**
     * Search icon in the title bar. It is made visible when the custom plan detail is shown and
     * hidden again whenever the screen returns to the list.
     */
    private ImageView menuButton;

    /**
     * Set from launch extras; isFromCreateActivity makes openPlan start the article screen and
     * stay open instead of opening plan details and finishing. barId and isFromBar are passed
     * along on that path.
     */
    private boolean isFromCreateActivity;
    private String barId;
    private boolean isFromBar;

    // 不能添加到自定义计划的媒体id
    private ArrayList<String> cannotAddMediaIds = new ArrayList<String>();

    /**
     * Reads the launch extras, wires the title bar and the plan-list header, then sends both
     * initial requests; nothing else is shown until their responses arrive.
     */
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.rp_choose_plan_activity);
        interestTag = (InterestTag) getIntent().getSerializableExtra("extra_choose_interesttag");
        isFromCreateActivity = getIntent().getBooleanExtra("isFromCreateActivity", false);
        barId = getIntent().getStringExtra("barId");
        isFromBar = getIntent().getBooleanExtra("isFromBar", false);

        // Every later request and the header text use interestTag, so the screen closes instead of
        // continuing without one.
        if (interestTag == null) {
            finish();
            return;
        }
        // Tags purchases started from this screen for statistics, with an empty show-type id.
        BuyBookStatisticsUtil.getInstance().setWay("readPlan");
        BuyBookStatisticsUtil.getInstance().setShowType("readPlan");
        BuyBookStatisticsUtil.getInstance().setShowTypeId("");
        /* 初始化选中的书籍列表 */
        chosenTrainings = new ArrayList<Training>();
        recommendTrainings = new ArrayList<Training>();
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        contentLayout = (RelativeLayout) findViewById(R.id.content_rl);

        recommendListView = (ListView) findViewById(R.id.recommend_plan_lv);

        menuButton = (ImageView) findViewById(R.id.common_menu_btn);
        menuButton.setImageResource(R.drawable.choose_rp_search_icon);
        menuButton.setOnClickListener(this);

        // The search button stays hidden in list mode; showPlanDetail reveals it for the custom
        // plan.
        menuButton.setVisibility(View.GONE);

        // title
        initTitleLayout(R.id.title_layout);
        findViewById(R.id.common_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_title)).setText("读书计划");

        // The explanation icon opens a web page through the click handler.
        ImageView titleIcon = (ImageView) findViewById(R.id.title_icon);
        titleIcon.setImageResource(R.drawable.rp_explain_black_small);
        titleIcon.setOnClickListener(this);

        // The header is filled now but not attached: the "recommendPlan" response adds its plan
        // items and only then puts it into recommendListView.
        headerView = View.inflate(this, R.layout.rp_choose_plan_recommend_plan_header_view, null);
        headerCoverImage = (AngleImageView) headerView.findViewById(R.id.user_plan_cover_iv);
        headerCoverImage.setAngle(2, UiUtil.dip2px(context, 10));
        ((AngleImageView) headerView.findViewById(R.id.user_plan_shade_view)).setAngle(2, UiUtil.dip2px(context, 10));

        ((TextView) headerView.findViewById(R.id.interest_tv)).setText(interestTag.getTagName());
        // Tapping the custom-plan card opens the detail view with selectedPlanIndex 0.
        headerView.findViewById(R.id.user_plan_rl).setOnClickListener(this);

        // Both requests are asynchronous. Books are requested from page 0, so the first response
        // also supplies the cover used by the custom plan.
        requestRecommendTrainings();
        requestRecommendPlans();
    }

    /**
     * Request 100 comes back from the purchase flow started by startBuyFlow; request 101 comes
     * back from the book search screen launched from the menu button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            dealBuySuccess();
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Replaces chosenTrainings with the list returned by the search screen, so each
            // adapter receives the new reference before being notified. listAdapter exists here
            // because the search screen is reached only from the custom detail view, which creates
            // it.
            chosenTrainings = (ArrayList<Training>) data.getSerializableExtra("userChooseTrainingList");
            updateChosenHeader();
            listAdapter.setChooseTrainingList(chosenTrainings);
            listAdapter.notifyDataSetChanged();
            updateBuyButton();
            if (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE) {
                drawerAdapter.setChooseTrainingList(chosenTrainings);
                drawerAdapter.notifyDataSetChanged();
            }
            updateDrawer();
        }
        // The base class still sees every result, after this screen has handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 用最后一个推荐计划的书填充书单
    private void initPlanBookList(View view) {
        // With no plans or no books in the last plan, the container is left untouched.
        if (recommendPlans == null || recommendPlans.size() == 0) {
            return;
        }
        // Only the last plan supplies books; with three plans the list of index 2 is used.
        ArrayList<Training> trainings = recommendPlans.get(recommendPlans.size() - 1).getTrainings();
        if (trainings == null || trainings.size() == 0) {
            return;
        }
        LinearLayout bookListContainer = (LinearLayout) view.findViewById(R.id.plan_book_list_ll);
        // Cleared first so that a repeated call replaces the rows instead of appending a second
        // set.
        bookListContainer.removeAllViews();
        for (int i = 0; i < trainings.size(); i++) {
            View bookView = createBookItemView(trainings.get(i));
            bookListContainer.addView(bookView);
        }
    }

    /**
     * Builds one horizontal book row with three separate click targets: the whole row, the cover
     * (store page) and the title, each handled by a listener class bound to this activity.
     */
    private View createBookItemView(Training training) {
        View bookView = View.inflate(this, R.layout.rp_recommend_plan_list_item_book_horizontal, null);
        bookView.findViewById(R.id.book_item_rl).setOnClickListener(new CreatePlanClickListener(this));

        ImageView bookCoverView = (ImageView) bookView.findViewById(R.id.book_cover_iv);
        // Requests the cover sized 168X240, with the default cover as placeholder and fallback.
        String coverUrl = ImageConfig.getBookCoverBySize(training.getCoverPic(), "168X240");
        ImageManager.getInstance().dislayImage(coverUrl, bookCoverView, R.drawable.default_cover);
        bookCoverView.setOnClickListener(new TrainingStoreClickListener(this, training));

        TextView bookNameView = (TextView) bookView.findViewById(R.id.book_name_tv);
        bookNameView.setText(training.getTitle());
        bookNameView.setOnClickListener(new RecommendTrainingClickListener(this, training));

        ((TextView) bookView.findViewById(R.id.book_author_tv)).setText(training.getAuthorName());

        TextView bookPriceView = (TextView) bookView.findViewById(R.id.book_price_tv);
        // A training price of 0 shows the free label; any other value goes through
        // Utils.getFormatPrice.
        if (training.getTrainingPrice() == 0) {
            bookPriceView.setText("价格：免费");
        } else {
            bookPriceView.setText("价格：￥" + Utils.getFormatPrice(training.getTrainingPrice()));
        }

        TextView discountPriceView = (TextView) bookView.findViewById(R.id.discount_price_tv);
        // A discount below 1 is shown scaled by ten, so 0.8 appears as 8 tenths; a discount of 1
        // or more hides the line.
        if (training.getDiscount() < 1) {
            discountPriceView.setText("计划专享：" + (training.getDiscount() * 10) + "折");
            discountPriceView.setVisibility(View.VISIBLE);
        } else {
            discountPriceView.setVisibility(View.GONE);
        }

        TextView daysTv = (TextView) bookView.findViewById(R.id.days_tv);
        CharSequence descText = "";
        if (training != null) {
            List<ForegroundColorSpan> foreList = new ArrayList<ForegroundColorSpan>();
            // Each number is wrapped in "**" and one red span is supplied per wrapped number, in
            // order, together with the "**" marker, for StringUtil.colorToText to build the
            // coloured text.
            String totalDaysString = "**" + training.getTotalFinishTime() + "**";
            foreList.add(new ForegroundColorSpan(context.getResources().getColor(R.color.red_ff4e4e)));
            String dayMinuteString = "**" + training.getDayMinute() + "**";
            foreList.add(new ForegroundColorSpan(context.getResources().getColor(R.color.red_ff4e4e)));
            descText = StringUtil.colorToText("预计" + totalDaysString + "天读完      每天" + dayMinuteString + "分钟", foreList, "**");
        }
        daysTv.setText(descText);

        TextView descTv = (TextView) bookView.findViewById(R.id.desc_tv);
        // Limits the description to two lines so every row keeps a similar height.
        descTv.setMaxLines(2);
        descTv.setText(training.getDescs());
        return bookView;
    }

    /**
     * Fills detailView for the current selectedPlanIndex. Index 0 shows the pull-to-refresh list
     * of recommended books with the chosen-books header; any other index shows the scroll view
     * with that recommended plan. Both paths end by refreshing the buy button.
     */
    private void showPlanDetail() {
        // Found lazily because detailView is inflated only on the first switchMode into detail
        // mode.
        if (detailScrollView == null) {
            detailScrollView = (ScrollView) detailView.findViewById(R.id.scrollView);
        }
        if (pullListView == null) {
            pullListView = (MyPullToRefreshListView) detailView.findViewById(R.id.pullListView);
        }

        // Custom plan: the list replaces the scroll view.
        if (selectedPlanIndex == 0) {
            detailScrollView.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);

            updateChosenHeader();
            pullListView.setRefreshMode(2);
            // The refresh and scroll listeners are set again on every entry into the custom
            // detail.
            pullListView.init(new PlanRefreshListener(this));
            pullListView.setScrollListener(new PlanListScrollListener(this));
            // The inner list is cached and configured once.
            if (listView == null) {
                listView = pullListView.getRefreshableView();
                listView.setVerticalFadingEdgeEnabled(false);
                listView.setVerticalScrollBarEnabled(false);
                listView.setVerticalScrollBarEnabled(false);
                listView.setHorizontalScrollBarEnabled(false);
            }
            // The header is added only once, so re-entering the custom detail does not stack
            // headers.
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(chosenHeaderView);
            }
            if (listAdapter == null) {
                listAdapter = new ChosenBookAdapter(this);
            }
            // Hands over the same list object that the books response appends to; that response
            // notifies listAdapter while in detail mode.
            listAdapter.setData(recommendTrainings);
            if (listView.getAdapter() == null) {
                listView.setAdapter(listAdapter);
            }

            // Called after listView is set just above, because updateDrawer reads it.
            updateDrawer();

            menuButton.setVisibility(View.VISIBLE);
        } else if (recommendPlans != null && recommendPlans.size() > selectedPlanIndex - 1) {
            selectedPlan = recommendPlans.get(selectedPlanIndex - 1);

            detailScrollView.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);

            View titleBar = detailView.findViewById(R.id.recommend_plan_detail_title);
            titleBar.setOnClickListener(this);
            ((AngleImageView) detailView.findViewById(R.id.recommend_plan_detail_shade_view)).setAngle(2, UiUtil.dip2px(context, 10));
            AngleImageView coverImage = ((AngleImageView) detailView.findViewById(R.id.recommend_plan_detail_cover_iv));
            coverImage.setAngle(2, UiUtil.dip2px(context, 10));
            // Same slot as the plan's list item: index 1 maps to (1 - 1) % 5 = 0, the first
            // background.
            ImageManager.getInstance().dislayImage("", coverImage, coverBackgrounds[(selectedPlanIndex - 1) % 5]);
            ((TextView) detailView.findViewById(R.id.recommend_plan_detail_name_tv)).setText(selectedPlan.getName());
            TextView descTv = (TextView) detailView.findViewById(R.id.recommend_plan_detail_desc_tv);
            descTv.setMaxLines(2);
            descTv.setText(selectedPlan.getDesc());

            ((TextView) detailView.findViewById(R.id.recommend_plan_detail_days_tv)).setText("预计" + selectedPlan.getTotalFinishTime() + "天读完");
            TextView bookCountTv = ((TextView) detailView.findViewById(R.id.recommend_plan_detail_book_count_tv));

            // The book count is shown only when the plan has a training list.
            if (selectedPlan.getTrainings() != null) {
                bookCountTv.setVisibility(View.VISIBLE);
                bookCountTv.setText("(共" + selectedPlan.getTrainings().size() + "本书)");
            } else {
                bookCountTv.setVisibility(View.GONE);
            }

            TextView originPriceTv = (TextView) detailView.findViewById(R.id.recommend_plan_detail_original_price_tv);
            // The struck-through original price is hidden when it is 0 or equals the plan price,
            // since it would show no saving.
            if ((selectedPlan.getOriginPrice() == 0 || selectedPlan.getOriginPrice() == selectedPlan.getPlanPrice())) {
                originPriceTv.setVisibility(View.GONE);
            } else {
                originPriceTv.getPaint().setAntiAlias(true);//抗锯齿
                originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                originPriceTv.setText("原价：￥" + Utils.getFormatPrice(selectedPlan.getOriginPrice()));
            }
            TextView salePriceTv = ((TextView) detailView.findViewById(R.id.recommend_plan_detail_sale_price_tv));
            // An isFree value of 1 shows the red free label instead of a price.
            if (selectedPlan.getIsFree() == 1) {
                setFreePriceText(salePriceTv);
            } else {
                salePriceTv.setText("计划价：￥" + Utils.getFormatPrice(selectedPlan.getPlanPrice()));
            }

            LinearLayout bookListContainer = (LinearLayout) detailView.findViewById(R.id.recommend_plan_detail_book_ll);
            // The book rows are rebuilt from scratch each time, or the container is hidden when
            // the plan has no books.
            if (selectedPlan.getTrainings() == null || selectedPlan.getTrainings().size() == 0) {
                bookListContainer.setVisibility(View.GONE);
            } else {
                bookListContainer.setVisibility(View.VISIBLE);
                bookListContainer.removeAllViews();
                for (int i = 0; i < selectedPlan.getTrainings().size(); i++) {
                    View bookView = createBookItemView(selectedPlan.getTrainings().get(i));
                    bookListContainer.addView(bookView);
                }
            }
        }

        // Runs for both branches, so the button text and state follow the plan just shown.
        updateBuyButton();
    }

    /**
     * Colours characters 4 to 6 (end exclusive) of the label, the two characters after the
     * four-character prefix; changing the text means changing these offsets.
     */
    private void setFreePriceText(TextView salePriceTv) {
        String str = "计划价：免费";
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        //选中文字的起始位置设定
        int start = 4;
        //选中文字的终止位置设定
        int end = 6;
        //获取设定的特殊颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Utils.getColorResource(context, R.color.red_e14947));
        //设置特殊颜色
        ssb.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        salePriceTv.setText(ssb);
    }

    /**
     * Shows the drawer only when the list has scrolled past position 0, the chosen-books header,
     * and at least one book is chosen. Otherwise it hides and closes it, so the drawer never stays
     * open while hidden.
     */
    final void updateDrawer() {
        if (listView.getFirstVisiblePosition() > 0 && chosenTrainings.size() > 0) {
            drawer.setVisibility(View.VISIBLE);
        } else {
            drawer.setVisibility(View.GONE);
            drawer.closeDrawer();
        }
    }

    /**
     * Sets the label from the selected plan's state: status 1 enters the plan, isFree 1 joins for
     * free, anything else buys. With selectedPlanIndex other than 0 it reads selectedPlan, so
     * showPlanDetail has to have set it.
     */
    private void updateBuyButton() {
        TextView buyButton = (TextView) detailView.findViewById(R.id.buy_plan_tv);
        buyButton.setVisibility(View.VISIBLE);
        buyButton.setOnClickListener(this);
        if (selectedPlanIndex != 0) {
            if (selectedPlan.getUserPlanStatus() == 1) {
                buyButton.setText("进入计划");
            } else if (selectedPlan.getIsFree() == 1) {
                buyButton.setText("免费参与");
            } else {
                buyButton.setText("购买计划");
            }
        } else {
            buyButton.setText("购买计划");
        }

        // An empty custom selection greys out and disables the button; every other case enables it
        // in red.
        if (selectedPlanIndex == 0 && chosenTrainings.size() == 0) {
            buyButton.setEnabled(false);
            buyButton.setBackgroundResource(R.color.gray_a6a6a6);
        } else {
            buyButton.setEnabled(true);
            buyButton.setBackgroundResource(R.color.red_ff4e4e);
        }
    }

    /**
     * Refreshes the chosen-books summary twice with the same data, once in the list header and
     * once in the drawer. Days, count, original price and sale price are hidden while nothing is
     * chosen. The header is inflated on first use and the drawer is looked up here.
     */
    private void updateChosenHeader() {
        if (chosenHeaderView == null) {
            chosenHeaderView = View.inflate(context, R.layout.rp_choose_plan_header_view, null);
        }
        chosenHeaderView.findViewById(R.id.plan_detail_rl).setOnClickListener(this);
        coverImage = (AngleImageView) chosenHeaderView.findViewById(R.id.cover_iv);
        coverImage.setAngle(2, UiUtil.dip2px(context, 10));
        // cover can still be null before the first books page arrives; the plan-detail drawable is
        // shown meanwhile.
        ImageManager.getInstance().dislayImage(cover, coverImage, R.drawable.bg_rp_plan_detail);
        shadeView = (AngleImageView) chosenHeaderView.findViewById(R.id.shade_view);
        shadeView.setAngle(2, UiUtil.dip2px(context, 10));

        bigCoverImage = (AngleImageView) chosenHeaderView.findViewById(R.id.cover_iv_big);
        bigCoverImage.setAngle(2, UiUtil.dip2px(context, 10));
        ImageManager.getInstance().dislayImage(cover, bigCoverImage, R.drawable.bg_rp_plan_detail);
        bigShadeView = (AngleImageView) chosenHeaderView.findViewById(R.id.shade_view_big);
        bigShadeView.setAngle(2, UiUtil.dip2px(context, 10));

        ((TextView) chosenHeaderView.findViewById(R.id.name_tv)).setText(getDefaultPlanName());

        TextView descTv = ((TextView) chosenHeaderView.findViewById(R.id.desc_tv));
        descTv.setMaxLines(2);
        descTv.setText("你有多久没读完一本书了？立即加入读书计划,不再为懒惰找借口，让阅读成为生活中必不可少的营养品！");

        TextView daysTv = ((TextView) chosenHeaderView.findViewById(R.id.days_tv));
        if (chosenTrainings.size() == 0) {
            daysTv.setVisibility(View.GONE);
        } else {
            daysTv.setVisibility(View.VISIBLE);
            daysTv.setText(getTotalDaysText());
        }

        TextView bookCountTv = ((TextView) chosenHeaderView.findViewById(R.id.book_count_tv));
        if (chosenTrainings.size() == 0) {
            bookCountTv.setVisibility(View.GONE);
        } else {
            bookCountTv.setVisibility(View.VISIBLE);
            bookCountTv.setText(getBookCountText());
        }

        TextView originalPriceTv = ((TextView) chosenHeaderView.findViewById(R.id.original_price_tv));
        // The original price appears only when something is chosen, the media total is non-zero
        // and differs from the training total. Media prices of 3000 and 2000 against training
        // prices 2000 and 1000 give 5000 struck through next to 3000.
        if (chosenTrainings.size() == 0 || getTotalMediaPrice() == 0 || getTotalMediaPrice() == getTotalTrainingPrice()) {
            originalPriceTv.setVisibility(View.GONE);
        } else {
            originalPriceTv.setVisibility(View.VISIBLE);
            originalPriceTv.getPaint().setAntiAlias(true);//抗锯齿
            originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            originalPriceTv.setText(getOriginalPriceText());
        }

        TextView priceTv = ((TextView) chosenHeaderView.findViewById(R.id.sale_price_tv));
        if (chosenTrainings.size() == 0) {
            priceTv.setVisibility(View.GONE);
        } else {
            priceTv.setVisibility(View.VISIBLE);
            priceTv.setText(getSalePriceText());
        }

        if (chooseBookLayout == null) {
            chooseBookLayout = chosenHeaderView.findViewById(R.id.user_choose_book_rl);
        }
        View plansLayout = chosenHeaderView.findViewById(R.id.user_choose_book_view);
        View emptyView = chosenHeaderView.findViewById(R.id.user_choose_book_empty_prompt_tv);
        // With nothing chosen both the pages and the empty prompt are hidden, leaving the small
        // cover; otherwise the big cover and the pages are shown.
        if (chosenTrainings.size() == 0) {
            plansLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            coverImage.setVisibility(View.VISIBLE);
            shadeView.setVisibility(View.VISIBLE);
            bigCoverImage.setVisibility(View.GONE);
            bigShadeView.setVisibility(View.GONE);
        } else {
            bigCoverImage.setVisibility(View.VISIBLE);
            bigShadeView.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.GONE);
            shadeView.setVisibility(View.GONE);

            plansLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // The two pages are created on the first refresh with at least one book chosen, and
            // only page 0 is bound here.
            if (headerPages == null) {
                int pageCount = 2;
                headerPages = new ArrayList<View>();

                for (int i = 0; i < pageCount; i++) {
                    View page = LayoutInflater.from(context).inflate(R.layout.common_book_recommend_page, null);
                    headerPages.add(page);
                    if (i == 0) {
                        bindChosenPage(0, page);
                    }
                }
            }
            // The first time, the pager is found, cleared, given its adapter and listener, and the
            // indicator reset to page 0; later refreshes only resize the indicator and notify the
            // adapter.
            if (headerViewPager == null) {
                headerViewPager = (ViewPager) chosenHeaderView.findViewById(R.id.viewpager);
                headerFlowIndicator = (FlowIndicator) chosenHeaderView.findViewById(R.id.flow_indicator);
                headerViewPager.removeAllViews();
                headerViewPager.setAdapter(headerPagerAdapter);
                headerViewPager.setOnPageChangeListener(new PlanTabPageChangeListener(this));

                if (chosenTrainings.size() > 3) {
                    headerFlowIndicator.setVisibility(View.VISIBLE);
                } else {
                    headerFlowIndicator.setVisibility(View.GONE);
                }
                // Integer division sets the page count: 3 books give 1, 4 or 5 books give 2.
                headerFlowIndicator.setCount(chosenTrainings.size() / 4 + 1);
                headerFlowIndicator.setSeletion(0);
            } else {
                if (chosenTrainings.size() > 3) {
                    headerFlowIndicator.setVisibility(View.VISIBLE);
                } else {
                    headerFlowIndicator.setVisibility(View.GONE);
                }
                headerFlowIndicator.setCount(chosenTrainings.size() / 4 + 1);
                headerPagerAdapter.notifyDataSetChanged();
            }
        }

        // Looked up here, so updateDrawer depends on this method having run first.
        if (drawer == null) {
            drawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
        }
        AngleImageView coverIv = (AngleImageView) drawer.findViewById(R.id.cover_iv_big);
        // The drawer cover uses 4 as the first setAngle argument, where the list header uses 2.
        coverIv.setAngle(4, UiUtil.dip2px(context, 10));
        ImageManager.getInstance().dislayImage(cover, coverIv, R.drawable.bg_rp_plan_detail);
        AngleImageView shadeView = (AngleImageView) drawer.findViewById(R.id.shade_view_big);
        shadeView.setAngle(4, UiUtil.dip2px(context, 10));

        ((TextView) drawer.findViewById(R.id.name_tv)).setText(getDefaultPlanName());

        TextView descTvDrawer = ((TextView) drawer.findViewById(R.id.desc_tv));
        descTvDrawer.setMaxLines(2);
        descTvDrawer.setText("你有多久没读完一本书了？立即加入读书计划,不再为懒惰找借口，让阅读成为生活中必不可少的营养品！");

        TextView daysTvDrawer = ((TextView) drawer.findViewById(R.id.days_tv));
        if (chosenTrainings.size() == 0) {
            daysTvDrawer.setVisibility(View.GONE);
        } else {
            daysTvDrawer.setVisibility(View.VISIBLE);
            daysTvDrawer.setText(getTotalDaysText());
        }

        TextView bookCountTvDrawer = ((TextView) drawer.findViewById(R.id.book_count_tv));
        if (chosenTrainings.size() == 0) {
            bookCountTvDrawer.setVisibility(View.GONE);
        } else {
            bookCountTvDrawer.setVisibility(View.VISIBLE);
            bookCountTvDrawer.setText(getBookCountText());
        }

        TextView originalPriceTvDrawer = ((TextView) drawer.findViewById(R.id.original_price_tv));
        if (chosenTrainings.size() == 0 || getTotalMediaPrice() == 0 || getTotalMediaPrice() == getTotalTrainingPrice()) {
            originalPriceTvDrawer.setVisibility(View.GONE);
        } else {
            originalPriceTvDrawer.setVisibility(View.VISIBLE);
            originalPriceTvDrawer.getPaint().setAntiAlias(true);//抗锯齿
            originalPriceTvDrawer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            originalPriceTvDrawer.setText(getOriginalPriceText());
        }

        TextView priceTvDrawer = ((TextView) drawer.findViewById(R.id.sale_price_tv));
        if (chosenTrainings.size() == 0) {
            priceTvDrawer.setVisibility(View.GONE);
        } else {
            priceTvDrawer.setVisibility(View.VISIBLE);
            priceTvDrawer.setText(getSalePriceText());
        }

        View plansLayoutDrawer = drawer.findViewById(R.id.user_choose_book_view);
        View emptyViewDrawer = drawer.findViewById(R.id.user_choose_book_empty_prompt_tv);
        // Unlike the list header, the drawer always shows its pages and hides the empty prompt;
        // updateDrawer keeps it hidden while nothing is chosen.
        plansLayoutDrawer.setVisibility(View.VISIBLE);
        emptyViewDrawer.setVisibility(View.GONE);

        // The drawer pages are created before the adapter is attached, so it has pages from the
        // start.
        initDrawerPages();
        if (drawerViewPager == null) {
            drawerViewPager = (ViewPager) drawer.findViewById(R.id.viewpager);
            drawerFlowIndicator = (FlowIndicator) drawer.findViewById(R.id.flow_indicator);
            drawerViewPager.removeAllViews();
            drawerViewPager.setAdapter(drawerPagerAdapter);
            drawerViewPager.setOnPageChangeListener(new PlanSecondPageChangeListener(this));

            if (chosenTrainings.size() > 3) {
                drawerFlowIndicator.setVisibility(View.VISIBLE);
            } else {
                drawerFlowIndicator.setVisibility(View.GONE);
            }
            // Same page-count rule as the header indicator: chosen count / 4 + 1.
            drawerFlowIndicator.setCount(chosenTrainings.size() / 4 + 1);
            drawerFlowIndicator.setSeletion(0);
        } else {
            if (chosenTrainings.size() > 3) {
                drawerFlowIndicator.setVisibility(View.VISIBLE);
            } else {
                drawerFlowIndicator.setVisibility(View.GONE);
            }
            drawerFlowIndicator.setCount(chosenTrainings.size() / 4 + 1);
            drawerPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates detailView once, then applies displayMode. Mode 0 shows the plan list and hides the
     * menu and the drawer. Mode 1 slides the detail view in from the tapped item's position and
     * fills it through showPlanDetail.
     */
    final void switchMode() {
        if (detailView == null) {
            detailView = View.inflate(this, R.layout.rp_choose_plan_detail_view, null);
            contentLayout.addView(detailView);
        }

        if (displayMode == 0) {
            recommendListView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            if (drawer != null) {
                drawer.setVisibility(View.GONE);
                drawer.closeDrawer();
            }
        } else {
            detailView.setVisibility(View.VISIBLE);

            // Duration is 150 ms per whole 110 dp contained in the start offset, by integer
            // division. At 1 px per dp a start of 330 gives 3 steps, 450 ms; the custom plan's 30
            // dp gives 0 steps, so 0 ms.
            float startY = getAnimationStartY();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, startY, 0);
            int height = UiUtil.dip2px(context, 110);
            int duration = 150 * (((int) getAnimationStartY()) / height);
            translateAnimation.setDuration(duration);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setAnimationListener(new HideAnimationListener(this));
            detailView.startAnimation(translateAnimation);

            // The content is filled right after the animation starts, so it slides in already
            // populated.
            showPlanDetail();
        }
    }

    /**
     * Start offset for the slide-in: 30 dp for the custom plan, otherwise the top of the tapped
     * plan item within plan_list_rl plus one item height of 110 dp. Items sit 100 dp apart, so at
     * 1 px per dp index 3 (child 2, top 200) gives 310.
     */
    private float getAnimationStartY() {
        float y;
        if (selectedPlanIndex == 0) {
            y = UiUtil.dip2px(context, 30);
        } else {
            int height = UiUtil.dip2px(context, 110);
            int mVisiblePosition = selectedPlanIndex - 1;
            int top = ((RelativeLayout) findViewById(R.id.plan_list_rl)).getChildAt(mVisiblePosition).getTop() + height;
            LogM.d("ChoosePlan", "y=" + top);
            y = top;
        }
        return y;
    }

    /**
     * Creates the drawer's two pages once; later changes in the chosen list reach them through the
     * adapter's notifyDataSetChanged in updateChosenHeader.
     */
    private void initDrawerPages() {
        if (drawerPages == null) {
            int pageCount = 2;
            drawerPages = new ArrayList<View>();

            for (int i = 0; i < pageCount; i++) {
                View page = LayoutInflater.from(context).inflate(R.layout.common_book_recommend_page, null);
                drawerPages.add(page);
                if (i == 0) {
                    bindChosenPage(0, page);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any branch runs, so one tap cannot send two create
        // or join requests.
        if (ClickUtil.checkFastClick()) {
            return;
        }
        switch (v.getId()) {
            // Back in the title bar matches the hardware back key: from detail it returns to the
            // list, from the list it closes the screen.
            case R.id.common_back:
                if (displayMode == 1) {
                    displayMode = 0;
                    menuButton.setVisibility(View.GONE);
                    switchMode();
                } else {
                    finish();
                }
                break;
            case R.id.common_menu_btn:
                // Opens the search screen with request 101, passing the current selection and the
                // blocked media ids; its result replaces chosenTrainings in onActivityResult.
                UserDefinedPlanSearchActivity.launch(this, 101, chosenTrainings, cannotAddMediaIds);
                break;
            case R.id.title_icon:
                LaunchUtils.launchWebActivity(this, "读书计划说明", "http://reader.example/media/h5/fenxiang/dushujihua/plan_instruction.html", true);
                break;
            // Closes the search panel, hides the keyboard and drops the search results.
            case R.id.cancel_tv:
                UiUtil.hideSoftInput(searchInput);
                searchPanel.setVisibility(View.GONE);
                if (searchTrainings != null) {
                    searchTrainings.clear();
                }
                break;
            // Tapping the custom header card or the plan title both return to the list.
            case R.id.plan_detail_rl:
                displayMode = 0;
                switchMode();
                break;
            case R.id.recommend_plan_detail_title:
                displayMode = 0;
                switchMode();
                break;
            case R.id.buy_plan_tv:
                // Custom plan: the server first creates a plan from the chosen books' mt ids,
                // comma-joined, with the default name, the fixed description and the cover. The
                // "createPlan" response then starts the purchase flow.
                if(selectedPlanIndex == 0){
                    if(chosenTrainings.size() == 0){
                        showToast("至少选一本书");
                        return;
                    }
                    showGifLoadingByUi(rootLayout, -1);
                    sendRequest(new CreatePlanRequest(getChosenMtIds(), getDefaultPlanName(), "你有多久没读完一本书了？立即加入读书计划,不再为懒惰找借口，让阅读成为生活中必不可少的营养品！", cover, handler));
                }else if (selectedPlan.getIsQuitPlanStatus() == 1) {
                    UiUtil.showToast(context, getString(R.string.rp_cannot_join_toast));
                }else {
                    // Already joined (status 1): the plan opens directly; free plans send a join
                    // request; paid plans go to the purchase flow.
                    if (selectedPlan.getUserPlanStatus() == 1) {
                        openPlan(selectedPlan.getPlanId());
                    } else {
                        if (selectedPlan.getIsFree() == 1) {
                            if(selectedPlan != null){
                                showGifLoadingByUi(rootLayout, -1);
                                sendRequest(new JoinFreeReadPlanRequest(selectedPlan.getPlanId(),handler));
                            }
                        } else{
                            startBuyFlow(selectedPlan);
                        }
                    }
                }
                break;
            // Enters detail mode for the custom plan; the index is set before switchMode because
            // the animation offset and the content both depend on it.
            case R.id.user_plan_rl:
                displayMode = 1;
                selectedPlanIndex = 0;
                switchMode();
                break;
        }
    }

    /**
     * The purchase helper uses request code 100, so a completed purchase returns through
     * onActivityResult into dealBuySuccess.
     */
    private void startBuyFlow(ReaderPlan plan){
        if(plan != null){
            new PlanBuyHelper(this, rootLayout, plan, 100).dealBuy();
        }
    }

    /**
     * When launched from the create screen, starts the article screen with the plan object
     * (createdPlan for the custom plan, otherwise selectedPlan), the bar id and CLEAR_TOP, and
     * stays open. In any other case it opens the plan detail by id, reports RESULT_OK and
     * finishes.
     */
    private void openPlan(String planId) {
        if(isFromCreateActivity){
            ReaderPlan plan = selectedPlanIndex==0? createdPlan : selectedPlan;
            Intent intent = new Intent(ChoosePlanActivity.this, NewReadArticleActivity.class);
            intent.putExtra("EXTRA_READ_PLAN_INFO", plan);
            intent.putExtra("EXTRA_BAR_ID", barId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if(isFromBar){
                intent.putExtra("IS_FROM_BAR", isFromBar);
            }
            startActivity(intent);
        }else{
            PlanDetailActivity.launch(this, planId, -1);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Broadcasts a plan-list refresh, then opens the custom plan from the create response or the
     * selected recommended plan.
     */
    public void dealBuySuccess() {
        ReadPlanManager.sendRefreshReadPlanListBroadcast(this);
        if (selectedPlanIndex == 0) {
            openPlan(createdPlan.getPlanId());
        }else{
            openPlan(selectedPlan.getPlanId());
        }
    }

    private void requestRecommendPlans() {
        // The loading view is removed in onSuccess or onFail once the response arrives.
        showGifLoadingByUi(rootLayout, -1);
        sendRequest(new GetRecommendPlanRequest(interestTag, handler));
    }

    /**
     * Asks for the page held in trainingPage without a loading view; package-private so helper
     * classes in this package can request further pages.
     */
    final void requestRecommendTrainings() {
        sendRequest(new GetRecommendTrainingRequest(interestTag, trainingPage, trainingPageSize, handler));
    }

    @Override
    protected void onRetryClick() {
        // A retry reloads only the recommended plans, the request whose failure shows the error
        // view.
        super.onRetryClick();
        requestRecommendPlans();
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        if (msg.obj != null && msg.obj instanceof RequestResult) {
            RequestResult request = (RequestResult) msg.obj;
            if ("recommendPlan".equals(request.getAction())) {
                showErrorView(rootLayout, request);
            } else if ("recommendTraining".equals(request.getAction())) {
                // 更新底部UI
                if (pullListView != null) {
                    pullListView.onRefreshComplete();
                }
            } else if ("createPlan".equals(request.getAction())) {
                // Error 700021 means some chosen books belong to another plan. Its message lists
                // their media ids separated by commas, so "a,b" gives a count of 2 in the toast.
                // The ids are added to cannotAddMediaIds and the chosen views redrawn, where those
                // books get the disabled mark, while chosenTrainings itself is left as it was.
                if (request.getExpCode() != null && "700021".equals(request.getExpCode().errorCode)) {
                    // 处理书籍已加入其他计划的情况
                    String errorMessage = request.getExpCode().errorMessage;
                    if (!TextUtils.isEmpty(errorMessage)) {
                        // errorMessage为逗号分隔的媒体id
                        String[] mediaIds = errorMessage.split(",");
                        if (mediaIds != null && mediaIds.length > 0) {
                            showToast("有" + mediaIds.length + "本书已经加入到其他计划中，请重新选择！");
                            cannotAddMediaIds.addAll(Arrays.asList(mediaIds));
                        }
                        //更新UI
                        updateChosenHeader();
                        updateBuyButton();
                        listAdapter.setChooseTrainingList(chosenTrainings);
                        listAdapter.setCannotAddList(cannotAddMediaIds);
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Other create failures show the server message or a generic failure text.
                    showToast(request.getExpCode() == null || TextUtils.isEmpty(request.getExpCode().errorMessage) ? "创建计划失败" : request.getExpCode().errorMessage);
                }
            } else if ("joinFreeReadPlan".equals(request.getAction())) {
                // This error code is handled like a successful join: the plan opens and the list
                // refresh is broadcast.
                if (request.getExpCode() != null && "70100".equals(request.getExpCode().errorCode)) {
                    onFreePlanJoined();
                } else {
                    showToast(request.getExpCode() != null && !TextUtils.isEmpty(request.getExpCode().errorMessage) ? request.getExpCode().errorMessage : "加入计划失败");
                }
            }else if ("searchTraining".equals(request.getAction())){
                // 搜索结果不做处理
            }
            hideGifLoadingByUi(rootLayout);
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        if (msg.obj != null && msg.obj instanceof RequestResult) {
            RequestResult request = (RequestResult) msg.obj;
            if ("recommendPlan".equals(request.getAction())) {
                recommendPlans = (ArrayList<ReaderPlan>) request.getResult();
                recommendListView.setVisibility(View.VISIBLE);

                View header = headerView;
                if (recommendPlans != null && recommendPlans.size() != 0) {
                    RelativeLayout planListRl = ((RelativeLayout) header.findViewById(R.id.plan_list_rl));
                    planListRl.removeAllViews();
                    for (int i = 0; i < recommendPlans.size(); i++) {
                        // Plan items are 110 dp high but placed 100 dp apart (topMargin i * 100
                        // dp), so each item overlaps the previous one by 10 dp; plan 2 spans 200
                        // to 310 dp.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dip2px(this, 110));
                        lp.topMargin = UiUtil.dip2px(this, i * 100);
                        ReaderPlan plan = recommendPlans.get(i);
                        View view = View.inflate(this, R.layout.rp_recommend_plan_list_item, null);
                        ((RelativeLayout) view.findViewById(R.id.recommend_plan_item_rl)).setOnClickListener(new PlanPageClickListener(this, i));

                        AngleImageView shadeView1 = ((AngleImageView) view.findViewById(R.id.shade_view1));
                        shadeView1.setAngle(2, UiUtil.dip2px(context, 10));
                        AngleImageView shadeView2 = ((AngleImageView) view.findViewById(R.id.shade_view2));
                        shadeView2.setAngle(2, UiUtil.dip2px(context, 10));
                        shadeView1.setVisibility(View.VISIBLE);
                        shadeView2.setVisibility(View.GONE);

                        AngleImageView coverImage = ((AngleImageView) view.findViewById(R.id.cover_iv));
                        coverImage.setAngle(2, UiUtil.dip2px(context, 10));
                        ImageManager.getInstance().dislayImage("", coverImage, coverBackgrounds[i % 5]);
                        ((TextView) view.findViewById(R.id.name_tv)).setText(plan.getName());

                        TextView bookCountTv = ((TextView) view.findViewById(R.id.book_count_tv));
                        // The book count appears only for plans with at least one book.
                        if (plan.getTrainings() != null && plan.getTrainings().size() > 0) {
                            bookCountTv.setVisibility(View.VISIBLE);
                            bookCountTv.setText("(共" + plan.getTrainings().size() + "本书)");
                        } else {
                            bookCountTv.setVisibility(View.GONE);
                        }

                        TextView descTv = ((TextView) view.findViewById(R.id.desc_tv));
                        descTv.setMaxLines(2);
                        descTv.setText(plan.getDesc());
                        ((TextView) view.findViewById(R.id.days_tv)).setText("预计" + plan.getTotalFinishTime() + "天读完");

                        TextView originPriceTv = (TextView) view.findViewById(R.id.original_price_tv);
                        // Same original-price rule as the detail view: hidden when 0 or equal to
                        // the plan price.
                        if ((plan.getOriginPrice() == 0 || plan.getOriginPrice() == plan.getPlanPrice())) {
                            originPriceTv.setVisibility(View.GONE);
                        } else {
                            originPriceTv.setVisibility(View.VISIBLE);
                            originPriceTv.getPaint().setAntiAlias(true);//抗锯齿
                            originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                            originPriceTv.setText("原价：￥" + Utils.getFormatPrice(plan.getOriginPrice()));
                        }
                        TextView salePriceTv = ((TextView) view.findViewById(R.id.sale_price_tv));
                        if (plan.getIsFree() == 1) {
                            setFreePriceText(salePriceTv);
                        } else {
                            salePriceTv.setText("计划价：￥" + Utils.getFormatPrice(plan.getPlanPrice()));
                        }

                        planListRl.addView(view, lp);
                    }
                }
                // The book rows of the last plan are added to the header before it is attached to
                // the list.
                initPlanBookList(headerView);
                recommendListView.addHeaderView(headerView);
                // With a header already added and a null adapter, the list shows the header as its
                // only content.
                recommendListView.setAdapter(null);
            } else if ("recommendTraining".equals(request.getAction())) {
                RecommendTrainingHolder holder = (RecommendTrainingHolder) request.getResult();
                // Only the first page sets cover and loads it into the custom-plan card; later
                // pages keep the first cover.
                if (trainingPage == 0) {
                    cover = holder.getImgUrl();
                    ImageManager.getInstance().dislayImage(cover, headerCoverImage, R.drawable.bg_rp_plan_detail);
                }
                ArrayList<Training> temp = holder.getTrainings();
                // A null list marks the end; an empty list neither ends paging nor advances
                // trainingPage.
                if (temp == null) {
                    noMoreTrainings = true;
                }
                if (temp != null && temp.size() > 0) {
                    // The page advances only when books arrived, so the next request asks for the
                    // following page.
                    trainingPage++;
                    recommendTrainings.addAll(temp);
                }

                // 更新底部UI
                if (pullListView != null) {
                    pullListView.onRefreshComplete();
                }

                // The list is notified only in detail mode; in list mode the new books are shown
                // when showPlanDetail hands the list over.
                if (displayMode == 1 && listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else if ("createPlan".equals(request.getAction())) {
                // The created plan goes straight into the purchase flow; dealBuySuccess later
                // opens it through createdPlan.
                createdPlan = (ReaderPlan) request.getResult();
                startBuyFlow(createdPlan);
            } else if ("joinFreeReadPlan".equals(request.getAction())) {
                onFreePlanJoined();
            } else if ("searchTraining".equals(request.getAction())){
                // 搜索结果不做处理
            }
            hideGifLoadingByUi(rootLayout);
        }
    }

    /**
     * Opens the plan first, then broadcasts; openPlan may call finish, but the rest of this method
     * still runs.
     */
    private void onFreePlanJoined() {
        openPlan(selectedPlan.getPlanId());
        ReadPlanManager.sendRefreshReadPlanListBroadcast(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (displayMode == 1) {
                displayMode = 0;
                switchMode();
            } else {
                finish();
            }
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    protected void onDestroyImpl() {
        // Any exception raised while hiding the keyboard is caught and printed so teardown
        // continues.
        try {
            UiUtil.hideSoftInput(searchInput);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds one page of chosen books: page 0 shows the first three at most, page 1 everything
     * beyond three. Book j of a page is chosenTrainings at page * 3 + j, so with five chosen, page
     * 0 gets indices 0 to 2 and page 1 gets 3 and 4.
     */
    void bindChosenPage(int page, View view) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.book_ll);
        linearLayout.removeAllViews();

        int itemCount = 0;
        if (page == 0) {
            itemCount = chosenTrainings.size() > 3 ? 3 : chosenTrainings.size();
        } else {
            itemCount = chosenTrainings.size() - 3 > 0 ? chosenTrainings.size() - 3 : 0;
        }
        for (int j = 0; j < itemCount; j++) {
            View itemView = View.inflate(context, R.layout.rp_recommend_plan_choose_book_list_item, null);
            Training training;
            if (chosenTrainings.size() > page * 3 + j) {
                training = chosenTrainings.get(page * 3 + j);
            } else {
                training = null;
            }
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.book_item_rl);
            int metrixWidth = DeviceUtil.getInstance(this).getDisplayWidth();
            // Each item is a third of the display width, placed left, centre or right according to
            // its column j % 3.
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(metrixWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (j % 3 == 0) {
                relativeLayout.setGravity(Gravity.LEFT);
            } else if ((j + 1) % 3 == 0) {
                relativeLayout.setGravity(Gravity.RIGHT);
            } else {
                relativeLayout.setGravity(Gravity.CENTER);
            }

            ImageView coverIv = (ImageView) itemView.findViewById(R.id.book_cover_iv);
            String coverUrl = ImageConfig.getBookCoverBySize(training.getCoverPic(), "168X240");
            ImageManager.getInstance().dislayImage(coverUrl, coverIv, R.drawable.default_cover);
            ImageView disableImageView = (ImageView) itemView.findViewById(R.id.disable_iv);
            // 判断是否可以添加到自定义计划
            boolean cannotAdd = cannotAddMediaIds.contains(training.getMediaId());
            // INVISIBLE, not GONE, keeps the item layout the same whether or not the blocked mark
            // shows.
            disableImageView.setVisibility(cannotAdd ? View.VISIBLE : View.INVISIBLE);
            ImageView deleteIv = (ImageView) itemView.findViewById(R.id.delete_iv);
            // The delete listener receives the page and column, from which page * 3 + j locates
            // the book.
            deleteIv.setOnClickListener(new RemoveTrainingClickListener(this, page, j));
            linearLayout.addView(itemView);
        }
    }

    /**
     * Removes the first chosen book with the same media id and refreshes the header, buy button
     * and list. The loop stops right after the direct list removal because the next iterator call
     * would fail with a concurrent modification. Unlike adding, this method does not call
     * updateDrawer.
     */
    public void removeChooseUserDefinePlanTraining(Training training) {
        if (training != null) {
            Iterator<Training> iterator = chosenTrainings.iterator();
            while (iterator.hasNext()) {
                Training training1 = iterator.next();
                if (training1.getMediaId().equals(training.getMediaId())) {
                    chosenTrainings.remove(training1);
                    break;
                }
            }
            updateChosenHeader();
            updateBuyButton();
            listAdapter.setChooseTrainingList(chosenTrainings);
            listAdapter.notifyDataSetChanged();
            if (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE) {
                drawerAdapter.setChooseTrainingList(chosenTrainings);
                drawerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the field itself, so entries added later are seen by the caller.
     */
    public List<String> getCannotAddUserDefineList() {
        return cannotAddMediaIds;
    }

    /**
     * Appends a book unless five are already chosen, in which case a toast explains the limit; it
     * does not check for a book already in the list. It then refreshes every view that shows the
     * selection, including the drawer.
     */
    public void addChooseUserDefinePlanTraining(Training training) {
        if (training != null) {
            if (chosenTrainings.size() == 5) {
                showToast("自定义计划最多只能选5本书!");
                return;
            }
            chosenTrainings.add(training);
            updateChosenHeader();
            updateBuyButton();
            listAdapter.setChooseTrainingList(chosenTrainings);
            listAdapter.notifyDataSetChanged();
            if (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE) {
                drawerAdapter.setChooseTrainingList(chosenTrainings);
                drawerAdapter.notifyDataSetChanged();
            }
            updateDrawer();
        }
    }

    /**
     * Joins the chosen books' mt ids with commas, adding the separator only once the builder holds
     * text: 11, 12 and 13 give "11,12,13".
     */
    private String getChosenMtIds() {
        StringBuilder mtIds = new StringBuilder();
        for(Training element : chosenTrainings){
            if(!TextUtils.isEmpty(mtIds.toString())){
                mtIds.append(",");
            }
            mtIds.append(element.getMtId());
        }
        return mtIds.toString();
    }

    /**
     * Names are longer than 8 characters are cut to the first 7 plus an ellipsis: "abcdefghij"
     * becomes "abcdefg..."; the tag name and the plan suffix follow.
     */
    private String getDefaultPlanName(){
        StringBuilder builder = new StringBuilder();
        String userName = accountManager.getUsername();
        userName = !TextUtils.isEmpty(userName) && userName.length() > 8 ? userName.substring(0, 7) + "..." : userName;
        builder.append(userName + "的").append(interestTag.getTagName()).append("计划");
        return builder.toString();
    }

    /**
     * Sums each chosen book's finish time: books of 10 and 15 days give 25.
     */
    private String getTotalDaysText(){
        StringBuilder textBuilder = new StringBuilder();
        int totalDaysCount = 0;
        for (Training trainning : chosenTrainings) {
            totalDaysCount = totalDaysCount + trainning.getTotalFinishTime();
        }
        String spanDate = "预计" + totalDaysCount + "天读完";
        textBuilder.append(spanDate);
        return textBuilder.toString();
    }

    private String getBookCountText(){
        String bookCountText = "(共" + chosenTrainings .size()+ "本)";
        String text = "";
        text += bookCountText;
        return text;
    }

    /**
     * Sums media prices of every chosen book, then formats the total with Utils.getFormatPrice.
     */
    private String getOriginalPriceText(){
        StringBuilder builder = new StringBuilder();
        int originPrice = 0;
        for (Training trainning : chosenTrainings) {
            originPrice = originPrice + trainning.getMediaPrice();
        }
        builder.append("原价：￥" + Utils.getFormatPrice(originPrice));
        return builder.toString();
    }

    /**
     * A training total of 0 or less shows the free text instead of a price.
     */
    private String getSalePriceText(){
        StringBuilder builder = new StringBuilder();
        float salePrice = getTotalTrainingPrice();
        if (salePrice <= 0) {
            builder.append("计划价：免费");
        } else {
            builder.append("计划价：￥" + Utils.getFormatPrice(salePrice));
        }
        return builder.toString();
    }

    /**
     * Books with isWholeAuthority equal to 1 add nothing: training prices 300 (authority 1) and
     * 500 give 500.
     */
    private int getTotalTrainingPrice(){
        int totalTrainingPrice = 0;
        for (Training training : chosenTrainings) {
            if(training.getIsWholeAuthority() != 1){
                totalTrainingPrice = totalTrainingPrice + training.getTrainingPrice();
            }
        }
        return totalTrainingPrice;
    }

    /**
     * Unlike the training total, every chosen book's media price counts, so the two totals differ
     * when authorities or discounts apply.
     */
    private int getTotalMediaPrice(){
        int totalMediaPrice = 0;
        for (Training training : chosenTrainings) {
            totalMediaPrice = totalMediaPrice + training.getMediaPrice();
        }
        return totalMediaPrice;
    }

    /**
     * Short form: not from the create screen, empty bar id, not from a bar.
     */
    public static void launch(Activity activity, InterestTag interestTag, int requestCode) {
        launch(activity, interestTag, requestCode, false, "", false);
    }

    /**
     * Does nothing for a null activity or tag. The extra keys match those read in onCreateImpl,
     * and a negative request code starts the screen without waiting for a result.
     */
    public static void launch(Activity activity, InterestTag interestTag, int requestCode, boolean isFromCreateActivity, String barId, boolean isFromBar) {
        if (activity == null || interestTag == null) {
            return;
        }
        Intent it = new Intent(activity, ChoosePlanActivity.class);
        it.putExtra("extra_choose_interesttag", interestTag);
        it.putExtra("isFromCreateActivity", isFromCreateActivity);
        it.putExtra("barId", barId);
        it.putExtra("isFromBar", isFromBar);
        if (requestCode >= 0)
            activity.startActivityForResult(it, requestCode);
        else
            activity.startActivity(it);
    }
}
