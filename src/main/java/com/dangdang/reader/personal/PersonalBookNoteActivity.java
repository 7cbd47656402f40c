/*
 * Lists the user's book notes page by page in the pull-to-refresh list from
 * BasePersonalFavorActivity, and sends a separate request for the total shown through setTotalNum.
 * Results are appended to favorAdapter.cards, which also backs noteAdapter; favorAdapter.page and
 * noMoreData drive paging. isLoading is set in loadNoteList and cleared in onSuccess for the list
 * action or in onFail, keeping at most one list request in flight. A pull-down, or onResume when
 * the refresh-main flag is set, clears the list, resets page to 1 and re-sends both requests.
 */
package com.dangdang.reader.personal;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.adapter.BookNoteAdapter;
import com.dangdang.reader.request.GetNoteListRequest;
import com.dangdang.reader.request.GetPersonalBookNoteInfoNoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.utils.ClickUtil;

import java.util.List;

public class PersonalBookNoteActivity extends BasePersonalFavorActivity {
	private BookNoteAdapter noteAdapter;

	@Override
	protected final void setupListView() {
		// noteAdapter is built on favorAdapter.cards, the same list that onSuccess appends to and
		// the reload paths clear.
		noteAdapter = new BookNoteAdapter(this, logTag, favorAdapter.cards);
		loadNoteList(true);
		requestNoteInfo();
	}

	private void loadNoteList(boolean isShowGif) {
		// A call made while a list request is pending is dropped. The page sent is whatever
		// favorAdapter.page holds, e.g. 2 after one pull-up from page 1.
		if (!isLoading) {
			isLoading = true;
			if (isShowGif)
				showGifLoadingByUi(rootLayout, -1);

			sendRequest(new GetNoteListRequest(handler, "personal",
					favorAdapter.page));
		}
	}

	private void requestNoteInfo() {
		sendRequest(new GetPersonalBookNoteInfoNoRequest(handler));
	}

	@Override
	public void onSuccess(Message msg) {
		super.onSuccess(msg);

		hideGifLoadingByUi(rootLayout);
		finishRefresh();
		RequestResult rqResult = (RequestResult) msg.obj;
		// An empty page that arrives after earlier data marks the end. An empty first page leaves
		// noMoreData false and shows the empty view instead.
		if (rqResult.getAction().equals("getPersonalBookNoteInfoList")) {
			if (rqResult.getResult() != null
					&& ((List) rqResult.getResult()).isEmpty()
					&& !favorAdapter.cards.isEmpty()) {
				favorAdapter.noMoreData = true;
			}
			isLoading = false;
			pullToRefreshList.onRefreshComplete();

			hideGifLoadingByUi(rootLayout);
			favorAdapter.cards.addAll((List) rqResult.getResult());
			noteAdapter.notifyDataSetChanged();
			if (favorAdapter.cards.isEmpty()) {
				showEmptyView(rootLayout, R.drawable.icon_empty_note,
						R.string.card_empty4, -1);
			} else {
				hideEmptyView(rootLayout);
			}
		} else if (rqResult.getAction().equals("getPersonalBookNoteInfoNo")) {
			setTotalNum((Integer) rqResult.getResult());
		}
	}

	@Override
	public void onFail(Message msg) {
		hideGifLoadingByUi(rootLayout);
		isLoading = false;
		finishRefresh();
		RequestResult rqResult = (RequestResult) msg.obj;

		// With nothing loaded, the whole area shows the error view. With data already on screen,
		// only a toast with the error message appears and the list stays.
		if (favorAdapter.cards == null || favorAdapter.cards.size() <= 0) {
			showErrorView(rootLayout, rqResult);
		} else {
			showToast(rqResult.getExpCode().errorMessage);
		}
	}

	@Override
	protected void onDestroyImpl() {
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.personal_note_detail_title);
	}

	@Override
	protected final String getPicTitle() {
		return getString(R.string.personal_note_count);
	}

	@Override
	protected final int getPicResId() {
		return R.drawable.personal_note_title;
	}

	@Override
	protected final BaseAdapter getAdapter() {
		return noteAdapter;
	}

	@Override
	public void onPullDownRefresh() {
		favorAdapter.noMoreData = false;
		favorAdapter.page = 1;
		favorAdapter.cards.clear();
		loadNoteList(false);
		requestNoteInfo();
	}

	@Override
	public void onPullUpRefresh() {

		// The page number is incremented unless a list request is in flight, even when the end
		// was already reached; a pull-down refresh resets it to 1.
		if (!isLoading)
			favorAdapter.page++;

		if (favorAdapter.noMoreData) {
			pullToRefreshList.onRefreshComplete();
			pullToRefreshList.showFinish();
		} else {
			loadNoteList(false);
		}
	}

	@Override
	public void onResume() {
		if (DDApplication.getApplication().isRefreshMain()) {
			favorAdapter.noMoreData = false;
			favorAdapter.page = 1;
			favorAdapter.cards.clear();
			loadNoteList(true);
			requestNoteInfo();
			DDApplication.getApplication().setRefreshMain(false);
		}
		super.onResume();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!ClickUtil.checkFastClick()) {
			// The CardItem comes from the row view's tag_1 tag. checkFastClick filters out rapid
			// repeated taps before the detail screen opens with that item's productId and count.
			CardItem item = (CardItem) view.getTag(R.id.tag_1);
			PersonalBookNoteDetailActivity.launch(context, item.productId, item.count);
		}
	}

	@Override
	protected void onRetryClick() {
		loadNoteList(true);
		requestNoteInfo();
		super.onRetryClick();
	}

}
