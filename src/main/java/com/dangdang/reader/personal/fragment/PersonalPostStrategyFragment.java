/*
 * Shows a paged list of the user's strategy-type posts and loads it through GetPostListRequest,
 * with pull-to-refresh at both ends. onCreateViewImpl builds and caches the list once, then
 * loadPosts sends a request whose time cursor comes from the last loaded card. The outcome is
 * handled in onSuccess or onFail. The flags requesting and refreshing, together with dataHolder,
 * are shared by every path: pull-down clears and reloads from a zero cursor, and pull-up pages
 * onward until an empty page marks the end. A broadcast receiver is registered when the view is
 * first built and unregistered in onDestroyImpl.
 */
package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.PersonalPostActivity;
import com.dangdang.reader.personal.adapter.StrategyAdapter;
import com.dangdang.reader.personal.list.CardPageState;
import com.dangdang.reader.request.GetPostListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

public class PersonalPostStrategyFragment extends BasePersonalFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener{
    private ListView listView;
    private MyPullToRefreshListView refreshListView;
    private View contentView;

    RelativeLayout rootLayout;
    StrategyAdapter adapter;
    CardPageState dataHolder;

    /**
     * The receiver is given this fragment and listens for the delete-article action registered in
     * onCreateViewImpl.
     */
    private BroadcastReceiver refreshReceiver = new PersonalPostStrategyDeleteReceiver(this);

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created only once, so loaded cards and the end-of-list flag survive when the view is
        // requested again.
        if (dataHolder == null) {
            dataHolder = new CardPageState();
        }
        // The view is built only once. Later calls reuse it and first detach it from its old
        // parent, because Android rejects adding a view that still has a parent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_personal_post, null);
            rootLayout = (RelativeLayout) contentView.findViewById(R.id.root);
            refreshListView = (MyPullToRefreshListView) contentView.findViewById(R.id.list_view);
            refreshListView.setRefreshMode(3);
            refreshListView.init(this);
            listView = refreshListView.getRefreshableView();
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            listView.setDividerHeight(Utils.dip2px(context, 5));
            listView.setOnItemClickListener(this);
            adapter = new StrategyAdapter(getActivity(), logTag);
            // The adapter is handed dataHolder.cards, and onSuccess changes that list and then
            // calls notifyDataSetChanged.
            adapter.setmList(dataHolder.cards);
            listView.setAdapter(adapter);

            // The first load shows the loading animation. The receiver is registered inside this
            // branch, so it is registered once per fragment instance.
            loadPosts(true);
            getActivity().registerReceiver(refreshReceiver,
                    new IntentFilter("android.dangdang.reader.action.channel.delete.article.success"));
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onReady() {
    }

    private void loadPosts(boolean loading) {
        // A call made while a request is outstanding is ignored. requesting is cleared in onFail
        // and in onSuccess for GetPostListRequest.ACTION.
        if (!requesting) {
            requesting = true;
            if (loading) {
                showGifLoadingByUi(rootLayout, -1);
            }
            // The paging cursor is 0 on the first load or during pull-down. Otherwise it is the
            // last card's storeDateLong; for example, a last card stamped 1500 sends 1500.
            long maxTime = 0;
            if (!dataHolder.cards.isEmpty() && !refreshing) {
                CardItem lastCard = dataHolder.cards.get(dataHolder.cards.size() - 1);
                maxTime = lastCard.storeDateLong;
            }
            GetPostListRequest request = new GetPostListRequest(handler, null, maxTime, GetPostListRequest.STRATEGY);
            sendRequest(request);
        }
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        hideGifLoadingByUi(rootLayout);
        hideErrorView(rootLayout);
        refreshListView.onRefreshComplete();
        RequestResult result = (RequestResult) msg.obj;
        // An empty page while cards are already shown sets dataHolder.loading, which
        // onPullUpRefresh treats as the end of the list.
        if (result.getResult() != null && ((List<?>) result.getResult()).isEmpty() && !dataHolder.cards.isEmpty()) {
            dataHolder.loading = true;
        }
        if (result.getAction().equals(GetPostListRequest.ACTION)) {
            // On pull-down the old cards are cleared only when the new page arrives, so the list
            // stays filled while the request runs.
            if (refreshing) {
                dataHolder.cards.clear();
                refreshing = false;
            }
            requesting = false;
            hideGifLoadingByUi(rootLayout);
            dataHolder.cards.addAll((List<CardItem>) result.getResult());
            adapter.notifyDataSetChanged();
            if (dataHolder.cards.isEmpty()) {
                showEmptyView(rootLayout, R.drawable.icon_empty_card, R.string.card_empty3, -1);
            }
            // The total is taken from the message bundle only on a first page. Pull-up pages keep
            // the earlier value.
            if (firstPage) {
                totalCount = msg.getData().getInt("totalCount");
            }
        }
        if (getActivity() instanceof PersonalPostActivity) {
            ((PersonalPostActivity)getActivity()).setNum(1, totalCount);
        }
    }
    public int getTotal(){
    	return totalCount;
    }

    @Override
    public void onFail(Message msg) {
        hideGifLoadingByUi(rootLayout);
        requesting = false;
        refreshListView.onRefreshComplete();
        RequestResult result = (RequestResult) msg.obj;
        // With cards on screen a failure only shows a toast; with none, the full error view
        // replaces the list.
        if (dataHolder.cards != null && dataHolder.cards.size() > 0) {
            showToast(result.getExpCode().errorMessage);
        } else {
            showErrorView(rootLayout, result);
        }
    }

    @Override
    public void onDestroyImpl() {
        if (refreshReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
        // selectedCard is set in onItemClick and released here.
        selectedCard = null;
    }

    CardItem selectedCard;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Rapid repeat taps are dropped. The card comes from the row view's tag_1 tag, not from
    	// the position.
    	if(!ClickUtil.checkFastClick()){
	        CardItem card = (CardItem) view.getTag(R.id.tag_1);
	        selectedCard = card;
	        String channelId = card.channelId;
	        LaunchUtils.launchPluginDetail(getActivity(), card.articleId, 7000, "", channelId, "mine");
    	}
    }

    private boolean refreshing = false;
    private boolean requesting = false;

    @Override
    public void onPullDownRefresh() {
        // A pull-down during an outstanding request just closes the refresh indicator.
        if (requesting) {
            refreshListView.onRefreshComplete();
            return;
        }
        refreshing = true;
        // This resets the end-of-list flag so that pull-up paging works again after the reload.
        dataHolder.loading = false;
        firstPage = true;
        loadPosts(false);
    }

    private boolean firstPage = true;
    int totalCount = 0;
    @Override
    public void onPullUpRefresh() {
        // At the end of the list the indicator closes and the finish state shows without a
        // request. Otherwise firstPage is cleared so totalCount is not overwritten.
        if (dataHolder.loading) {
            refreshListView.onRefreshComplete();
            refreshListView.showFinish();
            refreshing = false;
        } else {
            firstPage = false;
            loadPosts(false);
        }
    }

    @Override
    public void onRetryClick() {
        // A retry shows the loading animation, unlike the pull-to-refresh loads.
        loadPosts(true);
        super.onRetryClick();
    }
}
