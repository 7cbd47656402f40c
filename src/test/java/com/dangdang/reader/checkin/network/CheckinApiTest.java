/*
 * Calls the app's Retrofit service directly, with no screen involved. call reaches the server's
 * api2.go over a plain URL to register and log in a user, and the token it gets is given to
 * DDApplication.updateToken before any service call. Each observable goes through
 * DangApiManager.resultHandler and toBlocking().single(). A success gives a RequestResult whose
 * data is cast to the model, and a failure is thrown from single() as DangError.
 */
package com.dangdang.reader.checkin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.checkin.model.CheckinResult;
import com.dangdang.reader.checkin.model.GetIntegralResult;
import com.dangdang.reader.TestServer;
import com.dangdang.stubserver.StubApiServer;
import com.dangdang.reader.DDApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Daily check-in over the app's Retrofit service against the API server stand-in: the sign-in
 * counts the day once, the points follow, and the server's failure codes come out as DangError
 * (an invalid token also sends the app-wide logout broadcast).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinApiTest {

	/**
	 * The same instance as TestServer's, kept for url() and smsCode.
	 */
	private static StubApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The host is read when DangApiManager builds its adapters, so it is set before the first call.
		server = TestServer.get();
	}

	/**
	 * Reads the whole answer in 1024-byte chunks and parses it as UTF-8 JSON.
	 */
	private static JSONObject call(String query) throws Exception {
		InputStream in = new URL(server.url() + "/media/api2.go?" + query).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return JSON.parseObject(new String(out.toByteArray(), "UTF-8"));
	}

	/** Registers a new user with the SMS code and logs in; returns the token. */
	private static String newUserToken(String phone) throws Exception {
		call("action=sendSmsVcode&phoneNum=" + phone);
		call("action=registerV2&userName=" + phone + "&passWord=secret1&verifyCode="
				+ URLEncoder.encode(server.smsCode(phone), "UTF-8"));
		// The token is read from data.token in the login answer.
		return call("action=ddLogin&userName=" + phone + "&passWord=secret1").getJSONObject("data").getString("token");
	}

	@Test
	public void signInCountsTheDayOnceAndEarnsPoints() throws Exception {
		((DDApplication) RuntimeEnvironment.getApplication()).updateToken(newUserToken("13800000001"));

		RequestResult before = DangApiManager.getService().getCheckinStatus()
				.flatMap(DangApiManager.resultHandler).toBlocking().single();
		assertFalse(((CheckinResult) before.data).isSign);

		RequestResult signed = DangApiManager.getService().checkin()
				.flatMap(DangApiManager.resultHandler).toBlocking().single();
		CheckinResult result = (CheckinResult) signed.data;
		assertTrue(result.isSign);
		// On the first day the streak and the total are both 1, with one calendar entry.
		assertEquals(1, result.continueDays);
		assertEquals(1, result.totalNum);
		assertEquals(1, result.signinCalendar.size());

		RequestResult integral = DangApiManager.getService().getIntegral()
				.flatMap(DangApiManager.resultHandler).toBlocking().single();
		assertEquals(5, ((GetIntegralResult) integral.data).accountIntegralTotal);

		try {
			DangApiManager.getService().checkin().flatMap(DangApiManager.resultHandler).toBlocking().single();
			fail("a second sign-in the same day must fail");
		} catch (DangError e) {
			// getErrorCode and getErrorString read the server's failure code and message out of
			// the thrown error.
			assertEquals(10040, DangApiManager.getErrorCode(e));
			assertEquals("already signed in today", DangApiManager.getErrorString(e));
		}
	}

	@Test
	public void invalidTokenFailsAndBroadcastsLogout() {
		((DDApplication) RuntimeEnvironment.getApplication()).updateToken("no-such-token");
		try {
			DangApiManager.getService().getCheckinStatus().flatMap(DangApiManager.resultHandler).toBlocking().single();
			fail("an unknown token must fail");
		} catch (DangError e) {
			// getmCode reads the same code straight from the error.
			assertEquals(10003, e.getmCode());
		}
		// The shadow records every broadcast the app sent, so the loop looks for the logout action
		// among all of them.
		List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		boolean logout = false;
		for (Intent intent : sent) {
			logout |= "com.dangdang.reader.action.token.invalidate".equals(intent.getAction());
		}
		assertTrue(logout);
	}
}
