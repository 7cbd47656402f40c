/*
 * Shows the signed-in user's reading-history timeline under a header with their name and portrait,
 * loading it page by page. onCreateViewImpl builds the view once and calls onReady, which starts
 * the first-page request through loadHistory. onSuccess and onFail clear the in-flight flag and
 * pass the result object to this fragment's own handler as message 2 or 3. handleResult fills
 * dataList with year labels and entries and keeps the first/last record times as paging cursors.
 * When no later page exists, it adds one opening-prompt entry. dataList, isFirstPage, the two
 * record times and hasNextPage are shared by all of these steps.
 */
package com.dangdang.reader.personal.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.HistoryAdapter;
import com.dangdang.reader.personal.domain.PersonalExperienceHolder;
import com.dangdang.reader.request.GetExperienceInfoListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DateUtil;
import com.dangdang.zframework.view.CircularImage;
import com.dangdang.zframework.view.DDTextView;
import com.dangdang.zframework.view.MoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的浏览记录
 */
public class PersonalHistoryFragment  extends BasePersonalFragment {

	/**
	 * Receives dataList in updateList whenever data is shown.
	 */
	private HistoryAdapter historyAdapter;

	/**
	 * Retry prompt that replaces the list when a load fails before anything has been loaded.
	 */
	private LinearLayout promptLayout;

	/**
	 * Added to the list as a header before the adapter is set.
	 */
	private View headerView;

	MoreListView historyListView;

	View headerBgView;
	/** The view whose animation message 4 stops. */
	View animationView;

	/**
	 * Becomes the list's empty view only after the first successful load.
	 */
	private LinearLayout emptyLayout;

	/**
	 * Mixed display list of String year labels and PersonalExperienceInfo entries, in order. It
	 * only grows, except when duplicate opening-prompt entries are removed.
	 */
	List<Object> dataList = new ArrayList<Object>();

	/**
	 * Set by loadHistory and cleared in onSuccess/onFail, so only one history request runs at a
	 * time.
	 */
	private boolean isRequesting;

	/**
	 * Keeps the empty-history prompt entry from being added more than once.
	 */
	boolean hasAddedPrompt;

	/**
	 * True from onReady. handleResult sets it false when the first page produced nothing but more
	 * pages exist.
	 */
	boolean isFirstPage;

	/**
	 * recordTime of the first entry of the first page, used as the first-page cursor. It stays 0
	 * until such an entry arrives.
	 */
	long firstRecordTime     = 0;

	/**
	 * Cursor for load-more requests, taken from the holder's recordTime after each page that has
	 * entries.
	 */
	long lastRecordTime      = 0;

	/**
	 * Copied from every successful response.
	 */
	boolean hasNextPage;

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the view tree only once; later calls reuse rootView and detach it from its old
		// parent so it can be attached again.
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(R.layout.personal_history_fragment, null);
			historyListView = (MoreListView) rootView.findViewById(R.id.personal_history_lv);
			emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
			promptLayout = (LinearLayout) rootView.findViewById(R.id.prompt_layout);
			headerBgView = rootView.findViewById(R.id.user_head_portraits_bg_iv);
			headerView = getActivity().getLayoutInflater().inflate(R.layout.personal_history_header, null);
			historyListView.addHeaderView(headerView);
			historyAdapter = new HistoryAdapter(getActivity());
			historyListView.setNearby();
			historyListView.setAdapter(historyAdapter);
			historyListView.setOnLoadListener(loadMoreListener);
			
			DDTextView userNameTv = (DDTextView) rootView.findViewById(R.id.user_name_tv);
			String name = accountManager.getUsername();
			
			// A non-empty third-party username takes precedence over the account username.
			if(!TextUtils.isEmpty(accountManager.getThreeUsername())){
				name = accountManager.getThreeUsername();
			}
			userNameTv.setText(name);
			
			CircularImage headIv = (CircularImage)  rootView.findViewById(R.id.user_head_portraits_iv);
			String imagePath = accountManager.getHeadPortrait();
			// The image path doubles as the view tag, so showPortrait can find this view with
			// findViewWithTag.
			headIv.setTag(imagePath);
			ImageManager loader = ImageManager.getInstance();
			loader.dislayImage(imagePath, headIv, R.drawable.personal_user_head_portraits_defult_icon);
			
			rootView.findViewById(R.id.prompt_tryagain).setOnClickListener(new PersonalHistoryRetryListener(this));
			
			// The first load starts only when the view is first built, not on reuse.
			onReady();
		} else {
			if(rootView.getParent() != null){
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onReady() {
		// Reset so the request uses firstRecordTime and may include the card.
		isFirstPage = true;
		loadHistory();
	}
	
	/**
	 * true shows the list, hides the prompt and load-more footer, and hands dataList to the
	 * adapter. false marks the footer as failed, and swaps the list for the retry prompt only when
	 * dataList is still empty.
	 */
	private void updateList (boolean isShowingData) {
		if (isShowingData) {
			int count = dataList != null ? dataList.size() : 0;
			
			historyListView.setVisibility(View.VISIBLE);
			historyListView.setEmptyView(emptyLayout);
			historyListView.hideLoadMore();
			promptLayout.setVisibility(View.GONE);
			
			historyAdapter.setData(dataList);
		} else {
			historyListView.onLoadFailed();
			if(dataList.size() == 0) {
				historyListView.setVisibility(View.GONE);
				promptLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	final void loadHistory() {
		// A call while a request is in flight is dropped, not queued.
		if (isRequesting)
			return;
		isRequesting = true;

		/*
		第一页使用firstRecordTime，本地有数据时才包含卡片
		加载更多时使用lastRecordTime，不包含卡片
		 */
		long recordTime = 0;
		boolean includeCard = false;
		// On the very first open, dataList is empty, so the request carries recordTime 0 and
		// includeCard false.
		if (isFirstPage) {
			recordTime = firstRecordTime;
			includeCard = dataList.size() > 0;
		} else {
			recordTime = lastRecordTime;
			includeCard = false;
		}
		// The loading overlay is removed in onSuccess or onFail.
		showGifLoadingByUi((ViewGroup) rootView, -1);
		// The request answers the base class's result handler, whose onSuccess/onFail pass it on to this
		// fragment's own handler.
		sendRequest(new GetExperienceInfoListRequest(super.handler, recordTime, includeCard,"personal"));
	}

	@Override
	public void onSuccess(Message msg) {
		hideGifLoadingByUi();
		// The flag is cleared before forwarding, so handleResult can call loadHistory again for
		// the next page without being blocked.
		isRequesting = false;
		Message message = handler.obtainMessage(2);
		message.obj = msg.obj;
		handler.sendMessage(message);
		super.onSuccess(msg);
	}
	
	@Override
	public void onFail(Message msg) {
		hideGifLoadingByUi();
		isRequesting = false;
		Message message = handler.obtainMessage(3);
		message.obj = msg.obj;
		handler.sendMessage(message);
		super.onFail(msg);
	}

	/**
	 * Created at field initialisation, before onCreateViewImpl attaches it to the list.
	 */
	final MoreListView.OnLoadListener loadMoreListener = new PersonalHistoryLoadListener(this);
	
	/**
	 * Handles messages 2 and 3. It hides the base class's handler, which loadHistory reaches
	 * through super.handler.
	 */
	final Handler handler = new PersonalHistoryHandler(this);
	
	/**
	 * The result is the inverse of hasNextPage: false while the server reports more pages, true
	 * otherwise.
	 */
	final boolean canLoadMore() {
		try {
			if(hasNextPage) {
				return false;
			}
			return true;
		} catch(Exception e) {}
		return true;
	}

	static void showLoadFailed(PersonalHistoryFragment fragment) {
		fragment.updateList(false);
	}

	// 头像加载完成后淡入显示
	static void showPortrait(PersonalHistoryFragment fragment, PortraitLoadResult result) {
		// The lookup uses the image path stored as the tag in onCreateViewImpl.
		CircularImage headIv = (CircularImage) fragment.rootView.findViewWithTag(result.tag);
		headIv.setImageDrawable(result.drawable);
		// A 300 ms fade from 10% to full opacity, speeding up toward the end.
		AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setDuration(300L);
		headIv.startAnimation(animation);
	}

	/**
	 * Results that are not a PersonalExperienceHolder are ignored.
	 */
	static void handleResult(PersonalHistoryFragment fragment, Message msg) {
		RequestResult requestResult = (RequestResult) msg.obj;
		if (requestResult.getResult() instanceof PersonalExperienceHolder) {
			PersonalExperienceHolder holder = (PersonalExperienceHolder) requestResult.getResult();
			if (holder != null) {
				fragment.hasNextPage = holder.isHasNextPage;
				// This branch runs when the page has entries or more pages exist; an empty last
				// page goes to the prompt branch instead.
				if (!holder.experienceInfoList.isEmpty() || fragment.hasNextPage) {
					if (holder.experienceInfoList.size() > 0) {
						if (fragment.isFirstPage) {
							// Only the first page sets firstRecordTime. lastRecordTime comes from
							// the holder, not from an entry.
							fragment.firstRecordTime = holder.experienceInfoList.get(0).recordTime;
						}
						fragment.lastRecordTime = holder.recordTime;
					}
					if (holder.experienceInfoList.size() > 0) {
						List<PersonalExperienceHolder.PersonalExperienceInfo> infoList = holder.experienceInfoList;
						if (infoList != null && infoList.size() != 0) {
							for (int index = 0; index < infoList.size(); index++) {
								PersonalExperienceHolder.PersonalExperienceInfo info = infoList.get(index);
								if (info != null) {
									// 非今年的记录前插入年份
									String currentYear = DateUtil.dateFormat(System.currentTimeMillis(), "yyyy");
									String recordYear = DateUtil.dateFormat(info.recordTime, "yyyy");
									// A label is added only for years other than the current one,
									// and only once across all pages. A page with one current-year
									// entry and two entries from an earlier year Y appends: entry,
									// "Y", entry, entry.
									if (!currentYear.equals(recordYear) && !fragment.dataList.contains(recordYear)) {
										fragment.dataList.add(recordYear);
									}
								}
								// Entries are appended even when null; a null entry only skips the
								// year check.
								fragment.dataList.add(info);
							}
							// On the last page, add the opening-prompt entry unless the list
							// already ends with a type-0 entry.
							if (!fragment.hasNextPage && !(fragment.dataList.size() > 0
									&& fragment.dataList.get(fragment.dataList.size() - 1) instanceof PersonalExperienceHolder.PersonalExperienceInfo
									&& ((PersonalExperienceHolder.PersonalExperienceInfo) fragment.dataList.get(fragment.dataList.size() - 1)).type == 0)) {
								PersonalExperienceHolder.PersonalExperienceInfo info = new PersonalExperienceHolder.PersonalExperienceInfo();
								info.type = 0;
								info.remarks = new PersonalExperienceHolder.Remarks();
								// Same text as the empty-history prompt below.
								info.remarks.message = "\u6211\u5728\u5f53\u5f53\u8bfb\u4e66\u5f00\u542f\u4e86\u81ea\u5df1\u7684\u9605\u8bfb\u8db3\u8ff9~\u4ece\u73b0\u5728\u8d77\uff0c\u89c1\u8bc1\u6211\u4e0e\u5979\u4e66\u9999\u76f8\u4f34\u7684\u73b2\u73d1\u5c81\u6708\uff0c\u706f\u706b\u7eb8\u7a97\u4fee\u7af9\u91cc\uff0c\u8bfb\u4e66\u58f0\u3002";
								fragment.dataList.add(info);
								// 只保留最后一条开启提示
								for (int index = fragment.dataList.size() - 1; index >= 0; index--) {
									Object item = fragment.dataList.get(index);
									if (item instanceof PersonalExperienceHolder.PersonalExperienceInfo
											&& ((PersonalExperienceHolder.PersonalExperienceInfo) item).type == 0
											&& index < fragment.dataList.size() - 1) {
										fragment.dataList.remove(index);
									}
								}
							}
						}
					}
					// A first page that adds nothing while more pages exist switches to load-more
					// mode and requests again at once, using lastRecordTime.
					if (fragment.dataList.size() == 0 && fragment.hasNextPage) {
						fragment.isFirstPage = false;
						fragment.loadHistory();
					} else {
						fragment.updateList(true);
					}
				} else if (!fragment.hasAddedPrompt) {
					PersonalExperienceHolder.PersonalExperienceInfo info = new PersonalExperienceHolder.PersonalExperienceInfo();
					info.type = 0;
					info.remarks = new PersonalExperienceHolder.Remarks();
					info.remarks.message = "\u6211\u5728\u5f53\u5f53\u8bfb\u4e66\u5f00\u542f\u4e86\u81ea\u5df1\u7684\u9605\u8bfb\u8db3\u8ff9~\u4ece\u73b0\u5728\u8d77\uff0c\u89c1\u8bc1\u6211\u4e0e\u5979\u4e66\u9999\u76f8\u4f34\u7684\u73b2\u73d1\u5c81\u6708\uff0c\u706f\u706b\u7eb8\u7a97\u4fee\u7af9\u91cc\uff0c\u8bfb\u4e66\u58f0\u3002";
					fragment.dataList.add(info);
					fragment.hasAddedPrompt = true;
					fragment.updateList(true);
				}
			}
		}
	}

	/**
	 * Decoded portrait image together with the tag of the view it belongs to.
	 */
	static final class PortraitLoadResult {
		Drawable drawable;
		String tag;
	}

	@Override
	public void onDestroyImpl() {

	}

}
