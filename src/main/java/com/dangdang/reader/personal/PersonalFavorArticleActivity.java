/*
 * Shows the user's favourited articles as a paged pull-to-refresh list. Rows live in
 * favorAdapter.cards, which articleAdapter is given directly, so list replies only need to change
 * that list and notify the adapter. Each page is requested with the store date of the last loaded
 * card as its cursor. onSuccess handles three replies: list pages, and save or cancel of a
 * favourite, which update pendingItem. Pull-up stops once no more data is flagged or the loaded
 * count reaches the total. A broadcast receiver for article collect-state changes is registered in
 * setupListView and unregistered in onDestroyImpl.
 */
package com.dangdang.reader.personal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.adapter.ArticleCardAdapter;
import com.dangdang.reader.request.GetFavorListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.ClickUtil;

import java.util.List;

/**
 * Paged list of favourited articles; rows live in favorAdapter.cards, shared with articleAdapter.
 */
public class PersonalFavorArticleActivity extends BasePersonalFavorActivity implements View.OnClickListener {

    /**
     * Wraps favorAdapter.cards itself rather than a copy of it.
     */
    ArticleCardAdapter articleAdapter;

    private boolean refreshing = false;
    /**
     * Read by the save and cancel branches of onSuccess to know which card's favourite state to
     * change.
     */
    CardItem pendingItem = null;
    private int totalCount = 0;
    /**
     * True for the first or refreshed page, so that reply's totalCount is read; pull-up sets it
     * false so later pages keep the stored total.
     */
    private boolean needTotalCount = true;
    private BroadcastReceiver favorReceiver = new FavorArticleReceiver(this);

    @Override
    protected final void setupListView() {
        articleAdapter = new ArticleCardAdapter(this, context, this);
        articleAdapter.setmList(favorAdapter.cards);
        requestArticles(true);
        articleAdapter.setmFavorCancleListenering(new FavorArticleCancelListener(this));
        // Refresh hooks for favourite changes made on other screens.
        registerReceiver(favorReceiver, new IntentFilter("com.dangdang.reader.action.article.collect.state.change"));
    }

    /**
     * @param showGifLoading 是否显示等待层
     */
    private void requestArticles(boolean showGifLoading) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (showGifLoading) {
            showGifLoadingByUi(rootLayout, -1);
        }
        long lastSaveDate = 0;
        // The cursor is 0 for the first page or during a refresh; otherwise it is the last card's
        // store date, so a page ending at date D asks for cards after D.
        if (!favorAdapter.cards.isEmpty() && !refreshing) {
            lastSaveDate = favorAdapter.cards.get(favorAdapter.cards.size() - 1).storeDateLong;
        }
        sendRequest(new GetFavorListRequest(handler, null, lastSaveDate, GetFavorListRequest.ARTICLE));
    }

    @Override
    public void onSuccess(Message msg) {
        super.onSuccess(msg);
        hideGifLoadingByUi(rootLayout);
        hideErrorView(rootLayout);
        finishRefresh();
        RequestResult request = (RequestResult) msg.obj;
        List<CardItem> result = null;
        if (request.getResult() != null) {
            result = (List<CardItem>) request.getResult();
            // noMoreData is set only when an empty page follows existing rows; an empty first page
            // shows the empty view instead.
            if (result.isEmpty() && !favorAdapter.cards.isEmpty()) {
                favorAdapter.noMoreData = true;
            }
        }
        switch (request.getAction()) {
            case "dDReaderStoreUpList":
                // Cleared again at reply time, and refreshing is reset so the next request goes
                // back to using the cursor.
                if (refreshing) {
                    favorAdapter.cards.clear();
                    refreshing = false;
                }
                isLoading = false;
                hideGifLoadingByUi(rootLayout);
                favorAdapter.cards.addAll(result);
                articleAdapter.notifyDataSetChanged();
                if (favorAdapter.cards.isEmpty()) {
                    showEmptyView(rootLayout, R.drawable.icon_empty_favor, R.string.card_empty1, -1);
                }
                if (needTotalCount) {
                    // Read from the message bundle, not the result list.
                    totalCount = msg.getData().getInt("totalCount");
                }
                break;
            case "dDReaderStoreUpSave":
                // If a refresh removed pendingItem, the rows are left as they are.
                if (favorAdapter.setFavor(pendingItem, true)) {
                    // setFavor returning true means cards changed, so the list is handed over
                    // again and the rows are redrawn.
                    articleAdapter.setmList(favorAdapter.cards);
                    articleAdapter.notifyDataSetChanged();
                }
                showToast("收藏成功！");
                break;
            case "dDReaderStoreUpCancel":
                if (favorAdapter.setFavor(pendingItem, false)) {
                    articleAdapter.setmList(favorAdapter.cards);
                    articleAdapter.notifyDataSetChanged();
                }
                showToast("取消收藏成功！");
                break;
        }
        // Runs for every reply type, so save and cancel also rewrite the header count.
        setTotalNum(totalCount);
    }

    @Override
    public void onFail(Message msg) {
        hideGifLoadingByUi(rootLayout);
        isLoading = false;
        finishRefresh();
        RequestResult result = (RequestResult) msg.obj;
        // With rows on screen a failure only toasts; the error view appears only when the list is
        // empty.
        if (favorAdapter.cards == null || favorAdapter.cards.size() <= 0) {
            showErrorView(rootLayout, result);
        } else {
            showToast(result.getExpCode().errorMessage);
        }
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.personal_favor_article);
    }

    @Override
    protected final String getPicTitle() {
        return getString(R.string.personal_article_count);
    }

    @Override
    protected final int getPicResId() {
        return R.drawable.personal_article_title;
    }

    @Override
    protected final BaseAdapter getAdapter() {
        return articleAdapter;
    }

    @Override
    public void onPullDownRefresh() {
        refreshing = true;
        needTotalCount = true;
        favorAdapter.noMoreData = false;
        favorAdapter.cards.clear();
        requestArticles(false);
    }

    @Override
    public void onPullUpRefresh() {
        // No request is sent when the end was flagged or all rows are loaded, e.g. 15 cards of a
        // total of 15.
        if (favorAdapter.noMoreData || favorAdapter.cards.size() >= totalCount) {
            pullToRefreshList.onRefreshComplete();
            pullToRefreshList.showFinish();
            refreshing = false;
            return;
        }
        needTotalCount = false;
        requestArticles(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        CardItem mForm = (CardItem) view.getTag(R.id.tag_1);
        // Maps the article type to a channel code: newType 1 gives 2000, 2 gives 3000, 3 gives
        // 4000, 5 gives 7000, and any other value keeps 1000.
        int channelType = 1000;
        switch (mForm.newType) {
            case 1:
                channelType = 2000;
                break;
            case 2:
                channelType = 3000;
                break;
            case 3:
                channelType = 4000;
                break;
            case 5:
                channelType = 7000;
                break;
        }
        String channelId = mForm.channelId;
        // A null channel id is passed on as an empty string.
        if (channelId == null) {
            channelId = "";
        }
        LaunchUtils.launchPluginDetail(context, mForm.articleId, channelType, mForm.cover, channelId, "mine");
    }

    @Override
    public void onClick(View _v) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // The card is carried in the clicked view's tag.
        CardItem form = (CardItem) _v.getTag();
        switch (_v.getId()) {
            case R.id.from:
            case R.id.from_tv:
                // Cards with isDel 1 are not opened.
                if (form.isDel == 1) {
                    break;
                }
                // Types 3 and 5 open their channel; any other type opens the plugin list for that
                // type.
                if (form.type != 3 && form.type != 5) {
                    LaunchUtils.launchPluginList(context, form.type);
                } else {
                    LaunchUtils.launchChannel((Activity) context, form.channelId, "mine");
                }
                break;
        }
    }

    @Override
    public void onDestroyImpl() {
        if (favorReceiver != null) {
            unregisterReceiver(favorReceiver);
        }
    }

    @Override
    protected void onRetryClick() {
        requestArticles(true);
        super.onRetryClick();
    }
}
