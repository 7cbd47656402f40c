/*
 * Calls DDShareSdk.share from a real Robolectric activity and checks what it did. The checks cover
 * the activity's next started intent and which of RecordingCallback's two fields was set.
 */
package com.dangdang.ddsharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dangdang.ddsharesdk.domain.ShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The share entry hands the content to the platform the share data names: the system share sends
 * the text with the link and reports the share done; a platform it does not know is an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DDShareSdkTest {

	private Activity activity;
	private RecordingCallback callback;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so it can start the
		// chooser.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		callback = new RecordingCallback();
	}

	@Test
	public void systemShareSendsTextWithLink() {
		ShareData data = new ShareData();
		data.setTitle("好书推荐");
		data.setShareContent("这本书很好看 ");
		data.setTargetUrl("http://e.example/book/1");
		data.setPlatform(DDShareSdk.PLATFORM_SYSTEM);

		DDShareSdk.share(activity, data, callback, false);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertNotNull(chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The link is appended straight after the content, so the trailing space in the content is
		// the only separator.
		assertEquals("这本书很好看 http://e.example/book/1", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("好书推荐", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The callback receives the very ShareData object that was passed in.
		assertSame(data, callback.completed);
		assertNull(callback.error);
	}

	@Test
	public void unknownPlatformIsAnError() {
		ShareData data = new ShareData();
		data.setPlatform("carrier_pigeon");

		DDShareSdk.share(activity, data, callback, false);

		assertNotNull(callback.error);
		assertTrue(callback.error.getMessage().contains("carrier_pigeon"));
		assertNull(callback.completed);
		// No chooser is started for a platform the entry does not know.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Records only completion and error, and ignores start and cancel. The tests tell the two
	 * outcomes apart by which field is non-null.
	 */
	private static final class RecordingCallback implements ShareCallback {
		ShareData completed;
		Exception error;

		@Override
		public void onShareStart() {
		}

		@Override
		public void onShareComplete(Object result, ShareData sharedata) {
			completed = sharedata;
		}

		@Override
		public void onShareCancel() {
		}

		@Override
		public void onShareError(Exception e) {
			error = e;
		}
	}
}
