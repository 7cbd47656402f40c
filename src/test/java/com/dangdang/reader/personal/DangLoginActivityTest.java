package com.dangdang.reader.personal;

import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
 * an empty password and a wrong one are refused first.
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
		idleUntil(300, () -> main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName()) != null);
		Activity personal = main.getLocalActivityManager().getActivity(PersonalActivity.class.getSimpleName());
		Shadows.shadowOf(app).clearNextStartedActivities();
		personal.findViewById(R.id.login).performClick();
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(DangLoginActivity.class.getName(), intent.getComponent().getClassName());
		DangLoginActivity login = Robolectric.buildActivity(DangLoginActivity.class, intent).setup().get();

		// register: the phone, the SMS code sent to it, a password
		login.findViewById(R.id.regist).performClick();
		Intent registIntent = Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, registIntent).setup().get();
		((EditText) regist.findViewById(R.id.input)).setText(phone);
		regist.findViewById(R.id.login).performClick();
		assertTrue(idleUntil(100, () -> server.smsCode(phone) != null && regist.findViewById(R.id.code) != null));
		((EditText) regist.findViewById(R.id.code)).setText(server.smsCode(phone));
		regist.findViewById(R.id.login).performClick();
		assertTrue(idleUntil(100, () -> regist.findViewById(R.id.show) != null && regist.findViewById(R.id.show).isShown()));
		((EditText) regist.findViewById(R.id.input)).setText("secret5");
		regist.findViewById(R.id.login).performClick();
		assertTrue(idleUntil(100, regist::isFinishing));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		Shadows.shadowOf(login).receiveResult(registIntent, Activity.RESULT_OK, Shadows.shadowOf(regist).getResultIntent());
		assertEquals(phone, ((EditText) login.findViewById(R.id.name_edit)).getText().toString());

		// an empty password, then a wrong one, then the right one
		EditText password = (EditText) login.findViewById(R.id.passwd_edit);
		password.setText("");
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		password.setText("wrong55");
		login.findViewById(R.id.login).performClick();
		assertTrue(idleUntil(100, () -> "wrong password".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(new AccountManager(app).isLogin());
		password.setText("secret5");
		login.findViewById(R.id.login).performClick();
		assertTrue(idleUntil(300, () -> new AccountManager(app).isLogin()));
		// the screen closes once the server answers that the user's phone is bound
		assertTrue(idleUntil(300, login::isFinishing));
	}
}
