/*
 * A lazily created singleton holding reading settings. Most getters read the read_config
 * preferences with a default, and setters commit at once. initContext stores the application
 * context and the screen metrics that feed the pixel values; before it runs, density is 1.0 and
 * the width is 0. Static helpers read the same file through a Context they are given, so they work
 * without the singleton.
 */
package com.dangdang.reader.dread.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

/**
 * Process-wide reading settings (font, spacing, margins, light, night mode, page turning),
 * kept in the "read_config" preferences; initContext must run before any getter or setter.
 */
public class ReadConfig extends BaseConfig {

	/**
	 * Every accessor, static or instance, uses this one file, so both kinds see the same values.
	 */
	private static final String PREF_NAME = "read_config";

	/** Page-turn animations, indexed by the animation chooser's position. */
	public static final int[] animationTypes = new int[] { 0, 1, 2 };

	/** Day background colours, indexed by the detail settings' colour buttons (toolbar_font_color_1..8 of read_main). */
	public static final int[] dayBgColors = new int[] { 0xfff5f0e6, 0xffe8dcc0, 0xffd8ecd0, 0xffd0e0ec, 0xffececec, 0xfff0d8d8,
			0xffc8c8c8, 0xff202020 };

	/** Night background colours, indexed by the night background buttons. */
	public static final int[] nightBgColors = new int[] { 0xff1c1c1c, 0xff0f1a23, 0xff1b1712, 0xff000000 };

	/**
	 * Bit flags: a mode can hold both bits, and 0x03 counts as single-handed.
	 */
	public static final int PAGE_TURN_DEFAULT = 0x01;
	public static final int PAGE_TURN_SINGLE_HANDED = 0x02;

	public static final PageTurnHelper pageTurnHelper = new PageTurnHelper();

	public static final class PageTurnHelper {

		public static boolean isSingleHanded(int pageTurnMode) {
			// For example, 0x03 & 0x02 = 0x02 gives true, while 0x01 gives false.
			return (pageTurnMode & PAGE_TURN_SINGLE_HANDED) != 0;
		}
	}

	/** Symmetry types of a clip: bit 1 mirrors odd pages, bit 2 even pages. */
	public static boolean isOddSymmetry(int symmetryType) {
		// For example, type 3 mirrors both odd and even pages.
		return (symmetryType & 0x01) != 0;
	}

	public static boolean isEvenSymmetry(int symmetryType) {
		return (symmetryType & 0x02) != 0;
	}

	/**
	 * Indexed by the line spacing level; the default level 1 gives 1.3.
	 */
	private static final float[] lineSpacings = new float[] { 1.1f, 1.3f, 1.6f, 2.0f };
	private static final float DEFAULT_FONT_SIZE_DP = 18;
	/**
	 * Only reported through getMinLineWord and getMaxLineWord; setLineWordNum stores whatever it
	 * is given.
	 */
	private static final int MIN_LINE_WORD = 10;
	private static final int MAX_LINE_WORD = 30;
	private static final int DEFAULT_LINE_WORD = 17;

	private static ReadConfig config;

	private Context context;
	/**
	 * Opened on first use and dropped by initContext, so the next access opens the file through
	 * the new context.
	 */
	private SharedPreferences preferences;
	private float density = 1.0f;
	private int readWidth;
	private int readHeight;

	public synchronized static ReadConfig getConfig() {
		if (config == null) {
			config = new ReadConfig();
		}
		return config;
	}

	public void initContext(Context context) {
		// The application context is kept so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
		// Reset so the preferences are reopened from the new context on next use.
		preferences = null;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A snapshot taken at init; these values change only when initContext runs again.
		density = dm.density;
		readWidth = dm.widthPixels;
		readHeight = dm.heightPixels;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = getPreferences(context);
		}
		return preferences;
	}

	private void putBoolean(String key, boolean value) {
		// commit writes synchronously, so a read right after sees the value; it blocks the calling
		// thread until the write is done.
		getPreferences().edit().putBoolean(key, value).commit();
	}

	private void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	private void putFloat(String key, float value) {
		getPreferences().edit().putFloat(key, value).commit();
	}

	// ---- screen and layout ----

	public int getReadWidth() {
		return readWidth;
	}

	public int getReadHeight() {
		return readHeight;
	}

	public float getPaddingLeft() {
		// Uses the density captured at init; at density 2 this is 40 px.
		return 20 * density;
	}

	public float getPaddingTop(Context context) {
		// Unlike the other paddings, uses the density of the context passed in.
		return 30 * context.getResources().getDisplayMetrics().density;
	}

	public float getPaddingButtom() {
		return 30 * density;
	}

	public int getLineWordNum() {
		return getPreferences().getInt("line_word_num", DEFAULT_LINE_WORD);
	}

	public int getDefaultLineWordNum() {
		return DEFAULT_LINE_WORD;
	}

	public void setLineWordNum(int lineWordNum) {
		putInt("line_word_num", lineWordNum);
	}

	public int getMinLineWord() {
		return MIN_LINE_WORD;
	}

	public int getMaxLineWord() {
		return MAX_LINE_WORD;
	}

	/** Font size in pixels: the reading width shared out over the words of one line. */
	public float getFontSize() {
		// Before initContext readWidth is 0, so the fixed default size is used.
		if (readWidth <= 0) {
			return onlyFontSize();
		}
		// Example: readWidth 1080 at density 3 has 60 px padding per side, so (1080 − 120) / 17 ≈
		// 56.5 px per character with the default 17 words.
		return (readWidth - 2 * getPaddingLeft()) / getLineWordNum();
	}

	/** The default font size in pixels, without regard to the words of a line. */
	public float onlyFontSize() {
		// 18 dp, which at density 2 is 36 px.
		return DEFAULT_FONT_SIZE_DP * density;
	}

	/** Line spacing as a multiple of the font size, chosen by level 0 (small) to 3 (large). */
	public float getLineSpacing() {
		// setLineSpacingLevel stores only indexes within lineSpacings, so any level it saved finds
		// a value here.
		return lineSpacings[getLineSpacingLevel()];
	}

	public int getLineSpacingLevel() {
		return getPreferences().getInt("line_spacing_level", 1);
	}

	public void setLineSpacingLevel(int level) {
		// A level outside 0..3 is ignored and the old level kept.
		if (level >= 0 && level < lineSpacings.length) {
			putInt("line_spacing_level", level);
		}
	}

	// ---- page turning ----

	public int getPageTurnMode() {
		return getPreferences().getInt("page_turn_mode", PAGE_TURN_DEFAULT);
	}

	public void setPageTurnMode(int pageTurnMode) {
		putInt("page_turn_mode", pageTurnMode);
	}

	public int getAnimationType() {
		// Defaults to the first entry of animationTypes.
		return getPreferences().getInt("animation_type", animationTypes[0]);
	}

	public void setAnimationType(int animationType) {
		putInt("animation_type", animationType);
	}

	public boolean isVolKeyFlip() {
		return getPreferences().getBoolean("vol_key_flip", true);
	}

	public void setVolKeyFlip(boolean volKeyFlip) {
		putBoolean("vol_key_flip", volKeyFlip);
	}

	public boolean isFullScreen() {
		return getPreferences().getBoolean("full_screen", false);
	}

	public void setFullScreen(boolean fullScreen) {
		putBoolean("full_screen", fullScreen);
	}

	// ---- light and night mode ----

	public boolean isNightMode() {
		return getPreferences().getBoolean("night_mode", false);
	}

	public void setNightMode(boolean nightMode) {
		putBoolean("night_mode", nightMode);
	}

	/** The day background, by its index among the reader's backgrounds. */
	public void setReaderBgColor(int index) {
		// Stores the index; getReaderBgColor maps it to dayBgColors.
		putInt("reader_bg_color", index);
	}

	public void setReaderBgColorNight(int color) {
		// Stores the colour itself, unlike the day setting, which stores an index.
		putInt("reader_bg_color_night", color);
	}

	/** The page colour of the mode shown: the night colour chosen (black until one is), or the day colour picked (white until one is). */
	public int getReaderBgColor() {
		if (isNightMode()) {
			return getPreferences().getInt("reader_bg_color_night", 0xff000000);
		}
		// -1 means nothing chosen; an out-of-range index also falls back. For example, index 2
		// returns dayBgColors[2].
		int index = getPreferences().getInt("reader_bg_color", -1);
		return index >= 0 && index < dayBgColors.length ? dayBgColors[index] : 0xffffffff;
	}

	/** Whether the screen follows the system brightness instead of the reader's own. */
	public boolean isSystemLight() {
		return getPreferences().getBoolean("system_light", true);
	}

	public void setSystemLight(boolean systemLight) {
		putBoolean("system_light", systemLight);
	}

	public void saveLight(float light) {
		putFloat("light", light);
	}

	public void saveNightLight(float light) {
		putFloat("night_light", light);
	}

	/** The brightness of the current mode: night and day keep their own levels. */
	public float getRealLight() {
		if (isNightMode()) {
			// saveNightLight and saveLight write these; until then they default to 0.2 for night
			// and 0.5 for day.
			return getPreferences().getFloat("night_light", 0.2f);
		}
		return getPreferences().getFloat("light", 0.5f);
	}

	/** Idle time in milliseconds before the screen may dim; -1 turns the check off. */
	public int getLightInterval() {
		// The default is 5 × 60 × 1000 = 300000 ms.
		return getPreferences().getInt("light_interval", 5 * 60 * 1000);
	}

	public void setLightInterval(int lightInterval) {
		putInt("light_interval", lightInterval);
	}

	// ---- text ----

	public boolean getChineseConvert() {
		return getPreferences().getBoolean("chinese_convert", false);
	}

	/** Whether the text is shown in traditional characters; the settings screen changes it. */
	public void setChineseConvert(Context context, boolean convert) {
		// Written through the given context to the same file, so getChineseConvert reads the new
		// value.
		getPreferences(context).edit().putBoolean("chinese_convert", convert).commit();
	}

	public void setFontAutoDownload(boolean autoDownload) {
		putBoolean("font_auto_download", autoDownload);
	}

	public void setShowFontHint(boolean showFontHint) {
		putBoolean("show_font_hint", showFontHint);
	}

	// ---- pdf ----

	public boolean hasFirstReadPdf() {
		// True until setFirstReadPdfFlag stores false; nothing here sets it back.
		return getPreferences().getBoolean("first_read_pdf", true);
	}

	public void setFirstReadPdfFlag() {
		putBoolean("first_read_pdf", false);
	}

	// ---- exit state, for reopening the last book ----

	public void setIsReadNormalExit(boolean normalExit) {
		putBoolean("read_normal_exit", normalExit);
	}

	public boolean isReadNormalExit() {
		// Defaults to true, so with nothing recorded the last exit counts as normal.
		return getPreferences().getBoolean("read_normal_exit", true);
	}

	public boolean isReadOpenError() {
		return getPreferences().getBoolean("read_open_error", false);
	}

	public String getReadNotNormalExitBookId() {
		return getPreferences().getString("read_not_normal_exit_book_id", "");
	}

	/**
	 * Static, so it works without initContext.
	 */
	public static boolean getAutoOpenSwitch(Context context) {
		return getPreferences(context).getBoolean("auto_open_switch", false);
	}

	public static void saveAutoOpenSwitch(boolean autoOpen, Context context) {
		getPreferences(context).edit().putBoolean("auto_open_switch", autoOpen).commit();
	}

	// ---- mobile network use ----

	public static boolean getOnlineVideoUseMobile(Context context) {
		return getPreferences(context).getBoolean("online_video_use_mobile", false);
	}

	/**
	 * An Activity is a Context, so this reads and writes the same file.
	 */
	public static void saveOnlineVideoUseMobile(boolean use, Activity activity) {
		getPreferences(activity).edit().putBoolean("online_video_use_mobile", use).commit();
	}

	public static boolean getOnlineVideoUseMobileForbid(Context context) {
		return getPreferences(context).getBoolean("online_video_use_mobile_forbid", false);
	}

	public static void saveOnlineVideoUseMobileForbid(boolean forbid, Activity activity) {
		getPreferences(activity).edit().putBoolean("online_video_use_mobile_forbid", forbid).commit();
	}

	/**
	 * An instance method, but it uses the context passed in rather than the stored one.
	 */
	public boolean getDownloadComicsUseMobile(Context context) {
		return getPreferences(context).getBoolean("download_comics_use_mobile", false);
	}

	public void saveDownloadComicsUseMobile(boolean use, Context context) {
		getPreferences(context).edit().putBoolean("download_comics_use_mobile", use).commit();
	}

	public boolean getDownloadComicsUseMobileForbid(Context context) {
		return getPreferences(context).getBoolean("download_comics_use_mobile_forbid", false);
	}

	public void saveDownloadComicsUseMobileForbid(boolean forbid, Context context) {
		getPreferences(context).edit().putBoolean("download_comics_use_mobile_forbid", forbid).commit();
	}
}
