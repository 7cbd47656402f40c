package com.dangdang.reader.personal;

import static com.dangdang.reader.Screens.idleUntil;
import static com.dangdang.reader.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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

	@Test
	public void personalTabShowsTheLoggedInUser() throws Exception {
		String phone = "13900000002";
		AppLauncher.logIn(RuntimeEnvironment.getApplication(), phone + ":secret2");

		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_personal).performClick();
		Activity personal = main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName());
		idleUntil(300, () -> shows(personal.findViewById(R.id.nickname), phone));
		assertEquals(View.GONE, personal.findViewById(R.id.login).getVisibility());
		assertEquals(View.VISIBLE, personal.findViewById(R.id.nickname).getVisibility());
		assertTrue(shows(personal.findViewById(R.id.nickname), phone));
	}
}
