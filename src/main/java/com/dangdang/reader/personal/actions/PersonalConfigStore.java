/*
 * Wraps the SharedPreferences taken from AppInfo to store personal settings. The one-argument
 * constructor names that store "dang_personal_config". It holds the three airline contact strings
 * under PHONE, CALL and QQ, a feedback email or phone, the user's book folder, and arbitrary
 * string keys. Every read defaults to "" for a missing key, and every write is committed
 * synchronously.
 */
package com.dangdang.reader.personal.actions;

import android.content.Context;
import android.content.SharedPreferences;

import com.dangdang.reader.personal.domain.Airline;
import com.dangdang.reader.utils.AppInfo;

public final class PersonalConfigStore {
	private Context context;
	private AppInfo appInfo;
	private SharedPreferences preferences = null;

	public PersonalConfigStore(Context context) {
		this(context, new AppInfo(context, "dang_personal_config"));
	}

	public PersonalConfigStore(Context context, AppInfo appInfo) {
		this.context = context;
		this.appInfo = appInfo;
		preferences = appInfo.getPreferences();
	}

	public void saveAirlines(Airline airlines) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PHONE", airlines.getAirline_phone());
		editor.putString("CALL", airlines.getAirline_call());
		editor.putString("QQ", airlines.getAirline_qq());
		editor.commit();
	}

	public Airline getAirlines() {
		// Missing keys come back as "", so a never-saved store yields an Airline with three empty
		// strings.
		Airline airline = new Airline();
		airline.setAirline_phone(preferences.getString("PHONE", ""));
		airline.setAirline_call(preferences.getString("CALL", ""));
		airline.setAirline_qq(preferences.getString("QQ", ""));
		return airline;
	}

	public void saveFeedbackEmailOrPhone(String str) {
		SharedPreferences.Editor editor = preferences.edit();
		// Skips the write when the value is unchanged. A null str is not equal to the stored
		// value, so putString receives null, which removes the key, and reads return "" again.
		if (!getFeedbackEmailOrPhone().equals(str)) {
			editor.putString("PHONE OR EMAIL", str);
			editor.commit();
		}
	}

	public String getFeedbackEmailOrPhone() {
		return preferences.getString("PHONE OR EMAIL", "");
	}

	public void clearFeedbackEmailOrPhone() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("PHONE OR EMAIL");
		editor.commit();
	}

	/**
	 * The folder the user chose for books; "" when none was chosen.
	 */
	public String getUsrDir() {
		return getString("USER_DIR");
	}

	public void setUsrDir(String dir) {
		saveString("USER_DIR", dir);
	}

	/**
	 * Used by setUsrDir. Any key a caller passes lands in the same preferences as the fixed keys,
	 * so reusing "PHONE", "CALL", "QQ", "PHONE OR EMAIL" or "USER_DIR" overwrites them.
	 */
	public void saveString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}
}
