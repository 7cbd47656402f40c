/*
 * Builds QQLoginActivity without running its lifecycle and calls its authorisation callbacks
 * directly. Every outcome tested must finish the activity with RESULT_CANCELED and no result
 * intent, which assertCancelledWithoutUser checks.
 */
package com.dangdang.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.tencent.tauth.d;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A QQ authorisation that fails, is cancelled or answers a non-zero ret ends sign-in with no user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QQLoginActivityTest {

	/**
	 * A cancelled result with no intent is how the caller learns that no user came back.
	 */
	private static void assertCancelledWithoutUser(QQLoginActivity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void failedAuthorisationEndsWithoutUser() {
		// get() without setup() gives an activity that was never created, so only the callback's
		// own work is exercised.
		QQLoginActivity activity = Robolectric.buildActivity(QQLoginActivity.class).get();
		activity.onError(new d());
		assertCancelledWithoutUser(activity);
	}

	@Test
	public void nonZeroRetEndsWithoutUser() throws Exception {
		QQLoginActivity activity = Robolectric.buildActivity(QQLoginActivity.class).get();
		// A ret that is not zero ends like an error, even though onComplete was the callback
		// called.
		activity.onComplete(new JSONObject("{\"ret\":100030,\"msg\":\"denied\"}"));
		assertCancelledWithoutUser(activity);
	}

	@Test
	public void cancelledAuthorisationEndsWithoutUser() {
		QQLoginActivity activity = Robolectric.buildActivity(QQLoginActivity.class).get();
		activity.onCancel();
		assertCancelledWithoutUser(activity);
	}
}
