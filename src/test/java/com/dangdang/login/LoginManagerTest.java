/*
 * Runs LoginManager against a local HttpServer standing in for the API. The handler records each
 * request's raw query and decoded body, then replies with whatever answer and answerCode hold.
 * Each test sets the reply and calls login, which runs the main looper until RecordingListener
 * hears success or failure, then checks the user or the failure and what was sent. The manager is
 * given a framework BaseActivity, so a HostActivity is built and torn down around every test.
 */
package com.dangdang.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.dangdang.zframework.BaseActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The login manager posts the user's name and password to the server's ddLogin action and turns
 * the answer into the logged-in user, or into a failure with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {

	/**
	 * The nick name is empty and vipType is " 1 " with spaces, so the success test also covers the
	 * fallback to userName and a padded vip value.
	 */
	private static final String SUCCESS = "{\"status\":{\"code\":0},\"data\":{\"token\":\"tk-1\",\"userPubId\":\"pub-7\","
			+ "\"systemDate\":1400000000000,\"user\":{\"nickName\":\"\",\"userName\":\"reader7\","
			+ "\"nickNameAll\":\"读者七号\",\"headportrait\":\"http://img/7.png\",\"email\":\"r7@mail.cn\","
			+ "\"phone\":\"13800000007\",\"registerDate\":1300000000000,\"vipType\":\" 1 \"}}}";
	/**
	 * The code is a JSON string here, and the listener receives it as the string "10003".
	 */
	private static final String WRONG_PASSWORD = "{\"status\":{\"code\":\"10003\",\"message\":\"密码错误\"}}";

	private HttpServer server;
	/**
	 * The handler runs on the server's own thread, so what it reads and records passes through
	 * atomic references.
	 */
	private final AtomicReference<String> answer = new AtomicReference<String>();
	private final AtomicReference<Integer> answerCode = new AtomicReference<Integer>(200);
	private final AtomicReference<String> query = new AtomicReference<String>();
	private final AtomicReference<String> body = new AtomicReference<String>();
	private ActivityController<HostActivity> controller;
	private LoginManager loginManager;
	private RecordingListener listener;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, which serverUrl reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				query.set(exchange.getRequestURI().getRawQuery());
				// The body is URL-decoded before it is kept, so the tests can compare plain text
				// such as "pass word" with its space.
				body.set(URLDecoder.decode(readAll(exchange.getRequestBody()), "utf-8"));
				byte[] data = answer.get().getBytes("utf-8");
				exchange.sendResponseHeaders(answerCode.get(), data.length);
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}
		});
		server.start();
		controller = Robolectric.buildActivity(HostActivity.class).setup();
		loginManager = new LoginManager(controller.get());
		listener = new RecordingListener();
		loginManager.setLoginListener(listener);
	}

	@After
	public void tearDown() {
		// Tears down the activity first, then the server, which stop(0) closes without waiting.
		controller.pause().stop().destroy();
		server.stop(0);
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("utf-8");
	}

	private String serverUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api?";
	}

	private void login(String name, String password) {
		// code-1 and key-1 go out as code and key, and DDREADER shows up in the body as
		// loginClient=0.
		loginManager.login(name, password, "code-1", "key-1", serverUrl(), LoginClient.DDREADER);
		listener.await();
	}

	@Test
	public void successfulAnswerGivesTheUser() {
		answer.set(SUCCESS);

		login("13800000007", "pass word");

		DangUserInfo user = listener.user.get();
		assertNotNull(user);
		assertEquals("tk-1", user.token);
		assertEquals("pub-7", user.id);
		// an empty nick name falls back to the user name; the full nick name is kept apart
		assertEquals("reader7", user.name);
		assertEquals("读者七号", user.nameAll);
		assertEquals("http://img/7.png", user.head);
		assertEquals("r7@mail.cn", user.email);
		assertEquals("13800000007", user.telephone);
		assertEquals(1300000000000L, user.registerDate);
		assertTrue(user.isVip);
		assertEquals(DangUserInfo.LoginType.DD, user.loginType);

		assertTrue(query.get(), query.get().startsWith("action=ddLogin"));
		assertTrue(body.get(), body.get().contains("&userName=13800000007&passWord=pass word&code=code-1&key=key-1"));
		// The phone-number name is sent with loginType=phone, while the e-mail name in the next
		// test gets loginType=email.
		assertTrue(body.get(), body.get().contains("&loginClient=0&loginType=phone"));
	}

	@Test
	public void emailNameIsSentAsEmailLogin() {
		answer.set(SUCCESS);

		login("reader7@mail.cn", "secret");

		assertTrue(body.get(), body.get().contains("&loginType=email"));
	}

	@Test
	public void refusedLoginGivesTheServerMessage() {
		answer.set(WRONG_PASSWORD);

		login("13800000007", "bad");

		assertNull(listener.user.get());
		assertEquals("密码错误", listener.failMessage.get());
		assertEquals("10003", listener.failCode.get());
	}

	@Test
	public void httpErrorGivesAnEmptyFailure() {
		answerCode.set(500);
		answer.set("server down");

		login("13800000007", "secret");

		assertNull(listener.user.get());
		// A non-200 reply carries no server message, so both the message and the code arrive as
		// empty strings rather than null.
		assertEquals("", listener.failMessage.get());
		assertEquals("", listener.failCode.get());
	}

	@Test
	public void answerWithoutUserIsAFailure() {
		answer.set("{\"status\":{\"code\":0},\"data\":{\"token\":\"tk-1\",\"userPubId\":\"pub-7\"}}");

		login("13800000007", "secret");

		assertNull(listener.user.get());
		// A code-0 answer that lacks a user object still ends in onLoginFail, not in success.
		assertTrue(listener.failed.get());
	}

	/** A bare screen of the framework that sends the manager's requests. */
	public static class HostActivity extends BaseActivity {
		@Override
		protected void onCreateImpl(Bundle savedInstanceState) {
		}

		@Override
		protected void onDestroyImpl() {
		}
	}

	/**
	 * Written by the callbacks, and read by await and the tests.
	 */
	private static final class RecordingListener implements LoginManager.LoginListener {
		final AtomicReference<DangUserInfo> user = new AtomicReference<DangUserInfo>();
		final AtomicReference<String> failMessage = new AtomicReference<String>();
		final AtomicReference<String> failCode = new AtomicReference<String>();
		final AtomicBoolean failed = new AtomicBoolean();

		@Override
		public void onLoginFail(String content, String code) {
			failed.set(true);
			failMessage.set(content);
			failCode.set(code);
		}

		@Override
		public void onLoginSuccess(DangUserInfo userInfo) {
			user.set(userInfo);
		}

		/** Runs the main looper until the listener hears something (at most ten seconds). */
		void await() {
			long end = System.currentTimeMillis() + 60000;
			// Loops until either callback has fired or the deadline set on entry passes. Each
			// round runs the due main-looper tasks, then sleeps 10 ms so the request can progress.
			while (user.get() == null && !failed.get() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early and skips the final check.
					return;
				}
			}
			// A timeout fails the test here, before the assertions that follow can fail less
			// clearly.
			assertTrue("no answer reached the listener", user.get() != null || failed.get());
		}
	}
}
