package com.dangdang.reader.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The phone-binding check after a login tells its handler of a failure whatever the server's
 * error code, so the login screen that waits for it can go on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlreadyBindingPhoneAndEmailRequestTest {

	@Test
	public void aServerErrorReachesTheHandlerAsAFailure() throws Exception {
		final AtomicReference<Message> answer = new AtomicReference<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer.set(Message.obtain(msg));
			}
		};
		String reply = "{\"status\":{\"code\":\"9998\",\"message\":\"server busy\"}}";
		AlreadyBindingPhoneAndEmailRequest request = new AlreadyBindingPhoneAndEmailRequest(handler, "token1");
		request.onRequestFailed(null, (JSONObject) request.setResponseExpCode(reply));
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull("no answer reached the handler", answer.get());
		assertEquals(102, answer.get().what);
	}
}
