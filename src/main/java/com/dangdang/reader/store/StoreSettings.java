/*
 * Reads and writes the store's tab settings in one private preferences file. Each getter falls
 * back to a built-in value, and each setter writes its value at once with commit().
 */
package com.dangdang.reader.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store's tab list as the server last sent it (the "block" answer), kept for the next
 * launch: titles, page addresses and search types as parallel comma-separated lists, and the
 * address prefix the pages share. Before the server has answered once, the five built-in store
 * pages are used.
 */
final class StoreSettings {
    private static final String PREF_NAME = "shared_preference_store_settings";
    /**
     * These defaults are parallel lists, so the n-th title belongs to the n-th page address; both
     * hold five entries and must keep the same count and order.
     */
    private static final String DEFAULT_TITLE = "推荐,出版,原创,分类,榜单";
    private static final String DEFAULT_PRE_ADDRESS = "/media/h5/ddreader50/";
    private static final String DEFAULT_ADDRESS = "recommend-page.html,chubanwu-page.html,yuanchuang-page.html,fenlei-page.html,ranklist-page.html";

    /**
     * Created eagerly and holding no state, so any Context can be passed to its methods.
     */
    private static final StoreSettings instance = new StoreSettings();

    static StoreSettings getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    String getTitle(Context context) {
        return getPreferences(context).getString("title", DEFAULT_TITLE);
    }

    void setTitle(Context context, String title) {
        // commit() writes synchronously on the caller's thread; its success flag is ignored here
        // and in the other setters.
        getPreferences(context).edit().putString("title", title).commit();
    }

    String getPreAddress(Context context) {
        return getPreferences(context).getString("pre_address", DEFAULT_PRE_ADDRESS);
    }

    void setPreAddress(Context context, String preAddress) {
        getPreferences(context).edit().putString("pre_address", preAddress).commit();
    }

    String getAddress(Context context) {
        return getPreferences(context).getString("address", DEFAULT_ADDRESS);
    }

    void setAddress(Context context, String address) {
        getPreferences(context).edit().putString("address", address).commit();
    }

    String getSearchType(Context context) {
        // There is no built-in search-type list, so the value stays empty until setSearchType
        // stores one.
        return getPreferences(context).getString("search_type", "");
    }

    void setSearchType(Context context, String searchType) {
        getPreferences(context).edit().putString("search_type", searchType).commit();
    }
}
