/*
 * Drives MultiOtherPersonalRequest's success path with a hand-built multiAction reply, in which
 * every section carries its own status, then idles the main looper so the handler gets message
 * 101. The RequestResult must hold an OtherPersonalHolder with the user's nickname and a plan list
 * that is empty, not null.
 */
package com.dangdang.reader.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.personal.domain.OtherPersonalHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Another reader's page as the multiAction reply reads: a reader without plans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiOtherPersonalRequestTest {

	@Test
	public void aReaderWithoutPlansHasAnEmptyPlanList() {
		LastMessageHandler handler = new LastMessageHandler();
		// ok is an open prefix: each use appends the section's data object plus one brace to close
		// the section, while none is a whole section with a non-zero code.
		String ok = "{\"status\":{\"code\":\"0\"},\"data\":";
		String none = "{\"status\":{\"code\":\"1\",\"message\":\"none\"}}";
		// the plan section answers, but with no myPlanList, as for a reader who has no plans
		String reply = "{\"result\":{\"getUser\":" + ok + "{\"userInfo\":{\"nickName\":\"Reader9\"}}},"
				+ "\"getPublishArticleAndPost\":" + none + ",\"getCurrentReadingBookInfo\":" + none
				+ ",\"getMyChannelInfo\":" + none + ",\"myPlanList\":" + ok + "{\"systemDate\":1}}}}";

		// The null is the network response, as in the other request tests; only the parsed reply
		// is handed to onRequestSuccess.
		new MultiOtherPersonalRequest(handler, 1, "7001").onRequestSuccess(null, JSON.parseObject(reply));
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(handler.last);
		assertEquals(101, handler.last.what);
		OtherPersonalHolder holder = (OtherPersonalHolder) ((RequestResult) handler.last.obj).getResult();
		assertEquals("Reader9", holder.getDangUserInfo().name);
		// Calling isEmpty on the result requires getReaderPlanList to return a list even when the
		// myPlanList data has no list in it.
		assertTrue(holder.getReaderPlanList().isEmpty());
	}
}
