/*
 * Shows the user's favorited post cards as a paged, pull-to-refresh list. setupListView points the
 * adapter at the shared favorAdapter.cards list, sends the first request and registers a receiver
 * for favor and vote broadcasts. Pull-down clears the list and reloads from the start. Pull-up
 * asks for the next page, keyed by the store time of the last card held. onSuccess branches on the
 * reply's action: a list reply adds cards, while save and cancel replies flip the isfavor flag of
 * selectedCard. The flags isLoading, refreshing and firstPage, with totalCount, carry state
 * between these calls.
 */
package com.dangdang.reader.personal;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.adapter.FavorCardAdapter;
import com.dangdang.reader.request.GetFavorListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.utils.ClickUtil;

import java.util.List;

/**
 * 我收藏的明信片
 */
public class PersonalFavorCardActivity extends BasePersonalFavorActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    /**
     * Reads from favorAdapter.cards once setupListView has run, so it shows the same list object
     * this activity edits.
     */
    FavorCardAdapter adapter;

    /**
     * Set by pull-down. While true, loadFavorList sends a zero cursor and the next list reply
     * empties the list before adding its cards, then clears this flag.
     */
    private boolean refreshing = false;

    CardItem selectedCard = null;

    /**
     * Taken from the reply bundle's "totalCount" only for a first-page reply; pull-up stops once
     * the list holds this many cards.
     */
    private int totalCount = 0;

    /**
     * True for a first load or pull-down and false for a pull-up page, so later pages leave
     * totalCount alone.
     */
    private boolean firstPage = true;

    /**
     * Registered in setupListView and unregistered in onDestroyImpl.
     */
    private BroadcastReceiver favorReceiver = new FavorCardReceiver(this);

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.personal_favor_postcard);
    }

    @Override
    protected final String getPicTitle()
    {
        return getString(R.string.personal_postcard_count);
    }

    @Override
    protected final int getPicResId()
    {
        return R.drawable.personal_my_bar_title_img;
    }

    @Override
    protected final BaseAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * The adapter must exist before the request goes out, since the list is shared with
     * favorAdapter.cards and results are added to that list.
     */
    @Override
    protected final void setupListView()
    {
        this.adapter = new FavorCardAdapter(this, logTag, this);
        this.adapter.setmList(favorAdapter.cards);
        // Passing true shows the full-screen loading animation, which only the first load and a
        // retry do.
        loadFavorList(true);

        this.adapter.setmFavorCancleListenering(new FavorCardCancelListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_VOTE_INFO_CHANGE");
        filter.addAction("ACTION_FAVOR_POST");
        filter.addAction("ACTION_READ_ACTIVITY_INFO_CHANGE");
        registerReceiver(favorReceiver, filter);
    }

    @Override
    public void onPullDownRefresh()
    {
        // Resets paging before the request: the list is emptied and noMoreData cleared, so the
        // reply is taken as page one.
        refreshing = true;
        firstPage = true;
        favorAdapter.noMoreData = false;
        favorAdapter.cards.clear();
        loadFavorList(false);
    }

    @Override
    public void onPullUpRefresh()
    {
        // Loads more only while both checks pass; for example 20 cards held with totalCount 45
        // fetches another page, while 45 of 45 ends the refresh and shows the finish footer.
        if ((!favorAdapter.noMoreData) && favorAdapter.cards.size() < totalCount)
        {
            firstPage = false;
            loadFavorList(false);
        }
        else
        {
            pullToRefreshList.onRefreshComplete();
            pullToRefreshList.showFinish();
            refreshing = false;
        }
    }

    private void loadFavorList(boolean isFirstLoad)
    {
        // A call made while a request is still out is dropped; isLoading is cleared by a list
        // reply or by onFail.
        if (!isLoading)
        {
            isLoading = true;
            if (isFirstLoad)
            {
                showGifLoadingByUi(rootLayout, -1);
            }

            // Zero asks for the list from its start; otherwise the last card's storeDateLong is
            // sent so the next page follows it.
            long lastFavorTime = 0;
            if (!favorAdapter.cards.isEmpty() && !refreshing)
            {
                lastFavorTime = favorAdapter.cards.get(favorAdapter.cards.size() - 1).storeDateLong;
            }

            sendRequest(new GetFavorListRequest(handler, null, lastFavorTime, GetFavorListRequest.POST));
        }
    }

    @Override
    public void onSuccess(Message msg)
    {
        super.onSuccess(msg);
        hideGifLoadingByUi(rootLayout);
        hideErrorView(rootLayout);
        finishRefresh();

        @SuppressWarnings("unchecked")
        RequestResult result = (RequestResult) msg.obj;

        // An empty page that arrives when cards are already shown marks the end of the data; an
        // empty first page leaves noMoreData false and the empty view is shown instead.
        if (result.getResult() != null && ((List<?>) result.getResult()).isEmpty()
                && !favorAdapter.cards.isEmpty())
        {
            favorAdapter.noMoreData = true;
        }

        switch (result.getAction())
        {
        case "dDReaderStoreUpList":
            if (refreshing)
            {
                this.favorAdapter.cards.clear();
                refreshing = false;
            }
            // isLoading is cleared only in this branch, so save and cancel replies leave it as it
            // was.
            isLoading = false;
            hideGifLoadingByUi(rootLayout);
            this.favorAdapter.cards.addAll((List<CardItem>) result.getResult());
            adapter.notifyDataSetChanged();

            if (this.favorAdapter.cards.isEmpty())
            {
                showEmptyView(rootLayout, R.drawable.icon_empty_favor, R.string.card_empty2, -1);
            }
            if (firstPage)
            {
                this.totalCount = msg.getData().getInt("totalCount");
            }

            break;

        case "dDReaderStoreUpSave":
            // Needs selectedCard to be in the list, since an index of -1 would fail in get;
            // removing and re-adding at the same index keeps the card's place.
            int index = favorAdapter.cards.lastIndexOf(selectedCard);
            CardItem card = favorAdapter.cards.get(index);
            card.isfavor = true;
            favorAdapter.cards.remove(index);
            favorAdapter.cards.add(index, card);
            adapter.setmList(favorAdapter.cards);
            adapter.notifyDataSetChanged();
            showToast("收藏成功！");
            break;
        case "dDReaderStoreUpCancel":
            int index2 = favorAdapter.cards.lastIndexOf(selectedCard);
            CardItem card2 = favorAdapter.cards.get(index2);
            card2.isfavor = false;
            favorAdapter.cards.remove(index2);
            favorAdapter.cards.add(index2, card2);
            adapter.setmList(favorAdapter.cards);
            adapter.notifyDataSetChanged();
            showToast("取消收藏成功！");
            break;

        default:
            break;
        }

        // Runs for every action, so the header count shows totalCount even after save or cancel
        // replies.
        setTotalNum(totalCount);
    }

    @Override
    public void onFail(Message msg)
    {
        hideGifLoadingByUi(rootLayout);
        isLoading = false;
        finishRefresh();

        @SuppressWarnings("unchecked")
        RequestResult result = (RequestResult) msg.obj;

        // With cards already shown only a toast reports the error; with none the full error view
        // replaces the list.
        if ((null != favorAdapter.cards) && (favorAdapter.cards.size() > 0))
        {
            showToast(result.getExpCode().errorMessage);
        }
        else
        {
            showErrorView(rootLayout, result);
        }
    }

    @Override
    protected void onRetryClick()
    {
        // Clears nothing first, so the retry is a normal first load using the loading animation.
        loadFavorList(true);
        super.onRetryClick();
    }

    @Override
    public void onDestroyImpl()
    {
        if (this.favorReceiver != null)
        {
            unregisterReceiver(favorReceiver);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (!ClickUtil.checkFastClick())
        {
            // Each clickable child carries its CardItem as the view tag.
            CardItem card = (CardItem) v.getTag();
            switch (v.getId())
            {
            case R.id.user_avatar_iv:
            case R.id.user_name_tv:
                OtherPersonalActivity.launch(this, card.userBaseInfo.getPubCustId(), card.userBaseInfo.getNickName());
                break;
            case R.id.from:
            case R.id.from_tv:
                BarArticleListActivity.launch(this, card.barId, null, false);
            default:
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!ClickUtil.checkFastClick())
        {
            // Rows keep their CardItem under tag_1, apart from the plain tag used by child views.
            CardItem postCard = (CardItem) view.getTag(R.id.tag_1);
            ViewArticleActivity.launch(this, postCard.postId, "", -1, null);
        }
    }
}
