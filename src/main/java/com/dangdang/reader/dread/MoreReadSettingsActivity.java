/*
 * Shows the current reading settings from ReadConfig, with button groups and switches wired to
 * listener classes that write the changes back. Each change the reading screen must act on is
 * added as an extra to the single resultIntent and set again as result 5. The result therefore
 * carries every change made during the visit, not just the last one. OK results for request codes
 * 1 and 2 add a recompose flag to the same result.
 */
package com.dangdang.reader.dread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.view.SlipPButton;

import java.lang.ref.WeakReference;

/**
 * More reading settings: page flip animation, page turning by one hand, screen sleep time, night
 * background, full screen, volume keys, simplified/traditional Chinese, opening the last book at
 * start, and the ways to the font and spacing screens. What the reading screen must apply goes
 * back in the result (code 5) of resultIntent.
 */
public class MoreReadSettingsActivity extends BaseReaderActivity {

	/**
	 * Shared by every setter, so earlier extras stay in the result when another is added.
	 */
	final Intent resultIntent = new Intent();
	DDStatisticsService statistics;
	ReadConfig readConfig;
	/**
	 * Both colors are read once in onCreateImpl; each group marks its selected button with
	 * selectedTextColor and the rest with normalTextColor.
	 */
	int selectedTextColor;
	int normalTextColor;
	Button flipBtn1;
	Button flipBtn2;
	Button flipBtn3;
	Button sleepBtn1;
	Button sleepBtn2;
	Button sleepBtn3;
	Button sleepBtn4;
	View nightBgBtn1;
	View nightBgBtn2;
	View nightBgBtn3;
	View nightBgBtn4;
	/** Message 1 hides the page-turning tip again. */
	final Handler handler = new TipHandler(this);

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.read_more_settings);
		statistics = DDStatisticsService.getDDStatisticsService(this);
		readConfig = ReadConfig.getConfig();
		selectedTextColor = getResources().getColor(R.color.read_ui_selected_text);
		normalTextColor = getResources().getColor(R.color.read_ui_normal_text);

		findViewById(R.id.read_more_settings_back).setOnClickListener(new MoreSettingsBackClickListener(this));
		findViewById(R.id.read_more_settings_finish).setOnClickListener(new MoreSettingsFinishClickListener(this));
		findViewById(R.id.read_more_settings_font).setOnClickListener(new MoreSettingsFontClickListener(this));
		findViewById(R.id.read_more_settings_spacing).setOnClickListener(new MoreSettingsSpacingClickListener(this));

		View.OnClickListener flipListener = new MoreSettingsFlipClickListener(this);
		flipBtn1 = (Button) findViewById(R.id.read_more_settings_flip_btn1);
		flipBtn2 = (Button) findViewById(R.id.read_more_settings_flip_btn2);
		flipBtn3 = (Button) findViewById(R.id.read_more_settings_flip_btn3);
		Button[] flips = { flipBtn1, flipBtn2, flipBtn3 };
		for (Button b : flips) {
			b.setOnClickListener(flipListener);
		}
		// Clears the whole group, then marks the button for the stored type.
		resetFlipButtons();
		int animationType = readConfig.getAnimationType();
		// Type 1 selects the second button, 2 the third, and any other value the first.
		Button flip = animationType == 1 ? flipBtn2 : animationType == 2 ? flipBtn3 : flipBtn1;
		flip.setSelected(true);
		flip.setTextColor(selectedTextColor);

		View.OnClickListener pageTurnListener = new MoreSettingsPageTurnClickListener(this);
		findViewById(R.id.read_more_settings_pageturn_default).setOnClickListener(pageTurnListener);
		findViewById(R.id.read_more_settings_pageturn_single).setOnClickListener(pageTurnListener);
		showPageTurnMode(readConfig.getPageTurnMode());

		View.OnClickListener sleepListener = new MoreSettingsSleepClickListener(this);
		sleepBtn1 = (Button) findViewById(R.id.read_more_settings_sleep_btn1);
		sleepBtn2 = (Button) findViewById(R.id.read_more_settings_sleep_btn2);
		sleepBtn3 = (Button) findViewById(R.id.read_more_settings_sleep_btn3);
		sleepBtn4 = (Button) findViewById(R.id.read_more_settings_sleep_btn4);
		Button[] sleeps = { sleepBtn1, sleepBtn2, sleepBtn3, sleepBtn4 };
		for (Button b : sleeps) {
			b.setOnClickListener(sleepListener);
			b.setTextColor(normalTextColor);
		}
		int lightInterval = readConfig.getLightInterval();
		// 300000 selects the second button, 600000 the third and -1 the fourth; any other stored
		// value shows the first.
		Button sleep = lightInterval == 300000 ? sleepBtn2 : lightInterval == 600000 ? sleepBtn3
				: lightInterval == -1 ? sleepBtn4 : sleepBtn1;
		sleep.setSelected(true);
		sleep.setTextColor(selectedTextColor);

		View.OnClickListener nightListener = new MoreSettingsNightBgClickListener(this);
		nightBgBtn1 = findViewById(R.id.deep_night_mode_1);
		nightBgBtn2 = findViewById(R.id.deep_night_mode_2);
		nightBgBtn3 = findViewById(R.id.deep_night_mode_3);
		nightBgBtn4 = findViewById(R.id.deep_night_mode_4);
		View[] nights = { nightBgBtn1, nightBgBtn2, nightBgBtn3, nightBgBtn4 };
		for (int i = 0; i < nights.length; i++) {
			nights[i].setOnClickListener(nightListener);
			// Each night button takes its color from nightBgColors at the same index, so the array
			// needs at least four entries.
			nights[i].setBackgroundColor(ReadConfig.nightBgColors[i]);
		}

		SlipPButton fullScreen = (SlipPButton) findViewById(R.id.read_more_settings_fullscreen);
		fullScreen.setChecked(readConfig.isFullScreen());
		fullScreen.SetOnChangedListener(new MoreSettingsFullScreenListener(this, readConfig));

		SlipPButton volumeKey = (SlipPButton) findViewById(R.id.read_more_settings_volume_key);
		volumeKey.setChecked(readConfig.isVolKeyFlip());
		volumeKey.SetOnChangedListener(new MoreSettingsVolumeKeyFlipListener(this, readConfig));

		SlipPButton autoOpen = (SlipPButton) findViewById(R.id.read_more_settings_auto_open);
		// Read through a static helper with a context, unlike the other switches, which read the
		// readConfig instance.
		autoOpen.setChecked(ReadConfig.getAutoOpenSwitch(this));
		autoOpen.SetOnChangedListener(new MoreSettingsAutoOpenListener(this, autoOpen));

		SlipPButton chinese = (SlipPButton) findViewById(R.id.read_more_settings_chinese_convert);
		chinese.setChecked(readConfig.getChineseConvert());
		ReaderApp reader = ReaderApp.getApp();
		// getReadInfo may be null when no book is open; then the switch works as usual.
		if (reader.getReadInfo() != null && !reader.getReadInfo().isSupportConvert()) {
			// A book that cannot be shown in traditional characters only says so.
			chinese.setOnTouchListener(new MoreSettingsUnsupportedTouchListener(this, reader));
		} else {
			chinese.SetOnChangedListener(new MoreSettingsChineseConvertListener(this, readConfig));
		}
	}

	/** All flip buttons back to unselected, before one is selected. */
	final void resetFlipButtons() {
		Button[] flips = { flipBtn1, flipBtn2, flipBtn3 };
		for (Button b : flips) {
			b.setSelected(false);
			b.setTextColor(normalTextColor);
		}
	}

	final void setAnimationType(int animationType) {
		// The button index maps through animationTypes to the stored value, while the result
		// carries the index itself.
		readConfig.setAnimationType(ReadConfig.animationTypes[animationType]);
		setResult(5, resultIntent.putExtra("result_animation_type", animationType));
	}

	final void applyPageTurnMode(int pageTurnMode) {
		showPageTurnMode(pageTurnMode);
		setResult(5, resultIntent.putExtra("result_page_turn", pageTurnMode));
	}

	private void showPageTurnMode(int pageTurnMode) {
		// The stored mode is reduced to single-handed or not, and the two buttons are set to
		// opposite states.
		boolean single = ReadConfig.pageTurnHelper.isSingleHanded(pageTurnMode);
		findViewById(R.id.read_more_settings_pageturn_default).setSelected(!single);
		findViewById(R.id.read_more_settings_pageturn_single).setSelected(single);
	}

	final void applyFullScreen(boolean fullScreen) {
		if (fullScreen) {
			// The window changes at once so this screen matches; the result tells the reading
			// screen to do the same.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Sent as 1 or 0, not as a boolean extra.
		setResult(5, resultIntent.putExtra("result_full_screen", fullScreen ? 1 : 0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new font (1) or new spacing (2): the book is composed again.
		if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
			// Both request codes give the same flag, and only an OK result counts, so a cancelled
			// font screen adds nothing.
			setResult(5, resultIntent.putExtra("result_recompose", 1));
		}
	}

	@Override
	protected void onDestroyImpl() {
		// Drops a pending hide message so it does not run after the screen is gone.
		handler.removeMessages(1);
	}

	private static final class TipHandler extends Handler {
		/**
		 * A weak reference, so a pending message does not keep a closed screen from being
		 * collected.
		 */
		private final WeakReference<MoreReadSettingsActivity> ref;

		TipHandler(MoreReadSettingsActivity activity) {
			ref = new WeakReference<MoreReadSettingsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MoreReadSettingsActivity activity = ref.get();
			// If the activity has already been collected, the message is ignored.
			if (activity != null && msg.what == 1) {
				activity.findViewById(R.id.read_more_settings_pageturn_tip).setVisibility(View.GONE);
			}
		}
	}
}
