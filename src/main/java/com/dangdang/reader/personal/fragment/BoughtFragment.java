/*
 * Shows the user's purchased books, or their groups, in a three-column pull-to-refresh grid. A
 * purchased-list request reports to BoughtHandler. A success with items starts a BoughtSaveThread
 * on the list, while an empty result, or a failure with nothing shown, starts a BoughtLoadThread
 * for the current category. The handler's cases 1 and 2 then show books or groups. category picks
 * the view: 0 and 1 show books, 2 shows groups, and 3 and 4 instead launch HideBookActivity
 * through the parent fragment. At most one of bookAdapter and categoryAdapter is non-null, and
 * isRefresh decides whether a result replaces or extends the shown list.
 */
package com.dangdang.reader.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.handle.DownloadBookHandle;
import com.dangdang.reader.personal.CloudGroupActivity;
import com.dangdang.reader.personal.HideBookActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.adapter.GroupSummaryAdapter;
import com.dangdang.reader.personal.adapter.ShelfListAdapter2;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.domain.ShelfGroup;
import com.dangdang.reader.request.GetUserBookListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.shelf.BoughtPopupMenu;
import com.dangdang.reader.shelf.download.DownloadBaseFragment;
import com.dangdang.reader.view.PullToRefreshShelfGridView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BoughtFragment extends DownloadBaseFragment implements View.OnClickListener{
	
	protected View 			contentView;
	protected PullToRefreshShelfGridView refreshView;
	protected GridView gridView;
	public Handler handler;
	protected ShelfListAdapter2 bookAdapter;
	private GroupSummaryAdapter categoryAdapter;
	protected List<ShelfBook> books = new LinkedList<ShelfBook>();
	private List<ShelfGroup> categories = new ArrayList<ShelfGroup>();
    protected RelativeLayout rootLayout;
    protected Thread 		loadThread;
    BoughtPopupMenu popMenu;

    /**
     * Holds only 0, 1 or 2; switchCategory passes 3 and 4 to the handler without storing them.
     */
    int category = 0;
	/**
	 * 27 entries, nine rows of the three-column grid, are kept when the fragment is hidden.
	 */
	private final int maxKeepCount = 3 * 9; /*切换出去时最多保留的条目数*/

	/**
	 * Also the button listener of the empty-shelf prompt in updateEmptyView.
	 */
	protected View.OnClickListener retryListener = new BoughtClickListener(this);

	private View.OnClickListener popMenuListener = new BoughtFilterClickListener(this);

	/**
	 * Hides the menu first, then maps item1 to item5 onto categories 0 to 4. item3 also records
	 * the current time under cloudGroup/operateTime in the statistics service before switching to
	 * groups.
	 */
	static void onPopMenuClick(BoughtFragment fragment, View view) {
		fragment.popMenu.hideMenu();
		switch (view.getId()) {
		case R.id.item1:
			fragment.switchCategory(0);
			break;
		case R.id.item2:
			fragment.switchCategory(1);
			break;
		case R.id.item3:
			DDStatisticsService.getDDStatisticsService(fragment.getActivity()).addData("cloudGroup", "operateTime", "" + System.currentTimeMillis());
			fragment.switchCategory(2);
			break;
		case R.id.item4:
			fragment.switchCategory(3);
			break;
		case R.id.item5:
			fragment.switchCategory(4);
			break;
		default:
			break;
		}
	}

	/**
	 * As in the borrow list, each return value equals the isRefresh value just set.
	 */
	static boolean markRefresh(BoughtFragment fragment) {
		fragment.isRefresh = true;
		return true;
	}

	static boolean markLoadMore(BoughtFragment fragment) {
		fragment.isRefresh = false;
		return false;
	}

	static void startBookStore(BoughtFragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_BOOK_STORE");
		fragment.startActivity(intent);
	}

    @Override
	public View onCreateViewImpl(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        // Created first because loadBoughtList, called at the end, passes it to the request.
        handler = new BoughtHandler(this);
		contentView = inflater.inflate(R.layout.fragment_bought_list, null);
        rootLayout = (RelativeLayout)contentView.findViewById(R.id.root);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		refreshView = new PullToRefreshShelfGridView(getActivity());
		refreshView.changeMode(3);
		refreshView.setOnRefreshListener(new BoughtPullRefreshListener(this));
		rootLayout.addView(refreshView, params);

        gridView = (GridView) refreshView.getRefreshableView();
		gridView.setNumColumns(3);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gridView.setHorizontalFadingEdgeEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        // The book adapter is attached first, so the initial category 0 starts in book mode.
        bookAdapter = new ShelfListAdapter2(getActivity(), books, logTag);
		gridView.setAdapter(bookAdapter);
        gridView.setOnItemClickListener(new BoughtItemClickListener(this));
        super.initController(gridView);
        // The first request goes out each time the view is created, with the loading view shown.
        loadBoughtList(true);
        return contentView;
	}

	/**
	 * Forces a full refresh: with isRefresh true, the next results replace the list.
	 */
	public void reload() {
		isRefresh = true;
		loadBoughtList(true);
	}

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On hiding, entries past maxKeepCount are dropped from the end of the list in use, and
        // the refresh view's index is reset. Example: 40 books lose indices 39 down to 27, leaving
        // 27. The groups branch runs only when the books branch does not apply.
        if (!isVisibleToUser) {
        	if (bookAdapter != null && books != null && books.size() > maxKeepCount) { /*切换出去时, 判断是否超过预定的最大数量*/
        		for (int i = books.size() - 1; i >= maxKeepCount; i--) {
        			books.remove(i);
				}
        		bookAdapter.notifyDataSetChanged();
			} else if (categoryAdapter != null && categories != null && categories.size() > maxKeepCount) { /*切换出去时, 判断是否超过预定的最大数量*/
				for (int i = categories.size() - 1; i >= maxKeepCount; i--) {
					categories.remove(i);
				}
				categoryAdapter.notifyDataSetChanged();
			}
        	if (refreshView != null) {
        		refreshView.resetIndex();
			}
        } else {
        	// On showing, the grid scrolls back to its first item if it has any.
        	if (gridView != null && gridView.getCount() > 0) { /*滑动到第一条*/
        		gridView.setSelection(0);
			}
        }
    }

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onReady() {}
	
	/**
	 * 打开点击的书籍或分组
	 * @param pos
	 */
	protected final void openItem(int pos) {
		// Exceptions, such as a position outside the current list, are printed and swallowed.
		try {
			switch (category) {
				case 0:
				case 1: {
					ShelfBook book = books.get(pos);
					String bookDir = book.getBookDir();

					// A book without a directory gets the parent folder of the download
					// destination for its own type. Any type other than non-novel is also marked
					// finished with 1; the book is then passed to downloadBook and the grid
					// redrawn. A book with a directory opens in the reader.
					if (TextUtils.isEmpty(bookDir)) {
						bookDir = DownloadBookHandle.getHandle(this.getActivity()).getBookDest(true, book.getMediaId(), book.getBookType()).getParent();
						book.setBookDir(bookDir);

						if(book.getBookType() != ShelfBook.BookType.BOOK_TYPE_NOT_NOVEL){
							book.setBookFinish(1);
						}
						ShelfManager.getInstance(getActivity()).downloadBook(book, logTag);
						bookAdapter.notifyDataSetChanged();
					} else {
						ShelfManager.getInstance(getActivity()).startReadActivity(book, logTag, getActivity());
					}
					break;
				}
				// Opens CloudGroupActivity with the group's name and the display name that
				// ShelfManager returns for it.
				case 2: { /*分组展示*/
					final String groupName = categories.get(pos).group.getName();
					Intent intent = new Intent(getActivity(), CloudGroupActivity.class);
					intent.putExtra("category", categories.get(pos).group.getName());
					intent.putExtra("nickname", ShelfManager.getInstance(getActivity()).getBuyGroupName(groupName));
					startActivity(intent);
					break;
				}
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * The loading animation is optional because the handler's case 0 re-sends the request without
	 * it.
	 */
	protected final void loadBoughtList(boolean showLoadingView) {
		if (showLoadingView) {
			super.showGifLoadingByUi(rootLayout, -1);
		}
		super.sendRequest(new GetUserBookListRequest(getActivity(), handler));
	}
	
	@Override
	public void onDestroyImpl() {
		super.onDestroyImpl();
		if (loadThread != null) {
			loadThread.interrupt();
		}
	}
	
	/**
	 * Replaces loadThread with a new BoughtLoadThread for the category from the given start; the
	 * handler comes from the argument, not the field.
	 */
	protected final void startLoadThread(Handler handler, int category, int start) {
		loadThread = new BoughtLoadThread(this, category, start, handler);
		loadThread.start();
	}

	protected void showBooks(final List<ShelfBook> bookList) {
		super.hideGifLoadingByUi(rootLayout);
		refreshView.onRefreshComplete();
		// A refresh replaces the books and any other result appends to them.
		if (isRefresh) {
			books.clear();
		}
		books.addAll(bookList);
		// A null bookAdapter means groups were shown last. A new book adapter is attached, and the
		// groups and their adapter are dropped, so only one adapter stays alive.
		if (bookAdapter == null) {
			bookAdapter = new ShelfListAdapter2(getActivity(), this.books, logTag);
			gridView.setAdapter(bookAdapter);
			categories.clear(); //换到书籍之后, 清空分组
			if (categoryAdapter != null) {
				categoryAdapter.notifyDataSetInvalidated();
				categoryAdapter = null;
			}
		} else {
			// Notifies only when books arrived, since an empty append changes nothing.
			if (!bookList.isEmpty()) {
				bookAdapter.notifyDataSetChanged();
			}
		}
		updateEmptyView();
	}

	/**
	 * The empty prompt appears only when neither books nor groups have entries, and its button
	 * uses retryListener.
	 */
	private void updateEmptyView() {
		if (books.isEmpty() && categories.isEmpty()) {
			super.showPromptView(rootLayout,
					R.drawable.icon_empty_shelf,
					R.string.cloud_shelf_empty,
					R.string.error_null_to_store,
					retryListener,
					0);
		} else {
			super.hidePromptView(rootLayout);
		}
	}

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 0, the code HideBookActivity is started with. It empties the
        // current list and reloads the category from 0.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
        	switch (this.category) {
				case 0:
				case 1: {
					books.clear();
					bookAdapter.notifyDataSetChanged();
					break;
				}
				case 2: {
					categories.clear();
					categoryAdapter.notifyDataSetChanged();
					break;
				}
			}
            startLoadThread(handler, category, 0);
        }
    }

	private void switchCategory(final int category) {
		// Choosing the current category does nothing. Categories 3 and 4 go to the handler as
		// message 3 with the target in arg1 and leave category unchanged. Categories 0 to 2 are
		// stored, the lists emptied, loading shown and a load thread started at 0.
		if (this.category != category) {
			if (category > 2) { //当切换到隐藏书籍之后
				Message msg = handler.obtainMessage(3);
				msg.arg1 = category;
				handler.sendMessage(msg);
			} else {
				this.category = category;
				if (bookAdapter != null) {
					books.clear();
					bookAdapter.notifyDataSetChanged();
				}
				if (categoryAdapter != null) {
					categories.clear();
					categoryAdapter.notifyDataSetChanged();
				}
				super.showGifLoadingByUi(rootLayout, -1);
				startLoadThread(handler, this.category, 0);
			}
		}
	}

	public void switchPopMenu(final View anchor) {
		// The popup is created on first use and reused afterwards; each call toggles it at the
		// anchor.
		if (popMenu == null) {
			popMenu = new BoughtPopupMenu(getActivity(), popMenuListener);
		}
		popMenu.showOrHideMenu(anchor);
	}

	private static final class BoughtHandler extends Handler {
		/**
		 * Weak reference, so queued messages do not keep a destroyed fragment alive; messages that
		 * arrive after it is collected are dropped.
		 */
		private final WeakReference<BoughtFragment> fragmentRef;

		BoughtHandler(BoughtFragment fragment) {
			this.fragmentRef = new WeakReference<BoughtFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message msg) {
			BoughtFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}

			super.handleMessage(msg);
			try {
				// 0 re-sends the request, 1 carries books, 2 carries groups, 101 and 102 carry a
				// RequestResult, and 3 carries a hide target in arg1. An exception in any case is
				// logged and otherwise ignored.
				switch (msg.what) {
				case 0: // 重新请求已购列表
					fragment.loadBoughtList(false);
					break;
				case 1: { // 加载书籍列表
					@SuppressWarnings("unchecked")
					final List<ShelfBook> nextBooks = (List<ShelfBook>) msg.obj;
					fragment.showBooks(nextBooks);
					
					break;
				}
				case 2: { // 加载分组列表
					@SuppressWarnings("unchecked")
					final List<ShelfGroup> nextGroups = (List<ShelfGroup>) msg.obj;
					fragment.hideGifLoadingByUi(fragment.rootLayout);
					fragment.refreshView.onRefreshComplete();
					// Groups replace the book view: a new GroupSummaryAdapter is built on every
					// group result, and the book adapter is invalidated and nulled, so the next
					// showBooks rebuilds it.
					if (fragment.isRefresh) {
						fragment.categories.clear();
					}
					fragment.categories.addAll(nextGroups);
					fragment.categoryAdapter = new GroupSummaryAdapter(fragment.getActivity(), fragment.categories, fragment.logTag);
					fragment.gridView.setAdapter(fragment.categoryAdapter);
					fragment.books.clear();
					if (fragment.bookAdapter != null) {
						fragment.bookAdapter.notifyDataSetInvalidated();
						fragment.bookAdapter = null;
					}
					fragment.updateEmptyView();
					
					break;
				}
				case 101: {
					final RequestResult result = (RequestResult) msg.obj;
					@SuppressWarnings("unchecked")
					List<ShelfBook> bookList = (List<ShelfBook>) result.getResult();
					// An empty purchase list skips saving and loads the current category at once;
					// otherwise BoughtSaveThread gets the list.
					if (bookList.isEmpty()) {
						fragment.startLoadThread(fragment.handler, fragment.category, 0);
					} else {
						fragment.loadThread = new BoughtSaveThread(fragment, bookList);
						fragment.loadThread.start();
					}
					
					break;
				}
				case 102: { // 获取购买书籍列表失败
					final RequestResult result = (RequestResult) msg.obj;
					// With nothing shown, the current category is still loaded by a thread; with
					// books shown, the loading views just stop. The error toast appears in both
					// cases.
					if (fragment.books.isEmpty()) {
						fragment.startLoadThread(fragment.handler, fragment.category, 0);
					} else {
						fragment.hideGifLoadingByUi(fragment.rootLayout);
						fragment.refreshView.onRefreshComplete();
					}
					UiUtil.showToast(fragment.getActivity(), result.getExpCode().errorMessage);
					
					break;
				}
				case 3: {
					int target = msg.arg1;
					// Target 3 starts HideBookActivity with isHide 1 and target 4 with 0, both
					// through the parent fragment with request code 0, the code that
					// onActivityResult checks.
					if (target == 3) {
						final Intent toSelectorActivity = new Intent(fragment.getActivity(), HideBookActivity.class);
						toSelectorActivity.putExtra("isHide", 1);
						fragment.getParentFragment().startActivityForResult(toSelectorActivity, 0);
					} else if (target == 4) {
						final Intent toSelectorActivity = new Intent(fragment.getActivity(), HideBookActivity.class);
						toSelectorActivity.putExtra("isHide", 0);
						fragment.getParentFragment().startActivityForResult(toSelectorActivity, 0);
					}
					
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				LogM.e(fragment.logTag, e.toString());
			}
		}
	}

}
