/*
 * Keeps screen metrics in static fields that setContext or DontKeepContext fill and static getters
 * read. Until one of those runs, the getters return 0 sizes and a density of 1.0. The stored width
 * is always the shorter side and the height the longer, whatever the orientation. The cover size
 * is derived from that width.
 */
package com.dangdang.zframework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸和密度：setContext 时从当前 Activity 读出并保存
 */
public class DRUiUtility {

	/** 书封的宽高（像素），按屏幕宽度算出 */
	public static int mCoverWidth;
	public static int mCoverHeight;

	private static DRUiUtility sInstance;

	private static int sScreenWidth;
	private static int sScreenHeight;
	private static float sDensity = 1.0f;
	private static boolean sPadScreenIsLarge;

	private Context mContext;

	private DRUiUtility() {
	}

	public static synchronized DRUiUtility getUiUtilityInstance() {
		if (sInstance == null) {
			sInstance = new DRUiUtility();
		}
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Using min and max gives the same values in portrait and landscape, for example 1080x1920
		// either way.
		sScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		sScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		sDensity = dm.density;
		int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Size classes rise in value with size, so the >= test also counts XLARGE screens.
		sPadScreenIsLarge = layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		// On a 1080-pixel-wide screen the cover is 270 wide and 270*4/3 = 360 high; integer
		// division truncates any remainder.
		mCoverWidth = sScreenWidth / 4;
		mCoverHeight = mCoverWidth * 4 / 3;
	}

	/** 从 context 读出屏幕尺寸和密度（同 setContext），但不保存它 */
	public void DontKeepContext(Context context) {
		setContext(context);
		// Clears the stored context right after reading it, so this instance does not hold the
		// caller.
		mContext = null;
	}

	public static int getScreenWith() {
		return sScreenWidth;
	}

	public static int getScreenHeight() {
		return sScreenHeight;
	}

	public static float getDensity() {
		return sDensity;
	}

	public static boolean getPadScreenIsLarge() {
		return sPadScreenIsLarge;
	}

	/** 状态栏高度（像素） */
	public static int getStatusHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			return context.getResources().getDimensionPixelSize(resId);
		}
		// Falls back to 25 dp when the system dimension is not found, so 50 px at density 2.0.
		return (int) (25 * context.getResources().getDisplayMetrics().density);
	}

	public static void setActivityFullScreenStatus(Activity activity, boolean fullScreen) {
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
