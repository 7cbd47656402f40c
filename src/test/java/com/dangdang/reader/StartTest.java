/*
 * Drives the app's screens under Robolectric against the shared TestServer. Each test builds an
 * activity, then runs the main looper through Screens.idleUntil until an expected screen start or
 * dialog appears. It then builds the next screen from the captured intent, or inspects the dialog,
 * and checks what is shown. MainActivity is always built after
 * HostSupport.prepareForActivityGroups, since its tabs are activities held in its
 * LocalActivityManager.
 */
package com.dangdang.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dangdang.reader.activity.UpgradeActivity;
import com.dangdang.reader.store.StoreActivity;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.utils.FirstGuideManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the launcher goes on from the start image to the main screen, which shows its five
 * tabs, each opening its screen when clicked; a newer version on the server opens the update
 * screen with what the version brings; an invite copied while the app was away shows its prize on
 * the screen the user comes back to.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Only the call matters here; it runs once before any test, so the server the screens talk
		// to is up from the first request.
		TestServer.get();
	}

	/** Runs the main looper until the activity starts another one (the guide works on a thread). */
	private static Intent nextStarted(Activity activity) throws InterruptedException {
		// A one-element array lets the lambda store a value, which a plain local would not allow.
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the start it returns, so the check next[0] != null comes
		// first; without it, a later round would overwrite a found intent with null.
		Screens.idleUntil(100, () -> next[0] != null || (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
		// Null if nothing started within the limit; the caller's assertNotNull turns that into a
		// failure.
		return next[0];
	}

	@Test
	public void launcherReachesTheMainScreenWithItsTabs() throws Exception {
		FirstGuideManager guides = FirstGuideManager.getInstance(RuntimeEnvironment.getApplication());
		// Both first-time flags are cleared before the guide opens, so the run tested is not a
		// first one and the guide is expected to hand over to MainActivity.
		guides.setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_RUN, false);
		guides.setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_SELECT, false);

		HostSupport.prepareForActivityGroups();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Intent next = nextStarted(guide);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// Built from the guide's own intent, so MainActivity gets whatever extras the guide put in
		// it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		int[] tabs = { R.id.tab_home, R.id.tab_store, R.id.tab_shelf, R.id.tab_find, R.id.tab_personal };
		for (int id : tabs) {
			View tab = main.findViewById(id);
			assertNotNull(tab);
			assertEquals(View.VISIBLE, tab.getVisibility());
		}
		main.findViewById(R.id.tab_store).performClick();
		// The click's work is posted to the main looper; idling runs it before the selection and
		// the local activity are checked.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.tab_store).isSelected());
		// Tab activities are keyed in the LocalActivityManager by their class's simple name.
		assertTrue(main.getLocalActivityManager().getActivity(StoreActivity.class.getSimpleName()) instanceof StoreActivity);
	}

	@Test
	public void aNewerVersionOnTheServerOpensTheUpdateScreenWithItsDescription() throws Exception {
		// The property sets the version the server reports; "1.1" must count as newer for the
		// update screen to open, and the finally block clears it so other tests see the default.
		System.setProperty("dangdang.stubserver.appVersion", "1.1");
		try {
			HostSupport.prepareForActivityGroups();
			ScreenSteps.forgetStarted();
			Robolectric.buildActivity(MainActivity.class).setup();
			Intent[] update = new Intent[1];
			// the main screen checks for a new version some seconds after it opens
			assertTrue(Screens.idleUntil(600, () -> {
				// Starts are read from the application's shadow, and each is consumed when read; a
				// start of any other screen is dropped and the loop keeps waiting.
				Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && UpgradeActivity.class.getName().equals(next.getComponent().getClassName())) {
					update[0] = next;
				}
				// update[0] keeps the update intent found in an earlier round, so the loop ends on
				// the first match.
				return update[0] != null;
			}));
			Activity screen = Robolectric.buildActivity(UpgradeActivity.class, update[0]).setup().get();
			assertTrue(Screens.shows(screen.findViewById(R.id.personal_about_update_content),
					"Notes sync between devices, and the store opens faster."));
		} finally {
			System.clearProperty("dangdang.stubserver.appVersion");
		}
	}

	@Test
	public void anInviteCopiedWhileAwayShowsItsPrizeOnTheScreenTheUserComesBackTo() throws Exception {
		HostSupport.prepareForActivityGroups();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The order matters: main pauses, the book detail opens over it, then both stop, which
		// puts the app in the background before the clipboard is written.
		main.pause();
		ActivityController<StoreEBookDetailActivity> book = Robolectric.buildActivity(StoreEBookDetailActivity.class,
				new Intent().putExtra("sale_id", "1001").putExtra("media_id", "1001")).setup();
		main.stop();
		book.pause().stop();
		ClipboardManager clipboard = (ClipboardManager) book.get().getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is copied while no screen is resumed, so only the return below can notice it.
		clipboard.setText("Read with me #dang la xin# 【Dangdang】pub42");
		// Restarting and resuming the detail is the user coming back; the dialog must belong to
		// this activity, not to the stopped main screen.
		book.restart().resume();
		assertTrue(Screens.idleUntil(100, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().getOwnerActivity() == book.get()));
		assertTrue(Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "A free book for you and your friend"));
	}
}
