/*
 * Shows a pull-to-refresh feed of digest entries, paged by time, and handles taps and likes on its
 * rows. loadData sends a HomePageDetailRequest whose reply comes back through MessageHandler. The
 * handler replaces digestEntities for a first page (time 0) or appends to it for later pages. It
 * also sets lastTime, the smallest nonzero showStartDate of the page just received, which is the
 * cursor for the next load. The loading flag allows one list request at a time and is cleared when
 * either reply code arrives. A like updates its row at once and sends a PraiseCommentRequest,
 * whose successful reply is applied to pendingEntity.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.find.adapter.DigestAdapter;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.reader.home.domain.HomeDigestListHolder;
import com.dangdang.reader.home.domain.HomeDigestListHolder.DigestListEntity;
import com.dangdang.reader.home.domain.HomeDigestListHolder.DigestListEntity.ChannelEntity;
import com.dangdang.reader.home.domain.HomeDigestListHolder.DigestListEntity.DigestEntity;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.request.HomePageDetailRequest;
import com.dangdang.reader.request.PraiseCommentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.store.ChannelDetailActivity;
import com.dangdang.reader.strategy.CreateStrategyActivity;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.NetUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as OnClickListener for the row views and the strategy button, and as OnRefreshListener
 * for pullRefreshList. onClick tells the views apart by id.
 */
public class CommunityHotFragment extends BaseReaderFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {
    /** the app settings where the newest article time of the home page is kept */
    AppInfo config;

    /**
     * Created in onCreateViewImpl as a MessageHandler and given to every request, so all replies
     * are handled through it.
     */
    private Handler handler;

    /**
     * 加载更多时使用的起始时间（上一页中最小的showStartDate）
     */
    private long lastTime;
    /**
     * Created in the constructor and registered in onCreateViewImpl for five praise and comment
     * actions; onDestroyImpl unregisters it.
     */
    private BroadcastReceiver receiver;

    private MyPullToRefreshListView pullRefreshList;
    private ListView listView;
    /**
     * The handler clears, fills and appends this list in place, so the adapter always works on the
     * same list object.
     */
    ArrayList<DigestListEntity> digestEntities = new ArrayList<DigestListEntity>();
    /**
     * 每页条数
     */
    private int pageSize = 10;

    /**
     * 创建攻略按钮
     */
    ImageView strategyButton;

    DigestAdapter adapter;

    /**
     * Entity of the latest reply or like click. A successful praiseComment reply adds its like to
     * this entity.
     */
    DigestListEntity pendingEntity;

    /**
     * True while a list request is out. loadData ignores calls until MessageHandler clears the
     * flag on a homePageDetail reply of either code.
     */
    private boolean loading = false;

    public CommunityHotFragment() {
        super();
        receiver = new CommunityHotReceiver(this);
    }

    @Override
    public void onDestroyImpl() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        pendingEntity = null;
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept. Later calls return the same rootView, so the receiver
        // is registered and the first load started only on the first call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_community_hot, null);
            handler = new MessageHandler(this);
            config = new AppInfo(getActivity());
            pullRefreshList = (MyPullToRefreshListView) rootView.findViewById(R.id.listview);
            pullRefreshList.setRefreshMode(3);
            pullRefreshList.init(this);

            initTopView(R.id.top_ll);

            strategyButton = (ImageView) rootView.findViewById(R.id.strategy_iv);
            strategyButton.setVisibility(View.GONE);

            // listView is the inner ListView of the pull-to-refresh wrapper. The settings below
            // give it no visible selector, a 10dp gray gap between rows, no footer divider and no
            // scroll bars.
            listView = pullRefreshList.getRefreshableView();
            listView.setCacheColorHint(0);
            listView.setSelector(new ColorDrawable(0));
            listView.setDivider(context.getResources().getDrawable(R.color.gray_f5f5f5));
            listView.setDividerHeight(UiUtil.dip2px(context, 10));
            listView.setFooterDividersEnabled(false);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setVerticalScrollBarEnabled(false);
            listView.setHorizontalScrollBarEnabled(false);

            // The adapter is built over digestEntities itself, so changes the handler makes to
            // that list appear after notifyDataSetChanged.
            adapter = new DigestAdapter(getActivity(), digestEntities, this, logTag);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new CommunityHotItemClickListener(this));
            pullRefreshList.setScrollListener(new CommunityHotScrollListener(this));

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_dd_praise_num");
            intentFilter.addAction("action_dd_comment_num");
            intentFilter.addAction("action_dd_reduce_comment_num");
            intentFilter.addAction("ACTION_CHANNEL_DETAIL_PRAISE_NUM");
            intentFilter.addAction("ACTION_BAR_UPDATE_COMMENT_PRAISE");
            getActivity().registerReceiver(receiver, intentFilter);

            if (!NetUtil.isNetworkConnected()) {
                UiUtil.showToast(getActivity(), R.string.error_no_net);
            }

            // The animated loading view appears only when there is nothing to show yet. The
            // homePageDetail handling of both reply codes hides it again.
            if (digestEntities == null || digestEntities.size() == 0) {
                showGifLoadingByUi();
            }

            // The first load starts from time 0 even when the network check above failed; the
            // toast is only a warning.
            loadData(true);

        } else {
            // A View can have only one parent, so the kept rootView is detached from its old
            // container before it is returned for the new one.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPullDownRefresh() {
        loadData(true);
        Intent lgoinImintent = new Intent("ACTION_LOGIN_IM");// 让IM登录
        getActivity().sendBroadcast(lgoinImintent);
    }

    @Override
    public void onPullUpRefresh() {
        // A pull-up loads the next page from lastTime. Both pulls go through loadData, so a pull
        // made while a request is out does nothing.
        loadData(false);
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // Retry shows the loading view again and reloads from the first page.
        showGifLoadingByUi();
        loadData(true);
    }

    /**
     * Static, with a WeakReference, so queued messages do not hold on to the fragment. Once the
     * fragment is collected, handleMessage returns without acting.
     */
    private static final class MessageHandler extends Handler {

        private final WeakReference<CommunityHotFragment> fragmentRef;

        MessageHandler(CommunityHotFragment fragment) {
            fragmentRef = new WeakReference<CommunityHotFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            CommunityHotFragment hotFragment = fragmentRef.get();
            if (hotFragment == null) {
                return;
            }

            super.handleMessage(msg);

            try {
                // Code 101 carries a result to apply and 102 a failure with an error code. Within
                // each, the request's action name picks the path: "homePageDetail" for list pages
                // and "praiseComment" for likes.
                switch (msg.what) {
                    case 101:
                        if (msg.obj != null) {
                            RequestResult result = (RequestResult) msg.obj;
                            if ("homePageDetail".equals(result.getAction())) {
                                // Shared wrap-up for a list reply: clear the loading flag, stop
                                // the loading and pull indicators, update the strategy button and
                                // remove any error view, all before the data is applied.
                                hotFragment.loading = false;
                                hotFragment.hideGifLoadingByUi();
                                hotFragment.pullRefreshList.onRefreshComplete();
                                hotFragment.refreshStrategyButton();
                                hotFragment.hideErrorView((RelativeLayout) hotFragment.rootView);
                                if (msg != null && msg.obj != null) {
                                    RequestResult rs = (RequestResult) msg.obj;
                                    // A time of 0 in the message data marks the first page, the
                                    // same value loadData sends on a refresh; any other value
                                    // means a next page.
                                    long time = msg.getData().getLong("time");
                                    HomeDigestListHolder holder = (HomeDigestListHolder) rs.getResult();

                                    if (holder != null) {
                                        List<DigestListEntity> entities = holder.getDigestList();
                                        // 第一页
                                        if (time == 0) {
                                            // A first page replaces the list, so a refresh drops
                                            // every entry loaded before it.
                                            hotFragment.digestEntities.clear();
                                            if (entities != null && entities.size() != 0) {
                                                hotFragment.digestEntities.addAll(entities);
                                            } else {
                                                // For an empty first page the list stays cleared and
                                                // the empty view with a refresh action is shown.
                                                hotFragment.showEmptyView((RelativeLayout) hotFragment.rootView,
                                                        R.drawable.icon_empty_home_article_small,
                                                        R.string.error_home_article_null,
                                                        R.string.refresh);
                                            }
                                            // homePageLastArticleTime becomes the largest nonzero
                                            // showStartDate in the page. The first loop seeds it
                                            // with the first nonzero date, and the second keeps
                                            // the maximum, skipping zero dates. For dates 0, 500,
                                            // 300, 800 the seed is 500 and the result is 800. The
                                            // value is saved to config only when it is nonzero.
                                            long homePageLastArticleTime = 0;
                                            if (entities != null && entities.size() != 0) {
                                                for (DigestListEntity digestListEntity : entities) {
                                                    DigestEntity digestEntity = digestListEntity
                                                            .getDigest();
                                                    if (digestEntity.getShowStartDate() != 0) {
                                                        homePageLastArticleTime = digestEntity
                                                                .getShowStartDate();
                                                        break;
                                                    }
                                                }

                                                for (DigestListEntity digestListEntity : entities) {
                                                    DigestEntity digestEntity = digestListEntity
                                                            .getDigest();
                                                    if (digestEntity.getShowStartDate() != 0) {
                                                        homePageLastArticleTime = digestEntity
                                                                .getShowStartDate() > homePageLastArticleTime ? digestEntity
                                                                .getShowStartDate() : homePageLastArticleTime;
                                                    }
                                                }
                                            }
                                            if (homePageLastArticleTime != 0) {
                                                hotFragment.config.setHomePageLastArticleTime(homePageLastArticleTime);
                                            }
                                            // lastTime becomes the smallest nonzero showStartDate
                                            // of this page (300 in the example above), the cursor
                                            // for the next pull-up. An empty page sets it to 0.
                                            hotFragment.lastTime = findMinShowStartDate(entities);
                                            hotFragment.adapter.notifyDataSetChanged();
                                            hotFragment.listView.invalidate();
                                            // invalidateViews makes the ListView rebuild and
                                            // redraw every visible row, not just repaint it.
                                            hotFragment.listView.invalidateViews();

                                        } else {
                                            // A later page is appended and moves lastTime to that
                                            // page's own smallest date. An empty later page leaves
                                            // lastTime as it was and tells the list there is
                                            // nothing more to load.
                                            if (entities != null && entities.size() != 0) {
                                                hotFragment.digestEntities.addAll(entities);
                                                hotFragment.lastTime = findMinShowStartDate(entities);
                                                hotFragment.adapter.notifyDataSetChanged();
                                            } else {
                                                hotFragment.pullRefreshList.showFinish();
                                            }
                                        }
                                    }
                                }
                            } else if (result.getAction().equals("praiseComment")) {
                                // A successful like marks the entity praised and adds one to its
                                // topCnt, matching the count the row already showed when the like
                                // was sent.
                                hotFragment.pendingEntity.getDigest().setIsPraise(1);
                                hotFragment.pendingEntity.getDigest().setTopCnt(hotFragment.pendingEntity.getDigest().getTopCnt() + 1);

                                Bundle praise = (Bundle) result.getResult();
                                int experience = praise.getInt("experience");
                                int integral = praise.getInt("integral");
                                // The reward toast appears only when experience plus integral is
                                // nonzero: 0 and 0 shows nothing, while 2 and 0 shows it.
                                if ((experience + integral) != 0)
                                    hotFragment.showToast(hotFragment.getString(R.string.praise_comment_success, experience, integral));
                            }
                        }
                        break;
                    case 102:

                        if (msg.obj != null) {
                            RequestResult result = (RequestResult) msg.obj;
                            if ("homePageDetail".equals(result.getAction())) {
                                hotFragment.loading = false;
                                hotFragment.refreshStrategyButton();
                                hotFragment.pullRefreshList.onRefreshComplete();
                                hotFragment.hideGifLoadingByUi();
                                hotFragment.hideErrorView((RelativeLayout) hotFragment.rootView);
                                if (msg != null && msg.obj != null) {
                                    RequestResult rs = (RequestResult) msg.obj;
                                    // With entries already on screen the error is shown as a toast
                                    // and the list stays. With no entries the full error view is
                                    // shown instead.
                                    if (hotFragment.digestEntities != null && hotFragment.digestEntities.size() > 0)
                                        hotFragment.showToast(rs.getExpCode().errorMessage);
                                    else
                                        hotFragment.showErrorView((RelativeLayout) hotFragment.rootView, rs);
                                }
                            } else if (result.getAction().equals("praiseComment")) {
                                ResultExpCode expCode = result.getExpCode();
                                // Falls back to a fixed text when the reply has no error code or
                                // an empty message.
                                hotFragment.showToast(expCode != null && !TextUtils.isEmpty(expCode.errorMessage) ?
                                        expCode.errorMessage : "点赞失败");
                                // The like was drawn on the row before the request was sent, but
                                // the entity's praise fields are unchanged on failure. Notifying
                                // the adapter lets it bind the row from the entity again.
                                hotFragment.adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.name:// 个人
            case R.id.type:
            case R.id.img:
                // These views carry their row position as an Integer tag. The bounds check skips a
                // position outside the list instead of failing, e.g. position 5 in a list of 5
                // entries.
                int position = (Integer) view.getTag();
                if (position >= 0 && position <= digestEntities.size() - 1) {
                    DigestListEntity entity = digestEntities.get(position);
                    if (entity != null) {
                        UserBaseInfo userBaseInfo = entity.getUser();
                        if (userBaseInfo != null) {
                            OtherPersonalActivity.launch(getActivity(), userBaseInfo.getPubCustId(), userBaseInfo.getNickName());
                        }
                    }
                }
                break;
            case R.id.from:// 频道
                position = (Integer) view.getTag();
                if (position >= 0 && position <= digestEntities.size() - 1) {
                    DigestListEntity entity = digestEntities.get(position);
                    if (entity != null) {
                        ChannelEntity channelEntity = entity.getChannel();
                        if (channelEntity != null) {
                            ChannelDetailActivity.launcherChannelDetailActivity(getActivity(), channelEntity.getChannelId() + "",
                                    "home");
                        }
                    }
                }
                break;
            case R.id.strategy_iv:
                // 检测登录
                if (!accountManager.isLogin()) {
                    LaunchUtils.launchLogin(getActivity());
                } else {
                    CreateStrategyActivity.launch(getActivity(),-1);
                }
                break;
            case R.id.article_item_reply_tv: {
                // The reply view's tag is the row's entity itself; it becomes pendingEntity before
                // the detail screen opens.
                pendingEntity = (DigestListEntity) view.getTag();
                int type = pendingEntity.getDigest().getType();
                long dataId = pendingEntity.getDigest().getId();
                // Digest type 5 maps to menu type 7000 and every other type to 4000; the like
                // request uses the same mapping.
                int menuType = type == 5 ? 7000 : 4000;
                FindPluginUtils.JumpToPluginDetail(getActivity(), dataId, menuType, null, "" + pendingEntity.getChannel().getChannelId(), " ", true);
                break;
            }
            case R.id.article_item_like_tv:
            case R.id.article_item_like_iv: {// 赞文
                if (!isLogin()) {
                    DangLoginActivity.gotoLogin(getActivity());
                } else {
                    // The like icon and the count text point to each other through tag_1, so a tap
                    // on either finds both. The count view also holds the entity as its plain tag
                    // and the shown count as an Integer in tag_2.
                    ImageView likeView;
                    TextView likeCountView;
                    if (view.getId() == R.id.article_item_like_iv) {
                        likeView = (ImageView) view;
                        likeCountView = (TextView) view.getTag(R.id.tag_1); // tag1 存储textView
                    } else {
                        likeCountView = (TextView) view;
                        likeView = (ImageView) view.getTag(R.id.tag_1); // tag1 存储ImageView
                    }

                    pendingEntity = (DigestListEntity) likeCountView.getTag();
                    // A selected icon means the row is already liked, and then only a toast is
                    // shown.
                    if (!likeView.isSelected()) {
                        // 发点赞请求
                        int type = pendingEntity.getDigest().getType();
                        int menuType = type == 5 ? 7000 : 4000;
                        PraiseCommentRequest request = new PraiseCommentRequest(
                                "" + pendingEntity.getDigest().getId(),
                                1,
                                menuType, 0, handler);
                        sendRequest(request);

                        // The row changes before any reply arrives: the icon is selected, the
                        // shown count becomes the tag_2 value plus one (9 becomes 10), and the
                        // like animation plays.
                        likeView.setSelected(true);
                        int curCnt = ((Integer) likeCountView.getTag(R.id.tag_2)).intValue();

                        likeCountView.setText(Utils.getNewNumber(curCnt + 1, true));
                        Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.find_like_right);
                        likeView.startAnimation(b);
                    } else {
                        showToast(R.string.has_liked); // 已点赞
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The button is shown once the last visible position is past 3, or when the list holds four
     * entries or fewer, and is hidden otherwise. With 10 entries, last visible position 2 hides it
     * and position 4 shows it.
     */
    final void refreshStrategyButton() {

        if (listView.getLastVisiblePosition() > 3 || digestEntities.size() <= 4) {
            animateStrategyButton(View.VISIBLE);
        } else {
            animateStrategyButton(View.GONE);
        }
    }

    private void animateStrategyButton(int vis) {

        // Returns early when the button already has the wanted visibility, so a repeated call does
        // not restart the slide.
        if (strategyButton.getVisibility() == vis)
            return;

        // Any running slide is cancelled before the new one starts.
        strategyButton.clearAnimation();

        if (vis == View.VISIBLE) {

            // Showing makes the button visible, sets this fragment as its click listener, and
            // slides it up over 300ms from its own height plus 15dp below its place.
            TranslateAnimation showDetailPart = new TranslateAnimation(0, 0,
                    strategyButton.getHeight() + UiUtil.dip2px(context, 15), 0);
            showDetailPart.setDuration(300);
            showDetailPart
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            strategyButton.setVisibility(View.VISIBLE);
            strategyButton.setOnClickListener(this);
            strategyButton.startAnimation(showDetailPart);
        } else {
            // Hiding slides the button the same distance down on an accelerating curve. Visibility
            // is not changed here; CommunityHotAnimationListener receives the animation's events.
            TranslateAnimation hideDetailPart = new TranslateAnimation(0, 0, 0,
                    strategyButton.getHeight() + UiUtil.dip2px(context, 15));
            hideDetailPart.setDuration(300);
            hideDetailPart.setInterpolator(new AccelerateInterpolator(2));
            hideDetailPart
                    .setAnimationListener(new CommunityHotAnimationListener(this));
            strategyButton.startAnimation(hideDetailPart);
        }
    }

    /**
     * 根据上次加载的时间来请求数据
     *
     * @param onPullDownRefresh 为true时从头加载
     */
    private void loadData(boolean onPullDownRefresh) {
        // A call made while a list request is out is dropped, not queued.
        if (!loading) {
            loading = true;
            HomePageDetailRequest homePageDetailRequest = null;
            if (onPullDownRefresh) {
                // A refresh asks from time 0 and a next page asks from lastTime; both ask for
                // pageSize entries.
                homePageDetailRequest = new HomePageDetailRequest(handler, 0L, pageSize, getActivity(),true,true);
            } else {
                homePageDetailRequest = new HomePageDetailRequest(handler, lastTime, pageSize, getActivity(),true,true);
            }

            sendRequest(homePageDetailRequest);
        }

    }

    // 找到listEntity列表中的digest.showStartDate最小值
    private static long findMinShowStartDate(List<DigestListEntity> entities) {
        // A null or empty list gives 0.
        if (entities == null || entities.size() == 0) {
            return 0;
        }
        // Same seed-then-compare pattern as the first-page code, but it keeps the minimum of the
        // nonzero dates: 0, 500, 300, 800 gives a seed of 500 and a result of 300. If every date
        // is zero, the result is 0.
        long homePageLastArticleTime = 0;

        for (DigestListEntity digestListEntity : entities) {
            DigestEntity digestEntity = digestListEntity.getDigest();

            if (digestEntity.getShowStartDate() != 0) {
                homePageLastArticleTime = digestEntity.getShowStartDate();
                break;
            }
        }

        for (DigestListEntity digestListEntity : entities) {
            DigestEntity digestEntity = digestListEntity.getDigest();
            if (digestEntity.getShowStartDate() != 0) {
                homePageLastArticleTime = digestEntity.getShowStartDate() < homePageLastArticleTime ? digestEntity
                        .getShowStartDate() : homePageLastArticleTime;
            }
        }

        return homePageLastArticleTime;
    }
}
