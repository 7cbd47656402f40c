/*
 * Shows the user's favourited books, both e-books and paper books, as a paged pull-to-refresh
 * list. Rows are kept in favorAdapter.cards, which bookAdapter shares. Pages are requested with
 * the last card's store date as the cursor. onSuccess handles list pages and the save and cancel
 * replies for pendingItem. A receiver for e-book and paper-book favourite broadcasts is registered
 * during setup and unregistered in onDestroyImpl.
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
import com.dangdang.reader.personal.adapter.FavorBookAdapter;
import com.dangdang.reader.request.GetFavorListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.ClickUtil;

import java.util.List;

public class PersonalFavorBookActivity extends BasePersonalFavorActivity implements
		AdapterView.OnItemClickListener
{

	FavorBookAdapter bookAdapter;

	private boolean refreshing = false;
	CardItem pendingItem = null;
	private int totalCount = 0;
	private boolean needTotalCount = true;
	private BroadcastReceiver favorReceiver = new FavorBookReceiver(this);

	@Override
	protected final void setupListView()
	{
		// The adapter gets the shared cards list, so list replies only add to it and notify.
		bookAdapter = new FavorBookAdapter(this, context);
		bookAdapter.setmList(favorAdapter.cards);
		requestBooks(true);
		bookAdapter.setmFavorCancleListenering(new FavorBookCancelListener(this));
		// One receiver listens for both favourite actions.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_FAVOR_EBOOK");
		intentFilter.addAction("ACTION_FAVOR_PAPERBOOK");
		registerReceiver(favorReceiver, intentFilter);
	}

	/**
	 * @param showGifLoading
	 *            是否显示等待层
	 */
	private void requestBooks(boolean showGifLoading)
	{
		if (isLoading)
		{
			return;
		}
		isLoading = true;
		if (showGifLoading)
		{
			showGifLoadingByUi(rootLayout, -1);
		}
		long lastSaveDate = 0;
		// The cursor is 0 for the first page or a refresh, otherwise the last card's store date.
		if (!favorAdapter.cards.isEmpty() && !refreshing)
		{
			lastSaveDate = favorAdapter.cards.get(favorAdapter.cards.size() - 1).storeDateLong;
		}
		sendRequest(new GetFavorListRequest(handler, null, lastSaveDate, GetFavorListRequest.MEDIA));
	}

	@Override
	public void onSuccess(Message msg)
	{
		super.onSuccess(msg);
		hideGifLoadingByUi(rootLayout);
		hideErrorView(rootLayout);
		finishRefresh();
		RequestResult request = (RequestResult) msg.obj;
		List<CardItem> result = null;
		if (request.getResult() != null)
		{
			result = (List<CardItem>) request.getResult();
			// An empty page after existing rows marks the end; an empty first page shows the empty
			// view.
			if (result.isEmpty() && !favorAdapter.cards.isEmpty())
			{
				favorAdapter.noMoreData = true;
			}
		}
		switch (request.getAction())
		{
			case "dDReaderStoreUpList":
				// Cleared again on a refresh reply, and refreshing is reset so later pages use the
				// cursor.
				if (refreshing)
				{
					favorAdapter.cards.clear();
					refreshing = false;
				}
				isLoading = false;
				hideGifLoadingByUi(rootLayout);
				favorAdapter.cards.addAll(result);
				bookAdapter.notifyDataSetChanged();
				if (favorAdapter.cards.isEmpty())
				{
					showEmptyView(rootLayout, R.drawable.icon_empty_favor, R.string.card_empty0, -1);
				}
				if (needTotalCount)
				{
					// The total is taken only for the first or refreshed page.
					totalCount = msg.getData().getInt("totalCount");
				}
				break;
			case "dDReaderStoreUpSave":
				// If a refresh removed pendingItem, the rows are left as they are.
				if (favorAdapter.setFavor(pendingItem, true))
				{
					// Redraw only when setFavor reports that cards changed.
					bookAdapter.setmList(favorAdapter.cards);
					bookAdapter.notifyDataSetChanged();
				}
				showToast("收藏成功！");
				break;
			case "dDReaderStoreUpCancel":
				if (favorAdapter.setFavor(pendingItem, false))
				{
					bookAdapter.setmList(favorAdapter.cards);
					bookAdapter.notifyDataSetChanged();
				}
				showToast("取消收藏成功！");
				break;
		}
		// Rewritten after every reply type, including save and cancel.
		setTotalNum(totalCount);
	}

	@Override
	public void onFail(Message msg)
	{
		hideGifLoadingByUi(rootLayout);
		isLoading = false;
		finishRefresh();
		RequestResult result = (RequestResult) msg.obj;
		// An error view appears only for an empty list; otherwise the user gets a toast.
		if (favorAdapter.cards == null || favorAdapter.cards.size() <= 0)
		{
			showErrorView(rootLayout, result);
		}
		else
		{
			showToast(result.getExpCode().errorMessage);
		}
	}

	@Override
	protected final String getTitleText()
	{
		return getString(R.string.personal_favor_book);
	}

	@Override
	protected final String getPicTitle()
	{
		return getString(R.string.personal_book_count);
	}

	@Override
	protected final int getPicResId()
	{
		return R.drawable.personal_my_bought_title_img;
	}

	@Override
	protected final BaseAdapter getAdapter()
	{
		return bookAdapter;
	}

	@Override
	public void onPullDownRefresh()
	{
		refreshing = true;
		needTotalCount = true;
		favorAdapter.noMoreData = false;
		favorAdapter.cards.clear();
		requestBooks(false);
	}

	@Override
	public void onPullUpRefresh()
	{
		// Stops without a request once the end is flagged or the loaded count reaches the total.
		if (favorAdapter.noMoreData || favorAdapter.cards.size() >= totalCount)
		{
			pullToRefreshList.onRefreshComplete();
			pullToRefreshList.showFinish();
			refreshing = false;
			return;
		}
		// Later pages keep the stored total.
		needTotalCount = false;
		requestBooks(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (ClickUtil.checkFastClick())
		{
			return;
		}
		CardItem mForm = (CardItem) view.getTag(R.id.tag_1);
		// Cards without a product id open nothing. E-books open their detail page with saleId, and
		// other cards open the paper-book page.
		if (!Utils.isStringEmpty(mForm.productId))
		{
			// Purchase statistics are tagged with show type "keep" and an empty id before the
			// detail page opens.
			BuyBookStatisticsUtil.getInstance().setShowType("keep");
			BuyBookStatisticsUtil.getInstance().setShowTypeId("");
			if (mForm.ebook)
			{
				StoreEBookDetailActivity.launch(context, mForm.saleId, mForm.productId, "");
			}
			else
			{
				StorePaperBookDetailActivity.launch((Activity) context, mForm.productId);
			}
		}
	}

	@Override
	protected void onRetryClick()
	{
		// A retry brings back the full-screen loader.
		requestBooks(true);
		super.onRetryClick();
	}

	@Override
	public void onDestroyImpl()
	{
		// Undoes the registration made in setupListView.
		if (favorReceiver != null)
		{
			unregisterReceiver(favorReceiver);
		}
	}
}
