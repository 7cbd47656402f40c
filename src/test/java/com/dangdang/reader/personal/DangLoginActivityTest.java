/*
 * Drives the login and register screens by building each Robolectric activity from the intent the
 * previous screen recorded, since a started activity is only recorded, not launched. The register
 * flow is joined back with receiveResult, handing the register screen's result to the login screen
 * as if it had returned. Steps that wait on the server use idleUntil, while checks the app makes
 * on its own, like an empty password, are asserted right after the tap. The second test sends raw
 * touch events to the whole activity, so the tap must pass through its swipe handling before
 * reaching the cancel button.
 */
package com.dangdang.reader.personal;

import static com.dangdang.reader.ScreenSteps.field;
import static com.dangdang.reader.ScreenSteps.tap;
import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.stubserver.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * A new user opens the login screen from the personal tab, registers there with the SMS code the
 * server sends to the phone, and logs in with the name and password the registration fills in:
 * an empty password and a wrong one are refused first. A tap on the screen after a swipe across it
 * is still a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class DangLoginActivityTest {

	@Test
	public void newUserRegistersWithTheSmsCodeAndLogsIn() throws Exception {
		String phone = "13900000051";
		Application app = RuntimeEnvironment.getApplication();
		StubApiServer server = TestServer.get();

		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_personal).performClick();
		// Waits until the tab's activity is held under its simple class name before reading it.
		idleUntil(300, () -> main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName()) != null);
		Activity personal = main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName());
		// Clears earlier recorded intents so the next one read is the one the login tap starts.
		Shadows.shadowOf(app).clearNextStartedActivities();
		assertTrue(tap(personal.getWindow().getDecorView(), app.getString(R.string.login)));
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(DangLoginActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the recorded intent so the login screen gets the same extras as in the app.
		DangLoginActivity login = Robolectric.buildActivity(DangLoginActivity.class, intent).setup().get();

		// register: the phone, the SMS code sent to it, a password
		View loginScreen = login.getWindow().getDecorView();
		assertTrue(tap(loginScreen, app.getString(R.string.login_regist)));
		// The register screen is started for a result; the same intent is handed back in
		// receiveResult so the request matches.
		Intent registIntent = Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, registIntent).setup().get();
		View registScreen = regist.getWindow().getDecorView();
		String next = app.getString(R.string.next_step);
		// field finds the input by the word it shows, here the phone prompt.
		field(registScreen, "请输入您的手机号").setText(phone);
		tap(registScreen, next);
		String code = app.getString(R.string.input_random);
		// Waits for both a code the server sent for this phone and the code box to appear; field
		// answers null until then.
		assertTrue(idleUntil(100, () -> server.smsCode(phone) != null && field(registScreen, code) != null));
		// The code typed is the one the server sent, read straight from it.
		field(registScreen, code).setText(server.smsCode(phone));
		tap(registScreen, next);
		assertTrue(idleUntil(100, () -> field(registScreen, "密码") != null));
		field(registScreen, "密码").setText("secret5");
		tap(registScreen, next);
		// The register screen finishing is the sign the account was made.
		assertTrue(idleUntil(100, regist::isFinishing));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Hands the register screen's result back to login; this is what fills the name field
		// checked next.
		Shadows.shadowOf(login).receiveResult(registIntent, Activity.RESULT_OK, Shadows.shadowOf(regist).getResultIntent());
		assertEquals(phone, field(loginScreen, app.getString(R.string.input_name)).getText().toString());

		// an empty password, then a wrong one, then the right one
		EditText password = field(loginScreen, app.getString(R.string.input_pwd));
		// An empty password is refused by the app before any request, so its toast is there at
		// once.
		password.setText("");
		tap(loginScreen, app.getString(R.string.login));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		password.setText("wrong55");
		tap(loginScreen, app.getString(R.string.login));
		// The wrong password's message comes back from the server, so the test waits for it.
		assertTrue(idleUntil(100, () -> "wrong password".equals(ShadowToast.getTextOfLatestToast())));
		// A refused login leaves no account logged in.
		assertFalse(new AccountManager(app).isLogin());
		password.setText("secret5");
		tap(loginScreen, app.getString(R.string.login));
		assertTrue(idleUntil(300, () -> new AccountManager(app).isLogin()));
		// the screen closes once the server answers that the user's phone is bound
		assertTrue(idleUntil(300, login::isFinishing));
	}

	@Test
	public void aTapAfterASwipeAcrossTheScreenStillTaps() {
		DangLoginActivity login = Robolectric.buildActivity(DangLoginActivity.class).setup().get();
		View cancel = login.findViewById(R.id.cancel);
		int[] at = new int[2];
		cancel.getLocationInWindow(at);
		// Centre of the cancel button in window coordinates, the frame dispatchTouchEvent uses for
		// the activity.
		float x = at[0] + cancel.getWidth() / 2f;
		float y = at[1] + cancel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// a swipe from left to right below the title row
		login.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y + 300, 0));
		login.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, y + 300, 0));
		login.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 200, y + 300, 0));
		// then a tap on cancel, the finger not moving
		login.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1000, MotionEvent.ACTION_DOWN, x, y, 0));
		login.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1100, MotionEvent.ACTION_UP, x, y, 0));
		// performClick is posted on ACTION_UP, so the main looper must run before the finish
		// shows.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Cancel closes the login screen, so finishing proves the tap got through.
		assertTrue(login.isFinishing());
	}
}
