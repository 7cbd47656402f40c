package com.dangdang.reader;

import com.dangdang.stubserver.StubApiServer;

import java.io.IOException;

/**
 * The API server stand-in that the tests of a run share: the app reads its host setting
 * (dangdang.host) once, when DangdangConfig first loads, so every test talks to one server.
 */
public final class TestServer {

	private static StubApiServer server;

	private TestServer() {
	}

	public static synchronized StubApiServer get() throws IOException {
		if (server == null) {
			server = StubApiServer.start(0);
			System.setProperty("dangdang.host", server.url());
		}
		return server;
	}
}
