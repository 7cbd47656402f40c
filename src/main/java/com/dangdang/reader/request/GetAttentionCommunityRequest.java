/*
 * Loads one page of "bookFriendMoments" entries by POST and posts it to a Handler. getPost builds
 * the body from act, an optional creation-time cursor and the page size. On success each entry is
 * mapped field by field into a BookClubInfo. The entries are wrapped with hasNext and act in a
 * ResultHolder, stored in the inherited result and posted as message 101. A failed request posts
 * 102 with the inherited result untouched, and nothing is posted when the handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.find.domain.BookClubInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取读友关注列表
 */
public class GetAttentionCommunityRequest extends BaseStringRequest {

	public static final String ACTION = "getAttentionList";
	
	private Handler mHandler;
	/**
	 * Echoed back in the ResultHolder so the receiver can tell which act a page answers.
	 */
	private String act;
	/**
	 * Paging cursor taken from the constructor's lastId; 0 means no cursor.
	 */
	private long createDateLong;
	private int pageSize;
	
	public GetAttentionCommunityRequest(Handler handler, String act, long lastId, int pageSize) {
		mHandler = handler;
		this.act = act;
		this.createDateLong = lastId;
		this.pageSize = pageSize;
	}

	@Override
	public String getPost() {
		StringBuilder sb = new StringBuilder();
		sb.append("&act=").append(act);
		// A zero cursor is left out, so the first page is requested without createDateLong. For
		// example, act "a", lastId 0 and pageSize 20 give "&act=a&pageSize=20"; lastId 99 adds
		// "&createDateLong=99" between them.
		if(createDateLong != 0) {
			sb.append("&createDateLong=").append(createDateLong);
		}
		sb.append("&pageSize=").append(pageSize);
		return sb.toString();
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public void appendParams(StringBuilder url) {
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject result) {
		if(mHandler != null) {
			// The inherited result is sent as it stands; this path sets no error code on it.
			Message msg = mHandler.obtainMessage(102, this.result);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result) {
		if(mHandler != null) {
			ResultHolder holder = new ResultHolder();
			// getBooleanValue yields false when the key is missing, so a reply without hasNext
			// reads as the last page.
			holder.setHasNext(result.getBooleanValue("hasNext"));
			JSONArray bookFriendMomentsArray = result.getJSONArray("bookFriendMoments");
			result.getLongValue("systemDate");
			List<BookClubInfo> bookClubInfos = new ArrayList<BookClubInfo>();
			// A missing array is checked in the loop condition, giving an empty list rather than
			// an error.
			for(int i = 0; bookFriendMomentsArray != null && i < bookFriendMomentsArray.size(); i++) {
				JSONObject bookFriendMomentsJsonObject = bookFriendMomentsArray.getJSONObject(i);
				BookClubInfo bookClubInfo = new BookClubInfo();
				bookClubInfo.setBarId(bookFriendMomentsJsonObject.getString("barId"));
				bookClubInfo.setBarName(bookFriendMomentsJsonObject.getString("barName"));
				// Fields read with getIntValue or getLongValue fall back to 0 when absent, while
				// getString fields stay null.
				bookClubInfo.setCardType(bookFriendMomentsJsonObject.getIntValue("cardType"));
				bookClubInfo.setCommentCount(bookFriendMomentsJsonObject.getIntValue("commentCount"));
				bookClubInfo.setCreateDateLong(bookFriendMomentsJsonObject.getLong("createDateLong"));
				bookClubInfo.setCustImg(bookFriendMomentsJsonObject.getString("custImg"));
				bookClubInfo.setCustNickName(bookFriendMomentsJsonObject.getString("custNickName"));
				bookClubInfo.setDigestId(bookFriendMomentsJsonObject.getString("digestId"));
				bookClubInfo.setFrom(bookFriendMomentsJsonObject.getString("from"));
				bookClubInfo.setIsPraise(bookFriendMomentsJsonObject.getIntValue("isPraise"));
				bookClubInfo.setPraiseCount(bookFriendMomentsJsonObject.getIntValue("praiseCount"));
				bookClubInfo.setPubCustId(bookFriendMomentsJsonObject.getString("pubCustId"));
				bookClubInfo.setRemark(bookFriendMomentsJsonObject.getString("remark"));
				bookClubInfo.setTitle(bookFriendMomentsJsonObject.getString("title"));
				bookClubInfo.setType(bookFriendMomentsJsonObject.getIntValue("type"));
				bookClubInfo.setChannelId(bookFriendMomentsJsonObject.getString("channelId"));
				bookClubInfo.setChannelTitle(bookFriendMomentsJsonObject.getString("channelTitle"));
				bookClubInfo.setPic1Path(bookFriendMomentsJsonObject.getString("pic1Path"));
				bookClubInfo.setSmallPic1Path(bookFriendMomentsJsonObject.getString("smallPic1Path"));
				bookClubInfo.setSmallPic2Path(bookFriendMomentsJsonObject.getString("smallPic2Path"));
				bookClubInfo.setSmallPic3Path(bookFriendMomentsJsonObject.getString("smallPic3Path"));
				// Nested objects are mapped by field name into VoteInfo and ReadActivityInfo;
				// absent keys leave them null.
				bookClubInfo.setVoteInfo(bookFriendMomentsJsonObject.getObject("voteInfo", VoteInfo.class));
				bookClubInfo.setDeadline(bookFriendMomentsJsonObject.getLongValue("deadline"));
				bookClubInfo.setPostType(bookFriendMomentsJsonObject.getIntValue("postType"));
				// The vote item count is read from the "articleItemsCount" key, not from a key
				// named after the setter.
				bookClubInfo.setVoteItemCount(bookFriendMomentsJsonObject.getIntValue("articleItemsCount"));
				bookClubInfo.setIsTop(bookFriendMomentsJsonObject.getIntValue("isTop"));
				bookClubInfo.setIsWonderful(bookFriendMomentsJsonObject.getIntValue("isWonderful"));
				bookClubInfo.setPlanActivityInfo(bookFriendMomentsJsonObject.getObject("planActivityInfo", ReadActivityInfo.class));
				bookClubInfo.setBrowseCount(bookFriendMomentsJsonObject.getIntValue("browseCount"));
				ArrayList<String> bookNames = new ArrayList<String>();
				JSONArray bookNameArray = bookFriendMomentsJsonObject.getJSONArray("bookNames");
				// Book names and the image list are set only when the reply holds the array;
				// otherwise BookClubInfo keeps whatever value it starts with.
				if(bookNameArray != null) {
					for(int j = 0; j < bookNameArray.size(); j++) {
						bookNames.add(bookNameArray.getString(j));
					}
					bookClubInfo.setBookNames(bookNames);
				}
				ArrayList<String> imgLists = new ArrayList<String>();
				JSONArray imgListArray = bookFriendMomentsJsonObject.getJSONArray("imgList");
				if(imgListArray != null) {
					for(int j = 0; j < imgListArray.size(); j++) {
						imgLists.add(imgListArray.getString(j));
					}
					bookClubInfo.setImgList(imgLists);
				}
				bookClubInfo.setChannelOwner(bookFriendMomentsJsonObject.getIntValue("channelOwner"));
				bookClubInfo.setBarOwnerLevel(bookFriendMomentsJsonObject.getIntValue("barOwnerLevel"));
				bookClubInfo.setIndexNum(bookFriendMomentsJsonObject.getIntValue("indexNum"));
				bookClubInfos.add(bookClubInfo);
			}
			holder.setAct(act);
			holder.setBookClubInfos(bookClubInfos);
			this.result.setResult(holder);
			// what is set after the message is obtained; 101 marks success for the receiver.
			Message msg = mHandler.obtainMessage();
			msg.what = 101;
			msg.obj = this.result;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Page payload delivered inside the inherited result on success. act starts as "" and the list
	 * as null until onRequestSuccess fills them.
	 */
	public static class ResultHolder implements Serializable {
		private boolean hasNext = false;	//是否还有下一页
		private String act = "";
		private List<BookClubInfo> bookClubInfos;
		
		public String getAct() {
			return act;
		}

		public void setAct(String act) {
			this.act = act;
		}

		public boolean isHasNext() {
			return hasNext;
		}

		public void setHasNext(boolean hasNext) {
			this.hasNext = hasNext;
		}
		
		public List<BookClubInfo> getBookClubInfos() {
			return bookClubInfos;
		}

		public void setBookClubInfos(List<BookClubInfo> bookClubInfos) {
			this.bookClubInfos = bookClubInfos;
		}
		
	}
}
