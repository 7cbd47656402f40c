/*
 * Shows one article from a chapter list inside a pull-to-refresh comment list: the list's header
 * holds a WebView with the article body plus channel, book and recommendation panels, and the rows
 * below it are comment floors. Loading runs as a chain through FragmentHandler: message 0 carries
 * the detail outcome, LoadStateCallback.onSuccess then requests the book price and the article
 * markup, message 111 feeds loadHtmlContent, which requests comments and recommendations, and
 * message 10, posted a second after the markup loads, fills in the book panel. Replies to comment,
 * praise, subscription and recommendation requests arrive as messages 101 and 102 and are routed
 * by their action string. The detail, floors, lastCommentId, subscribeState and mockCommentInfo
 * fields are shared state that the handler, click handlers and dialog callbacks all read and
 * change.
 */
package com.dangdang.reader.detail.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.original.common.util.ScreenShotUtil;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.ArticleCommentAdapter;
import com.dangdang.reader.bar.domain.CommentFloor;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.bar.fragment.DeleteCommentDialogFragment;
import com.dangdang.reader.bar.fragment.WriteCommentDialogFragment;
import com.dangdang.reader.bar.view.JazzyPullToRefreshListView;
import com.dangdang.reader.detail.activity.DetailActivity;
import com.dangdang.reader.detail.model.Author;
import com.dangdang.reader.detail.model.BookInfo;
import com.dangdang.reader.detail.model.ChapterInfo;
import com.dangdang.reader.detail.model.Detail;
import com.dangdang.reader.detail.request.DetailErrorResult;
import com.dangdang.reader.detail.request.GetArticleContentRequest;
import com.dangdang.reader.detail.request.GetArticleDetailRequest;
import com.dangdang.reader.detail.util.HtmlImageFixer;
import com.dangdang.reader.detail.util.ImageDisplayUtil;
import com.dangdang.reader.detail.util.StatisticsUtil;
import com.dangdang.reader.detail.widget.EveryoneLookBooksHelper;
import com.dangdang.reader.detail.widget.LoadingFailtView;
import com.dangdang.reader.detail.widget.RecommendArticleListViewV2;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.html.JSHandle;
import com.dangdang.reader.html.OnHtmlClickListener;
import com.dangdang.reader.html.OneDigestJSInterface;
import com.dangdang.reader.request.ChannelSubRequest;
import com.dangdang.reader.request.GetCommentListRequest;
import com.dangdang.reader.request.GetMediaPriceRequest;
import com.dangdang.reader.request.PraiseCommentRequest;
import com.dangdang.reader.request.RecommendArticleRequest;
import com.dangdang.reader.request.RecommendBaseRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.TopAndWonderfulCommentRequest;
import com.dangdang.reader.store.StoreChooseArticleRewardSmallBellActivity;
import com.dangdang.reader.store.domain.BookListHolder;
import com.dangdang.reader.store.domain.RecommendArticle;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.StoreSale;
import com.dangdang.reader.strategy.CreateStrategyActivity;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MoreJazzyListView;
import com.dangdang.zframework.plugin.BasePluginActivity;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.DangDangParams;
import com.dangdang.zframework.utils.DateUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDTextView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;
import com.ryg.dynamicload.DLProxyFragmentActivity;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailContentFragmentV2 extends LightReadingBaseFragment
		implements DialogInterface.OnDismissListener, View.OnClickListener, ArticleCommentAdapter.OnReplyClickListener,
				OnHtmlClickListener, OneDigestJSInterface.OnJSListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Holds the fragment only through a WeakReference, so a reply that arrives after the fragment
     * has been collected is dropped instead of touching its views. Every branch runs inside one
     * try block; an exception in any of them is printed and the rest of that message is skipped.
     */
    private static final class FragmentHandler extends Handler {

        private final WeakReference<DetailContentFragmentV2> fragmentRef;

        FragmentHandler(DetailContentFragmentV2 fragment) {
            super();
            fragmentRef = new WeakReference<DetailContentFragmentV2>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            final DetailContentFragmentV2 fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        // Outcome of the article detail request: arg1 0 stores the Detail and
                        // starts the follow-up requests, -2 shows the no-network view, -1 the
                        // server-error view; any other arg1 only ends the refresh animation.
                        case 0:
                            // The refresh spinner is stopped before the outcome is checked, so a
                            // failed pull-down refresh does not leave it spinning.
                            if (fragment.refreshListView.isRefreshing()) {
                                fragment.refreshListView.onRefreshComplete();
                            }
                            if(msg.arg1 == 0){
                                fragment.detail = (Detail) msg.obj;
                                fragment.loadState.onSuccess(fragment.detail);
                            }else if(msg.arg1 == -2){
                                fragment.loadState.onNetError();
                            }else if(msg.arg1 == -1){
                                fragment.loadState.onError(msg);
                            }
                            break;
                        // Posted by onHtmlSuccess one second after the markup is loaded, so the
                        // book panel and counters fill in after the body.
                        case 10:
                            fragment.showBookInfo();
                            break;
                        case 101:
                            if (msg.obj != null && msg.obj instanceof RequestResult) {
                                RequestResult result = (RequestResult) msg.obj;
                                dealRequestSuccess(fragment, result);
                                // The comment list reply also carries an index in arg1, stored as
                                // floorPosition only after the reply has been handled; onDismiss
                                // inserts a new top-level comment at that index.
                                if ("getCommentListV2".equals(result.getAction())) {
                                    fragment.floorPosition = msg.arg1;
                                }
                            }
                            break;
                        case 102:
                            if (msg.obj != null && msg.obj instanceof RequestResult) {
                                dealRequestError(fragment, (RequestResult) msg.obj);
                            }
                            break;
                        // The payload is a HashMap whose url key becomes the page's base URL and
                        // whose data key holds the article markup.
                        case 111: {
                            HashMap htmlData = (HashMap) msg.obj;
                            fragment.loadHtmlContent((String) htmlData.get("url"), (String) htmlData.get("data"));
                            break;
                        }
                        // With a null message, onError falls back to the generic server-error view
                        // with no navigation buttons.
                        case 112:
                            fragment.loadState.onError(null);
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
         * Routes a successful reply by its action string; each branch updates views or fields on
         * the fragment, and the praise and comment branches also broadcast the change with
         * chapterId as articleId and chapterIndex as position.
         */
        private void dealRequestSuccess(DetailContentFragmentV2 fragment, RequestResult result) {
            if (result != null) {
                String action = result.getAction();
                if ("praiseComment".equals(action)) {
                    // success
                    Bundle bundleValue = (Bundle) result
                            .getResult();
                    int experience = bundleValue
                            .getInt("experience");
                    int integral = bundleValue.getInt("integral");
                    // The reward toast appears only when both experience and integral are
                    // non-zero; otherwise praise succeeds without a toast.
                    if (experience != 0 && integral != 0) {
                        fragment.showToast("点赞成功！"
                                + "经验+" + experience + "，"
                                + "积分+" + integral);
                    }
                    // setPackage limits the praise broadcast to receivers inside this app's
                    // package.
                    Intent intent = new Intent(
                            "action_dd_praise_num"); // 点赞数加1
                    intent.setPackage(fragment.getActivity().getPackageName());
                    intent.putExtra("articleId",
                            fragment.chapterId);
                    intent.putExtra("position",
                            fragment.chapterIndex);
                    fragment.getActivity().sendBroadcast(intent);

                    // The label shows the loaded count plus one; the count stored in detail is
                    // left unchanged.
                    fragment.praiseNumTv.setText("赞:" + (fragment.detail.getmTopCnt() + 1));
                } else if ("getCommentListV2".equals(action)) {
                    ArrayList<CommentFloor> floors = (ArrayList<CommentFloor>) result.getResult();
                    // An empty lastCommentId means this reply is the first page, so the old floors
                    // are dropped; a paged reply requested from onPullUpRefresh carries a cursor
                    // and is appended. Example: 10 floors plus a 10-floor page give 20 rows.
                    if (TextUtils.isEmpty(fragment.lastCommentId)) {
                        fragment.floors.clear();
                    }
                    // 添加新请求返回的评论内容
                    if (floors.size() == 0 && fragment.floors.size() > 0) {
                        fragment.commentListView.onLoadComplete();
                    }
                    fragment.floors.addAll(floors);

                    fragment.commentAdapter.notifyDataSetChanged();
                    fragment.refreshListView.onRefreshComplete();
                    // toComment is cleared before the scroll task is posted, so the jump to the
                    // comments happens once; scrollToComment is checked here but not reset.
                    if (fragment.scrollToComment || fragment.isToComment()) {
                        fragment.toComment = false;
                        fragment.messageHandler.post(fragment.commentScrollTask);
                    }
                } else if ("addComment".equals(action)) {
                    Bundle b = (Bundle) result.getResult();
                    fragment.hideGifLoadingByUi(fragment.detailLayout);
                    // update ui
                    if (fragment.writeCommentDialog != null) {
                        fragment.writeCommentDialog.clearInput();
                        fragment.writeCommentDialog.dismiss();
                    }
                    String commentId = b.getString("commentId");
                    int commentNum = b.getInt("commentNum");
                    int experience = b.getInt("experience");
                    int integral = b.getInt("integral");
                    // The locally shown comment takes the id the server assigned, so later delete,
                    // top or wonderful actions on it send that id.
                    if(fragment.mockCommentInfo != null){
                        fragment.mockCommentInfo.setCommentId(commentId);
                    }

                    // Both toast texts are looked up by resource name through ImageDisplayUtil;
                    // the long form is formatted with experience and integral and is used only
                    // when both are non-zero.
                    if (experience != 0 && integral != 0) {
                        fragment.showToast(fragment.getActivity().getApplicationContext().getString(
                                ImageDisplayUtil.getString("add_comment_success", fragment
                                .getActivity()), experience, integral));
                    } else {
                        fragment.showToast(fragment.getActivity().getApplicationContext().getString(
                                ImageDisplayUtil.getString("add_comment_success_short", fragment
                                .getActivity())));
                    }
                    fragment.commentNumTv.setText("评论:" + commentNum);
                    // Position 0 is the header view, so position 1 is the first comment row.
                    fragment.commentListView.setSelection(1);
                    try {
                        Intent intent = new Intent("action_dd_comment_num"); // 评论数加1
                        intent.setPackage(fragment.getActivity()
                                .getPackageName());
                        intent.putExtra("articleId",
                                fragment.chapterId);
                        intent.putExtra("position",
                                fragment.chapterIndex);
                        intent.putExtra("commentNum", commentNum);
                        fragment.getActivity().sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("delComment".equals(action)) {
                    Bundle b = (Bundle) result.getResult();
                    // Deleting resets the paging cursor and clears the floors before reloading, so
                    // the list is rebuilt from the first page rather than patched in place.
                    fragment.lastCommentId = "";
                    fragment.floors.clear();
                    fragment.requestCommentList();
                    try {
                        int commentNum = b.getInt("commentNum");
                        int experience = b.getInt("experience");
                        int integral = b.getInt("integral");
                        Intent intent = new Intent("action_dd_reduce_comment_num");
                        intent.setPackage(fragment.getActivity().getPackageName());
                        intent.putExtra("articleId", fragment.chapterId);
                        intent.putExtra("position", fragment.chapterIndex);
                        intent.putExtra("commentNum", commentNum);
                        fragment.getActivity().sendBroadcast(intent);
                        fragment.commentNumTv.setText("评论:" + commentNum);
                        // The detailed toast is used only when both experience and integral come
                        // back negative; any other pair gets the short text.
                        if (experience < 0 && integral < 0) {
                            fragment.showToast(fragment.getActivity().getApplicationContext().getString(
                                    ImageDisplayUtil.getString("del_comment_success", fragment
                                    .getActivity()), experience, integral));
                        } else {
                            fragment.showToast(fragment.getActivity().getApplicationContext().getString(
                                    ImageDisplayUtil.getString("del_comment_success_short", fragment
                                    .getActivity())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("getCommentReplyList".equals(result.getAction())) {
                    List<CommentInfo> floors = (List<CommentInfo>) result.getResult();
                    // Appends the returned replies to currentFloor and flags that floor to show
                    // more replies before redrawing.
                    fragment.currentFloor.setShowMoreReply(true);
                    fragment.currentFloor.getCommentInfos().addAll(floors);
                    fragment.commentAdapter.notifyDataSetChanged();
                } else if ("getMediaPrice".equals(action)) {
                    StoreEBook book = null;
                    // The price comes from the first media of the first sale; a missing element or
                    // failed cast leaves book null and hides the price label.
                    try {
                        final ArrayList<StoreSale> bulk = (ArrayList<StoreSale>) result
                                .getResult();
                        StoreSale sale = bulk.get(0);
                        book = sale.getMediaList()
                                .get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (book == null) {
                        fragment.bookPriceTv.setVisibility(View.GONE);
                    } else {
                        fragment.bookPriceTv.setVisibility(View.VISIBLE);
                        String price;
                        // Media type 1 is priced per book when both isFull and isSupportFullBuy
                        // are 1, otherwise by unit price per thousand characters; a zero price
                        // shows the free label and promotion id 3 forces it. Example: isFull 1,
                        // isSupportFullBuy 1, price 0 gives the free label.
                        if (book.getMediaType() == 1) {
                            price = book.getIsFull() == 1 && book.getIsSupportFullBuy() == 1 ?
                                    book.getPrice() == 0 ?
                                    "免费"
                                    : Utils.getNewNumber(book.getPrice(), false) + "铃铛/本"
                                    : book.getPriceUnit() == 0 ?
                                    "免费"
                                    : Utils.getNewNumber(book.getPriceUnit(), false) + "铃铛/千字";
                            if(book.getPromotionId() == 3){
                                price = "免费";
                            }
                        } else if (book.getMediaType() == 2) {
                            // Media type 2 divides the stored price by 100 and prints two
                            // decimals: 1250 becomes ￥12.50; zero or promotion id 3 shows the free
                            // label.
                            price = book.getPrice() == 0 ?
                                    "免费"
                                    : "￥" + new DecimalFormat("#0.00").format(book.getPrice()/ 100.0f);
                            if(book.getPromotionId() == 3){
                                price = "免费";
                            }
                        } else {
                            // Every other media type shows the lowest price with two decimals and
                            // has no free case.
                            price = "￥" + new DecimalFormat("#0.00").format(book.getLowestPrice());
                        }
                        fragment.bookPriceTv.setText(price);
                    }
                } else if ("channelSub".equals(action)) {
                    // Steps subscribeState one way after any successful subscription call: 2 goes
                    // to 0, 0 to 1, 1 to 2. Example: a subscribed reader (1) taps once and onClick
                    // sets 2; the next tap sends op 0, and this success moves 2 to 0.
                    if (fragment.subscribeState == 2) {
                        fragment.subscribeState = 0;
                    } else if (fragment.subscribeState == 0) {
                        fragment.subscribeState = 1;
                    } else if (fragment.subscribeState == 1) {
                        fragment.subscribeState = 2;
                    }
                    fragment.updateSubscribeView();

                    // The broadcast carries the state reached by the step above.
                    Intent intent = new Intent("android.dangdang.reader.action.channel.subscribe.op.success");
                    intent.putExtra("subscribe_status", fragment.subscribeState);
                    fragment.getActivity().sendBroadcast(intent);
                } else if ("recommendBase".equals(action)) {
                    fragment.showRecommendBooks((BookListHolder) result.getResult());
                } else if ("recommendarticle".equals(action)) {
                    fragment.showRecommendArticles((ArrayList<RecommendArticle>) result.getResult());
                } else if ("topAndWonderfulComment".equals(result.getAction())) {
                    // Each outcome is followed by a cursor reset and a reload from the first page,
                    // so the rebuilt floors carry the server's new flags.
                    String topState = (String) result.getResult();
                    if (topState.equals("top")) {
                        fragment.showToast("置顶成功");
                    } else if (topState.equals("cancelTop")) {
                        fragment.showToast("您已取消置顶");
                    } else if (topState.equals("wonderful")) {
                        fragment.showToast("加精成功");
                    } else if (topState.equals("cancelWonderful")) {
                        fragment.showToast("您已取消加精");
                    }
                    fragment.lastCommentId = "";
                    if (fragment.floors != null) {
                        fragment.floors.clear();
                    }
                    fragment.requestCommentList();
                }
            }
        }

        /**
         * Routes failed replies by action; most branches toast the server's error message, and the
         * recommendation branches pass null so the panels show their retry or empty state.
         */
        private void dealRequestError(DetailContentFragmentV2 fragment, RequestResult result) {
            if (result != null) {
                String action = result.getAction();
                if ("praiseComment".equals(action)) {
                    result.getExpCode().getErrorCode();
                    fragment.showToast(result.getExpCode().getErrorMessage());
                } else if ("addComment".equals(action)) {
                    fragment.hideGifLoadingByUi(fragment.detailLayout);
                    // For error code 40003 the result holds regex patterns joined by ';'; every
                    // match in the mock comment's text is coloured red and the text is put back
                    // into the still-open dialog. Example: result "ab;cd" on "xabcd" marks both
                    // "ab" and "cd". Any other error closes the dialog.
                    if (result.getExpCode() != null && "40003".equals(result.getExpCode().getErrorCode())) {
                        String maskPattern = (String) result.getResult();
                        if (maskPattern != null) {
                            String[] patterns = maskPattern.split(";");
                            SpannableString spannableString = new SpannableString(fragment.mockCommentInfo.getContent());
                            for (String s : patterns) {
                                Pattern pattern = Pattern.compile(s);
                                Matcher matcher = pattern.matcher(spannableString);
                                while (matcher.find()) {
                                    int start = matcher.start();
                                    int end = matcher.end();
                                    ForegroundColorSpan fontColorSpan = new ForegroundColorSpan(Color.RED);
                                    spannableString.setSpan(fontColorSpan, start, end,
                                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                }
                            }
                            fragment.writeCommentDialog.setText(spannableString);
                        }
                    } else {
                        fragment.writeCommentDialog.dismiss();
                    }
                    // The comment shown locally by onDismiss is taken back out: a reply is removed
                    // from the floor whose first comment is its parent, and a top-level comment
                    // removes the first floor if that floor contains it. mockCommentInfo is then
                    // cleared, so a later success reply has nothing to update.
                    if(fragment.mockCommentInfo != null){
                        if(!fragment.mockCommentInfo.getCommentParentId().equals("0")){
                            Iterator<CommentFloor> it = fragment.floors.iterator();
                            while(it.hasNext()){
                                CommentFloor floor = it.next();
                                if(floor.getCommentInfos().get(0).getCommentId().equals(fragment.mockCommentInfo.getCommentParentId())){
                                    floor.getCommentInfos().remove(fragment.mockCommentInfo);
                                    break;
                                }
                            }
                        }else{
                            if(fragment.floors.size() > 0){
                                CommentFloor floor = fragment.floors.get(0);
                                if(floor.getCommentInfos().contains(fragment.mockCommentInfo)){
                                    fragment.floors.remove(floor);
                                }
                            }
                        }
                    }
                    fragment.mockCommentInfo = null;
                    fragment.commentAdapter.notifyDataSetChanged();

                    fragment.showToast(result.getExpCode().getErrorMessage());
                } else if ("delComment".equals(action)) {
                    // A delete failure only hides the loading view and closes the dialog; the
                    // floors are left as they were.
                    fragment.hideGifLoadingByUi(fragment.detailLayout);
                    if (fragment.deleteCommentDialog != null) {
                        fragment.deleteCommentDialog.dismiss();
                    }
                } else if ("channelSub".equals(action)) {
                    fragment.showToast(result.getExpCode().getErrorMessage());
                } else if ("channelSub".equals(action)) {
                    fragment.showToast(result.getExpCode() != null && !TextUtils.isEmpty(result.getExpCode().errorMessage)
                            ? result.getExpCode().errorMessage : "操作失败");
                } else if ("recommendBase".equals(action)) {
                    fragment.showRecommendBooks(null);
                } else if ("recommendarticle".equals(action)) {
                    fragment.showRecommendArticles(null);
                } else if ("topAndWonderfulComment".equals(result.getAction())) {
                    fragment.showToast(result.getExpCode().getErrorMessage());
                }
            }
        }

    }
    /**
     * 请求章节信息
     */
    final void requestChapter(){
        // An out-of-range chapterIndex sends nothing and leaves chapterId unchanged; otherwise
        // chapterId is re-read from the list before the request.
        if(chapterIndex >= 0 && chapterIndex < chapters.size()){
            chapterId = chapters.get(chapterIndex).getmChapterId();
            sendRequest(new GetArticleDetailRequest(messageHandler, chapterId, channelId));
        }
    }
    /**
     * Pages through comments with lastCommentId as the cursor: an empty cursor asks for the first
     * page, and the reply handler then replaces the floors instead of appending.
     */
    private void requestCommentList(){
        String id = String.valueOf(chapterId);
        sendRequest(new GetCommentListRequest(id, targetSource, lastCommentId, messageHandler));
    }
	/**
	 * Chapter list from init; chapterIndex selects the one shown, and requestChapter re-reads its
	 * id on every refresh.
	 */
	private List<ChapterInfo> chapters;
	private int chapterIndex;
	/**
	 * targetSource is sent with comment, praise and list requests, and the value 7000 selects the
	 * deleted-strategy message in onError.
	 */
	private int targetSource;
	String channelId;		// 频道id
    private String coverUrl;		// 封面路径
	private Detail detail;			// 美文章节详情
	private WriteCommentDialogFragment writeCommentDialog;
	private DeleteCommentDialogFragment deleteCommentDialog;
	private ArticleCommentAdapter commentAdapter;
	/**
	 * 评论listview
	 */
	MoreJazzyListView commentListView;
	/**
	 * 列表头部布局
	 */
	private View headerView;

	/**
	 * 0 shows the subscribe button, 1 the subscribed label, and 2 a cancel prompt that the next
	 * tap turns into an unsubscribe request.
	 */
	private int subscribeState;
	/**
	 * Value fixed when the channel panel is first shown; finish compares the current state against
	 * it to decide whether to broadcast.
	 */
	private int initialSubscribeState;

	private AccountManager accountManager;// 账号管理器
	private View rootView;
	private ViewGroup detailLayout;// 美文详情展现层

	/**
	 * toComment asks for a one-time scroll to the comments once the first comment page arrives.
	 */
	private boolean toComment, scrollToComment = false;
	/**
	 * 加载状态回调
	 */
	LoadStateCallback loadState;

	/**加载失败的 view */
	LoadingFailtView failView;

	//顶部布局
	/**
	 * 书籍详情
	 */
	private ImageView bookCoverIv;
	private TextView bookTitleTv;
	private TextView bookAuthorTv;
	private TextView bookDigestTv;
	private TextView bookTypeTv;
	private TextView bookPriceTv;
	/**
	 * 频道图标。标题。订阅
	 */
	private ViewGroup channelLayout;
	private TextView channelTitleTv;
	private TextView channelDescTv;
	private ImageView channelIconIv;
	private LinearLayout subscribeLayout;
	private ImageView subscribeLeftIv;
	private TextView subscribeTv;
	/**
	 * 点赞
	 */
	private ImageView likeIv;
	/**
	 * 阅读量，赞，评论
	 */
	private TextView readNumTv, praiseNumTv, commentNumTv;
    /**
     * Text of the comment bar, set from the commentStr extra when request code 0 returns OK.
     */
    TextView commentText;
	/**
	 * html
	 */
	private WebView contentWebView;
	/**
	 * 立即购买
	 */
	private ViewGroup buyEbookLayout;
	/**
	 * 推荐好书
	 */
	private EveryoneLookBooksHelper recommendBatchView;
	private View recommendLayout;
	//顶部布局

	/**
	 * 评论下拉刷新
	 */
	private JazzyPullToRefreshListView refreshListView;
	/**
	 * Insert index for a new top-level comment, taken from arg1 of the last comment list reply and
	 * clamped in onDismiss.
	 */
	private int floorPosition;

	/**
	 * Created in onCreateViewImpl; every request sent here and both dialogs are handed this
	 * handler.
	 */
	private Handler messageHandler;
	String pendingText;
	/**
	 * Id of the shown article, used as articleId in broadcasts and as the id in comment, praise
	 * and recommendation requests.
	 */
	long chapterId;

	/**
	 * 最后一条评论的id
	 */
	private String lastCommentId = "";

	private String coverPicPath; // cover pic path

	private String chapterDigest; // chapter digest
	/**
	 * Comment shown locally while the add request is in flight: onDismiss inserts it, the success
	 * handler gives it the server id, and the error handler removes it.
	 */
	private CommentInfo mockCommentInfo;
	private CommentFloor currentFloor;
	/**
	 * 评论楼层。
	 */
	private ArrayList<CommentFloor> floors;

	/**
	 * Registered in the WebView under the name JSHandle.
	 */
	protected JSHandle jsHandle = new JSHandle(this);
	/**
	 * Posted by the comment list branch of the handler when a scroll to the comments is wanted.
	 */
	private Runnable commentScrollTask = new ListSelectionRunnable(this);
	TextWatcher commentTextWatcher = new InputTextWatcher(this);

	/**
	 * requestChapter reads chapters and chapterIndex, so init must run before any refresh.
	 */
	public void init(List<ChapterInfo> chapters, int chapterIndex, int source) {
		this.chapters = chapters;
		this.chapterIndex = chapterIndex;
		this.targetSource = source;
		// chapterId falls back to 0, channelId and coverUrl to null, when the index lies outside
		// the chapter list.
		ChapterInfo chapter = (chapterIndex >= 0 && chapterIndex < chapters.size()) ? chapters.get(chapterIndex) : null;
		this.chapterId = chapter != null ? chapter.getmChapterId() : 0;
		this.channelId = chapter != null ? chapter.getmChannelId() : null;
		this.coverUrl = chapter != null ? chapter.getmImgUrl() : null;
	}

    public boolean isToComment() {
        return toComment;
    }

    public void setToComment(boolean toComment) {
        this.toComment = toComment;
    }

    @Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the views, the handler and the load callback in one pass; the load callback needs
		// the attached activity's window, and the handler must exist before any request is sent.
		rootView = inflater.inflate(R.layout.detail_fragment, null);
		accountManager = new AccountManager(getActivity());
		loadState = new LoadStateCallback();
		messageHandler = new FragmentHandler(this);
		detailLayout = (ViewGroup) rootView.findViewById(R.id.detail_layout_id);
		detailLayout.setVisibility(View.GONE);
		failView = (LoadingFailtView) rootView.findViewById(R.id.failview);
		refreshListView = (JazzyPullToRefreshListView) rootView.findViewById(R.id.refresh_root);
		refreshListView.setRefreshMode(3);
        refreshListView.init(this);
		commentListView = (MoreJazzyListView) refreshListView.getRefreshableView();
		commentListView.setTransitionEffect(1);
		commentListView.setScrollingCacheEnabled(false);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.detail_top_layout, null);
		// floors is the list handed to the adapter; every change made to it elsewhere is followed
		// by notifyDataSetChanged.
		floors = new ArrayList<CommentFloor>();
		commentAdapter = new ArticleCommentAdapter(getActivity(),this, accountManager.getUserId());
		commentAdapter.setFrom(1);
		commentAdapter.setDataList(floors);
        // The article header becomes row 0 of the comment list; it is added before setAdapter,
        // which older ListView versions require.
        commentListView.addHeaderView(headerView);
		commentListView.setAdapter(commentAdapter);
		//顶部布局
		contentWebView = (WebView) headerView.findViewById(R.id.detail_content_id);
		buyEbookLayout = (ViewGroup) headerView.findViewById(R.id.buy_ebook_id);
		bookCoverIv = (ImageView) headerView.findViewById(R.id.bookinfo_cover);
		bookTitleTv = (TextView) headerView.findViewById(R.id.bookinfo_caption);
		bookAuthorTv = (TextView) headerView.findViewById(R.id.bookinfo_author);
		bookDigestTv = (TextView) headerView.findViewById(R.id.bookinfo_digest);
		bookTypeTv = (TextView) headerView.findViewById(R.id.bookinfo_type);
        bookPriceTv = (TextView) headerView.findViewById(R.id.bookinfo_price);
		channelLayout= (ViewGroup) headerView.findViewById(R.id.detaild_channel_id);
        channelTitleTv = (TextView) headerView.findViewById(R.id.channel_detail_title);
        channelDescTv = (TextView) headerView.findViewById(R.id.channel_detail_subscribe);
        channelIconIv = (ImageView) headerView.findViewById(R.id.channel_detail_icon);
        subscribeLayout = (LinearLayout) headerView.findViewById(R.id.subscribe);
        subscribeLeftIv = (ImageView) headerView.findViewById(R.id.subscribe_left);
        subscribeTv = (TextView) headerView.findViewById(R.id.subscribe_right);
        readNumTv = (TextView) headerView.findViewById(R.id.channel_read_num);
        praiseNumTv = (TextView) headerView.findViewById(R.id.channel_prise_num);
        commentNumTv = (TextView) headerView.findViewById(R.id.channel_comment_num);
        recommendLayout = headerView.findViewById(R.id.book_recommend_rl);
		//顶部布局
		rootView.findViewById(R.id.comment_operation_container).setVisibility(View.VISIBLE);
		ImageView shareIv = (ImageView) rootView.findViewById(R.id.detail_share_iv);
		shareIv.setOnClickListener(this);
		likeIv = (ImageView) rootView.findViewById(R.id.detail_like_iv);
		likeIv.setOnClickListener(this);
		ImageView commentIv = (ImageView) rootView.findViewById(R.id.detail_image_comment_iv);
		commentIv.setOnClickListener(this);
		rootView.findViewById(R.id.comment_rl).setOnClickListener(this);
        commentText = (TextView) rootView.findViewById(R.id.tv_comment);
		subscribeLayout.setOnClickListener(this);
		channelLayout.setOnClickListener(this);

		contentWebView.setOnLongClickListener(null);
		// JavaScript must stay on: the inline scripts in the built page, the image click script
		// injected by PageLoadClient, and both interfaces below depend on it.
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setLoadsImagesAutomatically(true);   //支持自动加载图片
		contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);   //是否支持通过JS打开新窗口

		contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		contentWebView.getSettings().setSupportZoom(true);
		contentWebView.setHorizontalScrollBarEnabled(false);
		contentWebView.setVerticalScrollBarEnabled(true);
		contentWebView.getSettings().setBuiltInZoomControls(false);
		// PageLoadClient injects the image click script each time a page finishes loading.
		contentWebView.setWebViewClient(new PageLoadClient());
		contentWebView.getSettings().setDefaultTextEncodingName("utf-8");
		contentWebView.getSettings().setDomStorageEnabled(true);
		contentWebView.getSettings().setDefaultFontSize(16);
		// The interface name must match getOneDigestJSInterface, which the injected image script
		// calls.
		contentWebView.addJavascriptInterface(new OneDigestJSInterface(this),
				getOneDigestJSInterface());
		contentWebView.addJavascriptInterface(jsHandle, "JSHandle");
		// Starts from an empty page; the real markup arrives later through loadHtmlContent.
		contentWebView.loadData("", "text/html", "UTF-8");

		// Shows the full-window loading view before the delayed load; onHtmlSuccess, onError and
		// onNetError each hide it.
		loadState.onStart();
        rootView.postDelayed(new DetailLoadRunnable(this), 500L);

		return rootView;
	}

    /**
     * Reports an author click event that carries only the author's name.
     */
    void statisticsAuthorClick(Author author) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", author.getName());
        StatisticsUtil.onEvent(getActivity(), "dd_author_clicked", map);
    }

    /**
     * 加载文章正文html，并请求评论及推荐内容
     */
    private void loadHtmlContent(String url, String data) {
        // Wraps the server markup: a style block registers the preset TTF file as MyFont and caps
        // images at the page width, and one script before and one after the markup set side
        // margins to 0 and fontFamily to MyFont on every element present when each runs.
        String fontUrl = "file://" + DangdangFileManager.getPreSetTTF();
        String style = "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"" + fontUrl
                + "\")}p {font-family: MyFont;}img {max-width: 100%; clear: both; display: block; margin:5px auto 5px; }</style>";
        StringBuffer html = HtmlImageFixer.updateImg(new StringBuffer().append(style)
                .append("<script type='text/javascript'>var aTarget=document.getElementsByTagName(\"*\");for(var i= 0,len=aTarget.length;i<len;i++){aTarget[i].style.marginLeft=\"0\";aTarget[i].style.marginRight=\"0\";}</script>")
                .append(data)
                .append("<script type='text/javascript'>var aTarget=document.getElementsByTagName(\"*\");for(var i= 0,len=aTarget.length;i<len;i++){aTarget[i].style.fontFamily=\"MyFont\";}</script>"));
        // deviceType is appended with '&', so the url is expected to already carry a query string.
        String baseUrl = url + "&deviceType=" + DangDangParams.getDeviceType();
        contentWebView.loadDataWithBaseURL(baseUrl, html.toString(), "text/html", "utf-8", null);
        // Once the body is queued the loading view is dropped and the follow-up requests start:
        // comments from the first page, recommended books only when a book is attached, and
        // recommended articles.
        loadState.onHtmlSuccess();
        lastCommentId = "";
        requestCommentList();
        if (detail.isHasBook()) {
            requestRecommendBooks();
        }
        requestRecommendArticles();
    }

    /**
     * 显示关联书籍信息以及阅读、赞、评论数
     */
    private void showBookInfo() {
        // Runs from message 10; with no detail loaded it does nothing.
        if (detail != null) {
            if (detail.isHasBook()) {
                buyEbookLayout.setVisibility(View.VISIBLE);
                buyEbookLayout.setOnClickListener(this);
                bookTitleTv.setText(detail.getmBookInfo().getmBookName());
                bookAuthorTv.setText(detail.getmBookInfo().getmAuthor());
                // Media types 1 and 2 get the e-book label and the 168X240 cover stretched to fit;
                // any other type gets the paper-book label and a 200X200 cover fitted inside.
                if (detail.getmBookInfo().getMediaType() != 1 && detail.getmBookInfo().getMediaType() != 2) {
                    bookTypeTv.setText("纸质书：");
                } else {
                    bookTypeTv.setText("电子书：");
                }
                String bookCoverUrl = detail.getmBookInfo().getmCoverUrl();
                if (bookCoverUrl != null && !bookCoverUrl.equals("")) {
                    String coverBySize;
                    if (detail.getmBookInfo().getMediaType() != 1 && detail.getmBookInfo().getMediaType() != 2) {
                        coverBySize = ImageConfig.getPaperBookCoverBySize(bookCoverUrl, "200X200");
                        bookCoverIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        coverBySize = ImageConfig.getBookCoverBySize(bookCoverUrl, "168X240");
                        bookCoverIv.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    ImageDisplayUtil.setImageDrawable(coverBySize, bookCoverIv,
                            ImageDisplayUtil.getResource("default_cover", getActivity()));
                }
                String digest = detail.getmBookInfo().getmDigest();
                if (!TextUtils.isEmpty(digest)) {
                    // 去掉摘要中的换行
                    StringBuffer buffer = new StringBuffer();
                    // Example: "line one\r\nline two" becomes "line oneline two".
                    for (int i = 0; i < digest.length(); i++) {
                        char charAt = digest.charAt(i);
                        if (charAt != '\r' && charAt != '\n') {
                            buffer.append(charAt);
                        }
                    }
                    bookDigestTv.setText(buffer.toString());
                }
            } else {
                buyEbookLayout.setVisibility(View.GONE);
            }
            readNumTv.setText("阅读:" + Utils.getNewNumber(detail.getmReadCnt(), false));
            praiseNumTv.setText("赞:" + Utils.getNewNumber(detail.getmTopCnt(), false));
            commentNumTv.setText("评论:" + Utils.getNewNumber(detail.getmReviewCount(), false));
            ImageView writeIv = (ImageView) rootView.findViewById(R.id.writeStrategyIv);
            // The write-strategy button appears only for detail type 5 whose canBeDel is not 1.
            if (detail.getType() == 5 && detail.getmCanBeDel() != 1) {
                writeIv.setVisibility(View.VISIBLE);
                writeIv.setOnClickListener(this);
            } else {
                writeIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sent for every loaded article, whether or not a book is attached.
     */
    final void requestRecommendArticles() {
        String id = chapterId + "";
        sendRequest(new RecommendArticleRequest(id, messageHandler));
    }
    private void requestRecommendBooks(){
        BookInfo book = detail.getmBookInfo();
        if(book != null && !TextUtils.isEmpty(book.getmBookName())){
            String mediaId = "";
            // Media type 3 is looked up by product id and all others by media id; a book with no
            // name sends nothing.
            if(book.getMediaType() == 3){
                mediaId = book.getmProductId() + "";
            }else{
                mediaId = book.getmMediaId() + "";
            }
            sendRequest(new RecommendBaseRequest(2, mediaId, 0, 17, messageHandler));
	        // The progress bar stays visible until showRecommendBooks handles the reply or the
	        // error.
	        headerView.findViewById(R.id.get_little_friends_look_books_pb).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 订阅频道 op 0-取消 1-订阅
     */
    private void subscribeChannel(int ope){
        // Without login it only opens the login screen; subscribeState stays as it was.
        if(!accountManager.isLogin()){
            FindPluginUtils.JumpToLogin(getActivity());
        }else{
            sendRequest(new ChannelSubRequest(messageHandler, channelId, ope));
        }
    }

    /**
     * 更新订阅UI
     */
    private void updateSubscribeView(){
        // The panel is hidden when there is no channel info or getIsOwner returns 1.
        if(detail != null
                && detail.getmChannelInfo() != null
                && detail.getmChannelInfo().getIsOwner() != 1){
            subscribeLayout.setVisibility(View.VISIBLE);
            if(subscribeState == 1){
                subscribeLayout.setBackgroundResource(R.drawable.round_rect_green_stroke_white_solid_radius_20);
                subscribeLeftIv.setImageResource(R.drawable.pindao_right);
                subscribeTv.setTextColor(getResources().getColor(R.color.green_32));
                subscribeTv.setText("已订阅");
            }else if(subscribeState == 0){
                subscribeLayout.setBackgroundResource(R.drawable.round_rect_red_stroke_white_solid_radius_20);
                subscribeLeftIv.setImageResource(R.drawable.pindao_add);
                subscribeTv.setTextColor(getResources().getColor(R.color.red));
                subscribeTv.setText("订阅");
            }else {
                subscribeLayout.setBackgroundResource(R.drawable.round_rect_orange_stroke_white_solid_radius_20);
                subscribeLeftIv.setImageResource(R.drawable.pindao_sub);
                subscribeTv.setTextColor(getResources().getColor(R.color.light_orange));
                subscribeTv.setText("取消订阅");
            }
        }else{
            subscribeLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyImpl() {
		// The WebView is detached from its parent before destroy, and the field is nulled so
		// nothing later uses the destroyed view.
		if (contentWebView != null) {
			if (contentWebView.getParent() != null) {
				((ViewGroup) contentWebView.getParent()).removeView(contentWebView);
			}
			contentWebView.removeAllViews();
			contentWebView.destroy();
			contentWebView = null;
		}

	}


	@Override
	public void onReady() {

	}

	public String getmChapterDigest() {
		return chapterDigest;
	}

	public void setmChapterDigest(String chapterDigest) {
		this.chapterDigest = chapterDigest;
	}

	public String getmCoverPicPath() {
		return coverPicPath;
	}

	public void setmCoverPicPath(String coverPicPath) {
		this.coverPicPath = coverPicPath;
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored for every button handled here.
		if (ClickUtil.checkFastClick()) {
			return;
		}

		switch (v.getId()) {

            case R.id.subscribe:
                if(subscribeState == 2){
                    subscribeChannel(0);
                }else if(subscribeState == 0){
                    subscribeChannel(1);
                }else if(subscribeState == 1){
                    // 已订阅时先切换为取消订阅状态，再次点击才发请求
                    subscribeState = 2;
                    updateSubscribeView();
                }
                break;

			// The first tap with no helper loads books; later taps advance to the next batch only
			// if one exists, otherwise nothing happens.
			case R.id.change_batch_tv:
				if(recommendBatchView == null){
					requestRecommendBooks();
				}else{
					boolean hasNext = recommendBatchView.isHasNextBatch();
					if(hasNext){
						recommendBatchView.refreshUi(true);
					}
				}
				break;

			case R.id.everyone_look_reload_tv:
				requestRecommendBooks();
				break;

			// Sharing waits for the detail to load; earlier taps are ignored.
			case R.id.detail_share_iv:
				if (detail != null) {
	                int detailType = detail.getType();
	                FindPluginUtils.share(getActivity(), detail.getmDetailId() ,detailType,
	                        channelId, detail.getmTitle(), coverUrl, detail.getmChapterDigest(),
	                        targetSource, R.style.MyDialogStyleBottom);
				}
				break;

			case R.id.detail_reward_iv:
				// reward
				if (!accountManager.checkTokenValid()) {
					FindPluginUtils.JumpToLogin(getActivity());
				} else {
					if (detail.getUserBaseInfo() != null){
						StoreChooseArticleRewardSmallBellActivity.launch(getActivity(), chapterId + "", "WZ", channelId, detail.getUserBaseInfo(), -1);
					}
				}
				break;

			case R.id.detail_like_iv:
				if (!accountManager.checkTokenValid()) {
					FindPluginUtils.JumpToLogin(getActivity());
				} else {
					// An already praised article is skipped; otherwise the icon turns pressed
					// before the request returns.
					if (detail != null && detail.getIsPraise() == 1){
						return;
					}
					likeIv.setImageResource(R.drawable.xiangqing_like_pink_pressed);
					// 发请求
					sendRequest(new PraiseCommentRequest(String.valueOf(chapterId), 1, targetSource, 0, messageHandler));
				}
				break;
			case R.id.detail_image_comment_iv:	
			case R.id.comment_rl:
				showWriteCommentDialog(null, null, null, null);
				break;

			case R.id.writeStrategyIv:
				if (!accountManager.checkTokenValid()) {
					FindPluginUtils.JumpToLogin(getActivity());
				} else {
					CreateStrategyActivity.launch(getActivity(), -1);
				}
				break;
			case R.id.detaild_channel_id:
				if(getActivity() != null){
					getActivity().finish();
				}
                FindPluginUtils.JumpToChannelDetail(getActivity(), channelId);
				getActivity().sendBroadcast(new Intent("action_channel_top"));
				break;
			// Records the article as the purchase source before opening the store page for the
			// attached book.
			case R.id.buy_ebook_id:

				BuyBookStatisticsUtil.getInstance().setShowType("article");
				BuyBookStatisticsUtil.getInstance().setShowTypeId(chapterId + "");
				long mSaleId = detail.getmBookInfo().getmSaleId();
				long mProductId = detail.getmBookInfo().getmProductId();
				int mediaType = detail.getmBookInfo().getMediaType();
				FindPluginUtils.JumpToStoreEbook(getActivity(), String.valueOf(mSaleId),
						String.valueOf(mProductId), channelId, mediaType, "bookList");
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Needs a valid token; the single dialog instance is reused and added only when not already
	 * showing, so repeated taps do not stack dialogs. commitAllowingStateLoss avoids the exception
	 * a plain commit throws after the activity has saved its state.
	 */
	private void showWriteCommentDialog(String replyUserId, String replyUserName, String commentParentId, String replyId){
        if (!accountManager.checkTokenValid()) {
            FindPluginUtils.JumpToLogin(getActivity());
        } else {
            try {
                if (writeCommentDialog == null) {
                    writeCommentDialog = new WriteCommentDialogFragment();
                }
                if (writeCommentDialog.getDialog() == null || !writeCommentDialog.getDialog().isShowing()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mediaDigestId", chapterId + "");
                    bundle.putString("replyUserId", replyUserId);
                    bundle.putString("replyUserName", replyUserName);
                    bundle.putString("commentParentId", commentParentId);
                    bundle.putString("replyCommentId", replyId);
                    bundle.putInt("targetSource", targetSource);
                    writeCommentDialog.setHandler(messageHandler);
                    writeCommentDialog.setArguments(bundle);
                    writeCommentDialog.setListener(accountManager, this);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.add(writeCommentDialog, "WriteCommentDialog");
                    ft.commitAllowingStateLoss();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

	/**
	 * 主动获取分享数据
	 *
	 */
	public Bitmap perShare() {
		// Captures the whole activity window, not only the article.
		return ScreenShotUtil.shoot(this.getActivity());
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 fills the comment bar; 1000 is forwarded to the write dialog while it is
        // showing.
        if(resultCode == Activity.RESULT_OK && requestCode == 0){
            String commentStr = data.getStringExtra("commentStr");
            commentText.setText(commentStr);
        }else if(resultCode == Activity.RESULT_OK && requestCode == 1000){
            if(writeCommentDialog != null && writeCommentDialog.getDialog().isShowing()){
                writeCommentDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
	 * 写评论dialog 消失回掉
	 * 如有mockCommentInfo就将评论添加到floors中
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Reads the comment the dialog built; when it is null the floors are untouched but the
		// input is still cleared.
		mockCommentInfo = writeCommentDialog.getMockCommentInfo();
		if(mockCommentInfo != null){
			// A reply is appended to the floor whose first comment id equals its parent id; a
			// top-level comment (parent "0") gets a new floor at floorPosition.
			if(!mockCommentInfo.getCommentParentId().equals("0")){
				Iterator<CommentFloor> it = floors.iterator();
				while(it.hasNext()){
					CommentFloor floor = it.next();
					if(floor.getCommentInfos().get(0).getCommentId().equals(mockCommentInfo.getCommentParentId())){
						floor.getCommentInfos().add(mockCommentInfo);
						break;
					}
				}
			}else{
				CommentFloor floor = new CommentFloor();
				List<CommentInfo> list = new ArrayList<CommentInfo>();
				list.add(mockCommentInfo);
				floor.setCommentInfos(list);
				// Example: with 3 floors, a floorPosition of 5 or -1 is reset to 0, so the new
				// floor goes first.
				if(floorPosition < 0 || floorPosition > floors.size()){
					floorPosition = 0;
				}
				floors.add(floorPosition, floor);
			}
		}
		writeCommentDialog.clearInput();
		commentAdapter.notifyDataSetChanged();
	}



	@Override
	public void onPersonClick(String custId, String userName) {
		FindPluginUtils.JumpToOtherMain(getActivity(), custId, userName);
	}

	@Override
	public void onTextClick(String parentUserCustId, String parentUserName, String commentId, String commentParentId) {
		showWriteCommentDialog(parentUserCustId, parentUserName, commentId, commentParentId);
	}

	@Override
	public void onDeleteComment(CommentInfo mockCommentInfo) {
		// Uses the comment's own targetSource string, which shadows the int field of the same
		// name.
		if (!accountManager.checkTokenValid()) {
			FindPluginUtils.JumpToLogin(getActivity());
		} else {
			String commentId = mockCommentInfo.getCommentId();
			String parentId = mockCommentInfo.getCommentParentId();
			String targetSource = mockCommentInfo.getTargetSource();
			// One delete dialog is reused and added only when not showing; it is handed
			// messageHandler, whose delComment branches reload the list or close the dialog.
			if (deleteCommentDialog == null) {
				deleteCommentDialog = new DeleteCommentDialogFragment();
			}
			if (deleteCommentDialog.getDialog() == null
					|| !deleteCommentDialog.getDialog().isShowing()) {
				Bundle bundle = new Bundle();
				bundle.putString("mediaDigestId", String.valueOf(chapterId));
				bundle.putString("commentId", commentId);
				bundle.putString("commentParentId", parentId);
				bundle.putString("targetSource", targetSource);
				deleteCommentDialog.setArguments(bundle);
				deleteCommentDialog.setHandler(messageHandler);
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.add(deleteCommentDialog, "DeleteCommentDialog");
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onMoreClick(CommentFloor floor) {

	}

	@Override
	public void onReportClick(CommentInfo mockCommentInfo) {
		LaunchUtils.launchReport(getActivity(), "COMMENT", mockCommentInfo.getCommentId(),
				mockCommentInfo.getContent(),mockCommentInfo.getUserBaseInfo().getPubCustId());
	}

    @Override
    public void onPullDownRefresh() {
        // Reloads the whole article; comments are requested again only after new markup reaches
        // loadHtmlContent.
        requestChapter();
    }

    @Override
    public void onPullUpRefresh() {
        // The cursor is the first comment id of the last floor; with no floors, or an empty last
        // floor, it keeps its previous value.
        if (floors.size() > 0) {
            CommentFloor floor = floors.get(floors.size() - 1);
            if (floor.getCommentInfos().size() > 0) {
                lastCommentId = floor.getCommentInfos().get(0).getCommentId();
            }
        }
        requestCommentList();
    }

    private void showRecommendArticles(ArrayList<RecommendArticle> datas){
        View parent = headerView.findViewById(R.id.article_recommend_rl);
        if (datas == null || datas.size() > 0) {
            parent.setVisibility(View.VISIBLE);
            RecommendArticleListViewV2 recommendArticles = (RecommendArticleListViewV2) headerView.findViewById(R.id.article_ll);
            recommendArticles.setData(datas, new RecommendArticleListener(this));
            recommendArticles.initUi();
        }else{
            parent.setVisibility(View.GONE);
        }
    }

	/**
	 * 显示推荐书籍。
	 */
	private void showRecommendBooks(BookListHolder batch){
		// Three outcomes: a reply with no books hides the section, null from the error branch
		// shows the reload link, and a non-empty batch builds a fresh helper and shows its first
		// batch.
		if(batch != null && (batch.getMediaList() == null || batch.getMediaList().size() == 0)){
			recommendLayout.setVisibility(View.GONE);
			return;
		}else{
			recommendLayout.setVisibility(View.VISIBLE);
		}
		headerView.findViewById(R.id.get_little_friends_look_books_pb).setVisibility(View.GONE);
		headerView.findViewById(R.id.change_batch_tv).setOnClickListener(this);
		View vg = headerView.findViewById(R.id.everyone_look_reload_tv);
		View gridView = headerView.findViewById(R.id.little_friends_look_books_list_viewpager);
		if(batch == null){
			vg.setVisibility(View.VISIBLE);
			vg.setOnClickListener(this);
			gridView.setVisibility(View.GONE);
		}else{
			vg.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			// A new helper replaces the old one on each reply, so change_batch_tv then pages
			// inside this batch.
			recommendBatchView = new EveryoneLookBooksHelper(getActivity(), rootView);
			recommendBatchView.setData(batch);
			recommendBatchView.refreshUi(true);
		}
	}

	/**
	 * 处理推荐文章的点击
	 */
	void onRecommendArticleClick(RecommendArticle article) {
		if (article != null) {
			// Digest types 1 and 2 open another article screen with a one-chapter list and source
			// 2000 or 3000; types 3 and 5 go to the plugin detail with source 4000 or 7000, and
			// only type 3 passes a source id; every other type is ignored.
			if (article.getDigestType() != 3 && article.getDigestType() != 5) {
				if (article.getDigestType() == 1 || article.getDigestType() == 2) {
					List<ChapterInfo> list = new ArrayList<ChapterInfo>();
					// An unparsable digest id becomes 0.
					ChapterInfo info = new ChapterInfo(StringParseUtil.parseLong(article.getDigestId(), 0L));
					info.setmImgUrl(article.getDigestPic());
					list.add(info);
					int source = article.getDigestType() == 1 ? 2000 : article.getDigestType() == 2 ? 3000 : 0;
					if (getActivity() instanceof DLProxyFragmentActivity) {
						((DLProxyFragmentActivity) getActivity()).getPluginActivity();
					} else if (getActivity() instanceof BasePluginActivity) {
						getActivity();
					}
					DetailActivity.launch(getContext(), 0, list, false, source);
				}
			} else {
				// Example: digest type 5 opens with source 7000 and an empty source id.
				long digestId = StringParseUtil.parseLong(article.getDigestId(), 0L);
				int source = article.getDigestType() == 3 ? 4000 : article.getDigestType() == 4 ? 1000 : 7000;
				String digestPic = article.getDigestPic();
				String sourceId = article.getDigestType() == 3 ? article.getSourceId() : "";
				FindPluginUtils.JumpToPluginDetail(getActivity(), digestId, source, digestPic, sourceId, "", false);
			}
		}
	}

	/**
	 * 处理网页通过JS回调的动作
	 */
	void dealJsCallback(String method, JSONObject params) {
		try {
			// Only toProduct is handled: it marks the article as purchase source and opens the
			// store page with id, mediaId and mediaType from the page; a missing or bad field,
			// such as a null mediaType being unboxed, lands in the catch and shows a toast.
			if ("toProduct".equals(method)) {
				BuyBookStatisticsUtil.getInstance().setShowType("article");
				BuyBookStatisticsUtil.getInstance().setShowTypeId(String.valueOf(chapterId));
				String saleId = params.getString("id");
				String mediaId = params.getString("mediaId");
				int mediaType = params.getInteger("mediaType");
				FindPluginUtils.JumpToStoreEbook(getActivity(), saleId, mediaId, channelId, mediaType, "bookList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("数据异常");
		}
	}

	public void showToast(String msg) {
		UiUtil.showToast(getActivity(), msg);
	}

	public Detail getDetailData() {
		// Null until the first detail reply succeeds.
		return detail;
	}

	/**
	 * 加载状态回调
	 */
	public final class LoadStateCallback{
		ViewGroup decorView;
		public LoadStateCallback() {
			// Reads the activity's window when built, so it can only be created while the fragment
			// is attached.
			decorView = (ViewGroup) getActivity().getWindow().getDecorView();
		}

		/**
		 * 开始加载，显示加载动画
		 */
		public final void onStart() {
			// The loading view is shown on the window's decor view, covering the whole screen.
			DetailContentFragmentV2.this.showGifLoadingByUi(decorView, -1);
		}

		/** 加载主信息成功 */
		public final void onSuccess(Detail detail){
			// A non-empty channel id from the server replaces the value set by init.
			if(detail != null){
	            if(detail.getmChannelInfo() != null && !TextUtils.isEmpty(detail.getmChannelInfo().getChannelId())){
	            	channelId = detail.getmChannelInfo().getChannelId();
	            }
	            if (commentAdapter != null && detail.getUserBaseInfo() != null) {
					Log.e("DetailContentFragment", "dealGetDetailSuccess custId = " + detail.getUserBaseInfo().getPubCustId());
		            commentAdapter.setAllUserId(null, detail.getUserBaseInfo().getPubCustId());
	            }

	            if (detail != null) {
					// The like icon follows isPraise, and the reward button is wired only when
					// isSupportReward is 1.
					if (detail.getIsPraise() == 1){
						likeIv.setImageResource(R.drawable.xiangqing_like_pink_pressed);
					} else {
						likeIv.setImageResource(R.drawable.xiangqing_like);
					}
					ImageView rewardIv = (ImageView) rootView.findViewById(R.id.detail_reward_iv);
					if (DetailContentFragmentV2.this.detail.getIsSupportReward() == 1) {
						rewardIv.setOnClickListener(DetailContentFragmentV2.this);
						rewardIv.setVisibility(View.VISIBLE);
					} else {
						rewardIv.setVisibility(View.GONE);
					}
					try {
						getActivity().sendBroadcast(new Intent("action_remark"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(detail.isHasBook()){
						BookInfo bookInfo = DetailContentFragmentV2.this.detail.getmBookInfo();
						if(bookInfo != null){
							// Builds the price request body by hand, every value quoted as a
							// string. Example: mediaType 1, saleId 5, mediaId 7, productId 9 give
							// [{"mediaType":"1","saleId":"5","mediaId":"7","productId":"9"}].
							String jsonData = "[{";
							String mediaType = "\"mediaType\":" + "\"" + bookInfo.getMediaType() + "\"";
							String saleId = ",\"saleId\":" + "\"" + bookInfo.getmSaleId() + "\"";
							String mediaId = ",\"mediaId\":" + "\"" + bookInfo.getmMediaId() + "\"";
							String productId = ",\"productId\":" + "\"" + bookInfo.getmProductId() + "\"";
							jsonData = jsonData + mediaType + saleId + mediaId + productId;
							jsonData = jsonData + "}]";
							sendRequest(new GetMediaPriceRequest(jsonData, messageHandler));
						}
					}
					// The content path is joined to the app host with '/'; this request is sent
					// after the price request.
					String contentUrl = DangdangConfig.getAppHost()
							+ "/" +  detail.getmContentUrl();
					DetailContentFragmentV2.this.sendRequest(new GetArticleContentRequest(contentUrl, messageHandler));
	            }
	        }
		}

		/** 加载主信息异常 */
		public final void onError(Message msg) {
			int iconRes = R.drawable.png_loading_failed;
			int messageRes = R.string.loading_fail_server_error;
			int leftBtnRes = 0; // 左侧按钮的字段ID
			int rightBtnRes = 0; // 右侧按钮的字段ID
			// The special case needs a DetailErrorResult with code 22001; it swaps in the deleted
			// icon, a message chosen by targetSource 7000, and two navigation buttons. Everything
			// else, including a null message, shows the generic server error with button ids 0.
			if(msg != null && msg.obj != null && 
					msg.obj instanceof DetailErrorResult 
					&& "22001".equals(((DetailErrorResult)msg.obj).errorCode)){
				iconRes = R.drawable.icon_empty_delete;
				messageRes = targetSource == 7000 ? R.string.strategy_is_deleted : R.string.article_is_deleted;
				leftBtnRes = R.string.to_channel_list;
				rightBtnRes = R.string.to_article_list;
			}
			DetailContentFragmentV2.this.hideGifLoadingByUi(decorView);
			DetailContentFragmentV2.this.detailLayout.setVisibility(View.VISIBLE);
			failView.setVisibility(View.VISIBLE);
			failView.setMessage(messageRes);
			failView.setImage(iconRes);
			failView.setBtnOnClickListener(new StartAndHideClickListener(DetailContentFragmentV2.this));
			failView.setNoDataBtnOnClickListener(leftBtnRes, rightBtnRes, new NavigationClickListener(DetailContentFragmentV2.this));
		}
		/**
		 *	加载主信息网络问题 
		 */
		public final void onNetError(){
			// Same as onError's default path, but with the no-network text and icon.
			DetailContentFragmentV2.this.hideGifLoadingByUi(decorView);
			DetailContentFragmentV2.this.detailLayout.setVisibility(View.VISIBLE);
			failView.setVisibility(View.VISIBLE);
			failView.setMessage(R.string.loading_fail_no_network);
			failView.setImage(R.drawable.png_network_unconnect);
			failView.setBtnOnClickListener(new StartAndHideClickListener(DetailContentFragmentV2.this));
			failView.setNoDataBtnOnClickListener(0, 0, new NavigationClickListener(DetailContentFragmentV2.this));
		}

		/** 加载HTML 成功 */
		public final void onHtmlSuccess() {
            /**
             * 隐藏loading页
             */
			DetailContentFragmentV2.this.hideGifLoadingByUi(decorView);
			// Relies on detail having been set by message 0 before the markup arrived; the channel
			// and title code below reads it.
			detailLayout.setVisibility(View.VISIBLE);

            /**
             * 延迟显示书籍信息和阅读数据
             */
			messageHandler.sendEmptyMessageDelayed(10, 1000L);

            /**
             * 显示频道数据
             */
            if(detail.getmChannelInfo() != null && !TextUtils.isEmpty(detail.getmChannelInfo().getChannelId())){
                String channelTitle = detail.getmChannelInfo().getChannelTitle();
                String channelIcon = detail.getmChannelInfo().getChannelIcon();
                String channelDesc = detail.getmChannelInfo().getChannelDesc();
                channelLayout.setVisibility(View.VISIBLE);
                channelTitleTv.setText(channelTitle);
                channelDescTv.setText(channelDesc);
                ImageDisplayUtil.setImageDrawable(
                        channelIcon,
                        channelIconIv,
                        ImageDisplayUtil.getResource("default_cover150", getActivity()));
                // Any server state other than 1 starts as 0, so state 2 is never restored from the
                // server; initialSubscribeState records this start value for finish.
                if(detail.getSubscribeState() == 1){
                    subscribeState = 1;
                }else{
                    subscribeState = 0;
                }
                initialSubscribeState = subscribeState;
                updateSubscribeView();
            }else{
                channelLayout.setVisibility(View.GONE);
            }

            /**
             * 显示标题，作者，时间
             */
            if (detail != null) {
                //get cover pic path
                setmCoverPicPath(detail.getmCoverPicPath());
                setmChapterDigest(detail.getmChapterDigest());
                // title
                TextView titleTv = (TextView) headerView.findViewById(R.id.title_id);
                String title = detail.getmTitle();
                titleTv.setText(title);

                // author
                ViewGroup authorLayout = (ViewGroup) headerView.findViewById(R.id.author_layout_id);
                // Cleared first so a reload does not duplicate the author and time views.
                authorLayout.removeAllViews();
                List<Author> authors = detail.getmAuthors();

                // The prefix label is added only when there is at least one author; authors with
                // blank names get no view.
                if (authors!= null && authors.size() >0) {
                    DDTextView preAuthorTv = new DDTextView(getActivity().getApplicationContext());
                    preAuthorTv.setText("文/ ");
                    preAuthorTv.setTextAppearance(getActivity(), R.style.detail_author_style);
                    authorLayout.addView(preAuthorTv);
                }
                for (int i = 0; authors != null && i < authors.size(); i++) {
                    Author author = authors.get(i);
                    DDTextView authorTv = null;
                    if (author.getName()!= null && !author.getName().equals("")) {
                        authorTv = new DDTextView(getActivity().getApplicationContext());
                        authorTv.setText(author.getName() + " ");
                        authorTv.setTextAppearance(getActivity(),
                                R.style.detail_author_style);
                        authorTv.setOnClickListener(new AuthorClickListener(DetailContentFragmentV2.this, author));
                    }
                    if(authorTv != null){
                        authorLayout.addView(authorTv);
                    }
                }
                // time
                DDTextView timeTv = new DDTextView(getActivity().getApplicationContext());
                // Formats the show time in GMT+8: the same calendar day as now shows a today label
                // with HH:mm, the previous day a yesterday label, and older times MM-dd HH:mm when
                // their year equals yesterday's year, else yyyy-MM-dd HH:mm.
                StringBuilder sb = new StringBuilder(" ");
                long startShowDate = detail.getShowStartDate();
                Calendar startCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
                startCalendar.setTimeInMillis(startShowDate);
                int startYear = startCalendar.get(Calendar.YEAR);
                int startMonth = startCalendar.get(Calendar.MONTH);
                int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
                Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
                nowCalendar.setTimeInMillis(System.currentTimeMillis());
                int nowYear = nowCalendar.get(Calendar.YEAR);
                int nowMonth = nowCalendar.get(Calendar.MONTH);
                int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
                if(startYear == nowYear && startMonth == nowMonth && startDay == nowDay){
                    sb.append("今天 " + DateUtil.dateFormat(startShowDate, "HH:mm", "GMT+8"));
                } else {
                    // Moving now back one day lets the same field comparison detect yesterday,
                    // across month and year boundaries too.
                    nowCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    int delayNowYear = nowCalendar.get(Calendar.YEAR);
                    int delayNowMonth = nowCalendar.get(Calendar.MONTH);
                    int delayNowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
                    if(startYear == delayNowYear && startMonth == delayNowMonth && startDay == delayNowDay){
                        sb.append("昨天 " + DateUtil.dateFormat(startShowDate, "HH:mm", "GMT+8"));
                    } else {
                        if(startYear == delayNowYear){
                            sb.append(DateUtil.dateFormat(startShowDate, "MM-dd HH:mm", "GMT+8"));
                        } else {
                            sb.append(DateUtil.dateFormat(startShowDate, "yyyy-MM-dd HH:mm", "GMT+8"));
                        }
                    }
                }
                timeTv.setText(sb.toString());
                timeTv.setTextAppearance(getActivity(), R.style.detail_time_style);
                authorLayout.addView(timeTv);
            }
		}

	}


	private final class PageLoadClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Skipped when the fragment is detached. The script stores every image src and gives
			// each image a click handler that sends the list, the clicked src and its rectangle to
			// openImageWithPosition under the name from getOneDigestJSInterface.
			if(DetailContentFragmentV2.this.getActivity() != null){
				// 给正文图片加上点击事件，点击时打开大图
				String jsStr = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); var arr = new Array(objs.length); for(var i=0;i<objs.length;i++) {arr[i]=objs[i].src;}for(var i=0;i<objs.length;i++) {objs[i].onclick=function() {var rect = this.getBoundingClientRect();window."+getOneDigestJSInterface()+".openImageWithPosition(arr, this.src, rect.left, this.offsetTop, rect.right, rect.bottom);}  }})()";
				contentWebView.loadUrl(jsStr);
			}
		}

	}


    @Override
	public void onShowToast(String msg) {
		
	}

	@Override
	public void callHandler(String action, String callbackFunc) {
		// Empty actions are dropped; others are handled on the UI thread by JsonParseRunnable with
		// the callback name.
		if (!TextUtils.isEmpty(action)) {
			getActivity().runOnUiThread(new JsonParseRunnable(this, callbackFunc, action));
		}
	}

	@Override
	public String getServerFont() {
		return null;
	}

	@Override
	public String localStorageImg(String url) {
		return null;
	}

	@Override
	public void refreshFinished(boolean finished) {
		
	}

	@Override
	public String getParam() {
		return null;
	}

	@Override
	public void getNativeScrollState(int state) {
		
	}
    /**
     * Shared by addJavascriptInterface and the injected image script; the two must agree.
     */
    public static String getOneDigestJSInterface() {
        return "OneDigestJSInterface";
    }

	@Override
	public void openImageWithPosition(String[] allImage, String u,
									  int left, int top, int right, int down) {
		// Turns the image's position inside the page into screen coordinates for the image viewer.
		Rect rect = new Rect();
		contentWebView.getGlobalVisibleRect(rect);
		
		Rect listRect = new Rect();
		commentListView.getGlobalVisibleRect(listRect);

		View firstView = commentListView.getChildAt(0);
		int firstViewTop = firstView.getTop();

		// Estimates how far the list has scrolled from its first visible child, taking every row
		// above as tall as that child. Example: first visible position 0 and child top -300 give
		// scrollY 300; with image top 500, WebView top 200 and list top 100, realTop is 500 + 200
		// - 300 + 100 = 500.
		int scrollY = -firstViewTop
				+ (commentListView.getFirstVisiblePosition() * firstView.getHeight());
		int realTop = top + (contentWebView.getTop()) - scrollY + listRect.top;
		// Left and right are offset by the WebView's screen left; the height stays the page's down
		// minus top.
		Rect finalRect = new Rect(rect.left + left, realTop, rect.left + right, realTop + (down - top));
		if (!TextUtils.isEmpty(u)) {
			FindPluginUtils.JumpToImageSwitch(getActivity(), allImage, u, finalRect);
		}
	}

	@Override
	public void setNotScrollHeight(int start, int end) {
	}



	public void finish() {
        // Broadcasts only when the state differs from the one first shown. Example: start 0,
        // subscribe to 1, tap to 2, unsubscribe back to 0 and nothing is sent.
        if((initialSubscribeState != subscribeState) && getActivity() != null){
            getActivity().sendBroadcast(new Intent("ACTION_CHANNEL_SUB_STATE_CHANGE"));
        }
    }

	@Override
	public void onTopClick(CommentInfo mockCommentInfo) {
		// Each tap toggles: an already topped comment sends cancelTop, any other sends top; the
		// success reply reloads the list.
		String state = "top";
		if (mockCommentInfo.getIsTop() == 1) {
			state = "cancelTop";
		}
		sendRequest(new TopAndWonderfulCommentRequest(mockCommentInfo.getCommentId(), state, messageHandler));
	}

	@Override
	public void onWonderfulClick(CommentInfo mockCommentInfo) {
		// Toggles the same way: a wonderful comment sends cancelWonderful, any other sends
		// wonderful.
		String state = "wonderful";
		if (mockCommentInfo.getIsWonderful() == 1) {
			state = "cancelWonderful";
		}
		sendRequest(new TopAndWonderfulCommentRequest(mockCommentInfo.getCommentId(), state, messageHandler));
	}
}
