/*
 * Drives the admin application end to end under Robolectric against the shared server. openBar
 * waits for the bar on the find tab, taps it and returns the screen that tap starts. The test taps
 * the host label, confirms the dialog, fills in the apply screen, then opens the bar again. pause
 * comes between taps, and ScreenSteps.forgetStarted comes before each tap whose new screen
 * ScreenSteps.started is to return.
 */
package com.dangdang.reader.bar;

import static com.dangdang.reader.Screens.idle;
import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A bar without a host offers to apply as its admin: the user joins through the offer, writes a
 * reason and applies; the bar, opened again, answers that the application is pending.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyForBarAdminActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Every test class calls this, so whichever runs first sets the host before the app reads
		// it.
		TestServer.get();
	}

	/** A user's taps are more than half a second apart (the screens drop faster ones). */
	private static void pause() throws InterruptedException {
		idle(6);
	}

	/**
	 * Waits for the bar's name on the main window, then taps it. Returns the activity that tap
	 * started.
	 */
	private static Activity openBar(MainActivity main) throws InterruptedException {
		View screen = main.getWindow().getDecorView();
		// catalogue.json: the bar "Desert stargazers" has no articles, so no host
		assertTrue(idleUntil(300, () -> shows(screen, "Desert stargazers")));
		pause();
		ScreenSteps.forgetStarted();
		assertTrue(ScreenSteps.tap(screen, "Desert stargazers"));
		return ScreenSteps.started(50);
	}

	@Test
	public void memberAppliesAsAdminOfABarWithoutHost() throws Exception {
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), "13900000401:secret40");
		// Called before MainActivity is built, because its tabs are child activities of a local
		// activity manager.
		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The find tab lists the bars that openBar looks for.
		main.findViewById(R.id.tab_find).performClick();
		Activity bar = openBar(main);
		View host = bar.findViewById(R.id.bar_info_head_admin_tv);
		// The label shows the offer only once the bar's data has loaded, so the test waits for it
		// rather than reading it at once.
		assertTrue(idleUntil(100, () -> shows(host, bar.getString(R.string.bar_info_head_apply_to_admin))));
		pause();
		host.performClick();
		pause();
		// The offer opens a confirmation dialog, found as the latest dialog shown; its confirm
		// button starts the apply screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
		Activity apply = ScreenSteps.started(50);
		assertTrue(apply instanceof ApplyForBarAdminActivity);

		((EditText) apply.findViewById(R.id.apply_for_admin_reason_et)).setText("Short");
		apply.findViewById(R.id.apply_for_admin_submit_btn).performClick();
		assertEquals(apply.getString(R.string.apply_desc_toast), ShadowToast.getTextOfLatestToast());
		pause();
		((EditText) apply.findViewById(R.id.apply_for_admin_reason_et)).setText("I read it every night under the stars.");
		apply.findViewById(R.id.apply_for_admin_submit_btn).performClick();
		// The screen finishes only after the server's answer arrives, so the test waits for
		// isFinishing before reading the success toast.
		assertTrue(idleUntil(100, apply::isFinishing));
		assertEquals(apply.getString(R.string.apply_success), ShadowToast.getTextOfLatestToast());

		Activity again = openBar(main);
		View hostAgain = again.findViewById(R.id.bar_info_head_admin_tv);
		assertTrue(idleUntil(100, () -> shows(hostAgain, again.getString(R.string.bar_info_head_apply_to_admin))));
		pause();
		hostAgain.performClick();
		// The label still reads as the offer, but a tap now only toasts that the application is
		// pending and does not open the dialog again.
		assertEquals(again.getString(R.string.applying_for_admin), ShadowToast.getTextOfLatestToast());
	}
}
