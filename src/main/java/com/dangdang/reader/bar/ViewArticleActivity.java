/*
 * Shows one bar article, looked up by the digest id in its intent, above a pull-to-refresh list of
 * comment floors, with a header view picked by article type. onCreateImpl wires the views to
 * shared listener objects and sends the article query. Replies are handled in onSuccess and onFail
 * by the action string of their RequestResult; they update articleInfo, the commentFloors list
 * given to the adapter, the result intent and app-wide broadcasts. A successful article query
 * clears the comment cursor and list before asking for comments, and several other successes
 * reload the list the same way. A comment being written is shown at once: onDismiss inserts the
 * write dialog's mock comment as pendingComment, addComment success stamps its server id on it,
 * and an addComment failure takes it out again.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.ArticleCommentAdapter;
import com.dangdang.reader.bar.cache.ArticleHtmlParser;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.bar.domain.CommentFloor;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.bar.fragment.DeleteCommentDialogFragment;
import com.dangdang.reader.bar.fragment.WriteCommentDialogFragment;
import com.dangdang.reader.bar.view.JazzyPullToRefreshListView;
import com.dangdang.reader.bar.view.ViewArticleHeaderView;
import com.dangdang.reader.bar.view.ViewReadArticleHeaderView;
import com.dangdang.reader.bar.view.ViewVoteArticleHeaderView;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.dread.core.epub.PopupWindow2;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.personal.actions.UserInfoRefresher;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.readactivity.ArticlePopupMenu;
import com.dangdang.reader.readactivity.domain.ReadactivityCompletedHolder;
import com.dangdang.reader.request.DelArticleRequest;
import com.dangdang.reader.request.GetCommentListRequest;
import com.dangdang.reader.request.GetReadplanActivityCelebrateRequest;
import com.dangdang.reader.request.JoinOrQuitActivityRequest;
import com.dangdang.reader.request.PraiseCommentRequest;
import com.dangdang.reader.request.QueryArticleInfoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.TopAndWonderfulRequest;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.CustomDialogHelper;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.view.MoreJazzyListView;
import com.dangdang.reader.view.TipDialog;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 查看文章的详情界面
 * <p/>
 * 该界面由两部分组成
 * 1. 文章内容部分
 * 2. 回复列表
 */
public class ViewArticleActivity extends BaseReaderActivity implements DialogInterface.OnDismissListener {

    /**
     * Starts with a generic hint string and is replaced in onSuccess by a vote or activity title
     * when the article type calls for it.
     */
    private TextView titleView;

    private JazzyPullToRefreshListView refreshListView;
    private MoreJazzyListView listView;
    private ViewArticleHeaderView articleHeader;
    private ViewReadArticleHeaderView readHeader;
    /**
     * Inflated in onCreateImpl but only put into the list, in place of articleHeader, when the
     * queried article is a vote article.
     */
    ViewVoteArticleHeaderView voteHeader;
    /**
     * Copied from articleInfo on each successful query; until then it is 0, so isVoteArticle and
     * isReadActivityArticle are both false and the plain article branches run.
     */
    private int articleType;

    /**
     * Read from the intent with a default of true; launch(Context, ...) passes false and the bar
     * launch passes true. It is handed to each header's setData.
     */
    private boolean showFrom;

    /**
     * Key of this screen: every article, comment, praise, top, delete and join request is built
     * with it.
     */
    String mediaDigestId;
    ArticleInfo articleInfo;// 文章数据
    /**
     * Plain text from ArticleHtmlParser.parseHtmlContent, used as the share description; vote
     * articles with no text fall back to a fixed label.
     */
    String articleText; // 文章简述
    BarInfo barInfo;

    /**
     * The same list instance is given to the adapter in onCreateImpl; it is changed in place and
     * each change is followed by notifyDataSetChanged.
     */
    ArrayList<CommentFloor> commentFloors; // 楼层
    /**
     * Sent with every comment list request and set back to "" before each full reload.
     */
    String commentCursor;
    private CommentInfo pendingComment;            // 待发送或正在在发送的评论
    /**
     * onSuccess appends to this floor when a getCommentReplyList reply arrives, so it must be set
     * before that request is answered.
     */
    CommentFloor replyFloor; // 待回复的楼层

    RelativeLayout rootLayout;
    AccountManager userManager;   // the screen's accountManager, for the click listeners
    Handler requestHandler;       // the screen's handler, for the requests the listeners send
    ImageView likeButton;
    private ImageView shareButton;
    ImageView menuButton;
    private TextView attendButton;
    /**
     * Not read anywhere in this class.
     */
    boolean needsRefresh;

    /**
     * Created on first use by showOrHideMenu and reused after that.
     */
    ArticlePopupMenu menuPopup;

    /**
     * Created on first use and shared by the delete-article confirmation and the vote success
     * dialog; onDestroyImpl dismisses it.
     */
    CustomDialogHelper commonDialog;

    /**
     * Set from msg.arg1 of the latest comment list reply; onDismiss uses it only when it falls in
     * 1..commentFloors.size().
     */
    private int insertPosition = 0;//保存未发送完成时要插入到显示列表的位置
    private ImageView collectButton;

    /**
     * Registered in onCreateImpl for the read-plan list refresh action and unregistered in
     * onDestroyImpl, so the two must stay paired.
     */
    private BroadcastReceiver refreshReceiver = new ArticleRefreshReceiver(this);
    /**
     * Set on query success for read-activity articles, by turning the plan id into a string, and
     * sent with the celebrate request.
     */
    String planId;
    /**
     * Taken from the "isFromPlanDetail" extra and passed on to the read-activity header's setData.
     */
    boolean fromPlanDetail;
    WriteCommentDialogFragment writeCommentDialog;//写评论的弹出界面
    DeleteCommentDialogFragment deleteCommentDialog;//删除评论的弹出界面
    private ArticleCommentAdapter commentAdapter;//回复列表的适配器
    /**
     * Created by the first share and cleared in onDestroyImpl.
     */
    ShareManager shareHelper;

    /**
     * One listener shared by the title buttons, the bottom bar, the headers, the popup menu and
     * the delete dialog; it dispatches by view.
     */
    View.OnClickListener clickListener = new ArticleClickListener(this);
    /**
     * 下拉刷新监听
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new ArticleRefreshListener(this);
    /**
     * 回复列表的点击监听
     */
    private ArticleCommentAdapter.OnReplyClickListener replyClickListener = new ArticleReplyClickListener(this);

    /**
     * Builds the screen in a fixed order: read the intent, set up the title bar, set up the list
     * and adapter, inflate all three headers, wire the bottom bar, then send the first query. Only
     * articleHeader is added to the list at first; onSuccess swaps in the vote or read header once
     * the type is known.
     */
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_view_article);
        // The copies must be made here, before any listener can fire, because the listener classes
        // read these fields.
        userManager = accountManager;
        requestHandler = handler;

        // 获取文章id和吧信息
        Intent intent = getIntent();
        mediaDigestId = intent.getStringExtra("mediaDigestId");
        barInfo = (BarInfo) intent.getSerializableExtra("barInfo");
        commentFloors = new ArrayList<CommentFloor>();
        commentCursor = "";
        // Missing extras give showFrom true and fromPlanDetail false.
        showFrom = intent.getBooleanExtra("showFrom", true);
        fromPlanDetail = intent.getBooleanExtra("isFromPlanDetail", false);

        initTitleBar(R.id.top);
        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
        titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText(R.string.new_article_title_hint);
        // Hidden at first; only updateMenuButton shows it, for read-activity articles the user has
        // joined.
        menuButton = (ImageView) rootView.findViewById(R.id.common_menu_btn);
        menuButton.setVisibility(View.GONE);
        collectButton = (ImageView) findViewById(R.id.common_menu_btn2);
        collectButton.setVisibility(View.VISIBLE);
        collectButton.setImageResource(R.drawable.icon_store_book_detail_collect_selector);
        collectButton.setOnClickListener(clickListener);
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        // 加载界面的各个组件
        rootLayout = (RelativeLayout) findViewById(R.id.rootRl);
        refreshListView = (JazzyPullToRefreshListView) findViewById(R.id.view_reply_list);
        refreshListView.setRefreshMode(3);
        refreshListView.init(refreshListener);
        listView = (MoreJazzyListView) refreshListView.getRefreshableView();
        LayoutInflater inflater = LayoutInflater.from(this);

        // The adapter gets the signed-in user's id, or null when nobody is signed in.
        DangUserInfo userInfo = ShelfManager.getInstance(this).getCurrentUser();
        String currentId = userInfo != null ? userInfo.id : null;
        commentAdapter = new ArticleCommentAdapter(this, replyClickListener, currentId);
        commentAdapter.setDataList(commentFloors);


        // All three headers are inflated now with a null parent, so onSuccess can swap them
        // without inflating again.
        voteHeader = (ViewVoteArticleHeaderView) inflater.inflate(R.layout.view_vote_article_header, null);
        readHeader = (ViewReadArticleHeaderView) inflater.inflate(R.layout.view_read_article_header, null);
        articleHeader = (ViewArticleHeaderView) inflater.inflate(R.layout.view_article_header, null);
        listView.addHeaderView(articleHeader);
        listView.setAdapter(commentAdapter);

        likeButton = (ImageView) findViewById(R.id.view_article_like);
        shareButton = (ImageView) findViewById(R.id.view_article_share);
        likeButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        findViewById(R.id.view_article_comment_pic).setOnClickListener(clickListener);// 进入评论入口
        findViewById(R.id.view_article_write_comment).setOnClickListener(clickListener);// 进入评论入口
        attendButton = (TextView) findViewById(R.id.attend_btn);
        attendButton.setOnClickListener(clickListener);

        // Starts the chain: the query reply fills the header and then asks for comments.
        sendGetArticleInfoRequest(true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dangdang.reader.action.refresh.readplan.list");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * 获取文章信息
     *
     * @param showDialog 是否显示缓冲框
     */
    public void sendGetArticleInfoRequest(boolean showDialog) {
        // Called on create, on retry and after a result with request code 100; passing false skips
        // the loading overlay.
        if (showDialog)
            showGifLoadingByUi(rootLayout, -1);
        sendRequest(new QueryArticleInfoRequest(mediaDigestId, handler));
    }


    /**
     * Types 31 and 32 both count as vote articles.
     */
    final boolean isVoteArticle() {
        return articleType == 31 || articleType == 32;
    }

    final boolean isReadActivityArticle() {
        return articleType == 60;
    }

    /**
     * Needs articleInfo with plan activity info, so it only runs after a read-activity query or
     * join reply; its answer arrives as "readplanActivityCelebrate".
     */
    private void requestReadplanCelebrate() {
        DangUserInfo userInfo = ShelfManager.getInstance(this).getCurrentUser();
        String custId = userInfo != null ? userInfo.id : null;
        sendRequest(new GetReadplanActivityCelebrateRequest(handler, custId, planId, articleInfo.getPlanActivityInfo().getPaId() + "", 0, 0));
    }

    /**
     * Shows the join button only when the user has not joined, is not the creator and the status
     * is not 1; for example isJoin 0, isCreator 0 and status 2 make it visible.
     */
    private void updateAttendButton() {
        if (articleInfo.getPlanActivityInfo().getIsJoin() == 0 && articleInfo.getPlanActivityInfo().getIsCreator() == 0 && articleInfo.getPlanActivityInfo().getStatus() != 1)
            attendButton.setVisibility(View.VISIBLE);
        else attendButton.setVisibility(View.GONE);
    }

    /**
     * Needs isJoin 1 where updateAttendButton needs isJoin 0, so the menu and the join button are
     * never visible together.
     */
    private void updateMenuButton() {
        if (articleInfo.getPlanActivityInfo().getIsJoin() == 1 && articleInfo.getPlanActivityInfo().getIsCreator() == 0 && articleInfo.getPlanActivityInfo().getStatus() != 1) {
            menuButton.setImageResource(R.drawable.icon_caida);
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(clickListener);
        } else menuButton.setVisibility(View.GONE);
    }

    /**
     * 获取评论列表
     *
     */
    final void requestCommentList() {
        // Asks for the page after commentCursor; after a reset to "" this is the first page, and
        // onSuccess appends the result to commentFloors.
        sendRequest(new GetCommentListRequest(mediaDigestId, 1000, commentCursor, handler));
    }

    /**
     * Called directly, after the "joinFreeReadPlan" success and after an activity result with code
     * 101; the reply is handled as "joinActivity".
     */
    public void joinActivity() {
        sendRequest(new JoinOrQuitActivityRequest(mediaDigestId, "1", handler));
    }

    /**
     * 打开用户的个人主页
     */
    void gotoPersonalPage(String userId, String userName) {
        OtherPersonalActivity.launch(this, userId, userName);
    }

    /**
     * 显示删除评论的弹出界面
     */
    void showDeleteCommentDialog(String commentId, String commentParentId, String targetSource) {
        // One fragment is kept and reused; it is only added again when its dialog is absent or not
        // showing, so a second tap cannot add it twice.
        if (deleteCommentDialog == null) {
            deleteCommentDialog = new DeleteCommentDialogFragment();
        }
        if (deleteCommentDialog.getDialog() == null || !deleteCommentDialog.getDialog().isShowing()) {
            Bundle bundle = new Bundle();
            bundle.putString("mediaDigestId", mediaDigestId);
            bundle.putString("commentId", commentId);
            bundle.putString("commentParentId", commentParentId);
            bundle.putString("targetSource", targetSource);
            deleteCommentDialog.setArguments(bundle);
            deleteCommentDialog.setHandler(handler);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(deleteCommentDialog, "DeleteCommentDialog");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示写评论的弹出界面，未登录时先去登录
     */
    void showWriteCommentDialog(String replyUserId, String replyUserName, String commentParentId, String replyCommentId) {
        // Users who are not signed in are sent to login and no dialog opens.
        if (!accountManager.isLogin()) {
            DangLoginActivity.gotoLogin(this);
        } else {
            // Any Throwable raised while building or adding the dialog is printed and ignored, so
            // the screen stays open.
            try {
                if (writeCommentDialog == null) {
                    writeCommentDialog = new WriteCommentDialogFragment();
                }
                if (writeCommentDialog.getDialog() == null || !writeCommentDialog.getDialog().isShowing()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mediaDigestId", mediaDigestId);
                    bundle.putString("replyUserId", replyUserId);
                    bundle.putString("replyUserName", replyUserName);
                    bundle.putString("commentParentId", commentParentId);
                    bundle.putString("replyCommentId", replyCommentId);
                    bundle.putString("commentStr", getString(R.string.write_comment));
                    bundle.putString("replyStr", getString(R.string.reply));
                    // The reply target and parent ids travel as arguments; a top-level comment is
                    // later told apart by a parent id of "0" in onDismiss.
                    bundle.putInt("targetSource", 1000);
                    bundle.putSerializable("barInfo", barInfo);
                    writeCommentDialog.setArguments(bundle);
                    writeCommentDialog.setHandler(handler);
                    // This activity is passed as the dismiss listener; its onDismiss is where the
                    // dialog's mock comment is put into the list.
                    writeCommentDialog.setListener(accountManager, this);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(writeCommentDialog, "WriteCommentDialog");
                    transaction.commitAllowingStateLoss();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    void gotoVoteEntrance(String id, String title) {
        VoteEntranceActivity.launch(this, id, title);
    }

    /**
     * 给文章点赞
     */
    void praiseArticle() {
        // A known praise only shows a toast. Otherwise the button is selected before the reply;
        // onFail deselects it and onSuccess raises the count.
        if (articleInfo != null && articleInfo.isPraise()) {
            showToast(R.string.has_liked);
        } else {
            sendRequest(new PraiseCommentRequest(mediaDigestId, 1, 1000, 0, handler));
            likeButton.setSelected(true);
            if (barInfo != null) {
                ImMessageHelper.onBarMessage(this, barInfo, "");
            }
        }
    }

    /**
     * 分享文章
     */
    void shareArticle() {
        // Does nothing until the query has filled articleInfo. The share type is 17 for plain
        // articles, 30 for read-activity articles and -1 for vote articles.
        if (articleInfo != null) {
            DDShareData shareData = new DDShareData();
            if (!isVoteArticle() && !isReadActivityArticle()) {
                shareData.setShareType(17);
            } else if (isReadActivityArticle()) {
                shareData.setShareType(30);
            } else {
                shareData.setShareType(-1);
            }
            // An empty title falls back to a string formatted with the bar name.
            if (StringUtil.isEmpty(articleInfo.getTitle())) {
                shareData.setTitle(getString(R.string.share_article_default_title, articleInfo.getBarName()));
            } else {
                shareData.setTitle(articleInfo.getTitle());
            }
            // The first URL from the parser's image list, if there is one, becomes the share
            // picture.
            ArrayList<String> imgList = ArticleHtmlParser.getImgList();
            if (imgList.size() > 0) {
                shareData.setPicUrl(imgList.get(0));
            }
            shareData.setDesc(articleText);
            String link;
            // Both links end in "&" so the customer id parameter can be appended straight away
            // when a user id is present.
            if (isReadActivityArticle()) {
                link = DDShareData.DDREADER_BAR_READ_ACTIVITY_LINK + articleInfo.getMediaDigestId()
                        + DDShareData.DDREADER_BAR_ARTICLE_LINK2 + articleInfo.getBarId() + "&";
            } else {
                link = DDShareData.DDREADER_BAR_ARTICLE_LINK1 + articleInfo.getMediaDigestId()
                        + DDShareData.DDREADER_BAR_ARTICLE_LINK2 + articleInfo.getBarId() + "&";
            }
            String userId = accountManager.getUserId();
            shareData.setTargetUrl(!StringUtil.isEmpty(userId) ? link + DDShareData.DDREADER_PARAMS_CUSTID + userId : link);
            DDShareData.DDStatisticsData statisticsData = new DDShareData.DDStatisticsData(17);
            if (isReadActivityArticle()) {
                statisticsData.setContentType(30);
            }
            // Article type, id, title (empty when missing) and bar id are sent as a JSON string in
            // the share data.
            DDShareParams params = new DDShareParams();
            params.setArticleType(articleInfo.getType());
            params.setArticalId(articleInfo.getMediaDigestId());
            params.setArticleTitle(TextUtils.isEmpty(articleInfo.getTitle()) ? "" : articleInfo.getTitle());
            params.setBarId(articleInfo.getBarId());
            params.setType(articleInfo.getType());
            shareData.setParams(JSON.toJSONString(params));
            if (shareHelper == null) {
                shareHelper = new ShareManager(this);
            }
            shareHelper.share(shareData, statisticsData, null);
        }
    }

    /**
     * 置顶或取消置顶
     */
    void toggleTop() {
        // Asks for the opposite of the current flag; articleInfo itself only changes when the
        // "topAndWonderful" reply arrives. Needs articleInfo to be loaded.
        String type = articleInfo.isTop() ? "cancelTop" : "top";
        sendRequest(new TopAndWonderfulRequest(mediaDigestId, type, handler));
    }

    /**
     * 加精或取消加精
     */
    void toggleWonderful() {
        // Works like toggleTop for the wonderful flag and is answered by the same reply branch.
        String type = articleInfo.isWonderful() ? "cancelWonderful" : "wonderful";
        sendRequest(new TopAndWonderfulRequest(mediaDigestId, type, handler));
    }

    /**
     * The confirm button is wired to the shared clickListener, which is expected to call
     * deleteArticle.
     */
    void showDeleteArticleDialog() {
        if (commonDialog == null) {
            commonDialog = new CustomDialogHelper(this);
        }
        commonDialog.showCustomDialog(getString(R.string.delete_article_tip), getString(R.string.Ensure),
                getString(R.string.Cancel), clickListener);
    }

    /**
     * The popup is anchored to menuButton, which is only visible for joined read activities.
     */
    void showOrHideMenu() {
        if (menuPopup == null) {
            menuPopup = new ArticlePopupMenu(this, clickListener);
        }
        menuPopup.showOrHideMenu(menuButton);
    }

    /**
     * The reply, "delArticle", closes the screen only when the returned id matches mediaDigestId.
     */
    void deleteArticle() {
        sendRequest(new DelArticleRequest(mediaDigestId, handler));
    }

    /**
     * 退出活动前的确认框
     */
    void showQuitActivityDialog() {
        // A new dialog is built on each call; outside touches do not close it, but back does. The
        // confirm and cancel listeners receive the dialog so they can close it.
        TipDialog dialog = new TipDialog(context, R.style.dialog_commonbg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        dialog.onWindowAttributesChanged(attributes);
        dialog.setTitleInfo(context.getString(R.string.string_dialog_download_tip));
        dialog.setInfo("确定要退出活动吗？退出后，您将会失去奖励哦！");
        dialog.setRightButtonText(context.getString(R.string.string_dialog_ok));
        dialog.setLeftButtonText(context.getString(R.string.string_dialog_cancel));
        dialog.setOnRightClickListener(new ReadActivityExitConfirmListener(this, dialog));
        dialog.setOnLeftClickListener(new ReadActivityExitCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * Every reply first clears the loading and error views, then one branch runs, picked by the
     * action string. The whole body is inside a Throwable catch, so an unexpected result type or a
     * null field is printed and the rest of that branch is skipped.
     */
    @Override
    public void onSuccess(Message msg) {
        try {
            hideGifLoadingByUi(rootView);
            hideErrorView(rootLayout);
            RequestResult requestResult = (RequestResult) msg.obj;
            String requestAction = requestResult.getAction();
            // The article query reply carries a Bundle with the server time and the ArticleInfo.
            if ("queryArticleInfoV2".equals(requestAction)) {
                Bundle bundle = (Bundle) requestResult.getResult();
                long systemDate = bundle.getLong("systemDate");
                ArticleInfo articleInfo = (ArticleInfo) bundle.getSerializable("article");

                this.articleInfo = articleInfo;
                articleType = articleInfo.getType();
                // Removing all three headers before adding one keeps repeated queries from
                // stacking headers; plain articles keep whatever header is in place.
                if (isVoteArticle()) {
                    titleView.setText(getResources().getString(R.string.string_vote_detail));
                    shareButton.setVisibility(View.GONE);
                    listView.removeHeaderView(articleHeader);
                    listView.removeHeaderView(voteHeader);
                    listView.removeHeaderView(readHeader);
                    listView.addHeaderView(voteHeader);

                } else if (isReadActivityArticle()) {
                    titleView.setText("活动详情");
                    updateMenuButton();
                    updateAttendButton();
                    planId = articleInfo.getPlanActivityInfo().getPlanId() + "";
                    listView.removeHeaderView(articleHeader);
                    listView.removeHeaderView(voteHeader);
                    listView.removeHeaderView(readHeader);
                    listView.addHeaderView(readHeader);

                }
                // The poster id, or "" when there is no user info, is given to the adapter along
                // with the bar host id.
                String custId = "";
                if (articleInfo.getUserBaseInfo() != null) {
                    custId = articleInfo.getUserBaseInfo().getPubCustId();
                }
                commentAdapter.setAllUserId(articleInfo.getBarHostCustId(), custId);
                articleText = ArticleHtmlParser.parseHtmlContent(articleInfo.getContent());
                DangUserInfo userInfo = ShelfManager.getInstance(this).getCurrentUser();
                if (isVoteArticle()) {
                    if (TextUtils.isEmpty(articleText)) {
                        articleText = "投票帖";
                    }
                    voteHeader.setData(articleInfo, clickListener, showFrom);
                    voteHeader.setWebContent(mediaDigestId, articleInfo.getContent(), ArticleHtmlParser.getImgList(), articleInfo.getType());
                    // The bar host gets setManagement(true, true) and the poster gets (true,
                    // false); other users and signed-out users get no call. For example, a user
                    // whose id equals getBarHostCustId takes the first branch even if they are
                    // also the poster.
                    if (userInfo!=null && userInfo.id != null){
                        String currentUserId = userInfo.id;
                        if (currentUserId.equals(articleInfo.getBarHostCustId())){
                            voteHeader.setManagement(true,true);
                        }else if (currentUserId.equals(custId)){
                            voteHeader.setManagement(true,false);
                        }
                    }

                } else if (isReadActivityArticle()) {
                    // The server time is set before setData, so the header has it when it fills
                    // itself.
                    readHeader.setSystemDate(systemDate);
                    readHeader.setData(articleInfo, clickListener, showFrom, fromPlanDetail);
                    requestReadplanCelebrate();
                    readHeader.setWebContent(mediaDigestId, articleInfo.getContent(), ArticleHtmlParser.getImgList(), articleInfo.getType());

                    if (userInfo!=null && userInfo.id != null){
                        String currentUserId = userInfo.id;
                        if (currentUserId.equals(articleInfo.getBarHostCustId())){
                            readHeader.setManagement(true,true);
                        }else if (currentUserId.equals(custId)){
                            readHeader.setManagement(true,false);
                        }
                        // Runs for any signed-in user, whatever their role.
                        readHeader.hideDelete(false);
                    }
                } else {
                    articleHeader.setData(articleInfo, clickListener, showFrom);
                    articleHeader.setWebContent(mediaDigestId, articleInfo.getContent(), ArticleHtmlParser.getImgList(), articleInfo.getType());

                    if (userInfo!=null && userInfo.id != null){
                        String currentUserId = userInfo.id;
                        if (currentUserId.equals(articleInfo.getBarHostCustId())){
                            articleHeader.setManagement(true,true);
                        }else if (currentUserId.equals(custId)){
                            articleHeader.setManagement(true,false);
                        }
                    }
                }

                // The like and collect buttons follow the server flags, replacing any optimistic
                // state.
                likeButton.setSelected(articleInfo.isPraise());
                collectButton.setSelected(articleInfo.isStoreUp());

                // A fresh query always reloads comments from the first page, so older floors are
                // not kept.
                commentCursor = "";
                commentFloors.clear();
                requestCommentList();
            } else if ((requestResult.getAction().equals("getCommentListV2"))) {
                // 请求评论列表成功
                insertPosition = msg.arg1;
                ArrayList<CommentFloor> comments = (ArrayList<CommentFloor>) requestResult.getResult();
                refreshListView.onRefreshComplete();
                // An empty page ends loading only when floors are already shown; an empty first
                // page falls to the else branch, where updateLoadCompleteText shows the
                // no-comments message. For example, 0 new with 12 shown stops loading, and 0 new
                // with 0 shown shows the empty message.
                if (comments.size() == 0 && commentFloors.size() > 0) {
                    //当数据为空不再请求
                    listView.onLoadComplete();
                } else {
                    commentFloors.addAll(comments);
                    commentAdapter.notifyDataSetChanged();
                    updateLoadCompleteText();
                }
            } else if (requestResult.getAction().equals("addComment")) {
                // The dialog is closed and its input cleared; the pending comment already in the
                // list gets its server id.
                writeCommentDialog.dismiss();
                Bundle bundle = (Bundle) requestResult.getResult();
                hideGifLoadingByUi();
                if (writeCommentDialog != null) writeCommentDialog.clearInput();
                String commentId = bundle.getString("commentId");
                int commentNum = bundle.getInt("commentNum");
                int exp = bundle.getInt("experience");
                int integral = bundle.getInt("integral");
                if (pendingComment != null) pendingComment.setCommentId(commentId);
                // The server's comment count replaces the local one and is redrawn in whichever
                // header is active.
                articleInfo.setCommentNum(commentNum);
                if (isVoteArticle()) {
                    voteHeader.updateCount(articleInfo);
                } else if (isReadActivityArticle()) {
                    readHeader.updateCount(articleInfo);
                } else {
                    articleHeader.updateCount(articleInfo);
                }

                // The updated article is set as the RESULT_OK data and broadcast with its new
                // comment count, so screens that launched this one or are listening can refresh.
                Intent intent = new Intent();
                intent.putExtra("articleInfo", articleInfo);
                setResult(Activity.RESULT_OK, intent);
                String action = "action_dd_comment_num";//广播文章的评论数变化
                Intent sendIntent = new Intent(action).putExtra("commentNum", articleInfo.getCommentNum());
                sendBroadcast(sendIntent);

                /*发表评论获得的积分和经验值提示*/
                if ((exp + integral) != 0) {
                    showToast(getString(R.string.add_comment_success, exp, integral));
                } else {
                    showToast(R.string.add_comment_success_short);
                }

                listView.setSelection(1);
            } else if (requestResult.getAction().equals("praiseComment")) {
                // The praise count is raised by one locally instead of being read from the reply.
                Bundle bundle = (Bundle) requestResult.getResult();
                likeButton.setSelected(true);
                articleInfo.setIsPraise(true);
                articleInfo.setPraiseNum(articleInfo.getPraiseNum() + 1);
                if (isVoteArticle()) {
                    voteHeader.updateCount(articleInfo);
                } else if (isReadActivityArticle()) {
                    readHeader.updateCount(articleInfo);
                } else {
                    articleHeader.updateCount(articleInfo);
                }

                // The caller gets the updated article, and a broadcast carries the whole article
                // for the praise change.
                Intent intent = new Intent();
                intent.putExtra("articleInfo", articleInfo);
                setResult(Activity.RESULT_OK, intent);
                String action = "ACTION_BAR_UPDATE_COMMENT_PRAISE";//广播文章的点赞变化
                Intent sendIntent = new Intent(action).putExtra("EXTRA_BAR_ARTICLE_INFO", articleInfo);
                sendBroadcast(sendIntent);

                //点赞获得的积分和经验值提示
                int exp = bundle.getInt("experience");
                int integral = bundle.getInt("integral");
                // A toast appears only when something was earned.
                if ((exp + integral) != 0) {
                    showToast(getString(R.string.praise_comment_success, exp, integral));
                }

            } else if (requestResult.getAction().equals("delComment")) {
                // A deleted comment is handled by reloading the whole list from the first page
                // rather than removing it locally.
                Bundle bundle = (Bundle) requestResult.getResult();
                commentCursor = "";
                commentFloors.clear();
                requestCommentList();
                int commentNum = bundle.getInt("commentNum");
                int exp = bundle.getInt("experience");
                int integral = bundle.getInt("integral");
                articleInfo.setCommentNum(commentNum);
                if (isVoteArticle()) {
                    voteHeader.updateCount(articleInfo);
                } else if (isReadActivityArticle()) {
                    readHeader.updateCount(articleInfo);
                } else {
                    articleHeader.updateCount(articleInfo);
                }

                //删除评论返回的积分和经验值有可能为0
                if ((exp < 0) && (integral < 0)) {
                    showToast(getString(R.string.del_comment_success, exp, integral));
                } else {
                    showToast(R.string.del_comment_success_short);
                }

                Intent intent = new Intent();
                intent.putExtra("articleInfo", articleInfo);
                setResult(Activity.RESULT_OK, intent);

                String action = "action_dd_reduce_comment_num";//广播文章的评论数变化
                Intent sendIntent = new Intent(action).putExtra("commentNum", articleInfo.getCommentNum());
                sendBroadcast(sendIntent);
            } else if (requestResult.getAction().equals("getCommentReplyList")) {
                // Extra replies are appended to replyFloor, which is also marked to show its extra
                // replies.
                List<CommentInfo> list = (List<CommentInfo>) requestResult.getResult();
                replyFloor.setShowMoreReply(true);
                replyFloor.getCommentInfos().addAll(list);
                commentAdapter.notifyDataSetChanged();
            } else if (requestResult.getAction().equals("topAndWonderful")) {
                // The reply echoes the requested type string, and the matching flag is set from it
                // before the active header is redrawn.
                String type = (String) requestResult.getResult();
                if (type.equals("top")) {
                    articleInfo.setIsTop(true);
                } else if (type.equals("cancelTop")) {
                    articleInfo.setIsTop(false);
                } else if (type.equals("wonderful")) {
                    articleInfo.setIsWonderful(true);
                } else if (type.equals("cancelWonderful")) {
                    articleInfo.setIsWonderful(false);
                }

                if (isVoteArticle()) {
                    voteHeader.setData(articleInfo, clickListener, showFrom);
                } else if (isReadActivityArticle()) {
                    readHeader.setData(articleInfo, clickListener, showFrom, fromPlanDetail);
                } else {
                    articleHeader.setData(articleInfo, clickListener, showFrom);
                }
                Intent intent = new Intent();
                intent.putExtra("articleInfo", articleInfo);
                // Result code 3 marks a top or wonderful change for the caller.
                setResult(3, intent);
            } else if (requestResult.getAction().equals("delArticle")) {
                UserInfoRefresher.refreshMain();
                // Only a reply for this article's id closes the screen. Result code 2 carries the
                // id, and the broadcast is still sent after finish because finish does not end
                // this method.
                if (((String) requestResult.getResult()).equals(mediaDigestId)) {
                    showToast(R.string.del_article_success);
                    Intent intent = new Intent();
                    intent.putExtra("mediaDigestId", articleInfo.getMediaDigestId());
                    setResult(2, intent);
                    finish();

                    String action = "ACTION_BAR_DEL_ARTICLE";//广播文章被删除
                    Intent sendIntent = new Intent(action).putExtra("EXTRA_BAR_DIGEST_ID", articleInfo.getMediaDigestId());
                    sendBroadcast(sendIntent);
                }
            } else if ((requestResult.getAction().equals("dDReaderStoreUpSave"))) {
                // Saving and cancelling a favorite send the same broadcast action with the whole
                // article; only the flag inside differs.
                collectButton.setSelected(true);
                articleInfo.setIsStoreUp(true);
                String FAVOR_ACTION = "ACTION_FAVOR_POST";
                Intent favorIntent = new Intent(FAVOR_ACTION).putExtra("EXTRA_FAVOR_STATE_POST", articleInfo);
                sendBroadcast(favorIntent);
            } else if ((requestResult.getAction().equals("dDReaderStoreUpCancel"))) {
                collectButton.setSelected(false);
                articleInfo.setIsStoreUp(false);
                String FAVOR_ACTION = "ACTION_FAVOR_POST";
                Intent favorIntent = new Intent(FAVOR_ACTION).putExtra("EXTRA_FAVOR_STATE_POST", articleInfo);
                sendBroadcast(favorIntent);
            } else if ("vote".equals(requestResult.getAction())) {
                Bundle bundle = (Bundle) requestResult.getResult();
                // A remaining count of 0 means the vote went through. Ordinary votes get a toast;
                // other votes open a dialog whose dismiss callback opens the share screen with the
                // reply's url and title. A count of 2, for example, only gives a toast with that
                // number.
                int lastVoteCount = bundle.getInt("lastVoteCount", 0);
                if (lastVoteCount == 0) {//投票成功
                    if (voteHeader.checkOrdinaryVoteType()) {
                        UiUtil.showToast(ViewArticleActivity.this, "投票成功");
                    } else {
                        String recordArtUrl = bundle.getString("url");
                        String title = bundle.getString("title");
                        if (commonDialog == null) {
                            commonDialog = new CustomDialogHelper(this);
                        }
                        commonDialog.showVoteSuccessDialog(new vote_success_cancelListener(), new vote_success_onlistener(recordArtUrl, title));
                    }
                } else {//今日还有剩余投票次数
                    UiUtil.showToast(ViewArticleActivity.this, "今天您还有" + lastVoteCount + "次投票机会");
                }
                // The header is told whether votes remain; its vote info is then copied into
                // articleInfo before the result and broadcast are sent.
                voteHeader.updateAfterVoteState(lastVoteCount != 0);

                Intent intent = new Intent();
                articleInfo.setVoteInfo(voteHeader.getVoteInfo());
                intent.putExtra("articleInfo", articleInfo);
                setResult(Activity.RESULT_OK, intent);

                Intent sendIntent = new Intent("ACTION_VOTE_INFO_CHANGE").putExtra("EXTRA_VOTE_ARTICLE_INFO", articleInfo);
                sendBroadcast(sendIntent);
            } else if (requestResult.getAction().equals("joinActivity")) {
                Bundle bundle = (Bundle) requestResult.getResult();
                // Joining sets both the join-plan and join flags; leaving clears only isJoin.
                int isJoin = bundle.getInt("isJoin");
                ReadActivityInfo PlanActivityVo = (ReadActivityInfo) bundle.getSerializable("PlanActivityVo");
                if (isJoin == 1) {
                    showToast("您已参与该读书活动");
                    articleInfo.getPlanActivityInfo().setIsJoinPlan(1);
                    articleInfo.getPlanActivityInfo().setIsJoin(1);
                } else {
                    showToast("您已退出该读书活动");
                    articleInfo.getPlanActivityInfo().setIsJoin(0);
                }
                // When the reply carries activity data, its counts replace the local ones and the
                // celebrate ranking is asked for again.
                if (PlanActivityVo != null) {
                    articleInfo.getPlanActivityInfo().setCompletion(PlanActivityVo.getCompletion());
                    articleInfo.getPlanActivityInfo().setFinishPeople(PlanActivityVo.getFinishPeople());
                    articleInfo.getPlanActivityInfo().setJoinPeople(PlanActivityVo.getJoinPeople());
                    requestReadplanCelebrate();
                }
                // Both buttons are recomputed from the new join state; they are exclusive, so the
                // join button and the menu swap.
                updateAttendButton();
                updateMenuButton();
                readHeader.updateData(articleInfo.getPlanActivityInfo());
                Intent intent = new Intent();
                intent.putExtra("articleInfo", articleInfo);
                setResult(Activity.RESULT_OK, intent);

                String action = "ACTION_READ_ACTIVITY_INFO_CHANGE";
                Intent sendIntent = new Intent(action).putExtra("EXTRA_READ_ACTIVITY_INFO", articleInfo);
                sendBroadcast(sendIntent);

            } else if (requestResult.getAction().equals("joinFreeReadPlan")) {
                // A successful free read plan join is followed at once by joining the activity
                // itself.
                joinActivity();
            } else if (requestResult.getAction().equals("topAndWonderfulComment")) {
                String type = (String) requestResult.getResult();
                if (type.equals("top")) {
                    showToast("置顶成功");
                } else if (type.equals("cancelTop")) {
                    showToast("您已取消置顶");
                } else if (type.equals("wonderful")) {
                    showToast("加精成功");
                } else if (type.equals("cancelWonderful")) {
                    showToast("您已取消加精");
                }
                // After a comment is set to top or wonderful, the list is reloaded from the first
                // page to show its new place.
                commentCursor = "";
                commentFloors.clear();
                requestCommentList();
            } else if (requestResult.getAction().equals("readplanActivityCelebrate")) {
                ReadactivityCompletedHolder resultHolder = (ReadactivityCompletedHolder) requestResult.getResult();
                // A null holder leaves the header as it was; onFail instead clears the member
                // list.
                if (resultHolder != null) {

                    ReadactivityCompletedHolder.MyTrainingRankBean myTrainingRank = resultHolder.getMyTrainingRank();
                    readHeader.showMyRank(myTrainingRank);
                    List<ReadactivityCompletedHolder.MyTrainingRankBean> trainingTops = resultHolder.getTrainingTops();
                    readHeader.showAttendMember(trainingTops);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * With no floors, the no-comments text is shown and loading is ended; with floors, only the
     * footer text changes and more pages may still load.
     */
    private void updateLoadCompleteText() {
        if (commentFloors.size() == 0) {
            listView.setLoadCompleteText(R.string.article_no_comments_message);
            listView.onLoadComplete();
        } else {
            listView.setLoadCompleteText(R.string.listview_footer_loaded);
        }
    }

    /**
     * Unlike onSuccess, this method has no catch, and several branches read getExpCode() without a
     * null check.
     */
    @Override
    public void onFail(Message msg) {
        RequestResult requestResult = (RequestResult) msg.obj;
        if (requestResult.getAction().equals("queryArticleInfoV2")) {
            // Either of these two error codes shows the deleted-post empty view, with a link back
            // to the square, and hides the collect button; any other code shows the generic error
            // view.
            if ("25027".equals(requestResult.getExpCode().getErrorCode()) || "25028".equals(requestResult.getExpCode().getErrorCode())) {
                showEmptyView(rootLayout, R.drawable.icon_empty_delete, R.string.post_is_deleted, R.string.to_bar_square);
                collectButton.setVisibility(View.GONE);
            } else {
                showErrorView(rootLayout, requestResult);
            }
        } else if (requestResult.getAction().equals("getCommentListV2")) {
            // 评论列表请求失败时不提示
        } else if (requestResult.getAction().equals("addComment")) {
            // For this error code the result is a string of patterns separated by semicolons. Each
            // one is compiled and every match in the pending text is colored red; for example
            // "a;b" gives two patterns. The dialog then stays open with that text, while any other
            // code closes the dialog.
            if ("40003".equals((requestResult.getExpCode().getErrorCode()))) {
                String boRegxList = (String) requestResult.getResult();
                if (boRegxList != null) {
                    String[] regxStrings = boRegxList.split(";");

                    SpannableString spannableString = new SpannableString(pendingComment.getContent());
                    for (String regxString : regxStrings) {
                        Pattern p = Pattern.compile(regxString);
                        Matcher m = p.matcher(spannableString);
                        // 标红命中的敏感词
                        while (m.find()) {
                            int start = m.start();
                            int end = m.end();
                            spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }

                    }

                    writeCommentDialog.setText(spannableString);
                }
            } else
                writeCommentDialog.dismiss();
            // In every addComment failure the optimistic comment is taken out and the server
            // message is shown.
            removePendingComment();
            showToast(requestResult.getExpCode().getErrorMessage());
        } else if (requestResult.getAction().equals("praiseComment")) {
            // Undoes the optimistic selection made in praiseArticle.
            likeButton.setSelected(false);
            showToast(requestResult.getExpCode().getErrorMessage());
        } else if (requestResult.getAction().equals("dDReaderStoreUpSave")) {
            showToast(R.string.cancle_favor_fail);
        } else if (requestResult.getAction().equals("topAndWonderful")) {
            String type = (String) requestResult.getResult();
            String msg2 = requestResult.getExpCode().getErrorMessage();
            // Only a failed "top" request shows a toast, using the server message or a fixed
            // string when that message is empty; the other types show nothing.
            if (type.equals("top")) {
                if (StringUtil.isEmpty(msg2)) {
                    showToast(R.string.article_top_fail);
                } else {
                    showToast(msg2);
                }
            }
        } else if (requestResult.getAction().equals("dDReaderStoreUpCancel")) {
            showToast(requestResult.getExpCode().getErrorMessage());
        } else if ("vote".equals(requestResult.getAction())) {
            showToast(requestResult.getExpCode().getErrorMessage());
        } else if (requestResult.getAction().equals("joinActivity")) {
            showToast(requestResult.getExpCode().getErrorMessage());
        } else if (requestResult.getAction().equals("joinFreeReadPlan")) {
            showToast(requestResult.getExpCode() != null ? requestResult.getExpCode().getErrorMessage() : "加入计划失败");
        } else if (requestResult.getAction().equals("topAndWonderfulComment")) {
            showToast(requestResult.getExpCode().getErrorMessage());
        } else if (requestResult.getAction().equals("readplanActivityCelebrate")) {
            showToast(requestResult.getExpCode().getErrorMessage());
            // Passing null clears the member area of the read header.
            readHeader.showAttendMember(null);
        } else if (requestResult.getAction().equals("delArticle")) {
            showToast(requestResult.getExpCode().getErrorMessage());
        }
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        sendGetArticleInfoRequest(true);
    }

    @Override
    protected final void backToSquare() {
        super.backToSquare();

        startActivity(new Intent(this, SquareActivity.class));
        finish();
    }

    /**
     * 移除待发送的评论
     */
    private void removePendingComment() {
        // A top-level comment (parent "0") is removed by dropping the first floor when it holds
        // the pending comment. A reply is removed from the floor whose first comment id equals its
        // parent id. The pending comment is then forgotten and the list redrawn, even when nothing
        // was pending.
        if (pendingComment != null) {
            if (pendingComment.getCommentParentId().equals("0")) {
                if (commentFloors.size() > 0) {
                    CommentFloor commentFloor = commentFloors.get(0);
                    if (commentFloor.getCommentInfos().contains(pendingComment)) {
                        commentFloors.remove(commentFloor);
                    }
                }
            } else {
                for (CommentFloor f : commentFloors) {
                    if (f.getCommentInfos().get(0).getCommentId().equals(pendingComment.getCommentParentId())) {
                        f.getCommentInfos().remove(pendingComment);
                        break;
                    }
                }
            }
            updateLoadCompleteText();
        }
        pendingComment = null;
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroyImpl() {

        if (shareHelper != null)
            shareHelper.clear();
        shareHelper = null;
        if (voteHeader != null)
            voteHeader.clear();
        voteHeader = null;
        if (articleHeader != null)
            articleHeader.clear();
        articleHeader = null;

        if (commonDialog != null)
            commonDialog.dismiss();
        commonDialog = null;
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a visible write-comment dialog and the event is consumed; otherwise the
        // normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && writeCommentDialog != null && writeCommentDialog.isVisible()) {
            writeCommentDialog.dismiss();
        } else
            return super.onKeyDown(keyCode, event);

        return true;
    }

    /**
     * A null context or an empty id starts nothing. This form opens the article with showFrom
     * false and no bar info.
     */
    public static void launch(Context context, String mediaDigestId) {
        launch(context, mediaDigestId, false, false);
    }

    public static void launch(Context context, String mediaDigestId, boolean toComment, boolean fromPlanDetail) {
        if (context == null || TextUtils.isEmpty(mediaDigestId)) return;
        Intent intent = new Intent(context, ViewArticleActivity.class);
        intent.putExtra("mediaDigestId", mediaDigestId);
        intent.putExtra("title", "");
        intent.putExtra("showFrom", false);
        intent.putExtra("toComment", toComment);
        intent.putExtra("isFromPlanDetail", fromPlanDetail);
        context.startActivity(intent);
    }

    /**
     * Opens the article for a result with the bar info and showFrom true; the replies set
     * RESULT_OK, 2 or 3 for the caller.
     */
    public static void launch(Activity activity, String mediaDigestId, String title, int requestCode, BarInfo barInfo) {
        if (activity == null || TextUtils.isEmpty(mediaDigestId))
            return;
        Intent intent = new Intent(activity, ViewArticleActivity.class);
        intent.putExtra("mediaDigestId", mediaDigestId);
        intent.putExtra("title", title);
        intent.putExtra("showFrom", true);
        intent.putExtra("barInfo", barInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs when the write dialog closes. A mock comment from the dialog is shown at once: a reply
     * is appended to the floor whose first comment id matches its parent, and is not shown if none
     * matches. A top-level comment gets a new floor at insertPosition when that is 1..size, else
     * at the front; with 5 floors, position 3 puts it at index 3, while 0 or 7 puts it at 0.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        pendingComment = writeCommentDialog.getMockCommentInfo();

        if (pendingComment != null) {
            if (!pendingComment.getCommentParentId().equals("0")) {
                for (CommentFloor f : commentFloors) {
                    if (f.getCommentInfos().get(0).getCommentId().equals(pendingComment.getCommentParentId())) {
                        f.getCommentInfos().add(pendingComment);
                        break;
                    }
                }
            } else {
                CommentFloor newFloor = new CommentFloor();
                List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
                commentInfos.add(pendingComment);
                newFloor.setCommentInfos(commentInfos);
                if (insertPosition > 0 && insertPosition <= commentFloors.size()) {
                    commentFloors.add(insertPosition, newFloor);
                } else {
                    commentFloors.add(0, newFloor);
                }
            }
            updateLoadCompleteText();
        }

        commentAdapter.notifyDataSetChanged();

    }

    /**
     * Matches case 100 in onActivityResult, which reloads the article when the other screen
     * returns RESULT_OK.
     */
    final protected int getRefreshRequestCode() {
        return 100;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 101 joins the activity on RESULT_OK. Code 1000 results are passed to the write
        // dialog only while it is showing, and they are dropped otherwise.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    sendGetArticleInfoRequest(true);
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    joinActivity();
                }
                break;
            case 1000:
                if (writeCommentDialog != null && writeCommentDialog.getDialog() != null && writeCommentDialog.getDialog().isShowing()) {
                    writeCommentDialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Given to the vote success dialog as its cancel action; its onClick has no body.
     */
    private class vote_success_cancelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Keeps the url and title from the vote reply; when the vote success popup is dismissed it
     * opens the share screen with them, the current articleInfo and this article's id.
     */
    class vote_success_onlistener implements PopupWindow2.DismissCallback {
        String url;
        String title;

        public vote_success_onlistener(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onDismissCallBack() {
            ShareRecommendBestArticleActivity.launch(ViewArticleActivity.this, title, articleInfo, true, url, mediaDigestId);

        }

    }

}
