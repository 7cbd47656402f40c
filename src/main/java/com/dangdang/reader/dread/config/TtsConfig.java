/*
 * Lazily created process-wide singleton that stores text-to-speech speed and voice name as strings
 * in the "tts_preferences" file. initContext must run before any getter or setter, because the
 * preferences handle is opened from the stored context on first use and then cached. Values that
 * were never saved read back as empty strings.
 */
package com.dangdang.reader.dread.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class TtsConfig {
	
	private static TtsConfig instance;
	private Context context;

	private SharedPreferences preferences;
	
	private TtsConfig() {
	}
	
	public synchronized static TtsConfig getTTSConfig() {
		if (instance == null) {
			instance = new TtsConfig();
		}
		return instance;
	}
	
	public void initContext(Context context) {
		// Only the application context is kept, so the singleton never retains an Activity that
		// was passed in.
		this.context = context.getApplicationContext();
	}
	
	private SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = context.getSharedPreferences("tts_preferences", Context.MODE_PRIVATE);
		}
		return preferences;
	}
	
	public void setTtsSpeed(String speed) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("tts_speed", speed);
		editor.commit();
	}
	
	public String getTtsSpeed() {
		return getPreferences().getString("tts_speed", "");
	}
	
	public void setTtsVoiceName(String voiceName) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("tts_voice_name", voiceName);
		editor.commit();
	}
	
	public String getTtsVoiceName() {
		return getPreferences().getString("tts_voice_name", "");
	}
	
}
