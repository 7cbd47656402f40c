/*
 * Thin wrapper over one SharedPreferences file: each getter reads one key with a fixed default,
 * and each setter writes one key with a synchronous commit. Login state combines two keys.
 * saveLoginID writes the token, ids and names and clears the logout flag, markLogout only sets the
 * flag, and removeLoginResult deletes the user values but leaves the flag, the chat account and
 * the switches. The bought-list keys have the current user id appended, so each user keeps
 * separate progress, and the stored user id decides which set is read.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dangdang.login.DangUserInfo;

/**
 * The logged-in account as kept in the "account" preferences: token, ids and names of the user,
 * the chat account, and a few per-account switches. A user is logged in while a token is kept and
 * no logout was marked.
 */
public class AccountManager {

	private static final String PREF_NAME = "account";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_LOGIN_ID = "login_id";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_THREE_USERNAME = "three_username";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_HEAD = "head_portrait";
	private static final String KEY_DISPLAY_ID = "display_id";
	private static final String KEY_LOGOUT = "logout";
	private static final String KEY_IM_USER_ID = "im_user_id";
	private static final String KEY_IM_USER_PWD = "im_user_pwd";
	private static final String KEY_CHANNEL_MSG_SWITCH = "channel_msg_switch";
	private static final String KEY_APP_BOOT_NUM = "app_boot_num";
	private static final String KEY_VERSION_NAME = "version_name";
	private static final String KEY_BOUGHT_LAST_AUTHORITY_ID = "bought_last_authority_id";
	private static final String KEY_BOUGHT_LAST_TIME = "bought_last_time";
	private static final String KEY_GET_ALL_BUY = "get_all_buy";
	private static final String KEY_MARKET_COMMENT_TIME = "market_comment_time";
	private static final String KEY_NEW_FLAG = "new_flag";
	private static final String KEY_PUSH_STOP = "push_stop";

	/**
	 * Opened once in the constructor; instances built on the same context share the same
	 * underlying preferences object.
	 */
	private SharedPreferences mPreferences;

	public AccountManager(Context context) {
		// Uses the application context when there is one, so this object never keeps an Activity
		// alive.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mPreferences = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the account of a user who just logged in, and clears an earlier logout mark.
	 */
	public void saveLoginID(DangUserInfo userInfo) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_TOKEN, userInfo.token);
		editor.putString(KEY_USER_ID, userInfo.id);
		// user_id and login_id both take userInfo.id, so after a login getUserId and getLoginID
		// return the same value.
		editor.putString(KEY_LOGIN_ID, userInfo.id);
		editor.putString(KEY_USERNAME, userInfo.name);
		editor.putString(KEY_NICKNAME, userInfo.nameAll);
		editor.putString(KEY_PHONE, userInfo.telephone);
		editor.putString(KEY_HEAD, userInfo.head);
		editor.putString(KEY_DISPLAY_ID, userInfo.ddAccount);
		// Written in the same commit as the token, so isLogin is true as soon as this returns,
		// provided the token is non-empty.
		editor.putBoolean(KEY_LOGOUT, false);
		// commit writes synchronously on the calling thread, so the values are settled before the
		// method returns.
		editor.commit();
	}

	public String getLoginID() {
		return mPreferences.getString(KEY_LOGIN_ID, "");
	}

	public boolean isLogin() {
		// Both checks are needed: after markLogout the token is still stored, and after
		// removeLoginResult the flag can still be false. For example, token "abc" with the logout
		// flag true gives false.
		return !mPreferences.getBoolean(KEY_LOGOUT, false) && !TextUtils.isEmpty(getToken());
	}

	/**
	 * True while a token is kept; the server tells separately when it has run out.
	 */
	public boolean checkTokenValid() {
		// Unlike isLogin, this ignores the logout mark, so it can still be true after markLogout.
		return !TextUtils.isEmpty(getToken());
	}

	public String getToken() {
		return mPreferences.getString(KEY_TOKEN, "");
	}

	public String getUserId() {
		return mPreferences.getString(KEY_USER_ID, "");
	}

	public String getUsername() {
		return mPreferences.getString(KEY_USERNAME, "");
	}

	public String getNickName() {
		return mPreferences.getString(KEY_NICKNAME, "");
	}

	public String getThreeUsername() {
		return mPreferences.getString(KEY_THREE_USERNAME, "");
	}

	public void setThreeUsername(String name) {
		// three_username is written only here; saveLoginID never touches it, while
		// removeLoginResult removes it with the other user values.
		mPreferences.edit().putString(KEY_THREE_USERNAME, name).commit();
	}

	public String getPhone() {
		return mPreferences.getString(KEY_PHONE, "");
	}

	public String getHeadPortrait() {
		return mPreferences.getString(KEY_HEAD, "");
	}

	public void setHeadPortrait(String head) {
		mPreferences.edit().putString(KEY_HEAD, head).commit();
	}

	public String getDisplayId() {
		return mPreferences.getString(KEY_DISPLAY_ID, "");
	}

	/**
	 * Marks the account as logged out; the kept values stay until removeLoginResult.
	 */
	public void markLogout() {
		mPreferences.edit().putBoolean(KEY_LOGOUT, true).commit();
	}

	/**
	 * Forgets the token and the user's ids and names.
	 */
	public void removeLoginResult() {
		// Leaves the logout flag, the chat account, the switches and the per-user bought keys in
		// place. Once the user id is gone, later bought-list reads use the bare key names with
		// nothing appended.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.remove(KEY_TOKEN);
		editor.remove(KEY_USER_ID);
		editor.remove(KEY_LOGIN_ID);
		editor.remove(KEY_USERNAME);
		editor.remove(KEY_NICKNAME);
		editor.remove(KEY_THREE_USERNAME);
		editor.remove(KEY_PHONE);
		editor.remove(KEY_HEAD);
		editor.remove(KEY_DISPLAY_ID);
		editor.commit();
	}

	public String getImUserId() {
		return mPreferences.getString(KEY_IM_USER_ID, "");
	}

	public void setImUserId(String imUserId) {
		mPreferences.edit().putString(KEY_IM_USER_ID, imUserId).commit();
	}

	public String getImUserPwd() {
		return mPreferences.getString(KEY_IM_USER_PWD, "");
	}

	public void setImUserPwd(String imUserPwd) {
		mPreferences.edit().putString(KEY_IM_USER_PWD, imUserPwd).commit();
	}

	public boolean getChannelMsgSwitch() {
		// Defaults to on when it has never been set.
		return mPreferences.getBoolean(KEY_CHANNEL_MSG_SWITCH, true);
	}

	public void setChannelMsgSwitch(boolean on) {
		mPreferences.edit().putBoolean(KEY_CHANNEL_MSG_SWITCH, on).commit();
	}

	/**
	 * Whether the user stopped the push messages (the setting's push switch is off).
	 */
	public void setPushStop(boolean stop) {
		mPreferences.edit().putBoolean(KEY_PUSH_STOP, stop).commit();
	}

	public String getAppBootNum() {
		// Kept as text, and "0" until it is first set.
		return mPreferences.getString(KEY_APP_BOOT_NUM, "0");
	}

	public void setAppBootNum(String num) {
		mPreferences.edit().putString(KEY_APP_BOOT_NUM, num).commit();
	}

	public String getVersionName() {
		return mPreferences.getString(KEY_VERSION_NAME, "");
	}

	public void setVersionName(String versionName) {
		mPreferences.edit().putString(KEY_VERSION_NAME, versionName).commit();
	}

	/**
	 * Authority id of the last bought book fetched, from which the next page of the bought list
	 * goes on.
	 */
	public String getBoughtLastAuthorityId() {
		// Keyed per user: with user id "123" this reads "bought_last_authority_id123", and with no
		// user stored the key has nothing appended.
		return mPreferences.getString(KEY_BOUGHT_LAST_AUTHORITY_ID + getUserId(), "");
	}

	public void setBoughtLastAuthorityId(String authorityId) {
		mPreferences.edit().putString(KEY_BOUGHT_LAST_AUTHORITY_ID + getUserId(), authorityId).commit();
	}

	/**
	 * Server time of the last fetch of the bought list.
	 */
	public long getBoughtLastTime() {
		// 0 when the bought list was never fetched for this user.
		return mPreferences.getLong(KEY_BOUGHT_LAST_TIME + getUserId(), 0);
	}

	public void setBoughtLastTime(long time) {
		mPreferences.edit().putLong(KEY_BOUGHT_LAST_TIME + getUserId(), time).commit();
	}

	/**
	 * True once the whole bought list of the user was fetched; later fetches ask only for changes.
	 */
	public boolean isGetAllBuy() {
		return mPreferences.getBoolean(KEY_GET_ALL_BUY + getUserId(), false);
	}

	public void setGetAllBuy() {
		// This only ever sets true; removeBuyInfo is the only way back to false.
		mPreferences.edit().putBoolean(KEY_GET_ALL_BUY + getUserId(), true).commit();
	}

	/**
	 * When the user was last asked to rate the app ("" never).
	 */
	public String getMarketCommentTime() {
		return mPreferences.getString(KEY_MARKET_COMMENT_TIME, "");
	}

	public void setMarketCommentTime(String time) {
		mPreferences.edit().putString(KEY_MARKET_COMMENT_TIME, time).commit();
	}

	/**
	 * True while a newer version is known and its "new" mark is to be shown in the settings.
	 */
	public boolean getNewFlag() {
		return mPreferences.getBoolean(KEY_NEW_FLAG, false);
	}

	/** The start picture's click target (JSON) as the server last gave it. */
	public String getLoadingImageInfo() {
		return mPreferences.getString("loading_image_info", "");
	}

	public void setLoadingImageInfo(String info) {
		mPreferences.edit().putString("loading_image_info", info).commit();
	}

	/** Until when (ms, as text) the start picture is shown. */
	public String getGuideImageEndTime() {
		return mPreferences.getString("guide_image_end_time", "");
	}

	public void setGuideImageEndTime(String endTime) {
		mPreferences.edit().putString("guide_image_end_time", endTime).commit();
	}

	/** Whether the bought data was reset since sale ids changed. */
	public boolean isUpdateSaleId() {
		// False until it is first set.
		return mPreferences.getBoolean("update_sale_id", false);
	}

	public void setUpdateSaleId(boolean updated) {
		mPreferences.edit().putBoolean("update_sale_id", updated).commit();
	}

	/**
	 * Forgets where the fetch of the bought list stood, so it starts again from the beginning.
	 */
	public void removeBuyInfo() {
		// Reads the user id once, so all three removals hit the same user's keys. Call it before
		// removeLoginResult: after that the id is "" and the removals hit the bare key names
		// instead.
		String userId = getUserId();
		mPreferences.edit().remove(KEY_BOUGHT_LAST_AUTHORITY_ID + userId).remove(KEY_BOUGHT_LAST_TIME + userId)
				.remove(KEY_GET_ALL_BUY + userId).commit();
	}

	/**
	 * For an account kept from an older version (token but no login yet): the bought list is to be
	 * fetched anew, ordered by time.
	 */
	public void updateOldOrderByTime() {
		// Has the same effect as removeBuyInfo: the current user's three bought keys are dropped.
		removeBuyInfo();
	}
}
