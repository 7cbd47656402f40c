/*
 * Shows one channel's detail screen. It loads the channel info first, then fills a pull-to-refresh
 * list under a reusable header with either paged articles or a paged book list. It also handles
 * subscribing, praising, editing the title, description and tags, and changing the cover through
 * gallery, camera or default image, then crop, upload and a book-list update. Every network reply
 * comes back through ChannelDetailHandler on the main thread and is routed by its action string to
 * handleRequestSuccess or handleRequestFailed. These share channelInfo, hasArticle, refreshing,
 * noMoreData and the paging cursors. The bind methods need headerView, which bindChannelView
 * creates only after the first successful channel reply.
 */
package com.dangdang.reader.store;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.SelectDefaultBarImageActivity;
import com.dangdang.reader.bar.SetBarPicActivity;
import com.dangdang.reader.bar.view.JazzyPullToRefreshListView;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.domain.UploadInfo;
import com.dangdang.reader.find.FindChannelListActivity;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.request.ChannelBookListUpdateRequest;
import com.dangdang.reader.request.ChannelSubRequest;
import com.dangdang.reader.request.GetChannelArticleListRequest;
import com.dangdang.reader.request.GetChannelBookListRequest;
import com.dangdang.reader.request.GetChannelInfoRequest;
import com.dangdang.reader.request.PraiseCommentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.request.UploadImageToCdnRequest;
import com.dangdang.reader.store.adapter.ChannelListAdapter;
import com.dangdang.reader.store.domain.Article;
import com.dangdang.reader.store.domain.ArticleListHolder;
import com.dangdang.reader.store.domain.ArticlePackage;
import com.dangdang.reader.store.domain.BookListHolder;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.store.domain.ChannelSubEntity;
import com.dangdang.reader.store.domain.StoreBaseBook;
import com.dangdang.reader.store.domain.StoreChannelHolder;
import com.dangdang.reader.store.fragment.StoreRecommendFragment;
import com.dangdang.reader.store.view.ChannelCoverEditDialog;
import com.dangdang.reader.store.view.ChannelInfoEditDialog;
import com.dangdang.reader.strategy.CreateStrategyActivity;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MoreJazzyListView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.jazzylistview.JazzyListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 频道详情
 */
public class ChannelDetailActivity extends BaseReaderActivity implements View.OnClickListener,
        JazzyPullToRefreshListView.ScrollListener, ChannelListAdapter.ChannelListListener,
        PullToRefreshBase.OnRefreshListener {

    /**
     * Duration in milliseconds of the fade and slide used in updateHideButton to show or hide the
     * floating button layout.
     */
    private final static int HIDE_SHOW_BUTTON_TIME = 500;

    /**
     * The "channel_id" and "refer" extras written here are read back in onCreateImpl and sent with
     * the channel info request.
     */
    public static void launcherChannelDetailActivity(Context preActivity, String channelId, String refer) {
        Intent intent = new Intent(preActivity, ChannelDetailActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("refer", refer);
        preActivity.startActivity(intent);
    }

    /**
     * Same extras as the launcher above, plus FLAG_ACTIVITY_CLEAR_TOP, so activities stacked above
     * an existing instance of this screen in the task are removed.
     */
    public static void launcherChannelDetailActivityForClearTop(Context preActivity, String channelId, String refer) {
        Intent intent = new Intent(preActivity, ChannelDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("refer", refer);
        preActivity.startActivity(intent);
    }


    private RelativeLayout rootLayout;

    private JazzyPullToRefreshListView refreshListView;
    /**
     * Null until the first bindChannelView, which takes it once from refreshListView and reuses it
     * on later rebinds.
     */
    JazzyListView listView;
    /**
     * Inflated once and reused across rebinds; every bind method looks up its views inside it, so
     * none of them may run before bindChannelView.
     */
    private View headerView;
    private View headerDivider;
    /**
     * Created once in bindChannelView. setIsArticle switches it between article packages
     * (setPackageData) and books (setData).
     */
    ChannelListAdapter adapter;
    private String channelId;
    private String refer;//跳转来源
    /**
     * Replaced by every successful "channel" reply and by the ChannelInfo returned from tag
     * editing (request code 100).
     */
    ChannelInfo channelInfo;
    private LinearLayout subscribeLayout;
    private TextView subscribeText;
    private ImageView subscribeIcon;

    /**
     * 0、未订阅
     * 1、已订阅
     * 2、已订阅，点击后为取消
     */
    int subscribeStatus;
    /**
     * Snapshot of subscribeStatus taken when the channel loads; finish() compares it with the
     * current value to decide whether to broadcast a subscription change.
     */
    private int initialSubscribeStatus;

    /**
     * Picks the list mode. When true, the list loads, refreshes and retries through article
     * requests; when false, through book list requests. removeArticle can turn it off and an
     * article reply can turn it on.
     */
    boolean hasArticle;
    /**
     * Set when a page comes back empty or the article total is reached; onPullUpRefresh then just
     * stops the spinner. Only onPullDownRefresh clears it.
     */
    private boolean noMoreData;
    /**
     * While true, the next list request starts from the beginning (offset 0 or an empty time) and
     * its reply clears the adapter instead of appending. It is cleared when a list reply or
     * failure arrives.
     */
    private boolean refreshing;
    /**
     * Start index of the next book page, in steps of 10. Example: a refresh reply sets it to 10
     * and two appended pages bring it to 30, so the next request asks for items 30 to 39.
     */
    private int bookListOffset;

    /**
     * Cover address taken from the CDN upload result or the default image picker, sent by
     * updateBookListCover and copied into channelInfo when that update succeeds.
     */
    private String coverUrl;
    /**
     * Built on each icon tap with this activity as click listener, so its source buttons come back
     * to onClick and showPhotoSource dismisses it.
     */
    private ChannelCoverEditDialog photoDialog;

    private RelativeLayout guide2Layout;
    private RelativeLayout guide3Layout;

    /**
     * Article waiting for its delayed praise request; set by onPraise, read by sendPraiseRequest
     * and marked praised when the "praiseComment" reply succeeds.
     */
    private Article praisedArticle;
    /**
     * Package index and in-package index of the last article opened through toArticle.
     */
    int packageIndex;
    int articleIndex;

    private TextView booklistView;

    /**
     * ChannelDetailHandler instance, given to every request as its reply target and also used for
     * the delayed messages 1 and 2.
     */
    private Handler handler;
    private ShareManager shareManager;
    /**
     * Paging cursor for articles: the timeMills of the last package in the latest page, as a
     * string. An empty string is sent instead while refreshing.
     */
    private String lastTimeMills = "";
    /**
     * Floating layout that updateHideButton fades in once the header divider has scrolled above
     * the top of the list.
     */
    private RelativeLayout hideButtonLayout;

    /**
     * The handler must exist before requestChannelInfo because the request takes it as its reply
     * target. The receiver field is already built during construction, and it is unregistered in
     * onDestroyImpl.
     */
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_channel_detail);
        handler = new ChannelDetailHandler(this);
        channelId = getIntent().getStringExtra("channel_id");
        refer = getIntent().getStringExtra("refer");

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        refreshListView = (JazzyPullToRefreshListView) findViewById(R.id.pullListView);
        hideButtonLayout = (RelativeLayout) findViewById(R.id.hide_button_rl);
        guide2Layout = (RelativeLayout) findViewById(R.id.channel_guide2);
        guide3Layout = (RelativeLayout) findViewById(R.id.channel_guide3);

        initTitleBar(R.id.top);
        View titleBar = findViewById(R.id.top);
        titleBar.setBackgroundResource(R.color.title_bg);
        titleBar.setOnTouchListener(new ChannelDetailTouchListener(this));
        findViewById(R.id.common_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_title)).setText(R.string.tab_channel);
        ImageView shareButton = (ImageView) findViewById(R.id.common_menu_btn);
        shareButton.setImageResource(R.drawable.share);
        shareButton.setOnClickListener(this);

        ImageView addButton = (ImageView) findViewById(R.id.common_menu_btn2);
        addButton.setVisibility(View.VISIBLE);
        addButton.setImageResource(R.drawable.icon_channel_detail_help);
        addButton.setOnClickListener(this);

        // Shows the loading overlay and sets refreshing, so the first list page that follows
        // replaces rather than appends.
        requestChannelInfo(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dangdang.reader.action.login.success");
        filter.addAction("action_dd_praise_num");
        filter.addAction("action_dd_comment_num");
        filter.addAction("action_dd_reduce_comment_num");
        filter.addAction("action_channel_top");
        filter.addAction("android.dangdang.reader.action.channel.subscribe.op.success");
        filter.addAction("android.dangdang.reader.action.channel.delete.article.success");
        registerReceiver(receiver, filter);
    }

    /**
     * 从列表中移除已删除的文章，列表为空时重新绑定为无文章状态
     */
    void removeArticle(long articleId) {
        // Ids of zero or below are ignored.
        if (articleId <= 0) {
            return;
        }
        List<ArticlePackage> articlePackageList = adapter.getArticlePackageList();
        if (articlePackageList == null) {
            return;
        }
        // Each search returns as soon as it removes something, so no list is iterated further
        // after it changes. Example: removing the only article of the only package empties both
        // lists, sets the channel to no-article mode and rebinds the whole view. Any other removal
        // just redraws the list.
        for (ArticlePackage articlePackage : articlePackageList) {
            List<Article> articles = articlePackage.getArticlePackage();
            if (articles == null) {
                continue;
            }
            for (Article article : articles) {
                if (articleId != article.getId()) {
                    continue;
                }
                articles.remove(article);
                if (articles.size() == 0) {
                    articlePackageList.remove(articlePackage);
                }
                if (articlePackageList.size() == 0) {
                    channelInfo.setHasArtical(0);
                    hasArticle = false;
                    bindChannelView();
                    return;
                }
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 500毫秒内连续两次点击视为双击
     */
    boolean isDoubleClick() {
        // Keeps the last two click times in a two-slot window: shift the older one out, store now,
        // then test whether the older one is within 500 ms. Example: clicks at 1000 and 1300 give
        // true; clicks at 1000 and 2000 give false.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        return clickTimes[0] >= SystemClock.uptimeMillis() - 500;
    }

    /**
     * Starts a smooth scroll to the first row, then after 200 ms runs
     * ChannelDetailScrollToTopRunnable on a local handler.
     */
    void scrollToTop() {
        listView.smoothScrollToPositionFromTop(0, 0);
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new ChannelDetailScrollToTopRunnable(this, delayHandler), 200);
    }

    /**
     * Static and holding only a weak reference, so the messages delayed by up to one second do not
     * keep a finished activity alive; messages that arrive after collection are dropped.
     * Exceptions thrown while handling a reply are caught and printed instead of reaching the
     * looper.
     */
    private final static class ChannelDetailHandler extends Handler {
        private final WeakReference<ChannelDetailActivity> activityRef;

        ChannelDetailHandler(ChannelDetailActivity activity) {
            this.activityRef = new WeakReference<ChannelDetailActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            ChannelDetailActivity activity = activityRef.get();

            if (activity == null)
                return;

            try {
                // Runs for every message, the delayed praise and refresh messages included, so no
                // reply path has to hide the overlay itself.
                activity.hideGifLoadingByUi(activity.rootLayout);
                switch (msg.what) {
                    // what 1: delayed praise from onPraise; 2: delayed article refresh from
                    // onNewIntent.
                    case 1:
                        activity.sendPraiseRequest();
                        break;
                    case 2:
                        activity.refreshArticleList();
                        break;
                    case MSG_REQUEST_SUCCESS:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            activity.handleRequestSuccess((RequestResult) msg.obj);
                        }
                        break;
                    case MSG_REQUEST_FAIL:
                        if (msg.obj != null && msg.obj instanceof RequestResult) {
                            activity.handleRequestFailed((RequestResult) msg.obj);
                        }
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
     * Routes a successful reply by its action string. Only the "channel" branch creates or
     * replaces channelInfo, and the other branches read it, so they rely on the channel having
     * loaded first.
     */
    private void handleRequestSuccess(RequestResult requestResult) {
        if (requestResult == null) {
            return;
        }
        String action = requestResult.getAction();
        if ("channel".equals(action)) {
            channelInfo = ((StoreChannelHolder) requestResult.getResult()).getChannelInfo();
            // 频道已下线，展示空态页
            if (channelInfo.getShelfStatus() == 0) {
                showEmptyView(rootLayout, R.drawable.icon_empty_sold_out, R.string.store_channel_sold_out,
                        R.string.to_channel_list);
            } else {
                hideErrorView(rootLayout);
                hasArticle = channelInfo.getHasArtical() == 1;
                // The server only says subscribed or not, so the local confirm-cancel state 2 is
                // never restored from a reply.
                subscribeStatus = channelInfo.getIsSub() == 1 ? 1 : 0;
                initialSubscribeStatus = subscribeStatus;
                bindChannelView();

                // refreshing is still true from requestChannelInfo here, so the first page
                // replaces any old rows. In book mode only a non-owner with a book list loads
                // books; otherwise bindChannelView has already shown the empty state.
                if (hasArticle) {
                    requestArticleList();
                } else {
                    if (channelInfo.getIsMine() != 1 && channelInfo.getBookList() != null) {
                        requestBookList();
                    }
                }
                // Broadcasts the freshly loaded channel so other screens can update their copy.
                sendRefreshBroadcast();
            }
        } else if ("channelArticle".equals(action)) {
            // Checked on each list reply, but the guide is shown at most once because
            // showFirstGuide clears its flag straight away.
            showFirstGuide();
            refreshListView.onRefreshComplete();
            ArticleListHolder articleListHolder = (ArticleListHolder) requestResult.getResult();
            // An empty page ends paging. On a refresh it also means the channel has no rows, so
            // the adapter shows its empty state 1.
            if (articleListHolder.getArticlePackageList() == null || articleListHolder.getArticlePackageList().size() == 0) {
                noMoreData = true;
                if (refreshing) {

                    refreshing = false;
                    adapter.setErrorStatus(1);
                }
            } else {
                // Cursor for the next page is the timeMills of the last package in this page.
                lastTimeMills = "" + articleListHolder.getArticlePackageList().get(articleListHolder.getArticlePackageList().size() - 1).getTimeMills();
                // Example: 20 packages shown, a page of 10 arrives and the total is 30, so 30 >=
                // 30 ends paging. On a refresh the rows already shown are not counted, because
                // they are about to be cleared.
                if ((refreshing ? 0 : adapter.getArticlePackageList().size()) + articleListHolder.getArticlePackageList().size() >= articleListHolder.getTotal()) {
                    noMoreData = true;
                }
                // Mode 3 is the same mode bindChannelView uses whenever the list has content.
                refreshListView.setRefreshMode(3);

                if (refreshing) {
                    refreshing = false;

                    adapter.clear();
                }
                // Articles arriving while the screen is in book mode, for example after a strategy
                // is written, switch it to article mode and ask the adapter to reload its view.
                if (!hasArticle) {
                    hasArticle = true;
                    adapter.setIsReloadView(true);
                }
                adapter.setIsArticle(hasArticle);
                adapter.setErrorStatus(0);

                adapter.setPackageData(articleListHolder.getArticlePackageList());
            }
        } else if ("bookListDetail".equals(action)) {//频道booklist详情
            showFirstGuide();
            refreshListView.onRefreshComplete();
            BookListHolder bookListHolder = (BookListHolder) requestResult.getResult();
            // The header count shows the server's total, not the length of this page.
            bindBookCount(bookListHolder.getTotal());
            if (bookListHolder.getMediaList() == null || bookListHolder.getMediaList().size() == 0) {
                noMoreData = true;
                if (refreshing) {
                    refreshing = false;
                    adapter.setErrorStatus(1);
                }
            } else {
                // A refresh loaded items 0 to 9, so the next page starts at 10; an appended page
                // moves the start on by 10.
                if (refreshing) {
                    refreshing = false;
                    bookListOffset = 10;

                    adapter.clear();
                } else {
                    bookListOffset += 10;
                }
                refreshListView.setRefreshMode(3);
                adapter.setErrorStatus(0);
                adapter.setData(bookListHolder.getMediaList());
            }
        } else if ("channelSub".equals(action)) {
            // Status moves 2 to 0 after a cancel, 0 to 1 after a subscribe, and 1 to 2. Tapping a
            // subscribed button only moves it to 2 locally, without a request.
            if (requestResult.getResult() != null && requestResult.getResult() instanceof ChannelSubEntity) {
                ChannelSubEntity mChannelSubEntity = (ChannelSubEntity) requestResult.getResult();
                if (mChannelSubEntity != null) {
                    channelInfo.setSubNumber(mChannelSubEntity.getSubNumber());
                    if (subscribeStatus == 2) {//取消关注
                        // Only a cancel raises the application-wide flag for refreshing channels.
                        DDApplication.getApplication().setRefreshChannel(true);
                        subscribeStatus = 0;
                        channelInfo.setIsSub(0);
                    } else if (subscribeStatus == 0) {//关注
                        subscribeStatus = 1;
                        channelInfo.setIsSub(1);
                    } else if (subscribeStatus == 1) {
                        subscribeStatus = 2;
                        channelInfo.setIsSub(1);
                    }

                    StringBuilder sb = new StringBuilder();
                    if (subscribeStatus != 1) {
                        sb.append(getString(R.string.cancle_subscribe));
                    } else {
                        if (mChannelSubEntity.getSuber() != null && !TextUtils.isEmpty(mChannelSubEntity.getSuber().getDesc())) {
                            String desc = mChannelSubEntity.getSuber().getDesc();
                            if (!StringUtil.isEmpty(desc)) {
                                // The description is split on ':' into experience then points.
                                // Example: "5:10" appends "经验+5，积分+10" after the first-subscribe
                                // text.
                                String expNumber = desc.split(":")[0];
                                String inNumber = desc.split(":")[1];
                                sb.append(getString(R.string.subscribe_success_first));
                                sb.append("经验+" + expNumber);
                                sb.append("，积分+" + inNumber);
                            }
                        } else {
                            sb.append(getString(R.string.subscribe_success));
                        }
                    }
                    showToast(sb.toString());
                    bindSubscribeCount();
                    bindSubscribeButton(subscribeStatus);
                    bindBottomSubscribe();
                    // The IM notice goes out only for a new subscription, not for a cancel.
                    if (subscribeStatus == 1) {
                        notifyImChannelSubscribe();
                    }
                    sendRefreshBroadcast();
                    StoreRecommendFragment.sendBroadcast(this, channelInfo);
                }
            }

        } else if ("praiseComment".equals(action)) {
            // The praise count is stored as a string; a value that does not parse counts as 0, so
            // it becomes "1". The reward toast appears only when experience plus points is not
            // zero.
            praisedArticle.setIsPraise(true);
            praisedArticle.setTopCnt("" + (StringParseUtil.parseInt(praisedArticle.getTopCnt(), 0) + 1));
            Bundle bundle = (Bundle) requestResult.getResult();
            int experience = bundle.getInt("experience");
            int integal = bundle.getInt("integral");
            if (experience + integal != 0) {
                showToast(getString(R.string.praise_comment_success, experience, integal));
            }
            sendBroadcast(new Intent("ACTION_CHANNEL_DETAIL_PRAISE_NUM"));
        } else if (requestResult.getAction().equals("uploadImageToCdn")) {
            // First stage of a cover change: the first uploaded path becomes coverUrl and starts
            // the book-list update, whose own reply is handled below.
            ArrayList<UploadInfo> list = (ArrayList<UploadInfo>) requestResult.getResult();
            showToast(R.string.upload_image_success);
            if (list != null && list.size() > 0) {
                coverUrl = list.get(0).getPath();
                updateBookListCover();
            }
        } else if ("channelBookListUpdate".equals(requestResult.getAction())) {
            //刷新booklist封面
            channelInfo.setIcon(coverUrl);
            // The new cover is written into channelInfo and shown from that copy.
            loadIcon();
        }
    }

    /**
     * Routes a failed reply by its action string. A failed channel load shows the base error view
     * with a retry, which leads back to onRetryClick.
     */
    private void handleRequestFailed(RequestResult requestResult) {
        if (requestResult == null) {
            return;
        }
        String action = requestResult.getAction();
        if ("channel".equals(action)) {
            showErrorView(rootLayout, requestResult);
        } else if ("channelArticle".equals(requestResult.getAction())) {
            // List failures leave existing rows alone and show error state 2 only when the list is
            // empty.
            refreshing = false;
            showEmptyStateIfNeeded();
        } else if ("bookListDetail".equals(requestResult.getAction())) {
            refreshing = false;
            showEmptyStateIfNeeded();
        } else if ("channelSub".equals(requestResult.getAction())) {
            ResultExpCode resultExpCode = requestResult.getExpCode();
            if (resultExpCode != null && !TextUtils.isEmpty(resultExpCode.errorMessage)) {
                showToast(resultExpCode.errorMessage);
            }
        } else if ("praiseComment".equals(action)) {
            ResultExpCode resultExpCode = requestResult.getExpCode();
            // Uses the server's message when there is one, otherwise a fixed default, then redraws
            // the rows, whose article was never marked praised.
            showToast(resultExpCode != null && !TextUtils.isEmpty(resultExpCode.errorMessage) ? resultExpCode.errorMessage : "点赞失败");
            adapter.notifyDataSetChanged();
        } else if ("uploadImageToCdn".equals(requestResult.getAction())) {
            showToast(R.string.upload_image_fail);
        } else if ("channelBookListUpdate".equals(requestResult.getAction())) {
            showToast("封面修改失败");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only a "strategy" referrer on an already loaded channel triggers a full article refresh,
        // delayed one second through message 2.
        String refer = intent.getStringExtra("refer");
        if (channelInfo != null && handler != null && "strategy".equals(refer)) {
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes used by this screen: 1006 book list screen, 100 tag editor, 101 strategy
        // creation, 1 gallery pick, 0 camera, 3 crop, 2 default image picker.
        if (requestCode == 1006 && resultCode == RESULT_OK) {
            if (channelInfo == null) {
                return;
            }
            // An OK from the book list screen is treated as subscribed with a monthly purchase;
            // the header is rebound at once and the info is reloaded without an overlay.
            channelInfo.setIsSub(1);
            channelInfo.setHasBoughtMonthly(1);
            bindMonthlyPayment();
            bindSubscribeButton(1);
            bindBottomSubscribe();
            requestChannelInfo(false);
            notifyImChannelSubscribe();
            sendRefreshBroadcast();
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // This local variable hides the field until it is copied in below.
            ChannelInfo channelInfo = (ChannelInfo) data.getSerializableExtra("result");
            if (channelInfo != null) {
                this.channelInfo = channelInfo;
                bindTags();
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // After a strategy is created, the list in its current mode is reloaded from the
            // start.
            refreshing = true;
            if (hasArticle) {
                requestArticleList();
            } else {
                requestBookList();
            }
        } else if (requestCode == 1) {
            if (data != null) {
                if (data.getData() != null) {
                    startPhotoZoom(data.getData());
                }
            }
        } else if (requestCode == 0) {
            // The camera was cancelled, so no crop is started.
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            // Makes sure the image folder exists before the photo taken by the camera is handed to
            // the crop step.
            if (!SetBarPicActivity.IMAGE_DIR.exists()) {
                SetBarPicActivity.IMAGE_DIR.mkdirs();
            }
            startPhotoZoom(Uri.fromFile(new File(SetBarPicActivity.TAKE_PHOTO_PATH)));
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            showGifLoadingByUi(rootLayout, -1);
            // Uploads the cropped square image; the reply returns to the handler as
            // "uploadImageToCdn".
            sendRequest(new UploadImageToCdnRequest(java.util.Collections.singletonList(SetBarPicActivity.CROP_PHOTO_PATH), handler, "channel"));
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                coverUrl = data.getStringExtra("url");
                updateBookListCover();
            }
        }
        // Runs for every request code, after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Two slots of uptime timestamps for isDoubleClick, starting at zero, so the first click
     * cannot count as a double click once uptime passes 500 ms.
     */
    long[] clickTimes = new long[2];

    /**
     * Description 绑定频道整体布局
     */
    final void bindChannelView() {
        // An offline channel closes the screen with a toast instead of binding.
        if (channelInfo.getShelfStatus() == 0) {
            showToast("频道已下线");
            finish();
        } else {
            refreshListView.setVisibility(View.VISIBLE);

            refreshListView.init(this);

            // Obtained once and cast to MoreJazzyListView; later rebinds reuse it.
            if (listView == null) {
                listView = (MoreJazzyListView) refreshListView.getRefreshableView();
            }
            listView.setVisibility(View.VISIBLE);
            refreshListView.setScrollListener(this);
            listView.setVerticalScrollBarEnabled(true);
            listView.setTransitionEffect(1);
            listView.setCacheColorHint(getResources().getColor(R.color.transparent));
            listView.setSelector(R.color.transparent);
            // Inflating only once keeps the same header instance that is added to the list below.
            if (headerView == null) {
                headerView = LayoutInflater.from(this).inflate(R.layout.activity_channel_detail_header, null);
            }
            loadIcon();
            bindTitle();
            TextView persionTV = (TextView) headerView.findViewById(R.id.channel_detail_initiator_personal);
            TextView companyTV = (TextView) headerView.findViewById(R.id.channel_detail_initiator_company);
            // The initiator row appears only when a nickname is present; a channelOwner value of 1
            // adds the V badge to the left of the name.
            if (null != channelInfo.getUserBaseInfo() && !StringUtil.isEmpty(channelInfo.getUserBaseInfo().getNickName())) {
                persionTV.setVisibility(View.VISIBLE);
                persionTV.setOnClickListener(this);
                companyTV.setVisibility(View.VISIBLE);
                companyTV.setOnClickListener(this);
                companyTV.setText(channelInfo.getUserBaseInfo().getNickName());
                if (channelInfo.getUserBaseInfo() != null && channelInfo.getUserBaseInfo().getChannelOwner() == 1) {
                    companyTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_user_tag_channel_v_16, 0, 0, 0);
                } else {
                    companyTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                persionTV.setVisibility(View.GONE);
                companyTV.setVisibility(View.GONE);
            }
            bindDescription();
            bindSubscribeCount();
            bindTags();
            // Placeholder count; the real total is written when the first book page arrives.
            bindBookCount(0);
            bindMonthlyPayment();
            booklistView = (TextView) headerView.findViewById(R.id.channel_booklist);

            if (hasBookListEntry()) {
                booklistView.setVisibility(View.VISIBLE);
                booklistView.setOnClickListener(this);
            } else {
                booklistView.setVisibility(View.GONE);
            }
            subscribeLayout = (LinearLayout) headerView.findViewById(R.id.subscribe);
            subscribeIcon = (DDImageView) headerView.findViewById(R.id.subscribe_left);
            subscribeText = (TextView) headerView.findViewById(R.id.subscribe_right);
            // Owners get no subscribe button but do get the write-strategy entry below.
            if (channelInfo.getIsMine() == 1) {
                subscribeLayout.setVisibility(View.GONE);
            } else {
                subscribeLayout.setVisibility(View.VISIBLE);
                subscribeLayout.setOnClickListener(this);
                bindSubscribeButton(subscribeStatus);//绑定是否已经订阅
            }

            TextView writeStrategyView = (TextView) headerView.findViewById(R.id.write_strategy_tv);
            if (channelInfo.getIsMine() == 1) {
                writeStrategyView.setVisibility(View.VISIBLE);
                writeStrategyView.setOnClickListener(this);
            } else {
                writeStrategyView.setVisibility(View.GONE);
            }
            headerDivider = headerView.findViewById(R.id.header_divider);
            // Adding the header only when none exists keeps rebinds from stacking duplicate
            // headers.
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headerView);
            }
            if (adapter == null) {
                adapter = new ChannelListAdapter(this, logTag, channelInfo);
            }
            adapter.setIsArticle(hasArticle);
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
            // No articles plus either ownership or no book list means nothing can load, so the
            // adapter shows empty state 1 under refresh mode 4. A non-owner with a book list keeps
            // mode 3 while books load.
            if (!hasArticle) {
                if (channelInfo.getIsMine() == 1) {
                    adapter.setErrorStatus(1);
                    refreshListView.setRefreshMode(4);
                } else {
                    if (channelInfo.getBookList() == null) {
                        adapter.setErrorStatus(1);
                        refreshListView.setRefreshMode(4);
                    } else {
                        refreshListView.setRefreshMode(3);
                    }
                }

            } else {
                refreshListView.setRefreshMode(3);
            }

            // Bottom entry in the activity layout, following the same rule as the header entry.
            View intoBooklistView = findViewById(R.id.into_booklist);
            if (hasBookListEntry()) {
                intoBooklistView.setVisibility(View.VISIBLE);
                intoBooklistView.setOnClickListener(this);
            } else {
                intoBooklistView.setVisibility(View.GONE);
            }
            bindBottomSubscribe();
            TextView bottomWriteStrategyView = (TextView) findViewById(R.id.bottom_write_strategy_tv);
            if (channelInfo.getIsMine() == 1) {
                bottomWriteStrategyView.setVisibility(View.VISIBLE);
                bottomWriteStrategyView.setOnClickListener(this);
            } else {
                bottomWriteStrategyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only owners can tap the icon, which opens the cover source dialog; the default cover is
     * shown until the image loads.
     */
    private void loadIcon() {
        ImageView iconIV = (ImageView) headerView.findViewById(R.id.channel_detail_icon);
        if (channelInfo.getIsMine() == 1) {
            iconIV.setOnClickListener(this);
        }
        ImageManager.getInstance().dislayImage(channelInfo.getIcon(), iconIV, R.drawable.default_cover150);
    }

    /**
     * Owners get an edit drawable on the right and a click that opens the title editor.
     */
    final void bindTitle() {
        TextView titleTV = (TextView) headerView.findViewById(R.id.channel_detail_title);
        if (channelInfo.getIsMine() == 1) {
            titleTV.setOnClickListener(this);
            titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_channel_detail_edit, 0);
        } else {
            titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        titleTV.setText(channelInfo.getTitle());
    }

    /**
     * Owners can edit the description by tapping either the text or its separate edit view.
     */
    final void bindDescription() {
        TextView descriptionTV = (TextView) headerView.findViewById(R.id.channel_detail_description);
        if (channelInfo.getIsMine() == 1) {
            descriptionTV.setOnClickListener(this);
        }
        descriptionTV.setText(channelInfo.getDescription());
        View descriptionEdit = headerView.findViewById(R.id.channel_detail_description_edit);
        if (channelInfo.getIsMine() == 1) {
            descriptionEdit.setVisibility(View.VISIBLE);
            descriptionEdit.setOnClickListener(this);
        } else {
            descriptionEdit.setVisibility(View.GONE);
        }
    }

    private void bindSubscribeCount() {
        TextView countTV = (TextView) headerView.findViewById(R.id.channel_detail_subscribe_count);
        List<ForegroundColorSpan> colors = new ArrayList<ForegroundColorSpan>();
        // The "**" markers wrap the formatted count so colorToText paints just the number red.
        String str = "已有**" + Utils.getNewNumber(channelInfo.getSubNumber(), true) + "**人订阅";
        colors.add(new ForegroundColorSpan(context.getResources().getColor(R.color.red_ff4e4e)));
        countTV.setText(StringUtil.colorToText("" + str, colors, "**"));
    }

    private void bindTags() {
        TextView tagTitle = (TextView) headerView.findViewById(R.id.channel_tag_title_tv);
        TextView tagTV = (TextView) headerView.findViewById(R.id.channel_tag_tv);
        // Owners always see the tag row, with "添加标签" when there are no tags; others see it only
        // when tags exist. ASCII commas are swapped for full-width ones, so "a,b" shows as "a，b".
        if (channelInfo.getIsMine() == 1 || (!TextUtils.isEmpty(channelInfo.getTagNames()))) {
            tagTitle.setVisibility(View.VISIBLE);
            tagTV.setVisibility(View.VISIBLE);
            if (channelInfo.getIsMine() == 1) {
                tagTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_channel_detail_edit, 0);
                tagTV.setOnClickListener(this);
            } else {
                tagTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (TextUtils.isEmpty(channelInfo.getTagNames())) {
                tagTV.setText("添加标签");
            } else {
                tagTV.setText(channelInfo.getTagNames().replaceAll(",", "，"));
            }
        } else {
            tagTitle.setVisibility(View.GONE);
            tagTV.setVisibility(View.GONE);
        }
    }

    private void bindBookCount(int count) {
        TextView countBookTV = (TextView) headerView.findViewById(R.id.booklist_count);
        // The count is shown only for a non-owner in book mode with a book list.
        if (channelInfo.getIsMine() == 1 || hasArticle || channelInfo.getBookList() == null) {
            countBookTV.setVisibility(View.GONE);
        } else {
            countBookTV.setVisibility(View.VISIBLE);
            countBookTV.setText("共" + count + "本");
        }
    }

    private void bindMonthlyPayment() {
        TextView payLayout = (TextView) headerView.findViewById(R.id.month_payment);
        if (channelInfo.getIsAllowMonthly() == 0) {//是否允许订阅包月服务
            payLayout.setVisibility(View.GONE);
        } else {
            payLayout.setVisibility(View.GONE);
            payLayout.setOnClickListener(this);
            // Text and background depend on whether a monthly plan was already bought: renew
            // wording in orange or buy wording in red.
            if (channelInfo.getHasBoughtMonthly() == 1) {
                payLayout.setText(getString(R.string.buy_dialog_renew_month));
                payLayout.setBackgroundResource(R.drawable.round_rect_light_orange_7832_radius_20);
            } else {
                payLayout.setText(getString(R.string.buy_dialog_buy_month));
                payLayout.setBackgroundResource(R.drawable.round_rect_redff4e4e_radius_20);
            }
        }
    }

    /**
     * Every state uses the same 83 by 28 dp size and differs only in background, icon, color and
     * text. Storing the argument in the field means calling this also changes the state the next
     * tap acts on.
     */
    final void bindSubscribeButton(int subscribeStatus) {
        ViewGroup.LayoutParams params = subscribeLayout.getLayoutParams();
        if (subscribeStatus == 0) {//未订阅
            params.width = UiUtil.dip2px(this, 83);
            params.height = UiUtil.dip2px(this, 28);
            subscribeLayout.setBackgroundResource(R.drawable.round_rect_red_stroke_white_solid_radius_20);
            subscribeIcon.setImageResource(R.drawable.pindao_add);
            subscribeText.setTextColor(getResources().getColor(R.color.red));
            subscribeText.setText(getString(R.string.subscribe));
        } else if (subscribeStatus == 1) {//已订阅
            params.width = UiUtil.dip2px(this, 83);
            params.height = UiUtil.dip2px(this, 28);
            subscribeLayout.setBackgroundResource(R.drawable.round_rect_green_stroke_white_solid_radius_20);
            subscribeIcon.setImageResource(R.drawable.pindao_right);
            subscribeText.setTextColor(getResources().getColor(R.color.green_32));
            subscribeText.setText(getString(R.string.subscribed));
        } else {
            params.width = UiUtil.dip2px(this, 83);
            params.height = UiUtil.dip2px(this, 28);
            subscribeLayout.setBackgroundResource(R.drawable.round_rect_orange_stroke_white_solid_radius_20);
            subscribeIcon.setImageResource(R.drawable.pindao_sub);
            subscribeText.setTextColor(getResources().getColor(R.color.light_orange));
            subscribeText.setText(getString(R.string.cancle_subscribe));

        }
        this.subscribeStatus = subscribeStatus;
        subscribeLayout.setLayoutParams(params);
    }

    // 请求失败时判断列表中是否已有数据，没有则显示空态
    private void showEmptyStateIfNeeded() {
        // Stops the spinner even when rows exist, so a failed page load never leaves it spinning.
        refreshListView.onRefreshComplete();
        if (adapter.getCount() <= 0) {
            adapter.setErrorStatus(2);
            refreshListView.setRefreshMode(4);
        }
    }

    /**
     * Description 底部关注按钮只在未关注状态下展示
     */
    final void bindBottomSubscribe() {
        View subscribeLl = findViewById(R.id.botton_subscribe_ll);
        // Hidden for owners and for subscribed users, so a visible bottom button always means a
        // subscribe tap.
        if (channelInfo.getIsMine() == 1 || channelInfo.getIsSub() == 1) {
            subscribeLl.setVisibility(View.GONE);
        } else {
            subscribeLl.setVisibility(View.VISIBLE);
            subscribeLl.setOnClickListener(this);
        }
    }

    /**
     * The flag is cleared as soon as guide 3 is shown, so later list replies hide it.
     */
    private void showFirstGuide() {
        if (FirstGuideManager.getInstance(this).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_CHANNEL_GUIDE)) {
            guide3Layout.setVisibility(View.VISIBLE);
            FirstGuideManager.getInstance(this).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_CHANNEL_GUIDE, false);
            guide3Layout.setOnClickListener(this);
        } else {
            guide3Layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ClickUtil.checkFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.common_menu_btn:
                // Share data uses the channel title, owner nickname, description and icon, with
                // channel and book list ids packed as JSON parameters; nothing is shared before
                // the channel loads.
                if (channelInfo != null) {
                    DDShareData data = new DDShareData();
                    data.setBookName(channelInfo.getTitle());
                    data.setAuthor(channelInfo.getUserBaseInfo() != null ? channelInfo.getUserBaseInfo().getNickName() : "");
                    data.setDesc(channelInfo.getDescription());
                    data.setPicUrl(channelInfo.getIcon());
                    data.setShareType(5);
                    data.setWxType(2);
                    data.setTargetUrl(DDShareData.DDREADER_CHANNEL_LINK);
                    DDShareParams ddShareParams = new DDShareParams();
                    ddShareParams.setChannelId(channelInfo.getChannelId());
                    if (channelInfo.getBookList() != null) {
                        ddShareParams.setBooklistId(channelInfo.getBookList().getBookListId());
                    }
                    data.setParams(JSON.toJSONString(ddShareParams));
                    if (shareManager == null) {
                        shareManager = new ShareManager(this);
                    }
                    shareManager.share(data, null, null);
                    break;
                }
                break;
            case R.id.common_menu_btn2:
                startActivity(new Intent(this, AddChannelActivity.class));
                break;
            // Reached only when the owner's icon click was set in loadIcon.
            case R.id.channel_detail_icon:
                photoDialog = new ChannelCoverEditDialog(this, this, true);
                photoDialog.show();
                break;
            case R.id.into_booklist:
            // Both book list entries open the book list screen with result code 1006.
            case R.id.channel_booklist:
                if (channelInfo != null && channelInfo.getBookList() != null) {
                    Intent intent = new Intent(this, ChannelBookListActivity.class);
                    intent.putExtra("booklistid", channelInfo.getBookList().getBookListId());
                    startActivityForResult(intent, 1006);
                }
                break;
            case R.id.botton_subscribe_ll:
            case R.id.subscribe:
                // Cancelling takes two taps: from 1 the first tap only turns the button into the
                // cancel state 2, and a tap in 2 sends the cancel (action 0). Tapping in 0 sends a
                // subscribe (action 1).
                if (subscribeStatus == 2) {
                    requestSubscribe(0);
                } else if (subscribeStatus == 0) {
                    requestSubscribe(1);
                } else if (subscribeStatus == 1) {
                    subscribeStatus = 2;
                    bindSubscribeButton(subscribeStatus);
                }
                break;
            case R.id.bottom_write_strategy_tv:
            case R.id.write_strategy_tv:
                CreateStrategyActivity.launch(this, 101);
                break;
            case R.id.channel_guide2:
                // Closing guide 2 reveals guide 3 and clears the shelf guide flag.
                if (guide2Layout.getVisibility() == View.VISIBLE) {
                    guide2Layout.setVisibility(View.GONE);
                    FirstGuideManager.getInstance(this).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_SHELF_GUIDE, false);
                    guide3Layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.channel_guide3:
                if (guide3Layout.getVisibility() == View.VISIBLE) {
                    guide3Layout.setVisibility(View.GONE);
                    FirstGuideManager.getInstance(this).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_SHELF_GUIDE, false);
                }
                break;
            case R.id.channel_detail_title:
                // Edit type 0 is the title and type 1 the description, as passed to
                // ChannelInfoEditDialog.
                editChannelField(0, channelInfo.getTitle());
                break;
            case R.id.channel_detail_initiator_personal:
            case R.id.channel_detail_initiator_company:
                //跳转到发起人的个人主页
                if (null != channelInfo && null != channelInfo.getUserBaseInfo()
                        && !StringUtil.isEmpty(channelInfo.getUserBaseInfo().getNickName())
                        && !StringUtil.isEmpty(channelInfo.getUserBaseInfo().getPubCustId())) {
                    OtherPersonalActivity.launch(this, channelInfo.getUserBaseInfo().getPubCustId(), channelInfo.getUserBaseInfo().getNickName());
                }
                break;
            case R.id.channel_detail_description_edit:
                editChannelField(1, channelInfo.getDescription());
                break;
            case R.id.channel_detail_description:
                editChannelField(1, channelInfo.getDescription());
                break;
            case R.id.channel_tag_tv:
                ChannelTagActivity.launch(this, channelInfo, 100);
                break;
            case R.id.month_payment:
                // A missing or invalid token sends the user to login; otherwise the monthly screen
                // opens only when monthly strategies exist.
                if (!new AccountManager(this).checkTokenValid()) {
                    showToast(getString(R.string.not_login_tip));
                    DangLoginActivity.gotoLogin(this);
                    return;
                }
                if (channelInfo != null && channelInfo.getChannelMonthlyStrategy() != null
                        && channelInfo.getChannelMonthlyStrategy().size() != 0) {
                    ChannelMonthActivity.launch(this, channelInfo.getChannelId());
                }
                break;
            // These three buttons belong to the cover dialog, which passed this activity as its
            // click listener.
            case R.id.from_gallery_btn:
                showPhotoSource(0);
                break;
            case R.id.take_photo_btn:
                showPhotoSource(1);
                break;
            case R.id.from_default_btn:
                showPhotoSource(2);
                break;
        }
    }

    private void showPhotoSource(int type) {
        // The dialog is dismissed before any picker starts, whichever source is chosen.
        photoDialog.dismiss();
        switch (type) {
            case 0:
                try {
                    // Gallery pick returns through result code 1; a device without a picker gets a
                    // toast.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    showToast(R.string.no_pick);
                }
                break;
            case 1:
                String status = Environment.getExternalStorageState();
                // The camera writes to external storage, so an unmounted card stops here with a
                // toast.
                if (!Environment.MEDIA_MOUNTED.equals(status)) {//判断是否有SD卡
                    showToast(R.string.no_sdcard);
                    break;
                }
                if (!SetBarPicActivity.IMAGE_DIR.exists()) {
                    SetBarPicActivity.IMAGE_DIR.mkdirs();
                }
                File file = new File(SetBarPicActivity.TAKE_PHOTO_PATH);
                // The target file is created ahead of the capture; an IO failure is only logged
                // and the capture still starts.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        printLog("创建文件IO异常");
                    }
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, 0);
                return;
            case 2:
                // Default image selection returns its url through result code 2.
                SelectDefaultBarImageActivity.launch(this, "from_channel", 2);
                break;
        }
    }

    /**
     * Asks the system crop activity for a 360 by 360 JPEG written to CROP_PHOTO_PATH, returning
     * through result code 3. With return-data false the image arrives as that file, not in the
     * result intent.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
//         aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 360);
        intent.putExtra("aspectY", 360);
//         outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("scale", true).putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (!SetBarPicActivity.IMAGE_DIR.exists())
            SetBarPicActivity.IMAGE_DIR.mkdirs();
        intent.putExtra("output", Uri.fromFile(new File(SetBarPicActivity.CROP_PHOTO_PATH)));
        startActivityForResult(intent, 3);
    }

    /**
     * Opens the edit dialog for the given field with the current text and channel id;
     * ChannelDetailEditCallback receives the outcome.
     */
    private void editChannelField(int editType, String text) {
        ChannelInfoEditDialog.EditInfo editInfo = new ChannelInfoEditDialog.EditInfo();
        editInfo.editType = editType;
        editInfo.text = text;
        editInfo.channelId = channelInfo.getChannelId();
        ChannelInfoEditDialog channelInfoEditDialog = new ChannelInfoEditDialog(this, editInfo, new ChannelDetailEditCallback(this));
        channelInfoEditDialog.showDialog();
    }

    @Override
    public void toArticle(int index, int inItemIndex, boolean isOpenComment) {
        // Remembers the position, then opens the article through the plugin detail. Article type 5
        // maps to 7000 and every other type to 4000, the same mapping sendPraiseRequest uses.
        packageIndex = index;
        articleIndex = inItemIndex;
        List<ArticlePackage> articlePackageList = adapter.getArticlePackageList();
        List<Article> articlePackages = articlePackageList.get(index).getArticlePackage();
        Article article = articlePackages.get(inItemIndex);
        int detailId = (int) article.getId();
        String coverPictureURL = article.getPictureUrl();
        int articleType = article.getArticleType();
        int shareType = articleType == 5 ? 7000 : 4000;
        FindPluginUtils.JumpToPluginDetail(this, detailId, shareType, coverPictureURL, channelId, "channel", isOpenComment);
    }

    @Override
    public void toBookDetail(StoreBaseBook book) {
        String id = "";
        // Media type 3 opens the paper book detail by product id; every other type opens the
        // e-book detail by sale and media id. Both first record "channel" and the channel id as
        // the purchase source.
        switch (book.getMediaType()) {
            case 3:
                if (channelInfo != null) {
                    id = channelInfo.getChannelId();
                }
                BuyBookStatisticsUtil.getInstance().setShowType("channel");
                BuyBookStatisticsUtil.getInstance().setShowTypeId(id);
                StorePaperBookDetailActivity.launch(this, book.getProductId(), id);
                break;
            default:
                if (channelInfo != null) {
                    id = channelInfo.getChannelId();
                }
                BuyBookStatisticsUtil.getInstance().setShowType("channel");
                BuyBookStatisticsUtil.getInstance().setShowTypeId(id);
                StoreEBookDetailActivity.launch(this, book.getSaleId(), book.getMediaId(), id, "bookList");
                break;
        }
    }

    @Override
    public void onPraise(Article article) {
        // The praise request is sent one second later through message 1, and it reads
        // praisedArticle at that moment.
        praisedArticle = article;
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void sendPraiseRequest() {
        int praiseType = praisedArticle.getArticleType() == 5 ? 7000 : 4000;
        sendRequest(new PraiseCommentRequest("" + praisedArticle.getId(), 1, praiseType, 0, handler));
    }

    /**
     * Used by the delayed message 2 from onNewIntent; forces a restart from the newest articles.
     */
    private void refreshArticleList() {
        refreshing = true;
        requestArticleList();
    }

    @Override
    public void reGetList() {
        LogM.e("devlog", "reGetList mIsHasArticle = " + hasArticle);
        if (hasArticle) {
            requestArticleList();
        } else {
            //不是我发起的并且有booklist
            if (channelInfo.getIsMine() != 1 && channelInfo.getBookList() != null) {
                requestBookList();
            }
        }
    }

    void requestChannelInfo(boolean showLoading) {
        // refreshing is set even without the overlay, so the list request that follows the info
        // reply starts again from the beginning.
        if (showLoading) {
            showGifLoadingByUi(rootLayout, -1);
        }
        refreshing = true;
        sendRequest(new GetChannelInfoRequest(handler, channelId, refer));
    }

    private void requestBookList() {
        // Without a book list there is nothing to page, so only the spinner is stopped.
        if (null == channelInfo.getBookList()) {
            refreshListView.onRefreshComplete();
            return;
        }

        // The range is inclusive: offset 20 requests items 20 to 29.
        int offset = refreshing ? 0 : bookListOffset;
        sendRequest(new GetChannelBookListRequest(handler, offset, offset + 10 - 1, channelInfo.getBookList().getBookListId()));
    }

    private void requestArticleList() {
        // Empty time on refresh asks for the newest page; otherwise paging continues from the last
        // package's timeMills.
        String time = refreshing ? "" : lastTimeMills;
        sendRequest(new GetChannelArticleListRequest(handler, channelId, time));
    }

    private void requestSubscribe(int action) {
        // Action 1 subscribes and 0 cancels. A guest is sent to login and no request goes out when
        // offline.
        if (!accountManager.isLogin()) {//未登录跳转登录页
            showToast(getString(R.string.not_login_tip));
            DangLoginActivity.gotoLogin(this);
            return;
        }
        if (!NetUtils.checkNetwork(this)) {
            showToast(R.string.no_net_tip);
        } else {
            sendRequest(new ChannelSubRequest(handler, channelId, action));
        }
    }

    private void updateBookListCover() {
        // Nothing is sent for an empty address. Only the channel id and cover are given; the other
        // text fields are passed empty.
        if (!StringUtil.isEmpty(coverUrl)) {
            showGifLoadingByUi(rootLayout, -1);
            sendRequest(new ChannelBookListUpdateRequest(0, channelInfo.getChannelId(), "", "", coverUrl, handler));
        }
    }

    @Override
    public boolean isAutoHideLoading() {
        // Loading is hidden by ChannelDetailHandler for every reply instead of automatically.
        return false;
    }

    @Override
    public void onPullDownRefresh() {
        // A pull-down resets paging and reloads the current mode from the beginning.
        refreshing = true;
        noMoreData = false;
        if (hasArticle) {
            requestArticleList();
        } else {
            requestBookList();
        }
    }

    @Override
    public void onPullUpRefresh() {
        // With no more data the pull-up just closes the spinner.
        if (noMoreData) {
            refreshListView.onRefreshComplete();
        } else if (hasArticle) {
            requestArticleList();
        } else {
            requestBookList();
        }
    }

    @Override
    public void onSuccess(Message msg) {

    }

    @Override
    public void onFail(Message msg) {

    }

    private void notifyImChannelSubscribe() {
        // In article mode the first article of the first package goes along with the notice; if
        // there is none, no notice is sent. Book mode sends the channel alone.
        if (hasArticle) {
            List<ArticlePackage> articlePackageList = adapter.getArticlePackageList();
            if (articlePackageList == null || articlePackageList.size() == 0) {
                return;
            }
            List<Article> articleList = articlePackageList.get(0).getArticlePackage();
            if (articleList == null || articleList.size() == 0) {
                return;
            }
            ImMessageHelper.onChannelSubscribe(this, channelInfo, ImMessageHelper.getHomeArticle(articleList.get(0)));
        } else {
            ImMessageHelper.onChannelSubscribe(this, channelInfo, null);
        }
    }

    /**
     * Built during construction so it exists when onCreateImpl registers it.
     */
    private BroadcastReceiver receiver = new ChannelDetailBroadcastReceiver(this);

    private void sendRefreshBroadcast() {
        // Carries the whole ChannelInfo under "extra_channel" so receivers need no reload.
        Intent intent = new Intent("action_refresh");
        intent.putExtra("extra_channel", channelInfo);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroyImpl() {
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shareManager != null) {
            shareManager.clear();
            shareManager = null;
        }
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        // Retry after a failed channel load repeats the full load with the overlay.
        requestChannelInfo(true);
    }

    protected final void onEmptyButtonClick() {
        // The empty-state button, shown for an offline channel, goes to the channel list and
        // closes this screen.
        super.onRetryClick();
        FindChannelListActivity.launch(this);
        finish();
    }

    private boolean hasBookListEntry() {
        boolean has = false;

        if (channelInfo != null) {
            // Owners with a book list always get the entry. Non-owners get it only in article
            // mode; in book mode the books already fill the list.
            if (channelInfo.getIsMine() == 1 && channelInfo.getBookList() != null) {
                has = true;
            } else if (channelInfo.getIsMine() != 1 && hasArticle && channelInfo.getBookList() != null) {
                has = true;
            }
        }

        return has;
    }

    @Override
    protected final int getTitleBarColor() {
        return R.color.title_bg;
    }

    @Override
    public void finish() {
        // Example: loaded unsubscribed (0) and left subscribed (1), so other screens are told the
        // state changed.
        if (initialSubscribeStatus != subscribeStatus) {
            sendBroadcast(new Intent("ACTION_CHANNEL_SUB_STATE_CHANGE"));
        }
        super.finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both scroll callbacks re-check where the header divider sits.
        updateHideButton();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHideButton();
    }

    private void updateHideButton() {
        // The divider is set only after the first bind, so scroll events before that are ignored.
        if (hideButtonLayout == null || headerDivider == null) {
            return;
        }
        int[] location = new int[2];
        listView.getLocationInWindow(location);
        int[] locationDivide = new int[2];
        headerDivider.getLocationOnScreen(locationDivide);
        int listDividerY = locationDivide[1];
        // Shows the button once the bottom of the divider reaches the top of the list. Example:
        // list top at 150, divider at 100 with height 2, so 102 <= 150 and the button fades in and
        // slides to 0.
        if (listDividerY + headerDivider.getHeight() <= location[1]) {
            if (hideButtonLayout.getVisibility() != View.VISIBLE) {
                final View hideView = hideButtonLayout;
                // Starting at alpha 0 makes the fade-in begin from fully transparent.
                hideView.setAlpha(0);
                hideView.setVisibility(View.VISIBLE);
                hideView.animate().
                        alpha(1).
                        translationY(0).
                        setDuration(HIDE_SHOW_BUTTON_TIME).
                        setInterpolator(new DecelerateInterpolator()).
                        setListener(null);
            }
        } else if (location[1] > 100) {
            // With the divider below the list top, the button slides down 200 and fades out, but
            // only while the list top is below 100 px. ChannelDetailHideAnimatorListener receives
            // the end of that animation.
            if (hideButtonLayout.getVisibility() == View.VISIBLE) {
                final View hideView = hideButtonLayout;
                hideButtonLayout.animate().
                        translationY(200).
                        alpha(0).
                        setDuration(HIDE_SHOW_BUTTON_TIME)
                        .setListener(new ChannelDetailHideAnimatorListener(this, hideView));
            }
        }
    }

}
