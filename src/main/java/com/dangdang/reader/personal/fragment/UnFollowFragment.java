/*
 * Shows a selectable grid of shelf books, holding either the unfollowed books or, when followed is
 * true, the followed ones. The books are read from ShelfManager's memory list on first visibility
 * and reloaded by refreshDataAndUi. Item taps and select-all keep followCount and selectAll in
 * step with each book's select flag and push both to the FollowBookManagerActivity bars. setFollow
 * then flips the chosen books' status and drops them from the grid.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.personal.FollowBookManagerActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.adapter.ShelfGridAdapter;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.view.ShelfGridView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.DDImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 未追书列表
 */
public class UnFollowFragment extends BaseReaderFragment {

	private ShelfManager followManager;
	private ShelfGridAdapter adapter;
	private ShelfGridView gridView;
	/**
	 * The same list object is handed to ShelfGridAdapter, so refreshDataAndUi and setFollow change
	 * it in place and then notify the adapter.
	 */
	List<ShelfBook> books;
	private Handler handler;
	private View rootView;
	private RelativeLayout emptyLayout;
	/**
	 * Count of selected books. It moves by one with each item tap, is set to the list size by
	 * select-all, and drops to 0 after setFollow or deselect-all.
	 */
	int followCount=0;
	boolean selectAll=false;
	private boolean dataLoaded=false;
	/**
	 * Whether this list holds the followed books (FollowingFragment) rather than the unfollowed ones.
	 */
	boolean followed;

	/**
	 * 跳转到书城
	 */
	static void launchBookStore(UnFollowFragment fragment) {
		// Reopens MainActivity with an extra that names the book-store tab.
		Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		intent.putExtra("EXTRA_MAIN_TAG", "EXTRA_MAIN_TAG_BOOK_STORE");
		fragment.startActivity(intent);
	}

	public static UnFollowFragment getInstance() {
		return new UnFollowFragment();
	}
	
	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached; on reuse it is first detached from its old parent, since a
		// view may have only one parent.
		if(rootView == null){
			handler = new UnFollowHandler(this);
			rootView = inflater.inflate(R.layout.shelf_un_follow_fragment, null);
			gridView = (ShelfGridView)rootView.findViewById(R.id.grid);
			gridView.setOverScrollMode(ShelfGridView.OVER_SCROLL_NEVER);
			gridView.setHorizontalFadingEdgeEnabled(false);
			gridView.setVerticalFadingEdgeEnabled(false);
			emptyLayout = (RelativeLayout)rootView.findViewById(R.id.root_rl);
		}else{
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if(parent != null){
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Both this method and setUserVisibleHint can trigger the first load; dataLoaded ensures
		// that only one of them does.
		if(getUserVisibleHint()){
			if(!dataLoaded){ //防止多次load
				loadFollowData();
				initAdapter();
			}
		}
	}

	@Override
	public void onReady() {
	}
	
	/**
	 * sync data
	 */
	public void refreshDataAndUi() {
		if(books != null){
			if(followManager == null){
				followManager = ShelfManager.getInstance(getActivity());
			}
			// Cleared and refilled in place rather than replaced, because the adapter holds this
			// same list object.
			books.clear();
			books.addAll(followManager.getFollowListFromMemory(followed));
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			updateEmptyView();
		}
	}
	/**
	 * 设定为追书状态
	 */
	public void setFollow(){
		// Gathers the selected books and clears their flags, then passes !followed to set the
		// opposite status. For example, on the unfollowed list (followed false) they are marked
		// followed.
		List<ShelfBook> needUpdate=new ArrayList<ShelfBook>();
		for(ShelfBook shelfBook:books){
			if(shelfBook.isSelect()){
				needUpdate.add(shelfBook);
				shelfBook.setSelect(false);
			}
		}
		followManager.updateFollowStatus(needUpdate,!followed);
		// The moved books leave this grid, and since none of the remaining books are selected, the
		// counter resets to 0.
		books.removeAll(needUpdate);
		adapter.notifyDataSetChanged();
		updateEmptyView();
		followCount=0;
		if(getActivity() instanceof FollowBookManagerActivity){
			((FollowBookManagerActivity)getActivity()).initTitleRightTextVIew(false);
			((FollowBookManagerActivity)getActivity()).initBottomLayout(followCount);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The visible hint can arrive before onCreateViewImpl; then onResume loads instead, since
		// initAdapter needs gridView.
		if (isVisibleToUser && gridView != null) {
			if(!dataLoaded){
				loadFollowData();
				initAdapter();
			}
		}
	}
	
	/**
	 * 
	 * 未追书列表是否为空
	 */
	public boolean isUnFollowListEmpty(){
		return books == null || books.size()==0;
	}
	/**
	 * 设置是否全选
	 */
	public void setSelectAll(boolean selectAll){
		this.selectAll=selectAll;
	}
	/**
	 * 是否全选
	 */
	public boolean isSelectAll(){
		// An empty list can never be all-selected, so the flag is reset here.
		if(isUnFollowListEmpty()){
			selectAll=false;
		}
		return this.selectAll;
	}
	/**
	 * 追热书数目
	 */
	public int getFollowCount(){
		return followCount;
	}
	/**
	 * 全选或取消全选
	 */
	public void dealSelectOrCancelAll(){
		if(getActivity() == null){
			return;
		}
		if(!(getActivity() instanceof FollowBookManagerActivity)){
			return;
		}
		FollowBookManagerActivity fragmentActivity=(FollowBookManagerActivity)getActivity();
		// Toggles on the current state. If all are selected, every flag is cleared and the count
		// becomes 0; otherwise every flag is set and the count becomes the list size, so 5 books
		// give 5.
		if(isSelectAll()){//取消全选
			if(books != null && books.size() != 0){
				for(ShelfBook shelfBook:books){
					shelfBook.setSelect(false);
				}
				setSelectAll(false);
				followCount=0;
				adapter.notifyDataSetChanged();
			}
			fragmentActivity.initTitleRightTextVIew(false);
			fragmentActivity.initBottomLayout(followCount);
		}else{//全选
			if(books != null && books.size() != 0){
				for(ShelfBook shelfBook:books){
					shelfBook.setSelect(true);
				}
				setSelectAll(true);
				followCount=books.size();
				adapter.notifyDataSetChanged();
			}
			fragmentActivity.initTitleRightTextVIew(true);
			fragmentActivity.initBottomLayout(followCount);
			
		}
	}
	/**
	 * 加载数据
	 */
	private void loadFollowData(){
		followManager = ShelfManager.getInstance(getActivity());
		books=followManager.getFollowListFromMemory(followed);
		dataLoaded=true;
	}
	private void initAdapter(){
		// Must run after loadFollowData, because it hands books to the adapter, and it needs
		// gridView to be inflated already.
		adapter = new ShelfGridAdapter(getActivity(), books, handler,
				logTag);
		adapter.setEdit(true, EditType.FOLLOW_BOOK);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(itemClickListener());
		updateEmptyView();
		
	}
	AdapterView.OnItemClickListener itemClickListener() {
		return new UnFollowItemClickListener(this);
	}

	View.OnClickListener emptyClickListener() {
		return new UnFollowClickListener(this);
	}

	private void updateEmptyView(){
		// books must be non-null here. An empty list shows a prompt whose text and button depend
		// on followed; a non-empty list hides the prompt.
		if (books.isEmpty()){
			showPromptView(emptyLayout,
					R.drawable.icon_empty_follow,
					followed ? R.string.following_empty : R.string.unfollow_empty,
					followed ? R.string.following_empty_btn : R.string.error_null_to_store,
					emptyClickListener(),0);
		}else{
			hideErrorView(emptyLayout);
		}
	}
	

	@Override
	public void onDestroyImpl() {
		//清空勾选
		if(books != null){
			// Selection is stored on the ShelfBook objects rather than in the fragment, so it is
			// cleared explicitly on destroy.
			for(ShelfBook shelfBook:books){
				shelfBook.setSelect(false);
			}
		}
	}

	/**
	 * 切换单本书的勾选状态，并同步底部栏和全选状态
	 */
	static void handleItemClick(UnFollowFragment fragment, View view, int position) {
		// Any failure, such as an out-of-range position, is logged and the tap is ignored.
		try {
			ShelfBook shelfBook = fragment.books.get(position);
			// Flips the book's flag and moves followCount by one. For example, with 3 of 4
			// selected, selecting the last gives 4, which equals the size, so selectAll becomes
			// true.
			shelfBook.setSelect(!shelfBook.isSelect());
			// The check icon is updated directly on the tapped cell rather than by refreshing the
			// adapter.
			DDImageView selectView = (DDImageView) view.findViewById(R.id.select);
			if(shelfBook.isSelect()){
				fragment.followCount++;
				if(selectView != null){
					selectView.setImageResource(R.drawable.bf_item_select);
				}
			}else{
				fragment.followCount--;
				if(selectView != null){
					selectView.setImageResource(R.drawable.bf_item_unselect);
				}
			}
			if(fragment.getActivity() != null && fragment.getActivity() instanceof FollowBookManagerActivity){
				((FollowBookManagerActivity)fragment.getActivity()).initBottomLayout(fragment.followCount);
				if(fragment.followCount == fragment.books.size()){
					fragment.setSelectAll(true);
				}else{
					fragment.setSelectAll(false);
				}
				((FollowBookManagerActivity)fragment.getActivity()).initTitleRightTextVIew(fragment.selectAll);
			}
		} catch (Exception e) {
			LogM.e(e.toString());
		}
	}

	private static final class UnFollowHandler extends Handler {

		/**
		 * The weak reference lets the fragment be collected while messages are still queued.
		 */
		private final WeakReference<UnFollowFragment> fragmentRef;

		UnFollowHandler(UnFollowFragment fragment) {
			this.fragmentRef = new WeakReference<UnFollowFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message msg) {
			UnFollowFragment fragment = this.fragmentRef.get();
			if (fragment == null) {
				return;
			}
			super.handleMessage(msg);
			try {
				final int what = msg.what;
			} catch (Exception e) {
				LogM.e(fragment.logTag, e.toString());
			}
		}
	}

}
