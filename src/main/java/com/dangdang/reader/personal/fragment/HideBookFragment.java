/*
 * Shows the bought books whose hide flag equals getListedHide, lets the user tick them and commits
 * the ticks. Loading runs on a plain thread that posts message 1 to HideHandler. Commit sends
 * HideBookRequest, whose answers arrive as 101 or 102. On 101 the flags change in memory and
 * BuyBooksSaveThread is started; message 2 then ends loading and finishes the activity with true.
 * All these steps share the loading flag, which blocks a second load, a second commit and back
 * while one is running.
 */
package com.dangdang.reader.personal.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.database.BuyBookManager;
import com.dangdang.reader.personal.HideBookActivity;
import com.dangdang.reader.personal.adapter.ShelfListAdapter2;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.HideBookRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.view.PullToRefreshShelfGridView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 隐藏书籍：列出未隐藏的已购书籍，选中后在服务器上隐藏，并把隐藏标记存到已购书籍里。
 * HidedBookFragment 反过来列出已隐藏的书籍并取消隐藏。
 */
public class HideBookFragment extends BaseReaderFragment implements View.OnClickListener {

	protected View contentView;
	protected RelativeLayout rootLayout;
	protected PullToRefreshShelfGridView refreshView;
	protected GridView gridView;
	protected TextView menuText;
	protected ShelfListAdapter2 adapter;
	/**
	 * This is the same list object the adapter received, so showBooks refills it in place instead
	 * of replacing it.
	 */
	protected List<ShelfBook> books = new LinkedList<ShelfBook>();
	/** The books whose hide flag has changed, kept by BuyBooksSaveThread. */
	List<ShelfBook> buyBookList;
	public Handler handler;
	private boolean loading;

	/** isHide of the books listed here; the request sets the other value. */
	protected int getListedHide() {
		// Subclasses return 1. commit sends 1 minus this value, so 0 here hides the books and 1
		// unhides them.
		return 0;
	}

	protected int getTitleId() {
		return R.string.hide_book_title;
	}

	protected int getConfirmId() {
		return R.string.hide_book_confirm;
	}

	protected int getEmptyId() {
		return R.string.hide_book_empty;
	}

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created before the first load, so the worker thread's result has a handler to go to; the
		// handler holds the fragment only weakly.
		handler = new HideHandler(this);
		contentView = inflater.inflate(R.layout.fragment_hide_book, null);
		((TextView) contentView.findViewById(R.id.common_title)).setText(getTitleId());
		contentView.findViewById(R.id.common_back).setOnClickListener(this);
		menuText = (TextView) contentView.findViewById(R.id.common_menu_tv);
		menuText.setText(getConfirmId());
		menuText.setOnClickListener(this);
		rootLayout = (RelativeLayout) contentView.findViewById(R.id.root);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		refreshView = new PullToRefreshShelfGridView(getActivity());
		refreshView.changeMode(3);
		setRefreshListener();
		rootLayout.addView(refreshView, params);

		gridView = (GridView) refreshView.getRefreshableView();
		gridView.setNumColumns(3);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ShelfListAdapter2(getActivity(), books, logTag, true);
		gridView.setAdapter(adapter);
		setItemClickListener();
		requestBookList(handler, 0, getListedHide());
		return contentView;
	}

	protected void setRefreshListener() {
		refreshView.setOnRefreshListener(new HideBookRefreshListener(this));
	}

	protected void setItemClickListener() {
		gridView.setOnItemClickListener(new HideBookItemClickListener(this));
	}

	@Override
	public void onDestroyImpl() {
		// Discards every message still queued on this handler, pending book lists and request
		// answers alike.
		handler.removeCallbacksAndMessages(null);
	}

	public void onReady() {
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Loads, off the main thread, the bought books from start on whose isHide is hide; they come
	 * back as message 1.
	 */
	void requestBookList(final Handler handler, final int start, final int hide) {
		// A call made while loading is ignored, so this method never has two workers running at
		// once.
		if (loading) {
			return;
		}
		loading = true;
		showGifLoadingByUi(rootLayout, -1);
		new Thread() {
			@Override
			public void run() {
				List<ShelfBook> list = new ArrayList<ShelfBook>();
				List<ShelfBook> all = BuyBookManager.getInstance(getActivity()).getAllBuyBookList();
				// start indexes the full bought list before filtering. For example, start 2 skips
				// the first two bought books whatever their flag, and only matching books from
				// there on are returned.
				for (int i = start; i < all.size(); i++) {
					if (all.get(i).getHide() == hide) {
						list.add(all.get(i));
					}
				}
				// Message 1 carries the filtered list; HideHandler hands it to showBooks on the
				// handler's thread.
				handler.sendMessage(handler.obtainMessage(1, list));
			}
		}.start();
	}

	void onBookItemClick(int position, View view) {
		// Positions outside books are ignored, so a stale position cannot throw.
		if (position < 0 || position >= books.size()) {
			return;
		}
		ShelfBook book = books.get(position);
		book.setSelect(!book.isSelect());
		adapter.notifyDataSetChanged();
	}

	public void dealBack() {
		((HideBookActivity) getActivity()).finish(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			// Back is ignored while loading, so the activity is not finished in the middle of a
			// load or a commit.
			if (!loading) {
				dealBack();
			}
			break;
		case R.id.common_menu_tv:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		if (loading) {
			return;
		}
		// Collects the ticked books in list order. If none are ticked, only a toast is shown and
		// nothing is sent.
		List<ShelfBook> selected = new ArrayList<ShelfBook>();
		for (ShelfBook book : books) {
			if (book.isSelect()) {
				selected.add(book);
			}
		}
		if (selected.isEmpty()) {
			UiUtil.showToast(getActivity(), R.string.hide_book_none_selected);
			return;
		}
		// Kept for message 101, which changes the hide flag of exactly these books.
		buyBookList = selected;
		loading = true;
		showGifLoadingByUi(rootLayout, -1);
		// In this class getListedHide is 0, so 1 - 0 = 1 asks for the selected books to be hidden.
		sendRequest(new HideBookRequest(handler, selected, 1 - getListedHide()));
	}

	private void showBooks(List<ShelfBook> list) {
		loading = false;
		hideGifLoadingByUi(rootLayout);
		refreshView.onRefreshComplete();
		books.clear();
		books.addAll(list);
		adapter.notifyDataSetChanged();
		if (books.isEmpty()) {
			showPromptView(rootLayout, R.drawable.icon_empty_shelf, getEmptyId(), 0, null, 0);
		} else {
			hidePromptView(rootLayout);
		}
	}

	/**
	 * Static and holding a weak reference, so a queued message does not keep a destroyed fragment
	 * alive. Messages that arrive after the fragment is gone or detached are dropped.
	 */
	private static final class HideHandler extends Handler {
		private final WeakReference<HideBookFragment> fragmentRef;

		HideHandler(HideBookFragment fragment) {
			fragmentRef = new WeakReference<HideBookFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message msg) {
			HideBookFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.getActivity() == null) {
				return;
			}
			try {
				switch (msg.what) {
				case 1: {
					@SuppressWarnings("unchecked")
					List<ShelfBook> list = (List<ShelfBook>) msg.obj;
					fragment.showBooks(list);
					break;
				}
				case 2: // the hide flags are kept
					fragment.loading = false;
					fragment.hideGifLoadingByUi(fragment.rootLayout);
					((HideBookActivity) fragment.getActivity()).finish(true);
					break;
				case 101: { // the server has hidden / shown the books
					// This is the same target value that commit sent: 1 for this class, 0 for
					// HidedBookFragment. The ticks are cleared as well.
					int hide = 1 - fragment.getListedHide();
					for (ShelfBook book : fragment.buyBookList) {
						book.setHide(hide);
						book.setSelect(false);
					}
					// loading stays true here; it is cleared only when message 2 arrives.
					new BuyBooksSaveThread(fragment).start();
					break;
				}
				case 102: {
					// A failure ends loading but keeps the ticks and buyBookList, so the user can
					// commit again. A toast appears only when the result carries an exception
					// code.
					fragment.loading = false;
					fragment.hideGifLoadingByUi(fragment.rootLayout);
					RequestResult result = (RequestResult) msg.obj;
					if (result != null && result.getExpCode() != null) {
						UiUtil.showToast(fragment.getActivity(), result.getExpCode().errorMessage);
					}
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				// Any exception during handling is logged with the fragment's logTag and is not
				// rethrown.
				LogM.e(fragment.logTag, e.toString());
			}
		}
	}
}
