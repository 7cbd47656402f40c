/*
 * Wrapper over a named SharedPreferences file, "app_info" unless another name is passed, with one
 * getter and one commit-on-write setter per value. Two values are objects stored as JSON text
 * through fastjson: the cart count holder and the chosen delivery address. A missing or unparsable
 * entry gives an empty holder or null respectively, and a parse error is logged. Counters default
 * to 0 and strings to "", and the per-column new-book counts use a key made of a prefix and the
 * column code.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.reader.store.domain.ShoppingCartTotalCountHolder;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DangDangParams;

/**
 * App-wide values kept in the "app_info" preferences: the chosen server environment, the shopping
 * cart ids, the home screen's unread counters, the new-book count of each shelf column.
 */
public class AppInfo {

	private static final String PREF_NAME = "app_info";
	private static final String KEY_ENVIRONMENT = "environment";
	private static final String KEY_EBOOK_CART_ID = "ebook_shopping_cart_id";
	private static final String KEY_PAPER_CART_ID = "paper_book_shopping_cart_id";
	private static final String KEY_PAPER_CART_ID_IS_TEMP = "paper_book_shopping_cart_id_is_temp";
	private static final String KEY_CART_TOTAL_COUNT = "shopping_cart_total_count";
	private static final String KEY_JOIN_PLAN_PEOPLE = "join_read_plan_people_count";
	private static final String KEY_HOME_SYSTEM_NUMBER = "home_system_number";
	private static final String KEY_HOME_BOOK_NUMBER = "home_book_number";
	private static final String KEY_HOME_BAR_NUMBER = "home_bar_number";
	private static final String KEY_HOME_BOOKLIST_NUMBER = "home_booklist_number";
	private static final String KEY_PAPER_BOOK_ADDRESS = "paper_book_detail_choose_address";
	private static final String KEY_NEW_COUNT_PREFIX = "new_count_";

	/**
	 * The application context when there is one, kept for the package lookup in getVersionName.
	 */
	private Context mContext;
	private SharedPreferences mPreferences;

	public AppInfo(Context context) {
		this(context, PREF_NAME);
	}

	/**
	 * The values kept in the preferences of the given name.
	 */
	public AppInfo(Context context, String prefName) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	/**
	 * Hands out the underlying preferences, so callers can read or write keys beyond the ones
	 * named here.
	 */
	public SharedPreferences getPreferences() {
		return mPreferences;
	}

	/**
	 * The environment chosen in the switch screen; "" when none was chosen.
	 */
	public String getEnvironment() {
		return mPreferences.getString(KEY_ENVIRONMENT, "");
	}

	public void setEnvironment(String environment) {
		mPreferences.edit().putString(KEY_ENVIRONMENT, environment).commit();
	}

	/**
	 * The distribution channel of this build, sent as the order source.
	 */
	public String getChannelId() {
		return DangDangParams.getChannelId();
	}

	public String getVersionName() {
		try {
			// Looks up this app's own package. Any failure is logged and gives "", so this method
			// never throws.
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			LogM.e("AppInfo", "getVersionName " + e);
			return "";
		}
	}

	public String getEBookShoppingCartId() {
		return mPreferences.getString(KEY_EBOOK_CART_ID, "");
	}

	public void setEBookShoppingCartId(String cartId) {
		mPreferences.edit().putString(KEY_EBOOK_CART_ID, cartId).commit();
	}

	public String getPaperBookShoppingCartId() {
		return mPreferences.getString(KEY_PAPER_CART_ID, "");
	}

	public void setPaperBookShoppingCartId(String cartId) {
		mPreferences.edit().putString(KEY_PAPER_CART_ID, cartId).commit();
	}

	public boolean getPaperBookShoppingCartIdIsTemp() {
		// Defaults to true: with nothing stored, the paper cart id counts as temporary.
		return mPreferences.getBoolean(KEY_PAPER_CART_ID_IS_TEMP, true);
	}

	public void setPaperBookShoppingCartIdIsTemp(boolean isTemp) {
		mPreferences.edit().putBoolean(KEY_PAPER_CART_ID_IS_TEMP, isTemp).commit();
	}

	public ShoppingCartTotalCountHolder getShoppingCartTotalCountHolder() {
		// Callers read the counts at once: with nothing kept yet, the cart counts as empty.
		String json = mPreferences.getString(KEY_CART_TOTAL_COUNT, null);
		if (json == null) {
			return new ShoppingCartTotalCountHolder();
		}
		try {
			// A stored but malformed value falls into the catch and also yields an empty holder.
			return JSON.parseObject(json, ShoppingCartTotalCountHolder.class);
		} catch (Exception e) {
			LogM.e("AppInfo", "getShoppingCartTotalCountHolder " + e);
			return new ShoppingCartTotalCountHolder();
		}
	}

	public void setShoppingCartTotalCountHolder(ShoppingCartTotalCountHolder holder) {
		// A null holder stores null, which SharedPreferences treats as removing the key, so the
		// next read returns an empty holder.
		mPreferences.edit().putString(KEY_CART_TOTAL_COUNT, holder == null ? null : JSON.toJSONString(holder)).commit();
	}

	public int getJoinReadPlanPeopleCount() {
		return mPreferences.getInt(KEY_JOIN_PLAN_PEOPLE, 0);
	}

	public void setJoinReadPlanPeopleCount(int count) {
		mPreferences.edit().putInt(KEY_JOIN_PLAN_PEOPLE, count).commit();
	}

	public int getHomeSystemNumber() {
		return mPreferences.getInt(KEY_HOME_SYSTEM_NUMBER, 0);
	}

	public void setHomeSystemNumber(int number) {
		mPreferences.edit().putInt(KEY_HOME_SYSTEM_NUMBER, number).commit();
	}

	public int getHomeBookNumber() {
		return mPreferences.getInt(KEY_HOME_BOOK_NUMBER, 0);
	}

	public void setHomeBookNumber(int number) {
		mPreferences.edit().putInt(KEY_HOME_BOOK_NUMBER, number).commit();
	}

	public int getHomeBooklistNumber() {
		return mPreferences.getInt(KEY_HOME_BOOKLIST_NUMBER, 0);
	}

	public void setHomeBooklistNumber(int number) {
		mPreferences.edit().putInt(KEY_HOME_BOOKLIST_NUMBER, number).commit();
	}

	/**
	 * The delivery address last chosen on a paper book's page, or null.
	 */
	public ReceivingAddress getPaperBookDetailPageChooseAddress() {
		String json = mPreferences.getString(KEY_PAPER_BOOK_ADDRESS, null);
		// With nothing stored, no address has been chosen yet, so the result is null rather than
		// an empty object.
		if (json == null) {
			return null;
		}
		try {
			return JSON.parseObject(json, ReceivingAddress.class);
		} catch (Exception e) {
			LogM.e("AppInfo", "getPaperBookDetailPageChooseAddress " + e);
			return null;
		}
	}

	public void setPaperBookDetailPageChooseAddress(ReceivingAddress address) {
		// As with the cart holder, a null address removes the key, and the next read returns null.
		mPreferences.edit().putString(KEY_PAPER_BOOK_ADDRESS, address == null ? null : JSON.toJSONString(address)).commit();
	}

	public int getHomeBarNumber() {
		return mPreferences.getInt(KEY_HOME_BAR_NUMBER, 0);
	}

	public void setHomeBarNumber(int number) {
		mPreferences.edit().putInt(KEY_HOME_BAR_NUMBER, number).commit();
	}

	public int getNewCountByColumnCode(String columnCode) {
		// The key is the prefix plus the code: column "abc" reads "new_count_abc", and a null code
		// gives "new_count_null".
		return mPreferences.getInt(KEY_NEW_COUNT_PREFIX + columnCode, 0);
	}

	public void setNewCountByColumnCode(String columnCode, int count) {
		mPreferences.edit().putInt(KEY_NEW_COUNT_PREFIX + columnCode, count).commit();
	}

	/**
	 * Folder the preset PDF resources were copied to; "" until they are.
	 */
	public String getPdfResourceUrl() {
		return mPreferences.getString("pdf_resource_url", "");
	}

	public void setPdfResourceUrl(String url) {
		mPreferences.edit().putString("pdf_resource_url", url).commit();
	}

	/**
	 * True once the preset PDF resources were copied (their folder is known).
	 */
	public boolean isCopyPdfRes() {
		// Relies on the "" default: any non-empty stored path counts as copied, and storing ""
		// makes this false again.
		return getPdfResourceUrl().length() > 0;
	}

	/** Ids of the channels the user subscribed to, comma separated. */
	public String getChannelIds() {
		return mPreferences.getString("subscribe_channel_ids", "");
	}

	public void setChannelIds(String channelIds) {
		mPreferences.edit().putString("subscribe_channel_ids", channelIds).commit();
	}

	/** Ids of the interest tags the user picked, comma separated. */
	public String getTagIds() {
		return mPreferences.getString("subscribe_tag_ids", "");
	}

	public void setTagIds(String tagIds) {
		mPreferences.edit().putString("subscribe_tag_ids", tagIds).commit();
	}

	/** Time of the newest article seen on the home page ("" none yet). */
	public String getHomePageLastArticleTime() {
		return mPreferences.getString("home_page_last_article_time", "");
	}

	public void setHomePageLastArticleTime(long time) {
		// Takes a long but stores its decimal text, so the getter returns a String; for example,
		// 1500 is read back as "1500".
		mPreferences.edit().putString("home_page_last_article_time", String.valueOf(time)).commit();
	}

	/** Version of the start picture kept on the device. */
	public int getStartPageImgVersion() {
		// 0 until a version is first stored.
		return mPreferences.getInt("start_page_img_version", 0);
	}

	public void updateStartPageImgVersion(int version) {
		mPreferences.edit().putInt("start_page_img_version", version).commit();
	}
}
