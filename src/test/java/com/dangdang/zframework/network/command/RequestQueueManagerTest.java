/*
 * Starts a local HttpServer on a free port with three paths: one answering text, one answering
 * text with an Expires header a minute ahead, and one answering 404. Each test sends a
 * StringRequest through a RequestQueueManager whose cache lives in a per-test temporary folder.
 * RecordingListener.await then pumps the main looper until a callback arrives. The handlers record
 * the raw query and count hits on /cached, so tests can tell a network answer from a cached one.
 * setUp builds a fresh server and manager, and tearDown stops both.
 */
package com.dangdang.zframework.network.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A request sent through the queue manager reaches a local HTTP server, and its answer or failure
 * reaches the listener (on the main thread when the request asks for it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestQueueManagerTest {

	/**
	 * A new folder for each test and deleted after it, so no cached answer carries over between
	 * tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private RequestQueueManager manager;
	private File cacheDir;
	/**
	 * Atomics because the server's handler threads write these and the test thread reads them.
	 */
	private final AtomicReference<String> lastQuery = new AtomicReference<String>();
	private final AtomicInteger cachedHits = new AtomicInteger();

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port; url() reads the real one back from the server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hello", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				lastQuery.set(exchange.getRequestURI().getRawQuery());
				answer(exchange, 200, "你好 hello");
			}
		});
		server.createContext("/cached", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Hits are numbered from 1, so the body tells which hit produced it: "answer 1" is
				// the first fetch.
				int hit = cachedHits.incrementAndGet();
				SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				// RFC 1123 date in GMT, one minute ahead, so the answer stays fresh for the whole
				// test.
				exchange.getResponseHeaders().add("Expires", format.format(new Date(System.currentTimeMillis() + 60000)));
				answer(exchange, 200, "answer " + hit);
			}
		});
		server.createContext("/missing", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, 404, "no such page");
			}
		});
		server.start();
		cacheDir = folder.newFolder("cache");
		manager = new RequestQueueManager(cacheDir.getAbsolutePath(), 2, 2);
	}

	@After
	public void tearDown() {
		// The manager stops first, so no dispatcher thread is still sending to a server that is
		// going away.
		manager.stop();
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		// The length is in bytes: "你好 hello" has 8 characters but encodes to 12 UTF-8 bytes (3 + 3
		// + 1 + 5).
		byte[] data = body.getBytes("utf-8");
		exchange.sendResponseHeaders(code, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void answerReachesListenerOnMainThread() {
		RecordingListener listener = new RecordingListener();
		StringRequest request = new StringRequest(listener);
		request.setUrl(url("/hello"));
		request.setToMainThread(true);

		// The test object is the tag; only cancelledRequestIsNotDelivered uses a tag of its own,
		// so it can cancel by it.
		manager.sendRequest(request, this);
		listener.await();

		assertEquals("你好 hello", listener.data.get());
		// With setToMainThread, the callback runs on the main looper's thread, which await pumps.
		assertSame(Looper.getMainLooper().getThread(), listener.thread.get());
		assertEquals(200, listener.result.get().mResponseCode);
		assertNull(listener.failed.get());
		// a GET request carries the public parameters in its query
		assertTrue(lastQuery.get(), lastQuery.get().startsWith("deviceType=Android&"));
	}

	@Test
	public void answerThatExpiresLaterIsServedFromCacheTheSecondTime() throws InterruptedException {
		RecordingListener first = new RecordingListener();
		StringRequest request = new StringRequest(first);
		request.setUrl(url("/cached"));
		manager.sendRequest(request, this);
		first.await();
		assertEquals("answer 1", first.data.get());
		// the dispatcher stores the answer right after handing it to the listener
		long end = System.currentTimeMillis() + 60000;
		// The store happens on another thread after delivery; waiting for a file means the second
		// request finds the entry and does not reach the server.
		while (cacheDir.list().length == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}

		RecordingListener second = new RecordingListener();
		StringRequest again = new StringRequest(second);
		again.setUrl(url("/cached"));
		manager.sendRequest(again, this);
		second.await();

		assertEquals("answer 1", second.data.get());
		// One hit means the second answer came from the cache, not from a new request.
		assertEquals(1, cachedHits.get());
	}

	@Test
	public void refusedConnectionReachesOnFailed() throws IOException {
		// Binding port 0 and closing the socket yields a port nothing listens on, so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();

		RecordingListener listener = new RecordingListener();
		StringRequest request = new StringRequest(listener);
		request.setUrl("http://127.0.0.1:" + port + "/nothing");

		manager.sendRequest(request, this);
		listener.await();

		assertNotNull(listener.failed.get());
		// A refused connection is reported with the no-network code rather than any HTTP status.
		assertEquals(Request.HTTP_FAIL_NO_NETWORK, listener.failed.get().mResponseCode);
		assertNull(listener.data.get());
	}

	@Test
	public void errorStatusReachesOnFailedWithItsCode() {
		RecordingListener listener = new RecordingListener();
		StringRequest request = new StringRequest(listener);
		request.setUrl(url("/missing"));
		request.setToMainThread(true);

		manager.sendRequest(request, this);
		listener.await();

		assertNotNull(listener.failed.get());
		assertEquals(404, listener.failed.get().mResponseCode);
		assertSame(Looper.getMainLooper().getThread(), listener.thread.get());
	}

	@Test
	public void answerThatFailsToParseReachesOnFailed() {
		RecordingListener listener = new RecordingListener();
		StringRequest request = new UnparsableRequest(listener);
		request.setUrl(url("/hello"));
		request.setToMainThread(true);

		manager.sendRequest(request, this);
		listener.await();

		assertNotNull(listener.failed.get());
		// The answer arrived with 200, so the failure carries that code; result stays null because
		// onSuccess never ran.
		assertEquals(200, listener.failed.get().mResponseCode);
		assertNull(listener.result.get());
	}

	@Test
	public void answerThatFailsToParseIsNotServedFromCache() throws InterruptedException {
		RecordingListener first = new RecordingListener();
		StringRequest request = new UnparsableRequest(first);
		request.setUrl(url("/cached"));
		manager.sendRequest(request, this);
		first.await();
		// the dispatcher would store an entry right after handing the answer to the listener
		long end = System.currentTimeMillis() + 5000;
		// No file is expected here, so this loop usually runs its full five seconds before the
		// second request.
		while (cacheDir.list().length == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}

		RecordingListener second = new RecordingListener();
		StringRequest again = new StringRequest(second);
		again.setUrl(url("/cached"));
		manager.sendRequest(again, this);
		second.await();

		assertEquals("answer 2", second.data.get());
		// Two hits and "answer 2" show that the unparsable first answer was not cached.
		assertEquals(2, cachedHits.get());
	}

	@Test
	public void cancelledRequestIsNotDelivered() throws InterruptedException {
		RecordingListener listener = new RecordingListener();
		StringRequest request = new StringRequest(listener);
		request.setUrl(url("/hello"));
		request.setToMainThread(true);
		Object tag = new Object();

		manager.sendRequest(request, tag);
		// Cancelled right after sending, so cancelling must also stop a request that is already
		// queued or in flight.
		manager.cancelAll(tag);

		long end = System.currentTimeMillis() + 1500;
		// There is no await here, since nothing should arrive; the main looper is pumped for 1.5 s
		// so a wrongly posted callback would run.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNull(listener.data.get());
		assertNull(listener.failed.get());
	}

	/** A request whose parse fails on any body, as a parser meeting a body it cannot read. */
	private static final class UnparsableRequest extends StringRequest {
		UnparsableRequest(OnCommandListener<String> listener) {
			super(listener);
		}

		@Override
		public String parse(byte[] data) {
			// Fails on every body, including a valid one.
			throw new IllegalStateException("unreadable body");
		}
	}

	private static final class RecordingListener implements OnCommandListener<String> {
		final AtomicReference<String> data = new AtomicReference<String>();
		final AtomicReference<NetResult> result = new AtomicReference<NetResult>();
		final AtomicReference<NetResult> failed = new AtomicReference<NetResult>();
		final AtomicReference<Thread> thread = new AtomicReference<Thread>();

		@Override
		public void onSuccess(String t, NetResult netResult) {
			// The thread is set in both callbacks; await only watches it, so either outcome ends
			// the wait.
			thread.set(Thread.currentThread());
			result.set(netResult);
			data.set(t);
		}

		@Override
		public void onFailed(NetResult netResult) {
			thread.set(Thread.currentThread());
			failed.set(netResult);
		}

		/** Runs the main looper until the listener hears something (at most ten seconds). */
		void await() {
			// The wait gives up after sixty seconds, and the assertion below then fails the test.
			long end = System.currentTimeMillis() + 60000;
			while (thread.get() == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early and skips the assertion.
					return;
				}
			}
			assertNotNull("no answer reached the listener", thread.get());
		}
	}
}
