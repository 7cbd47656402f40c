/*
 * Gives one shared BuyInfoDao, created on first use, whose clearData hands the wipe on to
 * BuyBookManager's own instance.
 */
package com.dangdang.reader.database.dao;

import android.content.Context;

import com.dangdang.reader.database.BuyBookManager;

/**
 * The stored bought-books data, under the name the start screen uses to clear it.
 */
public class BuyInfoDao {

	private static BuyInfoDao instance;
	private final Context context;

	public static synchronized BuyInfoDao getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the first caller's activity is not held by the
			// static field; contexts passed in later calls are ignored.
			instance = new BuyInfoDao(context.getApplicationContext());
		}
		return instance;
	}

	private BuyInfoDao(Context context) {
		this.context = context;
	}

	/**
	 * Forgets the bought books kept on this device.
	 */
	public void clearData() {
		BuyBookManager.getInstance(context).clearData();
	}
}
