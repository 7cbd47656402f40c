/*
 * Shows a column's articles as a paged list with pull-down refresh and pull-up paging, and lets
 * the user open an article, open an author's page or like an entry. requestArticles sends
 * GetColumnArticleRequest pages of ten items for columnId. onSuccess and onFail tell replies apart
 * by action: "column" for list pages and "praiseComment" for likes. digestList is the list passed
 * to CommunityDigestAdapter; it is changed in place and then followed by notifyDataSetChanged.
 * isFirstPage, startIndex and loadedAll carry paging state between calls, and currentEntity holds
 * the entry last tapped. setColumnId must run before the first request.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.find.adapter.CommunityDigestAdapter;
import com.dangdang.reader.find.domain.BookClubInfo;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.home.domain.HomeDigestListHolder;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.request.GetColumnArticleRequest;
import com.dangdang.reader.request.PraiseCommentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class CommColumnArticleFragment extends BaseReaderFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    /** a list request is in flight; a new one waits until it ends */
    boolean isLoading;
    CommunityDigestAdapter adapter;
    RelativeLayout rootLayout;
    ListView listView;
    /**
     * Set by taps in onClick and onItemClick. A successful praise reply marks whichever entry it
     * holds at that moment as liked. onDestroyImpl clears it.
     */
    HomeDigestListHolder.DigestListEntity currentEntity;
    /**
     * The list the adapter draws from; the code below only changes it in place.
     */
    List<HomeDigestListHolder.DigestListEntity> digestList = new ArrayList();
    /**
     * Index of the first item of the next page. It moves in steps of ten, for example 0, then 10,
     * then 20.
     */
    private int startIndex;
    private MyPullToRefreshListView pullListView;
    /**
     * Set when digestList reaches the server's total; pull-up then only ends the animation. A
     * pull-down refresh clears it.
     */
    private boolean loadedAll;
    private String columnId;
    private String sortType = "1";
    /**
     * When true, the next request fetches items 0 to 9, and the next non-empty reply replaces
     * digestList instead of appending to it.
     */
    private boolean isFirstPage = true;
    /**
     * Registered in onCreateViewImpl for the eleven actions added to the filter there, and
     * unregistered in onDestroyImpl.
     */
    private BroadcastReceiver refreshReceiver = new ColumnArticleReceiver(this);
    /**
     * Used as the button listener of the login prompt, so that button does not go through this
     * fragment's onClick.
     */
    protected View.OnClickListener clickListener = new ColumnArticleClickListener(this);
    long[] clickTimes = new long[2];

    // Shows the empty prompt when the column has no articles
    void showEmptyPrompt() {
        showPromptView(rootLayout, R.drawable.icon_empty_im, R.string.book_club_momment_empty_prompt, R.string.refresh_2);
    }

    /**
     * Uses the same icon, text and button resources as showEmptyPrompt.
     */
    void showNoDataPrompt() {
        showPromptView(rootLayout, R.drawable.icon_empty_im, R.string.book_club_momment_empty_prompt, R.string.refresh_2);
    }

    // Scrolls the list back to the top, then runs a follow-up step after a short delay
    void scrollToTop() {
        listView.smoothScrollToPositionFromTop(0, 0);
        Handler scrollHandler = new Handler();
        scrollHandler.postDelayed(new ScrollToTopRunnable(this, scrollHandler), 200L);
    }

    /**
     * Requests with the GIF loading view and leaves the paging state unchanged.
     */
    void reload() {
        requestArticles(true);
    }

    void showLoginPrompt() {
        showPromptViewWithListener(rootLayout, R.drawable.icon_empty_no_login, R.string.pre_login, R.string.login, clickListener, 0);
    }

    void gotoLogin() {
        DangLoginActivity.gotoLogin(getActivity());
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused across view recreations and detached from its previous parent,
        // because a view can have only one parent.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_community_atten, null);
            // Only a toast is shown here; setup and the first request still go ahead, and
            // requestArticles makes its own network check.
            if (!NetUtil.isNetworkConnected()) {
                UiUtil.showToast(getActivity(), R.string.error_no_net);
            }
            rootLayout = (RelativeLayout) findView(R.id.root_rl);
            pullListView = (MyPullToRefreshListView) findView(R.id.book_club_list);
            pullListView.setRefreshMode(3);
            pullListView.init(this);
            listView = pullListView.getRefreshableView();
            adapter = new CommunityDigestAdapter(getActivity(), digestList, this, handler);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setSelector(R.color.transparent);
            listView.setFooterDividersEnabled(false);
            listView.setDivider(context.getResources().getDrawable(R.color.gray_f5f5f5));
            // Rows are separated by a gray divider 10 dp tall, converted to pixels for this
            // screen.
            listView.setDividerHeight(UiUtil.dip2px(context,10));
            // The receiver is registered only in this first-inflate branch, so each fragment
            // registers it once, matching the single unregister in onDestroyImpl.
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_dd_praise_num");
            filter.addAction("action_dd_comment_num");
            filter.addAction("action_dd_reduce_comment_num");
            filter.addAction("action_channel_top");
            filter.addAction("android.dangdang.reader.action.channel.delete.article.success");
            filter.addAction("ACTION_BAR_DEL_ARTICLE");
            filter.addAction("ACTION_BAR_UPDATE_COMMENT_PRAISE");
            filter.addAction("ACTION_CHANNEL_DETAIL_PRAISE_NUM");
            filter.addAction("ACTION_VOTE_INFO_CHANGE");
            filter.addAction("com.dangdang.reader.action.login.success");
            filter.addAction("com.dangdang.reader.action.logout.success");
            getActivity().registerReceiver(refreshReceiver, filter);
            requestArticles(true);
        } else {
            if (null != rootView.getParent()) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Returns null until rootView exists; here it is only called after inflation.
     */
    private View findView(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    private void requestArticles(boolean flag) {
        // Offline path: it ends the pull animation and clears isLoading. The error page, built
        // from a local result with code "9998", appears only when the list is empty.
        if (!NetUtils.checkNetwork(getActivity())) {
            showToast(R.string.no_net_tip);
            pullListView.onRefreshComplete();
            if (adapter.getCount() <= 0) {
                RequestResult requestResult = new RequestResult();
                ResultExpCode expCode = new ResultExpCode();
                expCode.errorCode = "9998";
                requestResult.setExpCode(expCode);
                this.showErrorView(rootLayout, requestResult);
            }
            isLoading = false;
        } else if (!isLoading) {
            isLoading = true;
            if (flag)
                showGifLoadingByUi(rootView, 0);
            // The first page always asks for items 0 to 9. Later pages ask for ten items from
            // startIndex: with startIndex 20, the range is 20 to 29.
            sendRequest(isFirstPage ? new GetColumnArticleRequest(handler, 0, 9, columnId, sortType) : new GetColumnArticleRequest(handler, startIndex, startIndex + 10 - 1, columnId, sortType));
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        // Hides the error view for every reply, including praise replies.
        hideErrorView(this.rootLayout);
        RequestResult requestResult = (RequestResult) msg.obj;
        if (requestResult.getAction().equals("column")) {
            isLoading = false;
            hideErrorView(this.rootLayout);
            pullListView.setVisibility(View.VISIBLE);
            pullListView.onRefreshComplete();
            hideGifLoadingByUi(rootView);
            if (requestResult.getResult() instanceof GetColumnArticleRequest.ResultHolder) {
                GetColumnArticleRequest.ResultHolder resultHolder = (GetColumnArticleRequest.ResultHolder) requestResult.getResult();
                // The list is replaced only when the reply has items. An empty first-page reply
                // keeps the old entries and leaves isFirstPage set.
                if (resultHolder != null && resultHolder.getDigestList() != null && resultHolder.getDigestList().size() > 0) {
                    if (isFirstPage) {
                        digestList.clear();
                        startIndex = 0;
                        isFirstPage = false;
                    }
                    digestList.addAll(resultHolder.getDigestList());
                    adapter.notifyDataSetChanged();
                }
                // Example with a total of 25: pages of 10 and then 10 move startIndex to 10 and
                // then 20. The last page of 5 makes 25, which is not below the total, so loadedAll
                // is set. A list still empty after the reply is hidden behind a refresh prompt.
                if (digestList.size() == 0) {
                    showPromptView(this.rootLayout, R.drawable.icon_error_server, R.string.time_out_tip, R.string.refresh);
                    pullListView.setVisibility(View.GONE);
                } else if (digestList.size() < resultHolder.getTotal()) {
                    startIndex = startIndex + 10;
                } else {
                    loadedAll = true;
                }
            }
        } else if (requestResult.getAction().equals("praiseComment")) {
            // The like icon and count were already updated in onClick; this records the like on
            // the data behind the row.
            currentEntity.getDigest().setIsPraise(1);
            Bundle bundle = (Bundle) requestResult.getResult();
            int scoreReward = bundle.getInt("experience");
            int codeReward = bundle.getInt("integral");
            // A toast appears only when the reward sum is nonzero. For example, experience 2 and
            // integral 0 show a toast; 0 and 0 show none.
            if (scoreReward + codeReward != 0) {
                showToast(getString(R.string.praise_comment_success, scoreReward, codeReward));
            }
        }
    }

    @Override
    public void onFail(Message msg) {
        super.onFail(msg);
        RequestResult requestResult = (RequestResult) msg.obj;
        if (requestResult.getAction().equals("column")) {
            hideGifLoadingByUi(rootView);
            // Clearing isFirstPage means the next request uses the startIndex range, and the next
            // successful reply is appended rather than replacing the list.
            this.isFirstPage = false;
            this.isLoading = false;
            this.pullListView.onRefreshComplete();
            if (msg != null) {
                RequestResult result = (RequestResult) msg.obj;
                ResultExpCode resultExpCode = result.getExpCode();
                // With an empty list, the prompt's icon and text depend on errorCode. "9998" and
                // the default use the no-network resources, "408" uses the time-out text, and any
                // other code uses the server-error resources. Nothing is shown when rootLayout,
                // the result or its exp code is null.
                if (this.adapter.getCount() <= 0) {
                    if (this.rootLayout != null && result != null && result.getExpCode() != null) {
                        ResultExpCode expCode = result.getExpCode();
                        int resId = R.drawable.icon_error_no_net;
                        int noTipId = R.string.error_no_net;
                        if ("9998".equals(expCode.errorCode)) {
                            resId = R.drawable.icon_error_no_net;
                            noTipId = R.string.error_no_net;
                        } else if ("408".equals(expCode.errorCode)) {
                            resId = R.drawable.icon_error_no_net;
                            noTipId = R.string.error_net_time_out;
                        } else {
                            resId = R.drawable.icon_error_server;
                            noTipId = R.string.error_server;
                        }
                        // This fragment is the button's listener, so a tap lands in onClick.
                        this.showPromptViewWithListener(this.rootLayout, resId, noTipId, R.string.refresh, this, 0);
                    }
                } else {
                    // With entries already shown, the list stays and only a toast appears: the
                    // server message, or an empty string when there is none.
                    this.showToast(resultExpCode == null || StringUtil.isEmpty(resultExpCode.errorMessage) ? "" : resultExpCode.errorMessage);
                }
            }
        } else if (requestResult.getAction().equals("praiseComment")) {
            ResultExpCode resultExpCode = requestResult.getExpCode();
            // Falls back to a fixed message when the server gives none, then redraws the rows from
            // the adapter's data after the like already shown by onClick.
            this.showToast(resultExpCode != null && !TextUtils.isEmpty(resultExpCode.errorMessage) ? resultExpCode.errorMessage : "点赞失败");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name:
            case R.id.type:
            case R.id.img:
                // The avatar, name and type views carry a BookClubInfo used to open that author's
                // page.
                BookClubInfo information = (BookClubInfo) v.getTag();
                OtherPersonalActivity.launch(getActivity(), information.getPubCustId(), information.getCustNickName());
                return;
            // The button of the error prompt built in onFail reloads with the GIF loading view.
            case R.id.prompt_btn:
                requestArticles(true);
                return;
            case R.id.from:
                currentEntity = (HomeDigestListHolder.DigestListEntity) v.getTag();
                if (currentEntity.getDigest().getType() == 4 || currentEntity.getDigest().getType() == 3) {
                } else if (currentEntity.getDigest().getType() == 5) {
                }
                return;
            case R.id.article_item_reply_tv:
                currentEntity = (HomeDigestListHolder.DigestListEntity) v.getTag();
                // Type 4 opens ViewArticleActivity, type 5 opens plugin detail with 7000 and type
                // 3 with 4000. Any other type does nothing.
                int articleType = currentEntity.getDigest().getType();
                if (articleType == 4) {
                    //直接用文章的目标id去进行操作
                    ViewArticleActivity.launch(getActivity(), currentEntity.getDigest().getId() + "", "", -1, null);
                } else if (articleType == 5) {
                    //启动插件文章详情页
                    long pluginId = currentEntity.getDigest().getId();
                    FindPluginUtils.JumpToPluginDetail(getActivity(), pluginId, 7000, null, "", "column", true);
                } else if (articleType == 3) {
                    long tieId = currentEntity.getDigest().getId();
                    FindPluginUtils.JumpToPluginDetail(getActivity(), tieId, 4000, null, "", "column", true);
                }
                return;
            case R.id.article_item_like_iv:
            case R.id.article_item_like_tv:
                // The like icon and the count text each keep the other under tag_1, so a tap on
                // either one finds both.
                TextView textView;
                ImageView imageView;
                if (v.getId() == R.id.article_item_like_iv) {
                    imageView = (ImageView) v;
                    textView = (TextView) v.getTag(R.id.tag_1);
                } else {
                    textView = (TextView) v;
                    imageView = (ImageView) v.getTag(R.id.tag_1);
                }
                // The entry is stored on the count text's tag, and the current count under tag_2
                // as an Integer.
                currentEntity = (HomeDigestListHolder.DigestListEntity) textView.getTag();
                // A selected icon means the entry is already liked, so no request is sent.
                if (!imageView.isSelected()) {
                    // The praise type code defaults to 4000. Article type 4 uses 1000 and type 5
                    // uses 7000.
                    int type = 4000;
                    if (currentEntity.getDigest().getType() == 4) {
                        type = 1000;
                    } else if (currentEntity.getDigest().getType() == 5) {
                        type = 7000;
                    }
                    sendRequest(new PraiseCommentRequest(currentEntity.getDigest().getId() + "", 1, type, 0, handler));
                    // The view is updated before the reply arrives: the icon is selected and the
                    // count shown rises by one. For example, a tag_2 of 12 displays
                    // getNewNumber(13, true). tag_2 itself is not changed.
                    imageView.setSelected(true);
                    textView.setText(Utils.getNewNumber((Integer) (textView.getTag(R.id.tag_2)) + 1, true));
                    imageView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.find_like_right));
                } else {
                    showToast(R.string.has_liked);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside digestList are ignored; with 10 entries only 0 to 9 open anything.
        if (position < 0 || position > digestList.size() - 1) return;
        HomeDigestListHolder.DigestListEntity entity = digestList.get(position);
        currentEntity = entity;
        int type = entity.getDigest().getType();
        if (type == 4) {
            ViewArticleActivity.launch(getActivity(), entity.getDigest().getId() + "", "", -1, null);
        } else if (type == 5) {
            //启动插件文章详情页
            long pluginId = Long.valueOf(entity.getDigest().getId());
            FindPluginUtils.JumpToPluginDetail(getActivity(), pluginId, 7000, null, "","column",false);
        } else if (type == 3) {
            long tieId = Long.valueOf(entity.getDigest().getId());
            FindPluginUtils.JumpToPluginDetail(getActivity(), tieId, 4000, null, "","column",false);
        }
    }


    @Override
    public void onPullDownRefresh() {
        isFirstPage = true;
        loadedAll = false;
        requestArticles(false);
    }

    @Override
    public void onPullUpRefresh() {
        if (!loadedAll) {
            requestArticles(false);
        } else {
            pullListView.onRefreshComplete();
        }
    }

    @Override
    public void onReady() {
        startIndex = 0;
        requestArticles(true);
    }

    @Override
    public void onDestroyImpl() {
        try {
            if (refreshReceiver != null) {
                getActivity().unregisterReceiver(refreshReceiver);
            }
            currentEntity = null;
            digestList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRetryClick() {
        // Restarts paging at 0 and reloads with the GIF loading view.
        super.onRetryClick();
        startIndex = 0;
        requestArticles(true);
    }
}
