/*
 * Runs one task whose processTask throws, then pumps the Robolectric main looper until
 * handleResult fires, and checks that the failure arrives there as a null result.
 */
package com.dangdang.zframework.task;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A task whose background work fails still hands a result to the main thread, so a screen
 * waiting for it can go on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskManagerTest {

	@Test
	public void failedTaskHandsNullToItsResult() {
		final AtomicBoolean handled = new AtomicBoolean();
		// Seeded with a non-null list so that assertNull passes only if handleResult really stored
		// null.
		final AtomicReference<List<String>> handedResult = new AtomicReference<List<String>>(new ArrayList<String>());
		new TaskManager().putTaskAndRun(new BaseTask<List<String>>() {
			@Override
			public List<String> processTask() throws Exception {
				throw new IOException("database not readable");
			}

			@Override
			public void handleResult(List<String> result) {
				handedResult.set(result);
				handled.set(true);
			}
		});

		// The 60-second cap makes a callback that never arrives fail the first assert instead of
		// hanging the test.
		long end = System.currentTimeMillis() + 60000;
		while (!handled.get() && System.currentTimeMillis() < end) {
			// Runs the main-looper work queued so far, so a posted handleResult can run here;
			// yielding leaves the background thread time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}

		assertTrue("the result never reached the main thread", handled.get());
		assertNull(handedResult.get());
	}
}
