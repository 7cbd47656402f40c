package com.dangdang.reader.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.personal.domain.OtherPersonalHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** Another reader's page as the multiAction reply reads: a reader without plans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiOtherPersonalRequestTest {

	@Test
	public void aReaderWithoutPlansHasAnEmptyPlanList() {
		final AtomicReference<Message> answer = new AtomicReference<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer.set(Message.obtain(msg));
			}
		};
		String ok = "{\"status\":{\"code\":\"0\"},\"data\":";
		String none = "{\"status\":{\"code\":\"1\",\"message\":\"none\"}}";
		// the plan section answers, but with no myPlanList, as for a reader who has no plans
		String reply = "{\"result\":{\"getUser\":" + ok + "{\"userInfo\":{\"nickName\":\"Reader9\"}}},"
				+ "\"getPublishArticleAndPost\":" + none + ",\"getCurrentReadingBookInfo\":" + none
				+ ",\"getMyChannelInfo\":" + none + ",\"myPlanList\":" + ok + "{\"systemDate\":1}}}}";

		new MultiOtherPersonalRequest(handler, 1, "7001").onRequestSuccess(null, JSON.parseObject(reply));
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(answer.get());
		assertEquals(101, answer.get().what);
		OtherPersonalHolder holder = (OtherPersonalHolder) ((RequestResult) answer.get().obj).getResult();
		assertEquals("Reader9", holder.getDangUserInfo().name);
		assertTrue(holder.getReaderPlanList().isEmpty());
	}
}
