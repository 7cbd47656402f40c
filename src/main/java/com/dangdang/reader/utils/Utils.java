/*
 * Mostly stateless helpers; the exception is the server clock pair, which this class never writes
 * and which getServerTime reads to shift the local clock. Loan tips, loan expiry and
 * StringParseUtil's relative times all go through that clock. Every formatter is a new
 * SimpleDateFormat or DecimalFormat per call, so no formatter state is shared between threads. The
 * duration helpers split milliseconds with the day, hour, minute and second constants.
 */
package com.dangdang.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dangdang.reader.R;
import com.dangdang.zframework.log.LogM;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers used all over the app: resources, numbers and prices as shown, dates and
 * durations, the server clock, the soft keyboard.
 */
public class Utils {

	/** Server time (ms) seen in the last answer, and the local time when it was seen. */
	public static long serverTime = 0;
	/**
	 * Has to be written together with serverTime, because getServerTime adds the local time that
	 * has passed since this moment.
	 */
	public static long localTime = 0;

	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * The server's clock now: the last server time plus the local time gone by since; the local
	 * clock while no answer was seen.
	 */
	public static long getServerTime() {
		// Zero marks the server time as unset.
		if (serverTime == 0) {
			return System.currentTimeMillis();
		}
		// For example, serverTime 1 000 000, localTime 400 000 and a local clock of 400 500 give 1
		// 000 500.
		return serverTime + (System.currentTimeMillis() - localTime);
	}

	public static boolean isStringEmpty(String str) {
		// The text "null", in any letter case and with surrounding blanks, also counts as empty.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isArrEmpty(Rect[] arr) {
		return arr == null || arr.length == 0;
	}

	/**
	 * True for a non-empty value without blanks.
	 */
	public static boolean checkStr(String str) {
		return !TextUtils.isEmpty(str) && !str.contains(" ");
	}

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dip * scale + 0.5f);
	}

	public static int getColorResource(Context context, int colorId) {
		return context.getResources().getColor(colorId);
	}

	public static String getStringResource(Context context, int stringId) {
		return context.getResources().getString(stringId);
	}

	public static Drawable getDrawableResource(Context context, int drawableId) {
		return context.getResources().getDrawable(drawableId);
	}

	/**
	 * A count as shown: below 10 000 as is, else in units of 万 with one decimal (12 345 gives
	 * "1.2万"); with plus, "+" is put before a positive count.
	 */
	public static String getNewNumber(long num, boolean plus) {
		String text;
		if (num < 10000) {
			text = String.valueOf(num);
		} else {
			// "0.#" keeps at most one decimal and drops a trailing zero: 20 000 gives "2万", and
			// 999 999 gives 99.9999, shown as "100万".
			text = new DecimalFormat("0.#").format(num / 10000.0) + "万";
		}
		// Zero and negative counts get no "+". Negative counts are always below 10 000, so they
		// stay plain numbers.
		return plus && num > 0 ? "+" + text : text;
	}

	public static String getNewNumber(int num, boolean plus) {
		return getNewNumber((long) num, plus);
	}

	public static String getNewNumber(String num, boolean plus) {
		try {
			return getNewNumber(Long.parseLong(num.trim()), plus);
		} catch (Exception e) {
			// Text that is not a whole number comes back unchanged, so "1.5" or "" is shown as
			// given, and null gives "0".
			return num == null ? "0" : num;
		}
	}

	/**
	 * A count as shown in the personal screen: above 9999 as "9999+".
	 */
	public static String handleNumLength(long num) {
		return num > 9999 ? "9999+" : String.valueOf(num);
	}

	/**
	 * A price in fen as yuan with two decimals: 1250 gives "12.50".
	 */
	public static String getFormatPrice(int fen) {
		// Dividing as a double keeps the fraction: 5 fen gives "0.05".
		return new DecimalFormat("0.00").format(fen / 100.0);
	}

	/**
	 * A price in yuan with two decimals.
	 */
	public static String getFormatPrice(float yuan) {
		return new DecimalFormat("0.00").format(yuan);
	}

	/**
	 * Rounds half up to the given number of decimals.
	 */
	public static float retainDecimal(float value, int scale) {
		// Going through Float.toString rounds the decimal digits printed for the float rather than
		// its binary value: 2.675f with scale 2 gives 2.68.
		return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static String formatMB(long bytes) {
		// Binary megabytes: 1 572 864 bytes gives "1.50MB".
		return new DecimalFormat("0.00").format(bytes / 1024.0 / 1024.0) + "MB";
	}

	/**
	 * A duration as days, hours or minutes: "2天", "5小时", "10分钟".
	 */
	public static String formatDuring(long millis) {
		// A negative duration is clamped to zero, so it shows as "1分钟".
		if (millis < 0) {
			millis = 0;
		}
		if (millis >= DAY) {
			return (millis / DAY) + "天";
		}
		if (millis >= HOUR) {
			return (millis / HOUR) + "小时";
		}
		// Units are whole and rounded down: 2 days and 5 hours gives "2天", and 90 000 ms gives
		// "1分钟". The max with 1 means a duration never reads as zero minutes.
		return Math.max(1, millis / MINUTE) + "分钟";
	}

	/**
	 * What is left of a loan that runs out at lastTime (server time), as shown on a shelf book.
	 */
	public static String initBorrowTip(long lastTime, Context context) {
		long left = lastTime - getServerTime();
		if (left <= 0) {
			return context.getString(R.string.borrow_expired);
		}
		return context.getString(R.string.borrow_left, formatDuring(left));
	}

	/**
	 * True when a loan that started at startTime and runs totalTime is over (server time).
	 */
	public static boolean isBorrowInvalidate(long startTime, long totalTime) {
		// The loan counts as over from exactly start plus total onward.
		return startTime + totalTime <= getServerTime();
	}

	/**
	 * Time left as "d天h小时m分".
	 */
	public static String getTimeDistance(long millis) {
		if (millis < 0) {
			millis = 0;
		}
		// Each field is the remainder below the next larger unit: 90 061 000 ms (1 day, 1 hour, 1
		// minute, 1 second) gives "1天1小时1分", and the seconds are dropped.
		return (millis / DAY) + "天" + (millis % DAY / HOUR) + "小时" + (millis % HOUR / MINUTE) + "分";
	}

	public static String getDay(long millis) {
		// Days are not capped, so 100 days or more show three digits.
		return twoDigits(millis / DAY);
	}

	public static String getHour(long millis) {
		return twoDigits(millis % DAY / HOUR);
	}

	public static String getMinute(long millis) {
		return twoDigits(millis % HOUR / MINUTE);
	}

	public static String getSecond(long millis) {
		return twoDigits(millis % MINUTE / SECOND);
	}

	private static String twoDigits(long value) {
		// Only values below 10 get a leading zero: 7 gives "07", and 123 stays "123".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	public static String dateFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	public static String dataFormatString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static String dateFormatYMD(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	public static String dateFormatNoYear(long time) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	public static String long2DateString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	public static String long2DateStringInChinese(long time) {
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(time));
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss"; the current date when the text can't be read.
	 */
	/**
	 * Whether the first date (yyyy-MM-dd HH:mm:ss) is the same as or later than the second.
	 */
	public static boolean compare(String first, String second) {
		// Unreadable or null text parses as the current time, so the comparison then runs against
		// now.
		return string2Date(first).getTime() >= string2Date(second).getTime();
	}

	public static Date string2Date(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
		} catch (ParseException e) {
			LogM.e("Utils", "string2Date " + e);
			return new Date();
		} catch (NullPointerException e) {
			return new Date();
		}
	}

	/**
	 * Full-width to half-width characters (full-width space to space, ！ to ! ...).
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Characters strictly between 65280 and 65375 move down by 65248, so 65281 becomes 33
			// and 65374 becomes 126. Everything else is kept.
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public static String convertListToStr(List<String> list) {
		if (list == null) {
			return "";
		}
		// An empty list gives "", and null elements are joined as the text "null".
		return TextUtils.join(",", list);
	}

	/**
	 * Length in bytes (GBK: a Chinese character counts 2).
	 */
	public static int getStrSize(String str) {
		if (str == null) {
			return 0;
		}
		try {
			// For example, "ab中" is 4 bytes.
			return str.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			// If the device has no GBK charset, each char counts as one.
			return str.length();
		}
	}

	/**
	 * The longest start of str whose GBK length is at most maxBytes.
	 */
	public static String getStringByBytes(String str, int maxBytes) {
		if (str == null || getStrSize(str) <= maxBytes) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		int size = 0;
		for (int i = 0; i < str.length(); i++) {
			// The loop stops at the first char that would go over the limit and never skips ahead
			// to a smaller one: "ab中c" with 3 gives "ab".
			int charSize = getStrSize(String.valueOf(str.charAt(i)));
			if (size + charSize > maxBytes) {
				break;
			}
			size += charSize;
			sb.append(str.charAt(i));
		}
		return sb.toString();
	}

	public static boolean isValidFileName(String name) {
		// Rejects any of \ / : * ? " < > | anywhere in the name, and names longer than 255 chars.
		return !TextUtils.isEmpty(name) && name.length() <= 255 && !name.matches(".*[\\\\/:*?\"<>|].*");
	}

	/**
	 * Free bytes of the folder's storage when it is a writable folder, else 0 (with create, a
	 * missing folder is made first).
	 */
	public static long useful(String dir, boolean create) {
		if (TextUtils.isEmpty(dir)) {
			return 0;
		}
		File file = new File(dir);
		// The result of mkdirs is not checked, and the isDirectory test below returns 0 when the
		// folder was not made.
		if (!file.exists() && create) {
			file.mkdirs();
		}
		if (!file.isDirectory() || !file.canWrite()) {
			return 0;
		}
		// getUsableSpace counts only the space this app may use, which can be less than the free
		// space.
		return file.getUsableSpace();
	}

	public static int getStatusBarHeight(View view) {
		// Looks up the platform's status_bar_height dimen by name, and gives 0 when it is not
		// found.
		int resId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? view.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * Pads the title bar with this id (inside root) down by the status bar's height, for screens
	 * under a transparent status bar.
	 */
	public static void handleTitleBg(View root, int titleId) {
		View title = root == null ? null : root.findViewById(titleId);
		// Nothing changes before KitKat. Each call adds the height to the current top padding, so
		// calling it twice pads twice.
		if (title == null || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			return;
		}
		title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + getStatusBarHeight(title),
				title.getPaddingRight(), title.getPaddingBottom());
	}

	public static void showSoftInput(EditText editText) {
		// Focus is requested first because the keyboard is shown for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void hideInput(Activity activity) {
		// With no focused view there is no window token to hide the keyboard for, so nothing
		// happens.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	private static final int[] BAR_HOST_LEVEL_ICONS = {R.drawable.icon_bar_host_level_1,
			R.drawable.icon_bar_host_level_2, R.drawable.icon_bar_host_level_3};
	private static final String[] BAR_HOST_LEVEL_TITLES = {"吧主", "资深吧主", "明星吧主"};

	/**
	 * Icon of a bar owner level (1 to 3); 0 for none.
	 */
	public static int getBarHostLevelId(int level) {
		if (level < 1) {
			return 0;
		}
		// Levels above 3 are capped to the last icon, so level 5 gives the third icon.
		return BAR_HOST_LEVEL_ICONS[Math.min(level, BAR_HOST_LEVEL_ICONS.length) - 1];
	}

	public static String getBarHostLevelTitle(int level) {
		if (level < 1) {
			return "";
		}
		// The same capping as for the icons: level 4 or higher gives "明星吧主".
		return BAR_HOST_LEVEL_TITLES[Math.min(level, BAR_HOST_LEVEL_TITLES.length) - 1];
	}

	private static final int[] HONOR_ICONS = {R.drawable.icon_honor_1, R.drawable.icon_honor_2,
			R.drawable.icon_honor_3, R.drawable.icon_honor_4, R.drawable.icon_honor_5};

	/**
	 * Icon of a reader honour level (1 to 5, higher levels show the last icon).
	 */
	public static int getHonor(int level) {
		// Level 0 or below also gives the first icon through the max with 0, and level 7 gives the
		// fifth.
		return HONOR_ICONS[Math.max(0, Math.min(level, HONOR_ICONS.length) - 1)];
	}
}
