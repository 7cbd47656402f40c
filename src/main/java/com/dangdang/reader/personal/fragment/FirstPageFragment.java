/*
 * Shows the profile owner's cards, favorites or notes in one pull-to-refresh list. A single items
 * list is shared by three adapters, and the ListView is switched to whichever adapter fits the
 * response. onCreateViewImpl builds the view once and reuses it, then loads the first page for
 * another user (custId set) or for the logged-in user; with no user it shows a login prompt. A
 * menu click opens a chooser activity whose result sets mode and favorType, resets the list and
 * reloads. Every request reports to FragmentHandler, which appends the page, attaches the matching
 * adapter and shows an empty view, error view or toast.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.personal.OtherMainActivity;
import com.dangdang.reader.personal.PersonalActivity;
import com.dangdang.reader.personal.PersonalMainChooseActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.adapter.FavorCardAdapter2;
import com.dangdang.reader.personal.adapter.NoteAdapter;
import com.dangdang.reader.personal.adapter.CardListAdapter;
import com.dangdang.reader.request.GetFavorListRequest;
import com.dangdang.reader.request.GetNoteListRequest;
import com.dangdang.reader.request.GetPostListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyLinearLayout;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.xingkong.R;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 个人中心首页界面fragment
 *
 *
 */
public class FirstPageFragment extends BaseReaderFragment implements View.OnClickListener, MyLinearLayout.MenuStateListener,PullToRefreshBase.OnRefreshListener {
	private MyPullToRefreshListView refreshListView;
	private ListView listView;
	private CardListAdapter postAdapter;
	private NoteAdapter noteAdapter;
	private FavorCardAdapter2 favorAdapter;
	RelativeLayout rootLayout;
	private View contentView, menuView;
	/**
	 * Decides which request loadData sends; onActivityResult derives it from favorType.
	 */
	private int mode = 0/* 0 卡片 1 收藏 2笔记*/;
	private boolean loggedIn = false;
	public static int dragThreshold = 650;
	/**
	 * Non-null means the page shows another user's content; set it through setCustId before the
	 * view is created, since onCreateViewImpl branches on it.
	 */
	private String custId = null;
	private String head = null;
	private RelativeLayout guideLayout;
	private static int margin = 0;
	Handler handler;
	/**
	 * Shared by all three adapters, so clearing or appending here changes whichever adapter is
	 * attached; pages are appended to it, not swapped in.
	 */
	List<CardItem> items = new LinkedList<CardItem>();
	/**
	 * Chooser result: 0 media, 1 article and 2 post favorites, 3 cards, 4 notes. The handler
	 * matches card and note responses against it, and it goes back to the chooser as currentId.
	 */
	int favorType = 3;
	/**
	 * The handler finds this item with lastIndexOf when a favorite toggle or delete response
	 * arrives.
	 */
	CardItem selectedItem = null;

	/**
	 * List index restored after a page arrives; 0 leaves the list where it is.
	 */
	private int scrollPosition = 0;
	/**
	 * Set by pull-down: loadData then requests from the start with cursor 0, and the handler
	 * clears items before appending the fresh page.
	 */
	private boolean reloading = false;
	/**
	 * Sent to the chooser as "type": 3 on the user's own page, 4 on another user's, and 5 after
	 * choosing media favorites on the own page.
	 */
	private int type = 3;
	/**
	 * Page counter used only by the notes request; reset to 1 on reset or pull-down and raised by
	 * pull-up.
	 */
	private int page =1;

	/**
	 * Stores the head without touching the adapters; onCreateViewImpl later passes it to them
	 * through setHead.
	 */
	public void setCustId(String id, String head) {
		custId = id;
		this.head = head;
	}

	public String getHead() {
		return head;
	}

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once; later calls just detach it from its old parent so it can
		// be returned again with its list and items intact.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_personal_first_page, null);
			margin = Utils.dip2px(getActivity(), 10);
			rootLayout = (RelativeLayout) contentView.findViewById(R.id.root);
			// Every request gets this handler, so all responses come back on the main thread
			// through FragmentHandler.
			handler = new FragmentHandler(this);

			refreshListView = new MyPullToRefreshListView(getActivity());
			refreshListView.changeMode(2);
			refreshListView.setOnRefreshListener(this);
			listView = refreshListView.getRefreshableView();
			listView.setDivider(Utils.getDrawableResource(getActivity(), R.color.white_bg_split_line_gray_e6e6e6));
			listView.setDividerHeight(Utils.dip2px(getActivity(),0.5f));
		    listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		    listView.setSelector(com.dangdang.ddpaysdk.R.color.transparent);
		    listView.setCacheColorHint(0);

			// All three adapters wrap the same items list; postAdapter is attached first because
			// mode starts at 0.
			postAdapter = new CardListAdapter(getActivity(),logTag,items);
			noteAdapter = new NoteAdapter(getActivity(), logTag,items);
			favorAdapter = new FavorCardAdapter2(getActivity(),logTag,items);
			listView.setAdapter(postAdapter);
		    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Placed below the view with id top so the list does not cover it.
			layoutParams.addRule(RelativeLayout.BELOW,R.id.top);
			rootLayout.addView(refreshListView,layoutParams);


			menuView = contentView.findViewById(R.id.menu);
			menuView.setBackgroundResource(R.drawable.personal_main_only_post_on);
			menuView.setOnClickListener(this);
			// Raised above the list that was added just before it.
			menuView.bringToFront();

			if (custId != null) {// 为其他人注
				setHead(head);
				// When the app-wide refresh flag is set, onResume does the first load, so loading
				// here as well would send the request twice.
				if (!DDApplication.getApplication().isRefreshMain()) {
					loadData(true);
				}
			} else {// 为自己注册

				guideLayout = (RelativeLayout) contentView.findViewById(R.id.person_guide);
				if (FirstGuideManager.getInstance(getActivity()).isFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_PERSONFIRST_GUIDE)) {
					guideLayout.setVisibility(View.VISIBLE);
					guideLayout.bringToFront();
					guideLayout.setOnClickListener(this);
				} else {
					((ViewGroup) contentView).removeView(guideLayout);
					guideLayout = null;
					System.gc();
				}

				DangUserInfo curUser = ShelfManager.getInstance(getActivity()).getCurrentUser();
				// With no current user the login prompt is shown and loggedIn stays false, so
				// pull-down sends no request.
				if (curUser == null) {
					showLoginEmpty();
				} else {
					loggedIn = true;
					setHead(curUser.head);
					if (!DDApplication.getApplication().isRefreshMain()) {
						loadData(true);
					}
				}
			}
			favorAdapter.setmFavorCancleListenering(new FavorCancelListener(this));
			postAdapter.setmDeleteArticleListenering(new DeleteArticleListener(this));
		} else if(contentView.getParent() != null) {// 为缓存复用
			ViewGroup p = (ViewGroup) contentView.getParent();
			p.removeView(contentView);
		}

		// Runs on reuse too, so the host activity always holds this fragment's list.
		if (getActivity() instanceof PersonalActivity) {
			((PersonalActivity) getActivity()).setList(listView,this);
		}else if (getActivity() instanceof OtherMainActivity) {
			((OtherMainActivity) getActivity()).setList(listView,this);
		}

		// Sets type again from custId each time the view is returned, which replaces a type of 5
		// set after choosing media favorites.
		resolveType();
		return contentView;
	}

	/**
	 * Needs the adapters, so call it only after onCreateViewImpl has created them.
	 */
	public void setHead(String head) {
		this.head = head;
		postAdapter.setHead(head);
		noteAdapter.setHead(head);
		favorAdapter.setHead(head);
	}

	@Override
	public void onDestroyImpl() {

	}
	
	@Override
	public void onReady() {
	}
	
	private void showLoginEmpty() {
		// 1.隐藏Menu
		menuView.setVisibility(View.INVISIBLE);
		// 2.清空链表
		resetList();
		// 3.通知Adapter改变
		switch (mode) {
			case 0:
				postAdapter.notifyDataSetChanged();
				break;
			case 1:
				favorAdapter.notifyDataSetChanged();
				break;
			case 2:
				noteAdapter.notifyDataSetChanged();
				break;
		}
		// 4.显示登录视图提示
		showEmptyView(rootLayout,R.drawable.icon_empty_no_login,R.string.pre_login,0);
	}
	
	/**
	 * Builds the request for the current mode. Cards and favorites use the last loaded item as a
	 * cursor (digest id or store date), and an empty list or a pending reload sends 0 to start
	 * over. Example: with 20 cards loaded and a last digest id of 12345, a pull-up asks for cards
	 * after 12345.
	 */
	private void loadData(boolean showGifLoading) {
		if (showGifLoading)
			showGifLoadingByUi(rootLayout,-1);
		if (mode == 0) {// 卡片
			long id = 0;
			if (!items.isEmpty()&& !reloading) {
				// mediaDigestId is a string; a non-numeric value makes parseLong throw
				// NumberFormatException.
				id = Long.parseLong(items.get(items.size()-1).mediaDigestId); //强转类型
			}
			sendRequest(new GetPostListRequest(handler, custId, id));
		}else if(mode==1){//为收藏
			long id = 0;
			if (!items.isEmpty()&& !reloading) {
				id = items.get(items.size()-1).storeDateLong;
			}
			String category;
			// favorType 1 and 2 select articles and posts; any other value, including 0, requests
			// media.
			if(favorType==1){//为文章
				category =GetFavorListRequest.ARTICLE;
			}else if(favorType ==2){//为帖子
				category=GetFavorListRequest.POST;
			}else{
				category =GetFavorListRequest.MEDIA;
			}
			sendRequest(new GetFavorListRequest(handler, custId, id , category));
		}else if(mode==2){//为笔记
			long id = 0;
			if (!items.isEmpty()&& !reloading) {
				id = items.get(items.size()-1).sortPage;
			}
			// Notes are paged by the page counter rather than by a cursor.
			sendRequest(new GetNoteListRequest(handler,"personal", page));
		}else{
			// Unknown mode: only the loading indicator is hidden.
			hideGifLoadingByUi(rootLayout);
		}
	}
	
	/**
	 * Called by the host after login. Any exception, such as one raised before the view exists, is
	 * printed and ignored, which can leave the state partly updated.
	 */
	public void afterLogin(DangUserInfo curUser) {
		try {
			menuView.setVisibility(View.VISIBLE);
			loggedIn = true;
			setHead(curUser.head);
			hidePromptView(rootLayout);
			loadData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void afterLogout() {
		try {
			loggedIn = false;
			showLoginEmpty();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.menu:
				// Opening the menu also counts as having seen the guide.
				dismissGuide();
				if (getActivity() instanceof PersonalActivity) {
					((PersonalActivity)getActivity()).setToMenu();
				}else if (getActivity() instanceof OtherMainActivity) {
					((OtherMainActivity)getActivity()).setToMenu();
				}
				Intent intent = new Intent(getActivity(),PersonalMainChooseActivity.class);
				// Tells the chooser that it was opened from another user's page.
				if (!Utils.isStringEmpty(custId)) {
					intent.putExtra("other", true);
				}
				// Passes type, the current mode and favorType to the chooser; its result comes
				// back to onActivityResult under request code 0.
				intent.putExtra("type", type);
				intent.putExtra("current", mode);
				intent.putExtra("currentId", favorType);
				startActivityForResult(intent,0);
				break;
			case R.id.person_guide:
				dismissGuide();
				break;
		}
	}
	
	
	/**
	 * Does nothing once the guide is gone. Otherwise it removes the guide and records that it was
	 * shown, so later launches skip it.
	 */
	private void dismissGuide(){
		if(guideLayout != null){
			((ViewGroup)contentView).removeView(guideLayout);
			guideLayout = null;
			System.gc();
			FirstGuideManager.getInstance(getActivity()).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_PERSONFIRST_GUIDE, false);
		}
	}

	/**
	 * Clears the shared list without notifying adapters; callers either notify or reload
	 * afterwards.
	 */
	private void resetList() {
		page =1;
		scrollPosition = 0;
		items.clear();
	}

	/**
	 * Redraws only the card adapter, and only when there is a user whose content can be shown.
	 */
	@Override
	public void OnDragStateChange() {
		if (loggedIn || custId != null) {
			postAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==0 && resultCode==getActivity().RESULT_OK) {
			// getIntExtra defaults to 0, so a result without the "five" extra selects media
			// favorites.
			favorType = data.getIntExtra("five", 0);
			resetList();
			if (favorType ==1) { // 1为文文章
				mode = 1;
				menuView.setBackgroundResource(R.drawable.personal_main_favor_article_on);
			}else if (favorType ==2) { // 2为帖子
				mode = 1;
				menuView.setBackgroundResource(R.drawable.personal_main_favor_post_on);
			}else if (favorType ==0) { // 0为媒体
				mode = 1;
				if (!Utils.isStringEmpty(custId)) {
					// Media favorites set type directly (4 for another user, 5 for the own page);
					// article and post choices leave type unchanged.
					type = 4;
				}else {
					type = 5;
				}
				menuView.setBackgroundResource(R.drawable.personal_main_only_favor_on);
			}else if (favorType==3) {
				mode = 0;
				resolveType();
				menuView.setBackgroundResource(R.drawable.personal_main_only_post_on);
			}else if (favorType==4) {
				mode = 2;
				resolveType();
				menuView.setBackgroundResource(R.drawable.personal_main_only_note_on);
			}
			loadData(true);
		}
	}

	private void resolveType() {
		if (!Utils.isStringEmpty(custId)) {
			type =4;
		}else {
			type = 3;
		}
	}

	/**
	 * Called by the handler just before appending, so during a pull-down the old rows stay visible
	 * until the fresh page arrives.
	 */
	private void clearIfReloading() {
		if (reloading) {
			items.clear();
			reloading = false;
		}
	}

	private void restoreScroll() {
		if (scrollPosition > 0) {
			listView.setSelection(scrollPosition);
		}
	}


	/**
	 * Stops both this list's refresh indicator and the host activity's.
	 */
	private void finishRefresh() {
		refreshListView.onRefreshComplete();
		if (getActivity() instanceof PersonalActivity) {
			((PersonalActivity)getActivity()).onRefreshComplete();
		}else if (getActivity() instanceof OtherMainActivity) {
			((OtherMainActivity)getActivity()).onRefreshComplete();
		}
	}

	@Override
	public void onPullDownRefresh() {
		boolean loadD =true;
		if (loggedIn || custId != null) {
			scrollPosition = 0;
			page = 1;
			reloading = true;
			loadData(false);
			loadD = false;
		}
		// With nothing to load, a delayed message 0 ends the refresh animation after 500 ms.
		if (loadD) {
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}

	/**
	 * Example: with 20 items loaded, scrollPosition becomes 20, and after the response the list
	 * jumps to the first new row.
	 */
	@Override
	public void onPullUpRefresh() {
		page++;
		scrollPosition = items.size();
		loadData(false);
	}

	@Override
	public void onRetryClick() {
		loadData(true);
		super.onRetryClick();
	}

	/**
	 * Handles the app-wide refresh flag and clears it after starting the load, so the reload runs
	 * once.
	 */
	@Override
	public void onResume() {
		if (DDApplication.getApplication().isRefreshMain()) {
			resetList();
			loadData(true);
			DDApplication.getApplication().setRefreshMain(false);
		}
		super.onResume();
	}

	/**
	 * Holds the fragment only weakly, so pending messages do not keep a closed fragment alive;
	 * messages that arrive after it is collected are dropped.
	 */
	private final static class FragmentHandler extends Handler {
		private final WeakReference<FirstPageFragment> fragmentRef;

		FragmentHandler(final FirstPageFragment f) {
			this.fragmentRef = new WeakReference<FirstPageFragment>(f);
		}

		@Override
		public final void handleMessage(Message msg) {
			FirstPageFragment fragment = fragmentRef.get();
			if (fragment != null) {
				super.handleMessage(msg);
				try {
					// what 0 ends the refresh, 101 carries a successful RequestResult and 102 a
					// failed one; any exception is logged and the message is dropped.
					switch (msg.what) {
						case 0: // 结束刷新
							fragment.finishRefresh();
							break;
						case 101: { // 请求成功
							RequestResult requestResult = (RequestResult) msg.obj;
							fragment.hideGifLoadingByUi(fragment.rootLayout);
							fragment.hidePromptView(fragment.rootLayout);
							fragment.finishRefresh();
							// Responses are matched on their action and on the current selection,
							// so a late response for an earlier selection only hides the
							// indicators.
							if (requestResult.getAction().equals(GetPostListRequest.ACTION)
									&& fragment.favorType == 3) {
								fragment.clearIfReloading();
								fragment.items.addAll((List<CardItem>) requestResult.getResult());
								// Checked after appending, so this is true only when the first
								// page itself came back empty.
								if (fragment.items.isEmpty()) { // 为表为空
									fragment.postAdapter.notifyDataSetChanged();
									// The empty view goes into contentView, so the menu is raised
									// again to stay on top.
									fragment.showEmptyView((RelativeLayout) fragment.contentView, R.drawable.icon_empty_card, R.string.card_empty3, 0);
									fragment.menuView.bringToFront();
								} else {
									// The adapter is attached here, which switches the list to the
									// new kind after a mode change.
									fragment.listView.setAdapter(fragment.postAdapter);
									fragment.restoreScroll();
									fragment.postAdapter.notifyDataSetChanged();
								}
							} else if (requestResult.getAction().equals("dDReaderStoreUpList")
									&& fragment.mode == 1) {
								fragment.clearIfReloading();
								fragment.items.addAll((List<CardItem>) requestResult.getResult());
								if (fragment.items.isEmpty()) {
									fragment.favorAdapter.notifyDataSetChanged();
									if (fragment.favorType == 0) {
										fragment.showEmptyView((RelativeLayout) fragment.contentView, R.drawable.icon_empty_favor, R.string.card_empty0, 0);
									} else if (fragment.favorType == 1) {
										fragment.showEmptyView((RelativeLayout) fragment.contentView, R.drawable.icon_empty_favor, R.string.card_empty1, 0);
									} else if (fragment.favorType == 2) {
										fragment.showEmptyView((RelativeLayout) fragment.contentView, R.drawable.icon_empty_favor, R.string.card_empty2, 0);
									}
									fragment.menuView.bringToFront();
								} else {
									fragment.listView.setAdapter(fragment.favorAdapter);
									fragment.restoreScroll();
									fragment.favorAdapter.notifyDataSetChanged();
								}
							} else if (requestResult.getAction().equals("getPersonalBookNoteInfoList")
									&& fragment.favorType == 4) {
								fragment.clearIfReloading();
								fragment.items.addAll((List<CardItem>) requestResult.getResult());
								if (fragment.items.isEmpty()) { // 为表为空
									fragment.noteAdapter.notifyDataSetChanged();
									fragment.showEmptyView((RelativeLayout) fragment.contentView, R.drawable.icon_empty_note, R.string.card_empty4, 0);
									fragment.menuView.bringToFront();
								} else {
									fragment.listView.setAdapter(fragment.noteAdapter);
									fragment.restoreScroll();
									fragment.noteAdapter.notifyDataSetChanged();
								}
							} else if ("dDReaderStoreUpCancel".equals(requestResult.getAction())) {
								// The toggled item is removed and put back at the same index, then
								// the list is handed to the adapter again and redrawn; if
								// selectedItem is absent, index is -1, get throws, and the catch
								// logs it.
								int index = fragment.items.lastIndexOf(fragment.selectedItem);
								CardItem item = fragment.items.get(index);
								item.isfavor = false;
								fragment.items.remove(index);
								fragment.items.add(index, item);
								fragment.favorAdapter.setmList(fragment.items);
								fragment.favorAdapter.notifyDataSetChanged();
							} else if ("dDReaderStoreUpSave".equals(requestResult.getAction())) {
								int index = fragment.items.lastIndexOf(fragment.selectedItem);
								CardItem item = fragment.items.get(index);
								item.isfavor = true;
								fragment.items.remove(index);
								fragment.items.add(index, item);
								fragment.favorAdapter.setmList(fragment.items);
								fragment.favorAdapter.notifyDataSetChanged();
							} else if ("delArticle".equals(requestResult.getAction())) {
								// Removes the deleted item from the shared list and redraws the
								// card adapter.
								fragment.items.remove(fragment.selectedItem);
								fragment.postAdapter.setmList(fragment.items);
								fragment.postAdapter.notifyDataSetChanged();
							}
						}
						break;
						case 102: { // 请求失败
							RequestResult requestResult = (RequestResult) msg.obj;
							fragment.hideGifLoadingByUi(fragment.rootLayout);
							fragment.finishRefresh();
							// If rows are already shown, a failure only shows a toast; if there
							// are none, the error view takes the list's place.
							if (fragment.items != null && fragment.items.size() > 0) {
								fragment.showToast(requestResult.getExpCode().errorMessage);
							} else {
								fragment.showErrorView((RelativeLayout) fragment.contentView, requestResult);
								fragment.menuView.bringToFront();
							}
						}
						break;
					}
				} catch (Exception e) {
					LogM.e(fragment.logTag,e.toString());
				}
			}
		}
	}
}
