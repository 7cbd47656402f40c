/*
 * Base of the reading screens: it runs the reading life cycle through the onRead*Impl hooks, keeps
 * the window's brightness as ReadConfig says, and lets the screen go dark again after an idle
 * time. Every touch or key resets lastOperateTime and sets the keep-screen-on flag. While the
 * screen is resumed, a timer ticks once a second with LightTimerTask; LightHandler clears the flag
 * on MSG_LIGHT_IDLE. The statistics service is fetched before the subclass's create hook runs, so
 * subclasses can use it there. PDF passwords are kept in private preferences under a key built
 * from the intent's product id.
 */
package com.dangdang.reader.dread;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;

import java.util.Date;
import java.util.Timer;

/**
 * Base of the reading screens (EPUB/TXT, PDF, comics). It runs the reading life cycle through the
 * onRead*Impl hooks, keeps the screen light as set in ReadConfig, lets the screen go dark again
 * after the configured idle time, and holds the statistics service the screens record into.
 */
public abstract class PubReadActivity extends BaseReadActivity {

	/**
	 * Adds or removes a bookmark at the current place.
	 */
	public interface MarkListener {
		void addMark();

		void removeMark();
	}

	/** Message from LightTimerTask: the idle time set in ReadConfig is over. */
	static final int MSG_LIGHT_IDLE = 3;
	private static final String PDF_PWD_PREFS = "pdf_password";

	protected ViewGroup rootLayout;
	DDStatisticsService statistics;
	/** Time of the last touch or key, read by LightTimerTask. */
	long lastOperateTime;
	/**
	 * Holds the activity weakly (see LightHandler), so a message still queued does not keep a
	 * closed screen alive.
	 */
	final Handler lightHandler = new LightHandler(this);
	final SeekBar.OnSeekBarChangeListener lightSeekListener = new BrightnessSeekListener(this);
	private Timer lightTimer;

	@Override
	protected final void onCreateImpl(Bundle savedInstanceState) {
		// Set before onReadCreateImpl because subclasses read it there (ReadActivity copies it
		// into statisticsService).
		statistics = DDStatisticsService.getDDStatisticsService(getApplicationContext());
		lastOperateTime = new Date().getTime();
		onReadCreateImpl(savedInstanceState);
		// Runs after the subclass hook, so the brightness is applied to the window the subclass
		// has just set up.
		applyLight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onReadResumeImpl();
		applyLight();
		keepScreenOn(true);
		lastOperateTime = new Date().getTime();
		// A cancelled java.util.Timer cannot schedule again, so every resume makes a new one; the
		// first tick comes one second after resuming, then one every second.
		lightTimer = new Timer();
		lightTimer.schedule(new LightTimerTask(this), 1000, 1000);
	}

	@Override
	protected void onPause() {
		// The timer is stopped before the subclass's pause hook, so no idle tick arrives while the
		// screen is paused; nulling it makes a second pause harmless.
		if (lightTimer != null) {
			lightTimer.cancel();
			lightTimer = null;
		}
		onReadPauseImpl();
		super.onPause();
	}

	@Override
	protected final void onDestroyImpl() {
		onReadDestroyImpl();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every touch, even ones a child view consumes, because it is called before the
		// event is dispatched.
		onOperate();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		onOperate();
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Any touch or key starts the idle time anew and keeps the screen on again.
	 */
	private void onOperate() {
		lastOperateTime = new Date().getTime();
		keepScreenOn(true);
	}

	final void keepScreenOn(boolean on) {
		if (on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public abstract void onReadCreateImpl(Bundle savedInstanceState);

	public abstract void onReadResumeImpl();

	public abstract void onReadPauseImpl();

	public abstract void onReadDestroyImpl();

	protected abstract boolean isMenuShow();

	/**
	 * Hides the menu if it shows; true when it did.
	 */
	protected abstract boolean needHideMenu();

	/**
	 * Applies the light from ReadConfig to this window: the system's own light, or the day or
	 * night level the user set.
	 */
	public void applyLight() {
		ReadConfig config = ReadConfig.getConfig();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system; otherwise the window takes
		// the configured level, capped at 1.0, the top of the window brightness range (for example
		// a real light of 1.2 is applied as 1.0).
		if (config.isSystemLight()) {
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			lp.screenBrightness = Math.min(1.0f, config.getRealLight());
		}
		getWindow().setAttributes(lp);
	}

	/**
	 * Light follows the system again (ReadConfig already says so).
	 */
	public void followSystemLight() {
		applyLight();
	}

	/**
	 * Called when a popup over the reading screen is gone; fullScreen takes the window back to
	 * full screen.
	 */
	public void resetMenu(boolean fullScreen) {
		if (fullScreen) {
			// FLAG_FORCE_NOT_FULLSCREEN is what toggleMenu adds while a menu shows; clearing it is
			// needed before the immersive flags can hide the bars again.
			getReadWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			setFullScreenMode(true);
		}
	}

	/**
	 * Paints the reading area in the page colour of the mode in ReadConfig and applies its light.
	 */
	protected void updateReadBackground() {
		if (rootLayout != null) {
			rootLayout.setBackgroundColor(ReadConfig.getConfig().getReaderBgColor());
		}
		applyLight();
	}

	/**
	 * Full screen hides the status and navigation bars; false shows them (while a menu shows).
	 */
	protected void setFullScreenMode(boolean fullScreen) {
		// The immersive sticky flag exists only from KitKat on, so older systems keep their bars
		// as they are.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		View decor = getWindow().getDecorView();
		if (fullScreen) {
			// Hides the navigation bar with sticky immersive mode while keeping a stable layout,
			// so the page does not move when the bars slide in and out.
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	protected Window getReadWindow() {
		return getWindow();
	}

	protected void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * The reading activity that hosts this screen; dialogs of the screen are shown over it.
	 */
	public PubReadActivity getReadMain() {
		return this;
	}

	/**
	 * The password of this PDF as last entered, or "" (kept per book, by its product id).
	 */
	public String getPdfPwd() {
		return getSharedPreferences(PDF_PWD_PREFS, MODE_PRIVATE).getString(getPdfPwdKey(), "");
	}

	public void rememberPdfPwd(String pwd) {
		// commit writes the preferences synchronously before returning.
		getSharedPreferences(PDF_PWD_PREFS, MODE_PRIVATE).edit().putString(getPdfPwdKey(), pwd).commit();
	}

	private String getPdfPwdKey() {
		// A screen opened without the productid extra gets the key "pwd_null", shared by all such
		// screens.
		return "pwd_" + getIntent().getStringExtra("productid");
	}

	/**
	 * Marks the book as read in a training plan (plan type 1) when the current user follows an
	 * unquit training for it, else as free reading (plan type 0).
	 */
	protected void loadReadPlanInfoFromReadPlanManager(BookInfo2 readInfo) {
		ReadPlanManager manager = ReadPlanManager.getInstance(this);
		TrainingReadInfo training = manager.getTrainingReadInfo(readInfo.getProductId());
		// Only a training the current user has not quit counts; with no training for the book the
		// plan type is 0.
		if (manager.isCurrentUserUnQuitTraining(training)) {
			readInfo.setPlanType(1);
		} else {
			readInfo.setPlanType(0);
		}
	}

	private static final class LightHandler extends Handler {
		private final java.lang.ref.WeakReference<PubReadActivity> ref;

		LightHandler(PubReadActivity activity) {
			ref = new java.lang.ref.WeakReference<PubReadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PubReadActivity activity = ref.get();
			// Any other message, or a screen that has already been collected, is ignored.
			if (activity == null || msg.what != MSG_LIGHT_IDLE) {
				return;
			}
			// Idle too long: the screen may go dark by the system's own timeout again.
			activity.keepScreenOn(false);
		}
	}
}
