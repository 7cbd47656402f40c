/*
 * Fetches another user's profile page in one multiAction POST and hands the parsed result to a
 * Handler. getPost joins five action requests, each built by getParams around the same userId,
 * into one noDependActions array. The response's result object is keyed by those action names, and
 * parse turns each section into part of an OtherPersonalHolder through the per-section helpers.
 * onRequestSuccess sends message 101 with the holder only when user info was set, and every other
 * outcome goes out as message 102 with the expCode. setInfo fills the single DangUserInfo made in
 * the constructor, so repeated parses overwrite one object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.personal.domain.OtherPersonalHolder;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 聚合查询个人的信息
 */
public class MultiOtherPersonalRequest extends BaseStringRequest {

	/**
	 * Each action name is both the action sent in the request body and the key under which parse
	 * finds that action's section in the response's result object.
	 */
	public static final String ACTION_GET_USER_INFO = "getUser";
	public static final String ACTION_GET_POST_LIST = "getPublishArticleAndPost";// 获取所有卡片
	public static final String ACTION_GET_BOOK = "getCurrentReadingBookInfo";// 展架
	public static final String ACTION_GET_CHANNEL = "getMyChannelInfo";// 获取所有频道
	public static final String ACTION_GET_READ_PLAN = "myPlanList";// 获取阅读计划
	/**
	 * Created once in the constructor and filled in place by setInfo, so every holder this request
	 * builds points at this same object.
	 */
	private DangUserInfo mInfo;
	private Handler handler;
	private String userId;
	/**
	 * Sent as selfType in the getUser params; when it is 1, getList marks every card it builds as
	 * isOther.
	 */
	private int type;


	public MultiOtherPersonalRequest(Handler handler, int type, String id) {
		this.handler = handler;
		this.userId = id;
		this.type = type;
		mInfo = new DangUserInfo();
	}

	@Override
	public String getPost() {
		StringBuilder post = new StringBuilder();
		// The body is a form field holding a JSON object, e.g.
		// &field={"noDependActions":[{...getUser...},...,{...myPlanList...}]}; myPlanList must
		// stay last below because only its fragment lacks a trailing comma.
		post.append("&field={\"noDependActions\":[");
		post.append(getParams(ACTION_GET_USER_INFO));
		post.append(getParams(ACTION_GET_POST_LIST));
		post.append(getParams(ACTION_GET_BOOK));
		post.append(getParams(ACTION_GET_CHANNEL));
		post.append(getParams(ACTION_GET_READ_PLAN));
		post.append("]}");
		return post.toString();
	}

	private String getParams(String action) {
		StringBuilder getPostParams = new StringBuilder();
		// Each branch writes one JSON object by hand; an action matching no branch yields an empty
		// string.
		if (ACTION_GET_USER_INFO.equals(action)) {
			getPostParams.append("{");
			getPostParams.append("\"action\":\"" + ACTION_GET_USER_INFO + "\",");
			getPostParams.append("\"params\":{");
			// type is written inside quotes, so the server receives it as a string such as "1".
			getPostParams.append("\"selfType\":\"" + type + "\",");
			getPostParams.append("\"rewardIcon\":\"0\",");
			getPostParams.append("\"pubId\":" + "\"" + encode(userId) + "\"");
			getPostParams.append("}");
			getPostParams.append("},");
		} else if (ACTION_GET_POST_LIST.equals(action)) {
			getPostParams.append("{");
			getPostParams.append("\"action\":\"" + ACTION_GET_POST_LIST + "\",");
			getPostParams.append("\"params\":{");
			getPostParams.append("\"selfType\":\"1\",");
			getPostParams.append("\"pubId\":" + "\"" + encode(userId) + "\",");
			getPostParams.append("\"pubType\":\"\"}");
			getPostParams.append("},");
		} else if (ACTION_GET_BOOK.equals(action)) {
			getPostParams.append("{");
			getPostParams.append("\"action\":\"" + ACTION_GET_BOOK + "\",");
			getPostParams.append("\"params\":{");
			getPostParams.append("\"userPubId\":" + "\"" + encode(userId) + "\"");
			getPostParams.append("}");
			getPostParams.append("},");
		} else if (ACTION_GET_CHANNEL.equals(action)) {
			getPostParams.append("{");
			getPostParams.append("\"action\":\"" + ACTION_GET_CHANNEL + "\",");
			getPostParams.append("\"params\":{");
			getPostParams.append("\"userPubId\":" + "\"" + encode(userId) + "\"");
			getPostParams.append("}");
			getPostParams.append("},");
		} else if (ACTION_GET_READ_PLAN.equals(action)) {
			getPostParams.append("{");
			getPostParams.append("\"action\":\"" + ACTION_GET_READ_PLAN + "\",");
			getPostParams.append("\"params\":{");
			getPostParams.append("\"statusType\":\"1\",");
			getPostParams.append("\"pubCustId\":" + "\"" + encode(userId) + "\"");
			getPostParams.append("}");
			// No trailing comma here, unlike the other four fragments, since this one is followed
			// by the closing bracket from getPost.
			getPostParams.append("}");
		}
		return getPostParams.toString();
	}

	@Override
	public String getAction() {
		return "multiAction";
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return RequestConstant.HttpMode.POST;
	}

	@Override
	public void appendParams(StringBuilder sb) {
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jo) {
		OtherPersonalHolder holder = parse(jo);
		// A holder without user info counts as failure even if other sections parsed.
		if (holder != null && holder.getDangUserInfo() != null) {
			dealRequestDataSuccess(holder);
		} else {
			dealRequestDataFail();
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jo) {
		dealRequestDataFail();
	}

	/**
	 * Reads the sections in a fixed order, passes each through setResponseExpCode and checks
	 * isSuccess() right after, so a section that fails that check leaves its holder field unset
	 * while later sections still fill. Any exception, including a missing section whose toString()
	 * throws on null, discards the whole holder.
	 */
	private OtherPersonalHolder parse(JSONObject resultJson) {
		if (resultJson == null) {
			return null;
		}
		OtherPersonalHolder dangReaderPersonal = null;
		try {
			JSONObject data = resultJson.getJSONObject("result");
			JSONObject json;
			dangReaderPersonal = new OtherPersonalHolder();
			json = data.getJSONObject(ACTION_GET_USER_INFO);
			JSONObject jsonUser = (JSONObject) setResponseExpCode(json.toString());
			if (isSuccess()) {
				// getUser is the only section that sets DangUserInfo, so it alone decides whether
				// onRequestSuccess reports success.
				dangReaderPersonal.setDangUserInfo(setInfo(jsonUser));
				dangReaderPersonal.setDdReaderRoster(getRoster(jsonUser));
			}
			json = data.getJSONObject(ACTION_GET_POST_LIST);
			JSONObject jsonPost = (JSONObject) setResponseExpCode(json.toString());
			if (isSuccess()) {
				dangReaderPersonal.setPostList(getList(jsonPost));
				// totalCount comes from the same section as the card list; if absent, getIntValue
				// gives 0.
				dangReaderPersonal.setTotalCount(jsonPost.getIntValue("totalCount"));
			}
			json = data.getJSONObject(ACTION_GET_BOOK);
			JSONObject jsonBook = (JSONObject) setResponseExpCode(json.toString());
			if (isSuccess()) {
				dangReaderPersonal.setShelfBook(getShelfBook(jsonBook));
			}
			json = data.getJSONObject(ACTION_GET_CHANNEL);
			JSONObject jsonChannel = (JSONObject) setResponseExpCode(json.toString());
			if (isSuccess()) {
				dangReaderPersonal.setChannelInfo(getChannelInfo(jsonChannel));
			}
			json = data.getJSONObject(ACTION_GET_READ_PLAN);
			JSONObject jsonPlan = (JSONObject) setResponseExpCode(json.toString());
			if (isSuccess()) {
				dangReaderPersonal.setReaderPlanList(getPlanList(jsonPlan));
			}
		} catch (Exception e) {
			e.printStackTrace();
			dangReaderPersonal = null;
		}
		return dangReaderPersonal;
	}

	/**
	 * 赋值操作
	 */
	private DangUserInfo setInfo(JSONObject object) {
		// Exceptions are swallowed and mInfo is still returned, so if userInfo is missing only the
		// reward flags are refreshed, the other fields keep earlier values, and the holder still
		// counts as having user info.
		try {
			mInfo.rewardHead = object.getBooleanValue("rewardHead");
			mInfo.rewardIntroduct = object.getBooleanValue("rewardIntroduct");
			mInfo.rewardNickName = object.getBooleanValue("rewardNickName");

			JSONObject jUserInfo = object.getJSONObject("userInfo");
			mInfo.friend = jUserInfo.getLongValue("bookFriend");
			mInfo.sex = jUserInfo.getIntValue("gender");
			mInfo.gold = jUserInfo.getLongValue("goldNum");
			mInfo.silver = jUserInfo.getLongValue("silverNum");
			mInfo.level = jUserInfo.getIntValue("level");
			mInfo.head = jUserInfo.getString("custImg");
			mInfo.info = jUserInfo.getString("introduct");
			String honor = jUserInfo.getString("honor");
			mInfo.honor = honor;

			String nickName = jUserInfo.getString("nickName");
			// A nickName that is empty or the text "null" in any case leaves the previous name
			// untouched; nameAll below has no such guard.
			if (!TextUtils.isEmpty(nickName) && !"null".equalsIgnoreCase(nickName)){
				mInfo.name = jUserInfo.getString("nickName");
			}
			mInfo.nameAll = jUserInfo.getString("nickNameAll");
			mInfo.createBar = jUserInfo.getBooleanValue("createBar");
			mInfo.channelOwner = jUserInfo.getIntValue("channelOwner");
			mInfo.barOwnerLevel = jUserInfo.getIntValue("barOwnerLevel");
			String pubCustId = jUserInfo.getString("pubCustId");
			// id is replaced only by a non-empty pubCustId, so an absent one keeps whatever id
			// mInfo already had.
			if (!TextUtils.isEmpty(pubCustId)){
				mInfo.id = pubCustId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	/**
	 * 赋值操作
	 */
	private DDReaderRoster getRoster(JSONObject object) {
		// Builds the roster entry from the relation object; any failure, such as a missing
		// relation, returns null rather than a partial roster. relationShip is mapped through
		// ImMessageHelper.fomartRelationShip before being stored as the type.
		try {
			// 获取个人信息
			JSONObject jUserInfo = object.getJSONObject("relation");
			DDReaderRoster roster = new DDReaderRoster();
			roster.setUserPic(jUserInfo.getString("custImg"));
			roster.setUserId(jUserInfo.getString("pubCustId"));
			roster.setNickName(jUserInfo.getString("nickName"));
			roster.setIMId(jUserInfo.getString("imAccount"));
			roster.setLevel(jUserInfo.getIntValue("level"));
			roster.setSex(jUserInfo.getIntValue("gender"));
			roster.setDynamic(jUserInfo.getString("introduct"));
			roster.setTime(jUserInfo.getString("createDateLong"));
			roster.setType(ImMessageHelper.fomartRelationShip(jUserInfo.getIntValue("relationShip")));
			roster.setHonor(jUserInfo.getString("honor"));
			return roster;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 卡片列表
	 */
	List<CardItem> getList(JSONObject jsonObject) {
		// Cards parsed before an exception are kept: the catch ends the loop but the list is still
		// returned.
		List<CardItem> cardItems = new LinkedList<CardItem>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("publishList");
			for (int i = 0; i < jsonArray.size(); ++i) {
				JSONObject jobject = jsonArray.getJSONObject(i);
				CardItem cardItem = new CardItem();
				// newType picks the branch below, and is copied into newType because the bar
				// branch later overwrites type.
				cardItem.type = jobject.getIntValue("newType");// 卡片类型
				cardItem.newType = cardItem.type;
				cardItem.postType = jobject.getIntValue("postType");
				cardItem.isPraise = jobject.getIntValue("isPraise");
				cardItem.praiseCount = jobject.getIntValue("praiseCount");
				cardItem.commentCount = jobject.getIntValue("commentCount");
				cardItem.browseCount = jobject.getIntValue("browseCount");
				/** 吧的分享卡片 */
				if (cardItem.type == 4) {
					// Bar cards (newType 4) get favorType 3, images from up to three non-empty
					// small pictures via handlePic, and targetIds equal to the digestId string,
					// e.g. digestId "88" gives postId and targetIds "88".
					cardItem.favorType = 3;// 收藏类型为3
					if (type == 1) {
						cardItem.isOther = true;
					}
					cardItem.content = jobject.getString("remark");
					cardItem.cardType = jobject.getIntValue("cardType");
					cardItem.imgList = new ArrayList<String>();
					handlePic(jobject, cardItem, "smallPic1Path");
					handlePic(jobject, cardItem, "smallPic2Path");
					handlePic(jobject, cardItem, "smallPic3Path");
					cardItem.productId = jobject.getString("productId");
					cardItem.title = jobject.getString("title");
					// type is replaced here by the card's own type field, while newType keeps 4.
					cardItem.type = jobject.getIntValue("type");
					cardItem.from = jobject.getString("barName");
					cardItem.postId = jobject.getString("digestId");// 分享帖子id
					cardItem.barId = jobject.getString("barId");// 吧id
					cardItem.targetIds = cardItem.postId;
					cardItem.isDel = jobject.getInteger("isDel");
					cardItem.isShow = jobject.getInteger("isShow");
					cardItem.storeDateLong = jobject.getLong("createDateLong");
					cardItem.voteInfo = jobject.getObject("voteInfo", VoteInfo.class);// 投票
					cardItem.deadline = jobject.getLongValue("deadline");
					cardItem.barImg = jobject.getString("barImgUrl");
					cardItem.voteItemCount = jobject.getIntValue("articleItemsCount");
					cardItem.isTop = jobject.getIntValue("isTop");
					cardItem.isWonderful = jobject.getIntValue("isWonderful");
					cardItem.setPlanActivityInfo(jobject.getObject("planActivityInfo", ReadActivityInfo.class));
					cardItems.add(cardItem);
				} else {
					/** 频道的分享卡片 */
					cardItem.favorType = 2;// 收藏类型为2
					// Every card whose newType is not 4 is treated as a channel card with
					// favorType 2.
					if (type == 1) {
						cardItem.isOther = true;
					}
					cardItem.content = jobject.getString("remark");
					cardItem.cardType = jobject.getIntValue("cardType");
					cardItem.imgList = new ArrayList<String>();
					cardItem.type = jobject.getIntValue("newType");// 卡片类型
					// cardType 3 adds all three small pictures as read, without the emptiness
					// check handlePic applies; otherwise cardType 1 or 2, or newType 3 or 5, adds
					// pic1Path only if it is non-empty.
					if (cardItem.cardType == 3) {
						cardItem.imgList.add(jobject.getString("smallPic1Path"));
						cardItem.imgList.add(jobject.getString("smallPic2Path"));
						cardItem.imgList.add(jobject.getString("smallPic3Path"));
					} else if (cardItem.cardType == 2 || cardItem.cardType == 1 || cardItem.type == 3 || cardItem.type == 5) {
						String pic1Path = jobject.getString("pic1Path");
						if (!TextUtils.isEmpty(pic1Path)) {
							cardItem.imgList.add(jobject.getString("pic1Path"));
						}
					}
					ArrayList<String> booksNames = new ArrayList<>();
					JSONArray bookNames = jobject.getJSONArray("bookNames");
					// bookNames stays unset when the array is absent; an empty array sets an empty
					// list.
					if (bookNames != null) {
						for (int b = 0; b < bookNames.size(); ++b) {
							booksNames.add(bookNames.getString(b));
						}
						cardItem.bookNames = booksNames;
					}
					cardItem.productId = jobject.getString("productId");
					cardItem.title = jobject.getString("title");
					// A missing digestId gives articleId 0, so targetIds becomes "0".
					cardItem.articleId = jobject.getLongValue("digestId");// 分享帖子id
					cardItem.channelId = jobject.getString("channelId");// 频道id

					// from is set only when the card has a channelId.
					if (!Utils.isStringEmpty(cardItem.channelId)) {
						cardItem.from = jobject.getString("channelTitle");// 频道名称
					}
					cardItem.targetIds = "" + cardItem.articleId;
					cardItem.storeDateLong = jobject.getLong("createDateLong");
					cardItems.add(cardItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cardItems;
	}

	/**
	 * Appends the value under key only when Utils.isStringEmpty finds it non-empty, so a bar
	 * card's image list holds zero to three entries.
	 */
	private void handlePic(JSONObject jobject, CardItem cardItem, String key) {
		String path = jobject.getString(key);
		if (!Utils.isStringEmpty(path)) {
			cardItem.imgList.add(path);
		}
	}

	/**
	 * 展架显示数据
	 */
	private ShelfBook getShelfBook(JSONObject jsonObject) {
		// Returns null when the section has no bookInfo, leaving the holder's shelf book unset.
		JSONObject jbookInfo = jsonObject.getJSONObject("bookInfo");
		if (null != jbookInfo) {
			ShelfBook shelfBook = new ShelfBook();
			shelfBook.setCoverPic(jbookInfo.getString("coverPic"));
			shelfBook.setMediaId(jbookInfo.getString("mediaId"));
			shelfBook.setTitle(jbookInfo.getString("title"));
			shelfBook.setSaleId(jbookInfo.getString("saleId"));
			shelfBook.setDescs(jbookInfo.getString("descs"));
			shelfBook.setAuthorPenname(jbookInfo.getString("authorPenname"));
			return shelfBook;
		}

		return null;
	}

	/**
	 * 显示频道信息
	 */
	private ChannelInfo getChannelInfo(JSONObject jsonObject) {
		JSONObject channelInfo = jsonObject.getJSONObject("channelInfo");
		// An empty channelInfo object yields null; an absent one throws here, and parse's catch
		// then drops the whole holder.
		if (channelInfo.size() != 0) {
			ChannelInfo info = new ChannelInfo();
			info.setTitle(channelInfo.getString("title"));
			info.setIcon(channelInfo.getString("icon"));
			info.setDescription(channelInfo.getString("description"));
			info.setSubNumber(channelInfo.getIntValue("subNumber"));
			info.setChannelId(channelInfo.getString("id"));
			return info;
		}

		return null;
	}

	/**
	 * 显示阅读计划
	 */
	private List<ReaderPlan> getPlanList(JSONObject jsonObject) {
		List<ReaderPlan> list = new ArrayList<>();
		JSONArray planList = jsonObject.getJSONArray("myPlanList");

		if (planList != null) {
			for (int i = 0; i < planList.size(); i++) {
				JSONObject objectPlan = planList.getJSONObject(i);
				// Each plan object is turned back into JSON text and parsed into a ReaderPlan; a
				// missing myPlanList array gives an empty list, not null.
				ReaderPlan readerPlan = JSON.parseObject(objectPlan.toString(), ReaderPlan.class);
				list.add(readerPlan);
			}
		}

		return list;
	}

	/**
	 * 失败处理
	 */
	private void dealRequestDataFail() {
		// Does nothing without a handler; otherwise sends what 102 with this.result carrying
		// expCode.
		if (this.handler != null) {
			Message msg = this.handler.obtainMessage(102);
			this.result.setExpCode(this.expCode);
			msg.obj = this.result;
			this.handler.sendMessage(msg);
		}
	}

	/**
	 * 成功处理
	 */
	private void dealRequestDataSuccess(OtherPersonalHolder body) {
		if (this.handler != null) {
			// Success goes out as what 101, with the holder stored in this.result.
			Message msg = this.handler.obtainMessage(101);
			this.result.setResult(body);
			msg.obj = this.result;
			this.handler.sendMessage(msg);
		}
	}
}
