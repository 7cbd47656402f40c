/*
 * Shows one reading bar: its header, with the cover image, host, member count, join button and
 * description, above a paged list of its articles. On create it reads the intent extras and sets
 * up the views, then asks for the bar info; only a successful bar-info response fills the header
 * and starts the first article page. Every network reply comes back through onSuccess or onFail
 * and is dispatched by its action name. The shared barInfo and articleItems are changed by
 * joining, quitting, liking, results from child screens and a broadcast receiver, and each change
 * is followed by a view refresh.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.ArticleListAdapter;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.bar.fragment.JoinBarDialogFragment;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.request.BarMemberRequest;
import com.dangdang.reader.request.PraiseCommentRequest;
import com.dangdang.reader.request.QueryArticleListRequest;
import com.dangdang.reader.request.QueryBarInfoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.AddBookDialog;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.MoreJazzyListView;
import com.dangdang.reader.view.pulltozoom.PullToZoomListView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书吧文章列表
 */
public class BarArticleListActivity extends BaseReaderActivity {
    private RelativeLayout topBar;
    private TextView titleText;// 标题

    RelativeLayout rootLayout;
    /**
     * Assigned from accountManager at the start of onCreateImpl, so it holds the same account
     * object.
     */
    AccountManager userManager;   // the screen's accountManager, for the click listeners

    private MoreJazzyListView listView;
    private ArticleListAdapter adapter;

    private ImageView headImage;
    private BarHostNameView hostNameView;
    private TextView memberText;
    private TextView joinText;
    TextView descText;
    TextView descExpandView;
    TextView descCollapseView;

    /**
     * Created lazily in applyForAdmin and kept afterwards; after a successful join, onSuccess
     * reads its getType() to choose the follow-up screen.
     */
    JoinBarDialogFragment joinDialog;
    AddBookDialog newArticleDialog;

    /**
     * Built on the first share and released in onDestroyImpl.
     */
    ShareManager shareHelper;
    private ShareReceiver shareReceiver;

    /**
     * Stays null until queryBarInfoV2 succeeds. setupTitleBar checks it for null to pick the bar
     * colours and to hide or show the new-article and share buttons.
     */
    BarInfo barInfo;
    /**
     * Starts as the intent extra and is replaced by the id the server returns, so later member,
     * article and share requests use the server's value.
     */
    String barId;
    String objectId;

    /**
     * Read once, on the first successful bar info, then reset to false so a later refresh does not
     * reopen the new-article dialog.
     */
    private boolean toJoin;// 是否直接加入

    /**
     * The same list instance is handed to the adapter in onCreateImpl. Every change to it is
     * therefore followed by adapter.notifyDataSetChanged().
     */
    ArrayList<ArticleListItem> articleItems;
    /**
     * Set to 0 in onCreateImpl and reloadAll, and sent with every article request.
     */
    long articleOffset;
    /**
     * Paging cursor for articles. A value of 0 means the next response is a first page and
     * replaces the list; otherwise it holds the lastVisitDateMsec value from the previous
     * response.
     */
    private long lastVisitDate;

    /**
     * Becomes null once the guide has been shown before and has been removed from the layout.
     */
    RelativeLayout guideView;// 引导图

    /**
     * Set by likeArticle just before the praise request is sent. The praiseComment success branch
     * reads its counts to build the update broadcast.
     */
    ArticleListItem lastLikedItem;

    /**
     * Passes the view's on-screen rectangle along with the URLs, so the image viewer receives the
     * position of the tapped image.
     */
    void showImage(View view, String[] imageUrls, String currentUrl) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        LaunchUtils.launchImageSwitchActivity(this, imageUrls, currentUrl, rect);
    }

    /**
     * Members (status 1 to 3) need two taps to quit, because the view's tag marks that the button
     * was already switched to quit. A non-member (status 4) joins with one tap. Not being logged
     * in sends the user to login with request code 104, and onActivityResult then fetches the bar
     * info again. For example, a member's first tap sets the tag and changes the text; the second
     * tap clears the tag and sends the quit request.
     */
    void joinOrQuitBar(TextView view) {
        if (!accountManager.isLogin()) {
            gotoLogin(104);
        } else if (barInfo != null) {
            BarMemberRequest request;
            switch (barInfo.getMemberStatus()) {
            case 1:
            case 2:
            case 3:
                // 第一次点击只切换为退出按钮，再次点击才退出
                if (view.getTag() == null) {
                    view.setText(R.string.bar_info_head_quit);
                    view.setBackgroundResource(R.drawable.bar_quit_bg);
                    view.setTag(Boolean.valueOf(true));
                    request = null;
                    break;
                }
                // The tag is cleared before the host check, so even when the host is refused the
                // next tap starts again from the first step.
                view.setTag(null);
                // The bar host cannot quit: the host's pubCustId is compared with the logged-in
                // user id, and a match ends here with a toast and no request.
                if (accountManager.getUserId() != null && barInfo.getUserBaseInfo() != null
                        && barInfo.getUserBaseInfo().getPubCustId() != null
                        && barInfo.getUserBaseInfo().getPubCustId().equals(accountManager.getUserId())) {
                    showToast(R.string.cant_quit);
                    return;
                }
                // The reply is handled by the barMember branch of onSuccess.
                request = new BarMemberRequest(barId, 2, null, handler);
                break;
            case 4:
                request = new BarMemberRequest(barId, 1, null, handler);
                break;
            default:
                request = null;
                break;
            }
            if (request != null) {
                sendRequest(request);
            }
        }
    }

    /**
     * Works together with collapseDesc, which shows 2 lines; exactly one of the expand and
     * collapse links is visible at a time.
     */
    void expandDesc() {
        descExpandView.setVisibility(View.GONE);
        descText.setMaxLines(10);
        descCollapseView.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the path by membership status. A non-member (4) gets the join dialog with type 2,
     * and after a successful join onSuccess launches ApplyForBarAdminActivity. Status 2 means an
     * application is already pending. Any other status may apply only if the current shelf user
     * has the createBar flag.
     */
    void applyForAdmin() {
        if (!accountManager.isLogin()) {
            gotoLogin(104);
        } else if (barInfo.getMemberStatus() == 4) {
            try {
                if (joinDialog == null) {
                    joinDialog = new JoinBarDialogFragment();
                }
                // Adds the dialog only when it is neither showing nor already attached, so
                // repeated taps cannot add the same fragment twice.
                if ((joinDialog.getDialog() == null || !joinDialog.getDialog().isShowing()) && !joinDialog.isAdded()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("barId", barId);
                    bundle.putInt("type", 2);
                    joinDialog.setArguments(bundle);
                    joinDialog.setHandler(handler);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(joinDialog, "JoinBarDialog");
                    // Allows the commit even after the activity's state has been saved, where a
                    // plain commit would throw.
                    transaction.commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (barInfo.getMemberStatus() == 2) {
            showToast(R.string.applying_for_admin);
        } else if (ShelfManager.getInstance(this).getCurrentUser().createBar) {
            ApplyForBarAdminActivity.launch(this, barId, 101);
        } else {
            showToast(R.string.no_right_apply_for_admin);
        }
    }

    /**
     * Does nothing until barInfo is loaded. When a user is logged in, the target URL is the bar
     * link plus barId plus the customer-id parameter and user id; otherwise it is just the bar
     * link plus barId.
     */
    void shareBar() {
        if (barInfo != null) {
            DDShareData shareData = new DDShareData();
            shareData.setShareType(16);
            shareData.setTitle(barInfo.getBarName());
            shareData.setPicUrl(barInfo.getBarImgUrl());
            shareData.setDesc(barInfo.getBarDesc());
            String targetUrl = DDShareData.DDREADER_BAR_LINK + barId;
            shareData.setTargetUrl(!StringUtil.isEmpty(accountManager.getUserId())
                    ? targetUrl + DDShareData.DDREADER_PARAMS_CUSTID + accountManager.getUserId() : targetUrl);
            DDShareData.DDStatisticsData statisticsData = new DDShareData.DDStatisticsData(16);
            DDShareParams params = new DDShareParams();
            params.setBarId(barInfo.getBarId());
            params.setBarName(barInfo.getBarName());
            // Bar id and name travel as a JSON string in the share data's params.
            shareData.setParams(JSON.toJSONString(params));
            if (shareHelper == null) {
                shareHelper = new ShareManager(this);
            }
            shareHelper.share(shareData, statisticsData, null);
        }
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // The articles are not requested here. They load only after the bar-info reply arrives in
        // onSuccess, because that reply supplies the final barId.
        setContentView(R.layout.activity_article_list);
        userManager = accountManager;
        Intent intent = getIntent();
        barId = intent.getStringExtra("barId");
        objectId = intent.getStringExtra("objectId");
        toJoin = intent.getBooleanExtra("toJoin", false);
        articleOffset = 0;
        lastVisitDate = 0;
        articleItems = new ArrayList<ArticleListItem>();

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);

        setupTitleBar();
        headImage = (ImageView) findViewById(R.id.bar_info_head_image);
        hostNameView = (BarHostNameView) findViewById(R.id.bar_info_head_admin_tv);
        memberText = (TextView) findViewById(R.id.bar_info_head_member_tv);
        joinText = (TextView) findViewById(R.id.bar_info_head_join_tv);
        descText = (TextView) findViewById(R.id.bar_info_head_desc);
        descExpandView = (TextView) findViewById(R.id.bar_info_head_desc_expand);
        descCollapseView = (TextView) findViewById(R.id.bar_info_head_desc_collapse);
        headImage.setOnClickListener(clickListener);
        descExpandView.setOnClickListener(clickListener);
        descCollapseView.setOnClickListener(clickListener);
        memberText.setOnClickListener(clickListener);
        joinText.setOnClickListener(clickListener);

        PullToZoomListView view = (PullToZoomListView) findViewById(R.id.view_article_list);
        view.setParallax(false);
        int width = DeviceUtil.getInstance(this).getDisplayWidth();
        // The zoom header is 0.9 times the screen width; for example, a 1080-pixel-wide display
        // gives a 1080×972 header.
        view.setHeaderViewSize(width, (int) (width * 0.9F));
        listView = (MoreJazzyListView) view.getPullRootView();
        listView.setOnLoadListener(loadListener);
        listView.setCacheColorHint(0);
        listView.setSelector(R.color.transparent);
        listView.setVerticalScrollBarEnabled(false);
        listView.setTransitionEffect(1);
        listView.setDivider(null);

        adapter = new ArticleListAdapter(this, 1);
        adapter.setData(articleItems, clickListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        guideView = (RelativeLayout) findViewById(R.id.bar_guide);
        guideView.setOnClickListener(clickListener);
        // The guide appears only once: the flag is cleared as soon as it is shown. On later visits
        // the view is taken out of its parent and the field is set to null.
        if (FirstGuideManager.getInstance(this).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_BAR_BOOK_GUIDE)) {
            guideView.setVisibility(View.VISIBLE);
            FirstGuideManager.getInstance(this).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_BAR_BOOK_GUIDE,
                    false);
        } else {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            guideView = null;
            System.gc();
        }

        // The loading indicator shown here is hidden in onFail when a request fails.
        showGifLoadingByUi();
        requestBarInfo();

        // Registered here and unregistered in onDestroyImpl.
        shareReceiver = new ShareReceiver();
        shareReceiver.init(this);
    }

    protected final boolean useCustomTitleBar() {
        return false;
    }

    /**
     * Runs twice: once from onCreateImpl while barInfo is null, and again after the bar info
     * arrives. The second run switches the background colours to the translucent black, shows the
     * bar name and reveals the new-article and share buttons. topBar and titleText are looked up
     * only once and reused.
     */
    private void setupTitleBar() {
        View top = findViewById(R.id.top_blank);
        int sdk = Build.VERSION.SDK_INT;
        // From KitKat on, the blank strip is sized to the status-bar height so content sits below
        // the status bar; on older versions the strip is hidden.
        if (sdk >= Build.VERSION_CODES.KITKAT) {
            top.getLayoutParams().height = DeviceUtil.getInstance(this).getStatusHeight();
            if (barInfo == null) {
                top.setBackgroundColor(getResources().getColor(R.color.title_bg));
            } else {
                top.setBackgroundColor(getResources().getColor(R.color.percent_70_black));
            }
        } else {
            top.setVisibility(View.GONE);
        }

        initTitleBar(R.id.top);
        if (topBar == null) {
            topBar = (RelativeLayout) findViewById(R.id.top);
        }
        topBar.setVisibility(View.VISIBLE);
        if (barInfo == null) {
            topBar.setBackgroundColor(getResources().getColor(R.color.title_bg));
        } else {
            topBar.setBackgroundColor(getResources().getColor(R.color.percent_70_black));
        }
        topBar.setOnClickListener(clickListener);

        if (titleText == null) {
            titleText = (TextView) findViewById(R.id.bar_info_title_tv);
        }
        // Drawables are cleared first so each run starts plain. The arrow and its click listener
        // are added only when getHasBook() returns 1.
        titleText.setCompoundDrawables(null, null, null, null);
        titleText.setText("书吧详情");
        if (barInfo != null) {
            titleText.setText(barInfo.getBarName());
            if (barInfo.getHasBook() == 1) {
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bar_top_arrow, 0);
                titleText.setOnClickListener(clickListener);
            }
        }

        findViewById(R.id.bar_info_title_back).setOnClickListener(clickListener);
        View newArticle = findViewById(R.id.bar_info_title_new_article);
        if (barInfo == null) {
            newArticle.setVisibility(View.GONE);
        } else {
            newArticle.setVisibility(View.VISIBLE);
            newArticle.setOnClickListener(clickListener);
        }
        View shareView = findViewById(R.id.bar_info_title_share);
        if (barInfo == null) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(clickListener);
        }

        findViewById(R.id.bar_info_head_member_title).setOnClickListener(clickListener);
    }

    /**
     * Used on create, after login returns (104), after result code 3 for 103, and from the retry
     * button.
     */
    private void requestBarInfo() {
        QueryBarInfoRequest barRequest = new QueryBarInfoRequest(barId, objectId, handler);
        sendRequest(barRequest);
    }

    /**
     * Acts as a toggle: the dialog is built once with three button labels, and each call either
     * shows it or dismisses it.
     */
    final void showNewArticleDialog() {
        if (newArticleDialog == null) {
            newArticleDialog = new AddBookDialog(this, R.style.dialog_transbg);
            newArticleDialog.setText(getString(R.string.new_read_activity_btn), getString(R.string.new_card_btn),
                    getString(R.string.new_vote_btn));
            newArticleDialog.setOnBtnClickListener(clickListener);
        }
        if (newArticleDialog.isShowing()) {
            newArticleDialog.dismiss();
        } else {
            newArticleDialog.show();
        }
    }

    final void collapseDesc() {
        descExpandView.setVisibility(View.VISIBLE);
        descText.setMaxLines(2);
        descCollapseView.setVisibility(View.GONE);
    }

    /**
     * Bar-info failures pick a screen by status code. 25045 opens SearchAndCreateBarActivity with
     * the bookName and bookType extras and closes this one. 25043 shows the taken-off empty view.
     * Anything else shows the error view, whose retry calls onRetryClick. Failures of other
     * requests only show a toast.
     */
    @Override
    public void onFail(Message msg) {
        hideGifLoadingByUi();
        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("queryBarInfoV2")) {
            if (result.getExpCode().getStatusCode() != null
                    && result.getExpCode().getStatusCode().equals("25045")) {
                String bookName = getIntent().getStringExtra("bookName");
                int bookType = getIntent().getIntExtra("bookType", 0);
                SearchAndCreateBarActivity.launch(this, bookName, objectId, bookType, 0);
                finish();
            } else if ("25043".equals(result.getExpCode().getStatusCode())) {
                showEmptyView(rootLayout, R.drawable.icon_empty_sold_out, R.string.bar_taken_off, R.string.tobar);
            } else {
                showErrorView(rootLayout, result);
            }
        } else {
            showToast(result.getExpCode().getErrorMessage());
        }
    }

    /**
     * Dispatches on the request's action: bar info, article page, join or quit, and praise.
     */
    @Override
    public void onSuccess(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("queryBarInfoV2")) {
            BarInfo info = (BarInfo) result.getResult();
            if (StringUtil.isEmpty(info.getBarName())) {
                showToast(R.string.no_bar_error);
                finish();
            }
            barInfo = info;
            barId = info.getBarId();
            findViewById(R.id.view_article_list).setVisibility(View.VISIBLE);
            setupTitleBar();

            UserBaseInfo hostInfo = info.getUserBaseInfo();
            // With no host, the host line offers to apply for admin, greyed out while this user's
            // application is pending (status 2). Otherwise the host's id and nickname are kept in
            // view tags for the click listener.
            if (hostInfo == null || StringUtil.isEmpty(hostInfo.getPubCustId())) {
                hostNameView.setText(R.string.bar_info_head_apply_to_admin);
                if (info.getMemberStatus() == 2) {
                    hostNameView.setTextColor(getResources().getColor(R.color.gray_c3c3c3));
                }
            } else {
                hostNameView.setText(hostInfo);
                hostNameView.setTag(R.id.tag_1, hostInfo.getPubCustId());
                hostNameView.setTag(R.id.tag_2, hostInfo.getNickName());
            }
            hostNameView.setOnClickListener(clickListener);
            memberText.setText(String.valueOf(info.getMemberNum()));
            // Starts at 10 lines, then posts a runnable so it runs after descText has been laid
            // out with the new text.
            descText.setMaxLines(10);
            descText.setText(getString(R.string.bar_info_head_desc) + barInfo.getBarDesc());
            descText.post(new ArticleTitleLinesRunnable(this));
            updateJoinButton();
            if (toJoin) {
                toJoin = false;
                showNewArticleDialog();
            }
            ImageManager.getInstance().dislayImage(info.getBarImgUrl(), headImage, 0);

            // Resetting the cursor makes the coming article response replace the list rather than
            // append to it.
            lastVisitDate = 0;
            loadArticles(false);
        } else if ("queryArticleListV2".equals(result.getAction())) {
            // For example, the first response arrives with lastVisitDate 0, so the list is cleared
            // and then filled. The cursor then takes the response's lastVisitDateMsec, so the next
            // page is appended.
            if (lastVisitDate == 0) {
                articleItems.clear();
            }
            lastVisitDate = msg.getData().getLong("lastVisitDateMsec");
            ArrayList<ArticleListItem> resultList = (ArrayList<ArticleListItem>) result.getResult();
            articleItems.addAll(resultList);
            adapter.notifyDataSetChanged();

            // The footer says there are no articles when the list is empty, and that loading is
            // finished otherwise.
            if (articleItems.size() == 0) {
                listView.setLoadCompleteText(R.string.bar_no_article_message);// listview空数据显示
            } else {
                listView.setLoadCompleteText(R.string.listview_footer_loaded);
            }
            listView.onLoadComplete();
        } else if (result.getAction().equals("barMember")) {
            // Flags the application so other screens know bar data changed.
            DDApplication.getApplication().setRefreshBar(true);
            int resultCode = (Integer) result.getResult();
            switch (resultCode) {
            case 1: {
                showToast(R.string.join_bar_success);
                // Join result: the status becomes member (1) and the count goes up by one. The
                // type of the join dialog decides what follows: types 1, 3 and 4 open the
                // new-article dialog, and type 2 continues to the admin application with request
                // code 101.
                barInfo.setMemberStatus(1);
                barInfo.setMemberNum(barInfo.getMemberNum() + 1);
                updateJoinButton();
                memberText.setText(String.valueOf(barInfo.getMemberNum()));

                ImMessageHelper.onJoinBar(this, barInfo);

                if (joinDialog != null) {
                    switch (joinDialog.getType()) {
                    case 1:
                    case 3:
                    case 4:
                        showNewArticleDialog();
                        break;

                    case 2:
                        ApplyForBarAdminActivity.launch(this, barId, 101);
                        break;
                    }
                }
            }
                break;

            case 2:
                showToast(R.string.quit_bar_success);
                // Quit result: the status goes back to non-member (4) and the count goes down by
                // one.
                barInfo.setMemberStatus(4);
                barInfo.setMemberNum(barInfo.getMemberNum() - 1);
                memberText.setText(String.valueOf(barInfo.getMemberNum()));
                updateJoinButton();
                break;
            }
        } else if (result.getAction().equals("praiseComment")) {
            // The toast appears only when the experience and points gained add up to more than
            // zero; for example, 2 and 0 shows it, while 0 and 0 does not. The broadcast carries
            // lastLikedItem's counts, which likeArticle already raised locally.
            Bundle bundle = (Bundle) result.getResult();
            ImMessageHelper.onBarMessage(this, barInfo, "");
            int expAdd = bundle.getInt("experience");
            int integralAdd = bundle.getInt("integral");
            if ((expAdd + integralAdd) != 0) {
                showToast(getString(R.string.praise_comment_success, expAdd, integralAdd));
            }
            ArticleInfo info = new ArticleInfo();
            info.setIsPraise(true);
            info.setPraiseNum(lastLikedItem.getPraiseNum());
            info.setCommentNum(lastLikedItem.getCommentNum());
            info.setMediaDigestId(lastLikedItem.getMediaDigestId());
            Intent intent2 = new Intent("ACTION_BAR_UPDATE_COMMENT_PRAISE");
            sendBroadcast(intent2.putExtra("EXTRA_BAR_ARTICLE_INFO", info));
        }
    }

    /**
     * Statuses 1 to 3 show the joined look and 4 shows the join look; any other value leaves the
     * button unchanged.
     */
    private void updateJoinButton() {
        switch (barInfo.getMemberStatus()) {
        case 1:
        case 2:
        case 3:
            joinText.setText(R.string.bar_info_head_joined);
            joinText.setBackgroundResource(R.drawable.bar_joined_bg);
            break;

        case 4:
            joinText.setText(R.string.bar_info_head_join);
            joinText.setBackgroundResource(R.drawable.bar_join_bg);
            break;
        }
    }

    /**
     * The spinner is shown on rootView only when show is true. The request carries the current
     * offset and the lastVisitDate cursor.
     */
    void loadArticles(boolean show) {
        if (show) {
            showGifLoadingByUi(rootView, -1);
        }
        sendRequest(new QueryArticleListRequest(barId, objectId, articleOffset, lastVisitDate, handler));
    }

    /**
     * Releases the share helper and unregisters the receiver that onCreateImpl registered.
     */
    @Override
    protected void onDestroyImpl() {
        if (shareHelper != null) {
            shareHelper.clear();
        }
        shareHelper = null;
        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
        }
        shareReceiver = null;
    }

    /**
     * Restarts paging from the first page with a visible spinner. It also marks the user as a
     * member (status 1) when the bar is loaded. Called for share success, for results 102 and 106,
     * and for the application refresh flag.
     */
    private void reloadAll() {
        articleOffset = 0;
        lastVisitDate = 0;
        loadArticles(true);
        if (barInfo != null) {
            barInfo.setMemberStatus(1);
            updateJoinButton();
        }
    }

    @Override
    public void onResume() {
        // The flag is cleared right after reloading, so one request to refresh causes only one
        // reload.
        if (DDApplication.getApplication().isRefreshMain()) {
            reloadAll();
            DDApplication.getApplication().setRefreshMain(false);
        }
        super.onResume();
    }

    /**
     * Branches first on resultCode, then on requestCode. With RESULT_OK: 100 means a new cover
     * image, 101 an admin application, 102 and 106 a full reload, 103 an article update, and 104 a
     * return from login. Result 2 with 103 deletes an article, and result 3 with 103 collapses the
     * description and fetches the bar info again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            case 100: {
                String barImgUrl = data.getStringExtra("barImgUrl");
                barInfo.setBarImgUrl(barImgUrl);
                ImageManager.getInstance().dislayImage(barImgUrl, headImage, 0);
                DDApplication.getApplication().setRefreshBar(true);

                ImMessageHelper.onBarChange(this, barInfo, "", true);
                break;
            }
            case 101:// 申请书吧管理员
                barInfo.setMemberStatus(2);
                hostNameView.setTextColor(getResources().getColor(R.color.gray_c3c3c3));
                break;

            case 102:
            case 106:
                reloadAll();
                break;

            case 103: {// 与文章相关的操作结果
                ArticleInfo articleInfo = (ArticleInfo) data.getSerializableExtra("articleInfo");
                // Finds the article by mediaDigestId and copies the counts and flags from the
                // child screen; only the first match is updated.
                for (ArticleListItem item : articleItems) {
                    if (!item.getMediaDigestId().equals(articleInfo.getMediaDigestId())) {
                        continue;
                    }
                    item.setCommentNum(articleInfo.getCommentNum());
                    item.setIsTop(articleInfo.isTop());
                    item.setIsWonderful(articleInfo.isWonderful());
                    item.setIsPraise(articleInfo.isPraise());
                    item.setPraiseNum(articleInfo.getPraiseNum());
                    // For vote items (types 31 and 32), the options are copied, sorted with
                    // VoteItemComparator and cut to the first three. For example, 5 options keep
                    // only the top 3 after sorting, and the total vote count is copied onto the
                    // new VoteInfo.
                    if (item.getType() == 31 || item.getType() == 32) { // 投票
                        List items = new ArrayList();
                        items.addAll(articleInfo.getVoteInfo().getItems());
                        Collections.sort(items, new VoteItemComparator(this));
                        VoteInfo voteInfo = new VoteInfo();
                        if (items.size() > 3) {// 最多显示三个
                            voteInfo.setItems(items.subList(0, 3));
                        } else {
                            voteInfo.setItems(items);
                        }
                        item.setVoteInfo(voteInfo);
                        item.getVoteInfo().setVoteCount(articleInfo.getVoteInfo().getVoteCount());
                    } else if (item.getType() == 60) {
                        item.getPlanActivityInfo().setJoinPeople(articleInfo.getPlanActivityInfo().getJoinPeople());
                        item.getPlanActivityInfo().setFinishPeople(articleInfo.getPlanActivityInfo().getFinishPeople());
                        item.getPlanActivityInfo().setCompletion(articleInfo.getPlanActivityInfo().getCompletion());
                    }
                    break;
                }

                adapter.notifyDataSetChanged();
                break;
            }

            case 104:// 登录返回
                requestBarInfo();
                break;
            }
            break;

        case 2:
            switch (requestCode) {
            case 103: {// 删除文章
                String mediaDigestId = data.getStringExtra("mediaDigestId");
                // The loop exits right after the remove, so the for-each does not continue over
                // the changed list.
                for (ArticleListItem item : articleItems) {
                    if (item.getMediaDigestId().equals(mediaDigestId)) {
                        articleItems.remove(item);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            }

            }
            break;

        case 3:
            switch (requestCode) {
            case 103:
                collapseDesc();
                requestBarInfo();
                break;
            }
            break;
        }
    }

    /**
     * Does nothing when the activity is null or barId is empty. A requestCode above 0 starts the
     * screen for a result; otherwise it starts normally.
     */
    public static void launch(Activity activity, String barId, String objectId, int requestCode, boolean toJoin) {
        if (activity != null && !TextUtils.isEmpty(barId)) {
            Intent intent = new Intent(activity, BarArticleListActivity.class);
            intent.putExtra("barId", barId);
            intent.putExtra("objectId", objectId);
            intent.putExtra("toJoin", toJoin);
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Passes a null bookName and a bookType of 0.
     */
    public static void launch(Context context, String barId, String objectId, boolean toJoin) {
        launch(context, barId, objectId, toJoin, null, 0);
    }

    /**
     * bookName and bookType are read only in onFail, when the bar is not found (25045), to open
     * SearchAndCreateBarActivity.
     */
    public static void launch(Context context, String barId, String objectId, boolean toJoin, String bookName,
            int bookType) {
        Intent intent = new Intent(context, BarArticleListActivity.class);
        intent.putExtra("barId", barId);
        intent.putExtra("objectId", objectId);
        intent.putExtra("toJoin", toJoin);
        intent.putExtra("bookName", bookName);
        intent.putExtra("bookType", bookType);
        context.startActivity(intent);
    }

    /**
     * The tapped view is either the like icon or the count text, and each stores the other under
     * tag_1; the count text's plain tag holds the list item. The like is applied locally before
     * the reply arrives: for example, a count of 9 becomes 10 and the icon is selected. A second
     * tap on a selected icon only shows a toast.
     */
    void likeArticle(View view) {
        TextView numText;
        ImageView likeImage;
        if (view.getId() == R.id.article_item_like_iv) {
            likeImage = (ImageView) view;
            numText = (TextView) view.getTag(R.id.tag_1);
        } else {
            numText = (TextView) view;
            likeImage = (ImageView) view.getTag(R.id.tag_1);
        }
        if (!accountManager.isLogin()) {
            DangLoginActivity.gotoLogin(this);
        } else if (!likeImage.isSelected()) {
            ArticleListItem item = (ArticleListItem) numText.getTag();
            String mediaDigestId = item.getMediaDigestId();
            sendRequest(new PraiseCommentRequest(mediaDigestId, 1, 1000, 0, handler));
            likeImage.setSelected(true);
            int praiseNum = item.getPraiseNum() + 1;
            numText.setText(Utils.getNewNumber(praiseNum, true));
            item.setIsPraise(true);
            item.setPraiseNum(praiseNum);
            lastLikedItem = item;
            likeImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.find_like_right));
        } else {
            showToast(R.string.has_liked);
        }
    }

    /**
     * Field initialisers run before onCreateImpl, so all three listeners exist by the time the
     * views are given them.
     */
    private View.OnClickListener clickListener = new BarArticleListClickListener(this);

    private MoreJazzyListView.OnLoadListener loadListener = new BarArticleListLoadListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new BarArticleItemClickListener(this);

    /**
     * Listens for a successful share to this bar and reloads the article list when one arrives.
     */
    final class ShareReceiver extends BroadcastReceiver {
        public final boolean init(Activity context) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("share_to_bar_success");
                filter.addAction("ACTION_READ_ACTIVITY_INFO_CHANGE");
                context.registerReceiver(this, filter);
            } catch (Throwable e) {
                // 注册失败时关闭最顶层的Activity并退出
                Activity current = context;
                // Climbs the getParent chain until it returns null, leaving context as the
                // outermost activity, which is then finished before the process exits.
                while ((current instanceof Activity)) {
                    context = current;
                    current = current.getParent();
                }
                if ((context instanceof Activity)) {
                    context.finish();
                }
                System.exit(0);
                return false;
            }
            return true;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if ("share_to_bar_success".equals(intent.getAction())) {
                    // Reloads only when the shared bar id matches this screen. An exception, such
                    // as one caused by a missing id extra, is caught and printed.
                    if (intent.getStringExtra("id").equals(barId)) {
                        reloadAll();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the bar square and then closes this screen.
     */
    @Override
    protected final void backToSquare() {
        super.backToSquare();
        LaunchUtils.launchBarSquare(this);
        finish();
    }

    /***
     * 重新加载点击事件
     */
    @Override
    protected void onRetryClick() {
        // Called from the error view shown by onFail; it shows the loading indicator again and
        // repeats the bar-info request.
        showGifLoadingByUi();
        requestBarInfo();
    }
}
