/*
 * Second onboarding step. It fetches content for the tag id passed as selectedTab and lets the
 * user toggle channels in a grid. It then joins bars, subscribes the checked and recommended
 * channels, stores channel and tag ids in app info, imports books as trial copies and opens
 * MainActivity. A failed fetch opens the main screen directly, and an empty channel list submits
 * at once.
 */
package com.dangdang.reader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.home.domain.HomeArticle;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetTagContentListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.FirstGuideManager;

import java.util.ArrayList;
import java.util.List;

public class LabelNextActivity extends
BaseReaderActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LabelNextAdapter adapter;
	private TextView okTextView;//确定按钮
	/**
	 * Index-aligned with channelList: entry i says whether channel i is checked. onSuccess fills
	 * both lists together, and the adapter shares both.
	 */
	private List<Boolean> checkedStates = new ArrayList<Boolean>();//频道选择框状态和频道对应
	private List<ChannelInfo> channelList = new ArrayList<ChannelInfo>();//频道标签
	private String selectedTab;//选择的标签id
	/**
	 * Stays null until the fetch succeeds; onClick and findArticle read it, so they need the
	 * request to have returned first.
	 */
	private GetTagContentListRequest.TagContentHolder tagContent;//订阅频道和订阅图书
	boolean arrowUp = true;
	/**
	 * The grid is bound to the shared empty lists before the request goes out, so results only
	 * need appending and notifyDataSetChanged. The loading indicator stays up because
	 * isAutoHideLoading returns false; onFail or onSuccess hides it.
	 */
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		selectedTab = getIntent().getStringExtra("selectedTab");
		setContentView(R.layout.activity_label_next);
		okTextView = (TextView) findViewById(R.id.activity_label_ok_tv);
		okTextView.setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.activity_label_content_gv);
		gridView.setOnScrollListener(new ArrowScrollListener(this));
		adapter = new LabelNextAdapter(this, channelList, checkedStates);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		sendRequest(new GetTagContentListRequest(handler, selectedTab));
		showGifLoadingByUi();
	}

	@Override
	protected void onDestroyImpl() {
	}

	@Override
	public void onClick(View v) {//点击确定按钮，提交选择并跳转
		submitSelection(tagContent.getBarList(), channelList, tagContent.getMediaList(),tagContent.getRecommendChannelList());
	}

	@Override
	public boolean isAutoHideLoading() {
		return false;
	}

	@Override
	public void onFail(Message msg) {
		super.onFail(msg);
		hideGifLoadingByUi();
		RequestResult result = (RequestResult) msg.obj;
		// The action check means failures from other requests never trigger navigation; the error
		// message is only logged.
		if ("getTagContentList".equals(result.getAction())) {//访问服务器返回失败时，直接跳转首页
			printLog(result.getExpCode().errorMessage);
			goToMain();
		}
	}

	@Override
	public void onSuccess(Message msg) {
		super.onSuccess(msg);
		hideGifLoadingByUi();
		RequestResult result = (RequestResult) msg.obj;
		if ("getTagContentList".equals(result.getAction())) {//网络访问返回成功时
			tagContent = (GetTagContentListRequest.TagContentHolder) result.getResult();
			// One false is appended per channel before the channels themselves are added, keeping
			// the two lists aligned; a null channel list leaves both empty.
			if (tagContent.getChannelList() != null) {
				for (int i = 0; i < tagContent.getChannelList().size(); i++) {
					checkedStates.add(false);
				}

				channelList.addAll(tagContent.getChannelList());
			}
			if (channelList.isEmpty()) {//如果频道列表为空，直接提交，否则显示频道列表
				submitSelection(tagContent.getBarList(), channelList, tagContent.getMediaList(),tagContent.getRecommendChannelList());
			} else {
				adapter.notifyDataSetChanged();
				// The arrow appears only for more than six channels, the same threshold
				// ArrowScrollListener uses.
				if (channelList.size() > 6) {
					findViewById(R.id.grid_arrow).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Marks first-select as done, then builds a comma-joined id string from the checked channels
	 * followed by every recommended channel, and trims the final comma. For example, checked ids a
	 * and c plus recommended r give "a,c,r". If no ids are collected, setChannelIds is not called,
	 * but the tag id is stored regardless.
	 */
	private void submitSelection(final List<BarInfo> bars, final List<ChannelInfo> channelInfos, final List<StoreEBook> books,List<ChannelInfo> recommendChannels) {
		FirstGuideManager manager = FirstGuideManager.getInstance(this);
		manager.setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_SELECT, false);
		showGifLoadingByUi();
		// 加入bar
		if (bars != null && bars.size() > 0) {
			for (int i = 0; i < bars.size(); i++) {
				ImMessageHelper.onJoinBar(this, bars.get(i));
			}
		}
		StringBuffer stringBuffer = new StringBuffer();
		// 订阅该标签下的频道
		if (channelInfos != null && channelInfos.size() > 0) {
			// Reads checkedStates by the channel's position, so the list passed in must be aligned
			// with it, as channelList is.
			for (int i = 0; i < channelInfos.size(); i++) {
				// 选中的订阅
				if (checkedStates.get(i)) {
					stringBuffer.append(channelInfos.get(i).getChannelId());
					stringBuffer.append(",");
				}
			}
			// 频道的订阅
			subscribeChecked(channelInfos);
		}
		if (recommendChannels != null && recommendChannels.size() > 0) {
			for (int i = 0; i < recommendChannels.size(); i++) {
				stringBuffer.append(recommendChannels.get(i).getChannelId());
				stringBuffer.append(",");
			}
			// 频道的订阅
			subscribeAll(recommendChannels);
		}
		if (!stringBuffer.toString().isEmpty()) {
			String tempChannelId = stringBuffer.toString();
			tempChannelId = tempChannelId.substring(0, tempChannelId.length() - 1);
			mAppInfo.setChannelIds(tempChannelId);
		}
		mAppInfo.setTagIds(selectedTab);
		// 添加绑定电子书
		if (books != null && books.size() > 0) {
			// The import task calls goToMain when it finishes, so navigation waits for the books
			// to be added.
			new LabelNextSubmitTask(this, this, books, ShelfBook.TryOrFull.TRY).execute();
		} else {
			goToMain();
		}
	} 

	/** 根据选择是否订阅 */
	private void subscribeChecked(List<ChannelInfo> channelInfos) {
		for (int i = 0; i < channelInfos.size(); i++) {
			if (checkedStates.get(i)) {
				ImMessageHelper.onChannelSubscribe(this, channelInfos.get(i), findArticle(channelInfos.get(i).getChannelId()));
			}
		}
	}

	/** 订阅所有子频道 */
	private void subscribeAll(List<ChannelInfo> channels) {
		for (int i = 0; i < channels.size(); i++) {
			ImMessageHelper.onChannelSubscribe(this, channels.get(i), findArticle(channels.get(i).getChannelId()));
		}
	}

	/**
	 * 查找频道对应的文章
	 */
	private HomeArticle findArticle(String channelIdParam) {
		if (TextUtils.isEmpty(channelIdParam)) {// 频道ID为空
			return null;
		}
		List<HomeArticle> articleList = tagContent.getArticleList();
		if (articleList != null && articleList.size() > 0) {
			for (int i = 0; i < articleList.size(); i++) {
				HomeArticle item = articleList.get(i);
				String itemChannelId = item.getChannelId();
				if (TextUtils.isEmpty(itemChannelId)) {
					break;
				}
				if (channelIdParam.equals(itemChannelId)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Reuses the launching intent and its extras, retargets it to MainActivity, and clears the
	 * existing task so the onboarding screens are not left on the back stack.
	 */
	final void goToMain() {
		Intent intent = getIntent();
		intent.setClass(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position is used directly as the channelList index; redrawing afterwards
		// updates the cell's subscribed styling.
		checkedStates.set(position, !checkedStates.get(position));
		boolean isEnabled = false;
		for (int i = 0; i < checkedStates.size(); i++) {
			if (checkedStates.get(i)) {
				isEnabled = true;
				break;
			}
		}
		okTextView.setEnabled(true);
		adapter.notifyDataSetChanged();
	}

}
