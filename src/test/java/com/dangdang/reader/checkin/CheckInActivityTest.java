/*
 * One Robolectric scenario through the personal tab. The personal screen is looked up once from
 * main's local activity manager, and the check-in, integral items, shop and rules screens are all
 * opened from it or from each other. The server's state carries from step to step. The 5 points of
 * the sign-in are spent on the first good, leaving 0, so a second good is refused. The final
 * integral list then holds both the +5 and the -5.
 */
package com.dangdang.reader.checkin;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.ScreenSteps;
import com.dangdang.reader.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The daily check-in, opened from the personal tab: today's footprint signs in once (the days and
 * points shown), a second sign-in the same day shows the server's refusal, the integral items
 * list the sign-in, and the integral shop exchanges the points for a good within them; a good
 * beyond the points left offers the rules page (the points a sign-in earns, what a good costs),
 * and the integral items then list the sign-in and the exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.get();
	}

	@Test
	public void signsInOnceADayAndTheIntegralItemsListIt() throws Exception {
		// A login used only here, so the check-in screen starts with no sign-in today.
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000091:secret9");
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_personal).performClick();
		// The main looper runs the tab switch so that the personal child activity exists before it
		// is looked up by name.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Activity personal = main.getLocalActivityManager().getActivity("PersonalActivity");
		ScreenSteps.forgetStarted();
		personal.findViewById(R.id.icon_jd_checkin_tv).performClick();
		Activity checkin = ScreenSteps.started(50);
		View screen = checkin.getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(screen, "Sign in today for 5 points")));
		// The day's sign-in count before this user signs in.
		assertTrue(shows(screen, "今日已有0人签到"));

		// the first footprint is today's: nobody has signed in, so the streak is empty
		checkin.findViewById(R.id.foot_print_1).performClick();
		// After signing in, the screen shows the streak, the points earned, the day's count raised
		// to 1 and the next day's larger reward.
		assertTrue(idleUntil(100, () -> shows(screen, "Signed in 1 days, 1 in a row")));
		assertTrue(shows(screen, "5积分"));
		assertTrue(shows(screen, "今日已有1人签到"));
		assertTrue(shows(screen, "Sign in tomorrow for 6 points"));

		checkin.findViewById(R.id.foot_print_1).performClick();
		// The same footprint tapped again is refused by the server, and its message is the toast.
		assertTrue(idleUntil(100, () -> "already signed in today".equals(ShadowToast.getTextOfLatestToast())));

		personal.findViewById(R.id.icon_jd_integral_tv).performClick();
		Activity integral = ScreenSteps.started(50);
		assertTrue(idleUntil(100, () -> shows(integral.getWindow().getDecorView(), "sign in")));
		// One sign-in's points make the total 5.
		assertEquals("5", ((android.widget.TextView) integral.findViewById(R.id.total_num)).getText().toString());

		// Keeps taps apart, like pause in the other tests.
		idle(6);
		ScreenSteps.forgetStarted();
		personal.findViewById(R.id.icon_integral_shop_tv).performClick();
		Activity shop = ScreenSteps.started(50);
		View goods = shop.getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(goods, "A Week of Soups")));
		assertTrue(shows(shop.findViewById(R.id.tv_integral), "5"));
		assertTrue(ScreenSteps.tap(goods, "A Week of Soups"));
		assertTrue(idleUntil(50, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(ScreenSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即兑换"));
		assertTrue(idleUntil(100, () -> "Exchanged for A Week of Soups".equals(ShadowToast.getTextOfLatestToast())));
		// The exchange spends all 5 points, so the balance reads 0.
		assertTrue(shows(shop.findViewById(R.id.tv_integral), "0"));

		// too few points left for another good: its dialog offers the rules page, the rules the server applies
		idle(6);
		// This good costs more than the 0 left, so its dialog offers the rules page instead of an
		// exchange.
		assertTrue(ScreenSteps.tap(goods, "The River Town"));
		assertTrue(idleUntil(50, () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看积分规则")));
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看积分规则"));
		Activity rules = ScreenSteps.started(50);
		// Robolectric's WebView loads nothing, so the test fetches the last loaded URL itself
		// through the trust store that TestServer installed.
		String url = Shadows.shadowOf((WebView) rules.findViewById(R.id.static_web_view)).getLastLoadedUrl();
		try (InputStream page = new URL(url).openStream()) {
			String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			// The page is the failure message, so a failed check prints what the server served.
			assertTrue(html, html.contains("Sign in, day 1 in a row: 5 points") && html.contains("A Week of Soups: 5 points"));
		}

		// the points list holds both changes, +5 and -5, as the shop's 0 says
		idle(6);
		ScreenSteps.forgetStarted();
		// The integral items screen, opened again, loads the list anew with the exchange in it.
		personal.findViewById(R.id.icon_jd_integral_tv).performClick();
		View changes = ScreenSteps.started(50).getWindow().getDecorView();
		assertTrue(idleUntil(100, () -> shows(changes, "exchanged for A Week of Soups")));
		assertTrue(shows(changes, "-5") && shows(changes, "+5") && shows(changes, "sign in"));
	}
}
