package com.dangdang.reader.personal;

import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dangdang.reader.AppLauncher;
import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.utils.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A user registered on the server logs in through the login screen that the personal tab's login
 * button opens: name and password typed into its fields, its login button clicked.
 */
@RunWith(RobolectricTestRunner.class)
public class DangLoginActivityTest {

	@Test
	public void registeredUserLogsInThroughTheLoginScreen() throws Exception {
		String phone = "13900000051";
		Application app = RuntimeEnvironment.getApplication();
		TestServer.get();
		AppLauncher.register(app, phone, "secret5");

		HostSupport.prepareForActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_personal).performClick();
		idleUntil(300, () -> main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName()) != null);
		// Robolectric answers getParent() from its own field: the tabs that take the login broadcast get their group
		for (String tag : new String[] {"HomeActivity", "StoreActivity", "ShelfActivity", "CommunityActivity", "PersonalActivity"}) {
			Activity tab = main.getLocalActivityManager().getActivity(tag);
			if (tab != null) {
				Shadows.shadowOf(tab).setParent(main);
			}
		}
		Activity personal = main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName());
		Shadows.shadowOf(app).clearNextStartedActivities();
		personal.findViewById(R.id.login).performClick();
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(DangLoginActivity.class.getName(), intent.getComponent().getClassName());

		DangLoginActivity login = Robolectric.buildActivity(DangLoginActivity.class, intent).setup().get();
		assertFalse(new AccountManager(app).isLogin());
		((EditText) login.findViewById(R.id.name_edit)).setText(phone);
		((EditText) login.findViewById(R.id.passwd_edit)).setText("secret5");
		login.findViewById(R.id.login).performClick();
		assertTrue(idleUntil(300, () -> new AccountManager(app).isLogin()));
		// the screen closes once the server answers that the user's phone is bound
		assertTrue(idleUntil(300, login::isFinishing));
	}
}
