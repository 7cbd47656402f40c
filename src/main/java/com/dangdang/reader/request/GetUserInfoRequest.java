/*
 * Builds the getUser request for the signed-in user's own profile or for another user's, and turns
 * the reply into a user record plus, for another user, a chat-roster entry. The caller's
 * DangUserInfo is passed in and setInfo overwrites its fields in place, so the caller's object is
 * the one that ends up updated. appendParams picks the query by type. On success the parsed
 * objects go into a map under "dang" and "im", which is stored on the shared result and posted to
 * the handler as message 101. Failure posts 102.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.HashMap;

public class GetUserInfoRequest extends BaseStringRequest {

	public static final String ACTION_GET_USER = "getUser";
	
	private Handler handler;
	
	private int type;
	
	/**
	 * Sent as the rewardIcon query value. It stays "0" unless setRewardIcon is called before the
	 * query string is built.
	 */
	private String rewardIcon = "0";
	
	private DangUserInfo mInfo;
	
	private String pubId;

	public void setRewardIcon(String rewardIcon) {
		this.rewardIcon = rewardIcon;
	}


	/**
	 * 
	 * @param handler
	 * @param type 0表示获取自己信息，1表示获取别人信息
	 * @param pubId 当type=1时，传pubId
	 * @param cacheInfo 可以指引缓存信息，以实现直接对缓存信息进行修改
	 */
	public GetUserInfoRequest(Handler handler,int type,String pubId,DangUserInfo cacheInfo){
		this.handler = handler;
		this.type = type;
		this.pubId = pubId;
		this.mInfo = cacheInfo;
	}
	
	@Override
	public String getAction() {
		return ACTION_GET_USER;
	}
	

	@Override
	public void appendParams(StringBuilder params) {
		// selfType carries the constructor's type, and only type 1 adds pubId, passed through
		// encode; for type 0 pubId is ignored. Example: type=1 with the default icon gives
		// &selfType=1&rewardIcon=0&pubId=<encoded id>.
		params.append("&selfType=").append(type);
		params.append("&rewardIcon=").append(rewardIcon);
		if (type == 1) {
			params.append("&pubId=").append(encode(pubId));
		}
	}

	/**
	 * Copies the top-level reward flags, then reads profile fields from the nested userInfo
	 * object. Any exception is printed and the partly filled mInfo is still returned.
	 */
	private DangUserInfo setInfo(JSONObject jsonObject) {
		try {
			mInfo.rewardHead = jsonObject
					.getBooleanValue("rewardHead");
			mInfo.rewardIntroduct = jsonObject
					.getBooleanValue("rewardIntroduct");
			mInfo.rewardNickName = jsonObject
					.getBooleanValue("rewardNickName");
			// Rebinds jsonObject to the nested userInfo object, so every read below uses that
			// object rather than the top level.
			jsonObject = jsonObject.getJSONObject("userInfo");

			mInfo.friend = jsonObject.getLongValue("bookFriend");
			mInfo.sex = jsonObject.getIntValue("gender");
			mInfo.gold = jsonObject.getLongValue("goldNum");
			mInfo.silver = jsonObject.getLongValue("silverNum");
			mInfo.level = jsonObject.getIntValue("level");
			mInfo.honor = jsonObject.getString("honor");
			mInfo.head = jsonObject.getString("custImg");
			mInfo.info = jsonObject.getString("introduct");
			String tName = jsonObject.getString("nickName");
			// Keeps the earlier name when nickName is missing, empty, or the literal text "null"
			// in any letter case.
			if (!TextUtils.isEmpty(tName) && !"null".equalsIgnoreCase(tName)) {
				mInfo.name = jsonObject.getString("nickName");
			}
			mInfo.nameAll = jsonObject.getString("nickNameAll");
			mInfo.createBar = jsonObject.getBooleanValue("createBar");
			mInfo.channelOwner = jsonObject.getIntValue("channelOwner");
			mInfo.barOwnerLevel = jsonObject.getIntValue("barOwnerLevel");
			String tId = jsonObject.getString("pubCustId");
			// Only a non-empty pubCustId replaces the cached id.
			if (!TextUtils.isEmpty(tId)) {
				mInfo.id = tId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mInfo;
	}
	
	/**
	 * Builds a roster entry from the nested relation object. Any parsing error yields null instead
	 * of a partial entry. The info argument is not read.
	 */
	private DDReaderRoster getRoster(JSONObject jsonObject,DangUserInfo info){
		DDReaderRoster rosterInfo = null;
		try {
			jsonObject = jsonObject.getJSONObject("relation");
			rosterInfo = new DDReaderRoster();
			rosterInfo.setUserPic(jsonObject.getString("custImg"));
			rosterInfo.setUserId(jsonObject.getString("pubCustId"));
			rosterInfo.setNickName(jsonObject.getString("nickName"));
			rosterInfo.setIMId(jsonObject.getString("imAccount"));
			rosterInfo.setLevel(jsonObject.getIntValue("level"));
			rosterInfo.setHonor(jsonObject.getString("honor"));
			rosterInfo.setSex(jsonObject.getIntValue("gender"));
			rosterInfo.setDynamic(jsonObject.getString("introduct"));
			rosterInfo.setTime(jsonObject.getString("createDateLong"));
			// The numeric relationShip is passed through ImMessageHelper.fomartRelationShip before
			// it is stored as the roster type.
			rosterInfo.setType(ImMessageHelper.fomartRelationShip(jsonObject.getIntValue("relationShip")));
		} catch (Exception e) {
			rosterInfo = null;
			e.printStackTrace();
		}
		return rosterInfo;
		
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result,JSONObject jsonObject) {
		Message msg;
		if (handler != null) {
			// Failure reports 102 with the shared result, and no error code is attached here.
			msg = handler.obtainMessage(102, this.result);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult result,JSONObject jsonObject) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(101);
			HashMap<String, Object> map = new HashMap<String, Object>();
			// setInfo writes into the same mInfo on each call, so info and the value stored under
			// "dang" refer to one object.
			DangUserInfo info = setInfo(jsonObject);
			map.put("dang", setInfo(jsonObject));
			// Only a lookup of another user (type 1) adds the roster entry under "im", and that
			// entry may be null.
			if (type == 1) {
				map.put("im", getRoster(jsonObject, info));
			}
			this.result.setResult(map);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

}
