/*
 * Sends a GetRecommendPlanRequest through the app's request queue manager to the TestServer made
 * ready in setUp, then polls the main looper until the LastMessageHandler holds a message or a
 * minute passes. The message must be 101, with a RequestResult whose result is the server's two
 * plans, checked by id and name.
 */
package com.dangdang.reader.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.TestServer;
import com.dangdang.zframework.plugin.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The recommended reading plans, asked of the API server through the app's request queue, reach
 * the handler as message 101 with the plans the server offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetRecommendPlanRequestTest {

	@Before
	public void setUp() throws Exception {
		// The request is answered by the server, so the server has to be up before any request is
		// sent.
		TestServer.get();
	}

	@Test
	public void plansOfTheServerReachTheHandler() {
		LastMessageHandler handler = new LastMessageHandler();

		AppUtil.getInstance(RuntimeEnvironment.getApplication()).getRequestQueueManager()
				.sendRequest(new GetRecommendPlanRequest(null, handler), this);
		// The answer arrives asynchronously. The loop idles the main looper and sleeps 10 ms per
		// round until the handler has a message, for at most 60000 ms; an interrupt ends the wait
		// early and leaves the asserts to report the outcome.
		long end = System.currentTimeMillis() + 60000;
		while (handler.last == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}

		assertNotNull("no answer reached the handler", handler.last);
		assertEquals(101, handler.last.what);
		RequestResult result = (RequestResult) handler.last.obj;
		@SuppressWarnings("unchecked")
		List<ReaderPlan> plans = (List<ReaderPlan>) result.getResult();
		// The count comes first, so a wrong number of plans fails here and not as an index error
		// on the next lines.
		assertEquals(2, plans.size());
		assertEquals("301", plans.get(0).getPlanId());
		assertEquals("Two weeks of essays", plans.get(0).getName());
		assertEquals("302", plans.get(1).getPlanId());
	}
}
