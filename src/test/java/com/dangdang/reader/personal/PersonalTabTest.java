/*
 * Works through the personal tab with helpers that share one pattern: space the tap past the
 * double-tap window, clear the recorded activity starts, tap, then build the started screen from
 * its intent. open checks the started class by name, tapAndStart takes whatever ScreenSteps
 * recorded, and rename reads the toast a nickname change raises. The data each test looks for is
 * prepared through the app first, by logging in with AppLauncher, favouring and taking books in
 * the store, subscribing a channel or activating a card, and only then is the tab opened.
 * shakeDevice feeds accelerometer readings as ShakeDetectorTest does, spaced past its 300 ms
 * window.
 */
package com.dangdang.reader.personal;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.scrollTo;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.Screens;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.dread.PdfReadTest;
import com.dangdang.reader.find.ShakeActivity;
import com.dangdang.reader.store.ChannelDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The personal tab of a user who logged in shows that user (the name the server answers), not the
 * login button; its entries open their screens with the user's items: the two free books the user
 * took on their store details in the bought list, the two books the user favoured, and both in the
 * history, whose page lists neither (the user read none); My channels, empty at first, lists a
 * channel once the user subscribes it. The gold bells page shows the user has none; the level word
 * opens the level tasks, listing a sign-in made on the check-in; the head's profile refuses a
 * nickname with symbols or a blank one with the app's own words and saves a good one. Its settings open the about page: the app's version and its page of the assets. A gift card
 * and a coupon that the server holds, activated by their number and password, join the user's
 * cards and coupons; a card once used is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

	@Test
	public void personalTabShowsTheUserAndItsEntriesTheUsersItems() throws Exception {
		// The phone is also the login name, and the name the tab shows is expected to equal it.
		String phone = "13900000002";
		Application app = RuntimeEnvironment.getApplication();
		TestServer.get();
		AppLauncher.logIn(app, phone + ":secret2");
		// Both books are favoured before the tab opens, so they are there when its favourites
		// screen loads.
		for (String mediaId : new String[] {"1001", "1003"}) {
			favour(app, mediaId);
		}
		// takeFreeBook answers whether the book was taken; 1002 and 1006 make the two bought books
		// counted below.
		assertTrue(ScreenSteps.takeFreeBook("1002"));
		assertTrue(ScreenSteps.takeFreeBook("1006"));

		Activity personal = personalTab();
		// The wait's outcome is asserted just below, after the login button check.
		idleUntil(300, () -> shows(personal.findViewById(R.id.nickname), phone));
		// A logged-in tab hides the login button entirely, GONE rather than INVISIBLE.
		assertEquals(View.GONE, personal.findViewById(R.id.login).getVisibility());
		assertTrue(shows(personal.findViewById(R.id.nickname), phone));

		Activity bought = open(app, personal, app.getString(R.string.personal_my_bought), PersonalBuyListActivity.class);
		assertTrue(idleUntil(100, () -> shows(bought.findViewById(R.id.pager), "Notes on Tea")));
		// Two, one for each free book taken above.
		assertTrue(shows(bought.findViewById(R.id.total_num), "2"));

		Activity favours = open(app, personal, app.getString(R.string.personal_favor_book), PersonalFavorBookActivity.class);
		assertTrue(idleUntil(100, () -> shows(favours.getWindow().getDecorView(), "The River Town")));
		assertTrue(shows(favours.getWindow().getDecorView(), "Stars Over the Desert"));

		Activity detail = open(app, personal, app.getString(R.string.personal_history), PersonalHistoryDetailActivity.class);
		// its page, the user's reading history, loads: the books taken are not read yet
		WebView page = (WebView) detail.findViewById(R.id.webView);
		// The history page is loaded as data with a base URL, and the shadow keeps that data to
		// search.
		assertTrue(idleUntil(100, () -> Shadows.shadowOf(page).getLastLoadDataWithBaseURL() != null));
		// Neither taken book has been read, so Old Maps is absent from the page's text.
		assertFalse(Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Old Maps"));
		Shadows.shadowOf(app).clearNextStartedActivities();
		detail.findViewById(R.id.common_history_btn).performClick();
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(PersonalHistoryActivity.class.getName(), intent.getComponent().getClassName());
		Activity history = Robolectric.buildActivity(PersonalHistoryActivity.class, intent).setup().get();
		// The history list puts each title in 《》 brackets, so the text looked for includes them.
		assertTrue(idleUntil(100, () -> shows(history.getWindow().getDecorView(), "《Old Maps》")));
		assertTrue(shows(history.getWindow().getDecorView(), "《Notes on Tea》"));
		// above the rows no retry word
		assertFalse(shows(history.getWindow().getDecorView(), app.getString(R.string.menu_jump)));

		// My channels: none yet, its empty word; a channel subscribed on its screen is listed there
		Activity none = open(app, personal, app.getString(R.string.personal_my_channel), PersonalChannelListActivity.class);
		assertTrue(idleUntil(100, () -> shows(none.findViewById(R.id.frame), app.getString(R.string.bar_channel_empty))));
		// A height above zero shows the empty word's frame is laid out, not just present.
		assertTrue(none.findViewById(R.id.frame).getHeight() > 0);
		// No renew-month word shows on a list with no channels.
		assertFalse(shows(none.findViewById(R.id.frame), app.getString(R.string.buy_dialog_renew_month)));
		// Opened straight by its id extra, channel 101, rather than through the store.
		ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class,
				new Intent(app, ChannelDetailActivity.class).putExtra("channel_id", "101")).setup().get();
		View channelScreen = channel.getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(channelScreen, "Classics")));
		// The guide's close word is tapped first; whether it was found is not checked, unlike the
		// subscribe tap.
		ScreenSteps.tap(channelScreen, app.getString(R.string.read_ui_guide_close));
		// Spaces the subscribe tap from the last one, past the double-tap window.
		idle(6);
		assertTrue(ScreenSteps.tap(channelScreen, app.getString(R.string.subscribe)));
		assertTrue(idleUntil(100, () -> app.getString(R.string.subscribe_success).equals(ShadowToast.getTextOfLatestToast())));
		// A new list screen, built after the subscription, now shows Classics.
		Activity mine = open(app, personal, app.getString(R.string.personal_my_channel), PersonalChannelListActivity.class);
		assertTrue(idleUntil(100, () -> shows(mine.findViewById(R.id.frame), "Classics")));

		// the gold bells: the user holds none, the page's empty word
		View bells = tapAndStart(personal, R.id.gold).getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(bells, app.getString(R.string.bell_empty))));

		// signed in today from the check-in, the level word opens the level tasks, which list the sign-in
		Activity checkin = tapAndStart(personal, R.id.icon_jd_checkin_tv);
		assertTrue(idleUntil(100, () -> shows(checkin.getWindow().getDecorView(), "Sign in today")));
		// Tapping the first footprint signs in, after which the count reads one day.
		checkin.findViewById(R.id.foot_print_1).performClick();
		assertTrue(idleUntil(100, () -> shows(checkin.getWindow().getDecorView(), "Signed in 1 days")));
		View tasks = tapAndStart(personal, R.id.honor).getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(tasks, app.getString(R.string.personal_current_level_flag))));
		// The predicate accepts any list, so the first ListView on the tasks screen is scrolled
		// until sign in shows.
		assertTrue(scrollTo(Screens.first(tasks, ListView.class, list -> true), tasks, "sign in"));

		// the nickname on the head's profile: symbols and a blank one refused by the app, a good one saved
		Activity profile = tapAndStart(personal, R.id.head);
		// A tap at 10, 10 inside the nickname field puts it into editing, which rename needs.
		PdfReadTest.tap(profile.findViewById(R.id.nickname), 10, 10);
		// Each call answers the toast of that one attempt, so the three outcomes are checked in
		// order: symbols, blank, then a good name.
		assertEquals("昵称格式不正确,请重新输入", rename(profile, "Reader#9!"));
		assertEquals(app.getString(R.string.personal_modify_user_info_nick_name_blank_notice), rename(profile, ""));
		assertEquals(app.getString(R.string.personal_user_nick_name_update_success), rename(profile, "Reader9"));
	}

	@Test
	public void theSettingsOpenTheAboutPageWithTheVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestServer.get();
		Activity personal = personalTab();
		Activity settings = open(app, personal, app.getString(R.string.setting), SettingActivity.class);
		assertTrue(shows(settings.findViewById(R.id.about), app.getString(R.string.about)));
		Activity about = open(app, settings, app.getString(R.string.about), AboutActivity.class);

		assertTrue(shows(about.findViewById(R.id.about_version), "V1.0"));
		// the page the about screen loads, from the app's assets
		String url = Shadows.shadowOf((WebView) about.findViewById(R.id.about_content)).getLastLoadedUrl();
		try (InputStream page = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
			String text = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			// The page text is the failure message, so a mismatch shows what was loaded.
			assertTrue(text, text.contains("An app for reading and buying e-books."));
		}
	}

	@Test
	public void feedbackTypedInsideAFullTextIsCutBackToItsLimit() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestServer.get();
		Activity personal = personalTab();
		Activity feedback = tapAndStart(personal, R.id.icon_feedback_tv);
		EditText text = ScreenSteps.field(feedback.getWindow().getDecorView(), app.getString(R.string.personal_feedback_null));
		// 498 letters leave room for 2 more under the 500 limit.
		text.setText("a".repeat(498));
		// the cursor put near the start, five letters typed there: 503 in all, over the 500 allowed
		text.setSelection(10);
		// Editable.insert runs the field's input filters as typing does, and inserting mid-text
		// checks the limit there: 498 + 5 = 503, so 3 letters are cut.
		text.getText().insert(10, "bbbbb");
		assertEquals(500, text.length());
		// The counter follows the cut length, not the 503 typed.
		assertTrue(shows(feedback.findViewById(R.id.personal_feedback_count), "500/500"));
	}

	@Test
	public void theShakeEntryCountsAShakeOnlyWhileItsScreenIsInFront() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestServer.get();
		AppLauncher.logIn(app, "13900000358:secret8");
		// The accelerometer is added before the shake screen starts, so there is a sensor when the
		// screen sets up.
		ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		Activity personal = personalTab();
		idle(6);
		Shadows.shadowOf(app).clearNextStartedActivities();
		personal.findViewById(R.id.icon_jd_shake_tv).performClick();
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		// The controller is kept so the screen can be paused and resumed below.
		ActivityController<ShakeActivity> shake = Robolectric.buildActivity(ShakeActivity.class, intent).setup();
		// the server's three shakes a day
		assertTrue(idleUntil(100, () -> shows(shake.get().findViewById(R.id.shake_count_tv), "3")));
		// another screen in front: a shake is not counted
		shake.pause().stop();
		shakeDevice(sensors, accelerometer);
		// Gives any request a shake might start time to answer, so an unchanged count means none
		// was counted.
		idle(20);
		assertTrue(shows(shake.get().findViewById(R.id.shake_count_tv), "3"));
		// back in front: it is
		shake.restart().resume();
		shakeDevice(sensors, accelerometer);
		// One counted shake takes the daily count from 3 to 2.
		assertTrue(idleUntil(100, () -> shows(shake.get().findViewById(R.id.shake_count_tv), "2")));
	}

	private static void shakeDevice(ShadowSensorManager sensors, Sensor accelerometer) throws Exception {
		// 0 then 30 on x is the fast change ShakeDetectorTest counts as a shake.
		for (float x : new float[] {0f, 30f, 0f}) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {x, 0f, 0f}).build());
			// Each reading waits 350 ms, past the 300 ms window, so none is dropped for coming too
			// soon.
			Thread.sleep(350);
		}
	}

	@Test
	public void aGiftCardAndACouponActivatedJoinTheUsersCardsAndCoupons() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestServer.get();
		AppLauncher.logIn(app, "13900000003:secret3");
		Activity personal = personalTab();
		Activity cards = open(app, personal, app.getString(R.string.personal_entry_cards), GiftCardAndCouponActivity.class);

		activate(cards, "8800000001", "123456");
		assertTrue(idleUntil(100, () -> app.getString(R.string.personal_activate_success).equals(ShadowToast.getTextOfLatestToast())));
		// After the first activation the total is the card's worth, 50.
		assertTrue(idleUntil(100, () -> "50".equals(((TextView) cards.findViewById(R.id.total_num)).getText().toString())));
		Activity again = activate(cards, "8800000001", "123456");
		// The same card and password a second time are refused with the server's message.
		assertTrue(idleUntil(100, () -> "this gift card was already used".equals(ShadowToast.getTextOfLatestToast())));
		again.finish();

		idle(6);
		ScreenSteps.tap(cards.getWindow().getDecorView(), app.getString(R.string.personal_coupon_total));
		activate(cards, "CP000001", "111111");
		assertTrue(idleUntil(100, () -> app.getString(R.string.personal_coupon_activitesuccess).equals(ShadowToast.getTextOfLatestToast())));
		// the coupon tab's total is its coupons' worth when the tab is chosen
		assertTrue(idleUntil(100, () -> {
			// The tap is inside the poll so each try chooses the tab again and the total is read
			// fresh; one tap before the coupon is saved would leave the old total.
			ScreenSteps.tap(cards.getWindow().getDecorView(), app.getString(R.string.personal_coupon_total));
			return "5".equals(((TextView) cards.findViewById(R.id.total_num)).getText().toString());
		}));
	}

	/** Opens the store detail of the book (by its ids, as the store's links open it) and taps its favourite button. */
	private static void favour(Application app, String mediaId) throws Exception {
		Activity detail = ScreenSteps.openStoreDetail(mediaId);
		// 收藏 is the button's word before the tap; 已收藏 after it means the favourite was saved.
		assertTrue(idleUntil(300, () -> shows(detail.findViewById(R.id.collect_tv), "收藏")));
		idle(6);
		detail.findViewById(R.id.collect_ll).performClick();
		assertTrue(idleUntil(300, () -> shows(detail.findViewById(R.id.collect_tv), "已收藏")));
	}

	/** Opens the activate screen by the cards screen's menu and submits the number and password there. */
	private static Activity activate(Activity cards, String number, String password) throws Exception {
		idle(6);
		// Clears the started record so started(50) answers the activate screen.
		ScreenSteps.forgetStarted();
		ScreenSteps.tap(cards.getWindow().getDecorView(), cards.getString(R.string.giftcard_activate));
		Activity activate = ScreenSteps.started(50);
		View screen = activate.getWindow().getDecorView();
		// Fields are found by their empty prompts, number then password.
		ScreenSteps.field(screen, activate.getString(R.string.personal_giftcard_accout_null)).setText(number);
		ScreenSteps.field(screen, activate.getString(R.string.personal_giftcard_password_null)).setText(password);
		ScreenSteps.tap(screen, activate.getString(R.string.submit));
		// Answers the activate screen so a caller can close it.
		return activate;
	}

	/** Starts the main screen and taps its personal tab; answers the tab's screen. */
	private static Activity personalTab() throws Exception {
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_personal).performClick();
		// Read right after the click with no idling, by its simple class name, the key
		// MainActivity's LocalActivityManager holds it under.
		return main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName());
	}

	/** Clicks the view of that id on the screen and starts the screen it opens. */
	private static Activity tapAndStart(Activity screen, int id) throws Exception {
		// a tap within half a second of the last one counts as a double tap and is dropped
		idle(6);
		// Clears the started record so started(50) answers only the screen this click opens.
		ScreenSteps.forgetStarted();
		screen.findViewById(id).performClick();
		return ScreenSteps.started(50);
	}

	/** Types the name into the profile's nickname, being edited, and taps its 完成; answers the word shown then. */
	private static String rename(Activity profile, String name) throws Exception {
		// Resets toasts so an earlier attempt's message is not read as this one's.
		ShadowToast.reset();
		((EditText) profile.findViewById(R.id.nickname)).setText(name);
		assertTrue(ScreenSteps.tap(profile.getWindow().getDecorView(), "完成"));
		// Waits for the toast; if none comes, null is answered and the caller's equals fails.
		idleUntil(100, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the tab's entry by its word and starts the screen it opens, which must be the one given. */
	private static Activity open(Application app, Activity personal, String entry, Class<? extends Activity> screen) throws Exception {
		// a tap within half a second of the last one counts as a double tap and is dropped
		idle(6);
		Shadows.shadowOf(app).clearNextStartedActivities();
		assertTrue(entry, ScreenSteps.tap(personal.getWindow().getDecorView(), entry));
		// Waits until a start is recorded; the next line reads it whether or not the wait
		// succeeded.
		idleUntil(10, () -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		// Fails when the entry opens a different screen than the one given.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Built from the recorded intent so the screen gets its extras.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
