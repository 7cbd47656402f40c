/*
 * Passes sample result strings to AlipayLoginActivity.getAuthCode. Only the success status with a
 * non-empty auth_code yields the code.
 */
package com.dangdang.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Alipay sign-in goes on with the auth_code of a successful authorisation only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlipayLoginActivityTest {

	@Test
	public void successfulAuthorisationGivesItsAuthCode() {
		// The success status with auth_code=abc123 among the other result fields yields just
		// abc123.
		String result = "resultStatus={9000};memo={};result={success=true&result_code=200&auth_code=abc123&user_id=2088}";
		assertEquals("abc123", AlipayLoginActivity.getAuthCode(result));
	}

	@Test
	public void cancelledOrFailedAuthorisationGivesNoCode() {
		// cancelled by the user
		assertNull(AlipayLoginActivity.getAuthCode("resultStatus={6001};memo={};result={}"));
		// a failed status, even with a code in it
		assertNull(AlipayLoginActivity.getAuthCode("resultStatus={4000};memo={};result={auth_code=abc123}"));
		// success without a code, and no answer at all
		assertNull(AlipayLoginActivity.getAuthCode("resultStatus={9000};memo={};result={success=true&auth_code=}"));
		// A null result gives null rather than throwing.
		assertNull(AlipayLoginActivity.getAuthCode(null));
	}
}
