/*
 * Passes an error reply through AlreadyBindingPhoneAndEmailRequest's own setResponseExpCode into
 * onRequestFailed. It then idles the main looper so the message the request posted reaches a
 * LastMessageHandler, whose copy must carry what 102.
 */
package com.dangdang.reader.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The phone-binding check after a login tells its handler of a failure whatever the server's
 * error code, so the login screen that waits for it can go on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlreadyBindingPhoneAndEmailRequestTest {

	@Test
	public void aServerErrorReachesTheHandlerAsAFailure() throws Exception {
		LastMessageHandler handler = new LastMessageHandler();
		String reply = "{\"status\":{\"code\":\"9998\",\"message\":\"server busy\"}}";
		AlreadyBindingPhoneAndEmailRequest request = new AlreadyBindingPhoneAndEmailRequest(handler, "token1");
		// The reply goes through the request's setResponseExpCode, and its result is cast to
		// JSONObject before onRequestFailed; the null is the network response, which this test
		// doesn't have.
		request.onRequestFailed(null, (JSONObject) request.setResponseExpCode(reply));
		// The handler runs on the main looper, so nothing reaches it until the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull("no answer reached the handler", handler.last);
		assertEquals(102, handler.last.what);
	}
}
