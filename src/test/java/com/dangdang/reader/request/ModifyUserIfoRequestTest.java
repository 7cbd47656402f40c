/*
 * Builds a ModifyUserIfoRequest with an introduction that holds an ampersand and switches it to
 * CHANGE_INTRODUCT with setmAction. getPost must form-encode the text, & as %26 and spaces as +,
 * so the ampersand doesn't split the body into another field.
 */
package com.dangdang.reader.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile's introduction, as the form body that changeIntroduct posts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModifyUserIfoRequestTest {

	@Test
	public void anIntroductionWithAnAmpersandIsPostedWhole() {
		ModifyUserIfoRequest request = new ModifyUserIfoRequest("Tea & books", null);
		request.setmAction(ModifyUserIfoRequest.CHANGE_INTRODUCT);
		assertEquals("&content=Tea+%26+books&keyword=introduct", request.getPost());
	}
}
