/*
 * Fetches a page of book-friend moments for a given act and turns each entry of the
 * bookFriendMoments array into a BookClubInfo. The paging fields go in the POST body built by
 * getPost, and appendParams adds nothing to the query. On success, the parsed list, the hasNext
 * flag and the requested act are packed into a ResultHolder, stored in the inherited result object
 * and sent to the Handler as message 101. On failure, that same result object goes out as message
 * 102. With no Handler, both callbacks do nothing.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.find.domain.BookClubInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetMyBookFriendMomentsRequest extends BaseStringRequest {

	private Handler mHandler;
	private String act;
	private long createDateLong;
	private int pageSize;

	public GetMyBookFriendMomentsRequest(Handler handler, String act, long createDateLong, int pageSize) {
		this.mHandler = handler;
		this.act = act;
		this.createDateLong = createDateLong;
		this.pageSize = pageSize;
	}

	@Override
	public void appendParams(StringBuilder params) {
	}

	@Override
	public String getPost() {
		StringBuilder post = new StringBuilder();
		post.append("&act=").append(act);
		// A zero timestamp leaves createDateLong out of the body, so act=x, createDateLong=0,
		// pageSize=10 posts &act=x&pageSize=10 with no time cursor, while any nonzero value is
		// sent as the cursor.
		if (createDateLong != 0) {
			post.append("&createDateLong=").append(createDateLong);
		}
		post.append("&pageSize=").append(pageSize);
		return post.toString();
	}

	@Override
	public String getAction() {
		return "getMyBookFriendMoments";
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
		if (mHandler == null)
			return;

		// this.result is the result object inherited from the base request, not the NetResult
		// parameter, and it is sent as the message object unchanged.
		Message message = mHandler.obtainMessage(102, this.result);
		mHandler.sendMessage(message);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
		if (mHandler != null) {
			ResultHolder resultHolder = new ResultHolder();
			// getBooleanValue yields false when hasNext is absent, so a response without it is
			// treated as having no further page.
			resultHolder.setHasNext(data.getBooleanValue("hasNext"));
			// getJSONArray returns null when "bookFriendMoments" is missing, which gives an empty
			// list.
			JSONArray array = data.getJSONArray("bookFriendMoments");
			data.getLongValue("systemDate");
			List<BookClubInfo> bookClubInfos = new ArrayList<BookClubInfo>();
			for (int i = 0; array != null && i < array.size(); ++i) {
				JSONObject json = array.getJSONObject(i);
				BookClubInfo bookClubInfo = new BookClubInfo();
				bookClubInfo.setBarId(json.getString("barId"));
				bookClubInfo.setBarName(json.getString("barName"));
				bookClubInfo.setCardType(json.getIntValue("cardType"));
				bookClubInfo.setCommentCount(json.getIntValue("commentCount"));
				bookClubInfo.setCreateDateLong(json.getLong("createDateLong"));
				bookClubInfo.setCustImg(json.getString("custImg"));
				bookClubInfo.setCustNickName(json.getString("custNickName"));
				bookClubInfo.setDigestId(json.getString("digestId"));
				bookClubInfo.setFrom(json.getString("from"));
				bookClubInfo.setIsPraise(json.getIntValue("isPraise"));
				bookClubInfo.setPraiseCount(json.getIntValue("praiseCount"));
				bookClubInfo.setPubCustId(json.getString("pubCustId"));
				bookClubInfo.setRemark(json.getString("remark"));
				bookClubInfo.setTitle(json.getString("title"));
				bookClubInfo.setType(json.getIntValue("type"));
				bookClubInfo.setChannelId(json.getString("channelId"));
				bookClubInfo.setChannelTitle(json.getString("channelTitle"));
				bookClubInfo.setPic1Path(json.getString("pic1Path"));
				// getObject binds the nested voteInfo object onto a VoteInfo through fastjson's
				// bean mapping.
				bookClubInfo.setVoteInfo(json.getObject("voteInfo", VoteInfo.class));
				bookClubInfo.setDeadline(json.getLongValue("deadline"));
				bookClubInfo.setPostType(json.getIntValue("postType"));
				// imgList is attached only when the entry carries an imgList array; otherwise
				// setImgList is never called and the BookClubInfo keeps its own initial value.
				List<String> imgList = new ArrayList<String>();
				JSONArray imgArray = json.getJSONArray("imgList");
				if (imgArray != null) {
					for (int j = 0; j < imgArray.size(); j++) {
						imgList.add(imgArray.getString(j));
					}
					bookClubInfo.setImgList(imgList);
				}
				bookClubInfo.setChannelOwner(json.getIntValue("channelOwner"));
				bookClubInfo.setBarOwnerLevel(json.getIntValue("barOwnerLevel"));
				bookClubInfo.setIndexNum(json.getIntValue("indexNum"));
				bookClubInfos.add(bookClubInfo);
			}
			// The request's own act is echoed into the holder so the receiver can tell which query
			// produced this page.
			resultHolder.setAct(act);
			resultHolder.setBookClubInfos(bookClubInfos);
			this.result.setResult(resultHolder);
			Message message = mHandler.obtainMessage();
			message.what = 101;
			message.obj = this.result;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Serializable carrier for one page of moments: hasNext defaults to false and act to an empty
	 * string until onRequestSuccess fills them, and bookClubInfos stays null until set.
	 */
	public static class ResultHolder implements Serializable {

		private boolean hasNext = false;
		private List<BookClubInfo> bookClubInfos;
		private String act = "";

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
