package com.dangdang.reader.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The personal tab of a user who logged in shows that user (the name the server answers), not the
 * login button.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.get();
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	@Test
	public void personalTabShowsTheLoggedInUser() throws Exception {
		String phone = "13900000002";
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), phone + ":secret2");

		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_personal).performClick();
		idle(20);
		Activity personal = main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName());
		assertEquals(View.GONE, personal.findViewById(R.id.login).getVisibility());
		assertEquals(View.VISIBLE, personal.findViewById(R.id.nickname).getVisibility());
		assertTrue(shows(personal.findViewById(R.id.nickname), phone));
	}
}
