/*
 * Runs the download manager against a loopback HTTP server that serves a 50,000-byte body,
 * honouring a `Range` start. The server also has a path that blocks until the test releases it,
 * and a path that answers 404. Each test builds a manager for its own module, registers a
 * listener, starts one or two downloads built by `download()`, and waits on the listener's latch,
 * because the callbacks arrive on other threads. The blocking path, together with the count of
 * requests reaching it, shows how many downloads run at the same time for a given tasking size.
 */
package com.dangdang.zframework.network.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The download manager writes what a local HTTP server serves into the download's file, reports
 * the total size and the progress to the registered listener, resumes from a start position, and
 * reports a wrong answer as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private byte[] content;
	private final AtomicReference<String> lastRange = new AtomicReference<String>();
	private final AtomicInteger slowRequests = new AtomicInteger();
	private final CountDownLatch releaseSlow = new CountDownLatch(1);

	@Before
	public void setUp() throws IOException {
		// Fills the body with a position-dependent pattern, so a misplaced or missing range shows
		// up as a byte mismatch. For example, byte 1 is 31 and byte 9 is 279 truncated to 23.
		content = new byte[50000];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 31);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The default executor runs handlers one after another on the server's thread. A thread
		// pool lets two blocked `/slow` handlers wait at the same time, which the concurrency
		// tests need.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/book.zip", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Only "bytes=N-" headers are parsed. For example, "bytes=20000-" gives `from`
				// 20000, status 206 and a body of the last 30,000 bytes; without the header the
				// whole body is sent with 200.
				String range = exchange.getRequestHeaders().getFirst("Range");
				lastRange.set(range);
				int from = 0;
				int code = 200;
				if (range != null && range.startsWith("bytes=")) {
					from = Integer.parseInt(range.substring(6, range.indexOf('-')));
					code = 206;
				}
				exchange.sendResponseHeaders(code, content.length - from);
				OutputStream out = exchange.getResponseBody();
				out.write(content, from, content.length - from);
				out.close();
			}
		});
		server.createContext("/slow", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The count is raised on arrival, before blocking, so the test can tell how many
				// downloads reached the server while all of them are still held.
				slowRequests.incrementAndGet();
				try {
					// Held until the test counts the latch down, or for 60 s at most, so a
					// forgotten release cannot hang the server forever.
					releaseSlow.await(60, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				byte[] body = "slow".getBytes("utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.createContext("/gone.zip", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "gone".getBytes("utf-8");
				exchange.sendResponseHeaders(404, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		// Releases any still-blocked `/slow` handlers before stopping the server, so their
		// requests can finish.
		releaseSlow.countDown();
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static IDownload download(final String url, final File file, final long start,
			final DownloadManagerFactory.DownloadModule module) {
		// The download's file, its start position and the module are fixed by the caller. The
		// total size is returned as 0, so the size the listener reports must come from the
		// server's answer.
		return new IDownload.GetDownload() {
			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public long getStartPosition() {
				return start;
			}

			@Override
			public long getTotalSize() {
				return 0;
			}

			@Override
			public File getLoaclFile() {
				return file;
			}

			@Override
			public DownloadManagerFactory.DownloadModule getDownloadModule() {
				return module;
			}
		};
	}

	private static byte[] read(File file) throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			// The whole file is read into one array; the file may be at most 2 GiB, given the int
			// cast.
			byte[] data = new byte[(int) in.length()];
			in.readFully(data);
			return data;
		} finally {
			in.close();
		}
	}

	@Test
	public void downloadWritesFileAndReportsProgress() throws Exception {
		DownloadManagerFactory.DownloadModule module = new DownloadManagerFactory.DownloadModule("test-full");
		DownloadManager manager = new DownloadManager(module);
		RecordingListener listener = new RecordingListener();
		manager.registerDownloadListener(DownloadManagerTest.class, listener);
		// The `books` directory does not exist beforehand, so a successful read below also shows
		// that the download created the file's parent directory.
		File file = new File(folder.getRoot(), "books/book.zip");

		manager.startDownload(download(url("/book.zip"), file, 0, module));

		assertTrue("download did not end", listener.done.await(60, TimeUnit.SECONDS));
		assertNull(listener.failure.get());
		assertArrayEquals(content, read(file));
		// The first size reported equals the whole body, 50,000 bytes.
		assertEquals(Long.valueOf(content.length), listener.totals.get(0));
		assertFalse(listener.progress.isEmpty());
		// Progress values are compared with a sorted copy of themselves, so they must be
		// non-decreasing. The last one must reach the full 50,000.
		List<Long> sorted = new ArrayList<Long>(listener.progress);
		Collections.sort(sorted);
		assertEquals(sorted, listener.progress);
		assertEquals(Long.valueOf(content.length), listener.progress.get(listener.progress.size() - 1));
		assertEquals(content.length, listener.finished.get().progress.total);
		assertEquals(file, listener.finished.get().file);
	}

	@Test
	public void downloadResumesFromStartPosition() throws Exception {
		DownloadManagerFactory.DownloadModule module = new DownloadManagerFactory.DownloadModule("test-resume");
		DownloadManager manager = new DownloadManager(module);
		RecordingListener listener = new RecordingListener();
		manager.registerDownloadListener(DownloadManagerTest.class, listener);
		// The file already holds the first 20,000 bytes, as a partial earlier download would leave
		// it.
		File file = folder.newFile("part.zip");
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.write(content, 0, 20000);
		out.close();

		// The start position 20000 must become a `Range` header asking for the rest. Only the
		// remaining 30,000 bytes are sent and appended.
		manager.startDownload(download(url("/book.zip"), file, 20000, module));

		assertTrue("download did not end", listener.done.await(60, TimeUnit.SECONDS));
		// Confirms the exact header the manager sent, which the server parsed into `from` = 20000.
		assertEquals("bytes=20000-", lastRange.get());
		assertArrayEquals(content, read(file));
		assertEquals(Long.valueOf(content.length), listener.totals.get(0));
		// The total reported is still 50,000 (the bytes already on disk plus the 30,000 sent).
		// Progress counts from the start position, so even the first update is past 20,000.
		assertTrue(listener.progress.get(0) > 20000);
	}

	@Test
	public void wrongAnswerIsReportedAsFailure() throws Exception {
		DownloadManagerFactory.DownloadModule module = new DownloadManagerFactory.DownloadModule("test-gone");
		DownloadManager manager = new DownloadManager(module);
		RecordingListener listener = new RecordingListener();
		manager.registerDownloadListener(DownloadManagerTest.class, listener);
		File file = new File(folder.getRoot(), "gone.zip");

		manager.startDownload(download(url("/gone.zip"), file, 0, module));

		assertTrue("download did not end", listener.done.await(60, TimeUnit.SECONDS));
		assertNotNull(listener.failure.get());
		// A 404 is reported as a response-code failure carrying the HTTP status and the server's
		// body text as its message. It does not produce a finished callback.
		assertEquals(IDownloadManager.DownloadExp.CODE_RESPONSE, listener.failure.get().statusCode);
		assertEquals(404, listener.failure.get().responseCode);
		assertEquals("gone", listener.failure.get().errMsg);
		assertNull(listener.finished.get());
		// No file may be left behind for a failed download that had no partial data.
		assertFalse(file.exists());
	}

	@Test
	public void taskingSizeLimitsDownloadsRunningAtOnce() throws Exception {
		DownloadManagerFactory.DownloadModule module = new DownloadManagerFactory.DownloadModule("test-one-at-a-time");
		// With the tasking size at 1, the second download must queue until the first ends.
		module.setTaskingSize(1);
		DownloadManager manager = new DownloadManager(module);
		CountingListener listener = new CountingListener(2);
		manager.registerDownloadListener(DownloadManagerTest.class, listener);

		manager.startDownload(download(url("/slow?a"), new File(folder.getRoot(), "a"), 0, module));
		manager.startDownload(download(url("/slow?b"), new File(folder.getRoot(), "b"), 0, module));
		long end = System.currentTimeMillis() + 60000;
		// Waits until the first request reaches the server before timing the window below.
		while (slowRequests.get() < 1 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// the second waits while the first runs
		Thread.sleep(500);
		// After half a second, the second download has still not reached the server, so only one
		// runs at a time.
		assertEquals(1, slowRequests.get());

		releaseSlow.countDown();
		// Once the held request is released, both downloads must finish, so the queued one starts
		// afterwards; the final count of 2 confirms it did reach the server.
		assertTrue("downloads did not end", listener.finished.await(60, TimeUnit.SECONDS));
		assertEquals(2, slowRequests.get());
	}

	@Test
	public void withoutTaskingSizeTwoDownloadsRunAtOnce() throws Exception {
		DownloadManagerFactory.DownloadModule module = new DownloadManagerFactory.DownloadModule("test-default");
		DownloadManager manager = new DownloadManager(module);
		CountingListener listener = new CountingListener(2);
		manager.registerDownloadListener(DownloadManagerTest.class, listener);

		manager.startDownload(download(url("/slow?a"), new File(folder.getRoot(), "a"), 0, module));
		manager.startDownload(download(url("/slow?b"), new File(folder.getRoot(), "b"), 0, module));
		long end = System.currentTimeMillis() + 60000;
		// With no tasking size set, both requests must be held at the server together, which shows
		// the default allows at least two downloads at once.
		while (slowRequests.get() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(2, slowRequests.get());

		releaseSlow.countDown();
		assertTrue("downloads did not end", listener.finished.await(60, TimeUnit.SECONDS));
	}

	/**
	 * Counts finished downloads only. Failures do not count down the latch, so a failed download
	 * shows up as a timeout.
	 */
	private static final class CountingListener implements IDownloadManager.IDownloadListener {
		final CountDownLatch finished;

		CountingListener(int count) {
			finished = new CountDownLatch(count);
		}

		@Override
		public void onDownloading(IDownloadManager.DownloadInfo downloadInfo) {
		}

		@Override
		public void onPauseDownload(IDownloadManager.DownloadInfo downloadInfo) {
		}

		@Override
		public void onDownloadFinish(IDownloadManager.DownloadInfo downloadInfo) {
			finished.countDown();
		}

		@Override
		public void onFileTotalSize(IDownloadManager.DownloadInfo downloadInfo) {
		}

		@Override
		public void onDownloadFailed(IDownloadManager.DownloadInfo downloadInfo, IDownloadManager.DownloadExp downloadExp) {
		}
	}

	private static final class RecordingListener implements IDownloadManager.IDownloadListener {
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Callbacks arrive on download threads, so the lists are synchronized.
		 */
		final List<Long> totals = Collections.synchronizedList(new ArrayList<Long>());
		final List<Long> progress = Collections.synchronizedList(new ArrayList<Long>());
		final AtomicReference<IDownloadManager.DownloadInfo> finished = new AtomicReference<IDownloadManager.DownloadInfo>();
		final AtomicReference<IDownloadManager.DownloadExp> failure = new AtomicReference<IDownloadManager.DownloadExp>();

		@Override
		public void onDownloading(IDownloadManager.DownloadInfo downloadInfo) {
			// Records each progress value in arrival order; the full-download test relies on that
			// order.
			progress.add(downloadInfo.progress.progress);
		}

		@Override
		public void onPauseDownload(IDownloadManager.DownloadInfo downloadInfo) {
		}

		@Override
		public void onDownloadFinish(IDownloadManager.DownloadInfo downloadInfo) {
			finished.set(downloadInfo);
			done.countDown();
		}

		@Override
		public void onFileTotalSize(IDownloadManager.DownloadInfo downloadInfo) {
			totals.add(downloadInfo.progress.total);
		}

		@Override
		public void onDownloadFailed(IDownloadManager.DownloadInfo downloadInfo, IDownloadManager.DownloadExp downloadExp) {
			failure.set(downloadExp);
			done.countDown();
		}
	}
}
