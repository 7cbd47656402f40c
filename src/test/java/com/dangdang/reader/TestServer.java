/*
 * Starts one stub API server per test run on a free port, points the app's host property at it and
 * makes a trust store holding its certificate the run's default. The static field is the only
 * state, and get is synchronized, so every test class that calls it from @BeforeClass gets the
 * same server. The properties are set only on the first call, before any test code has made a
 * request.
 */
package com.dangdang.reader;

import com.dangdang.stubserver.SharedPort;
import com.dangdang.stubserver.StubApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * The API server stand-in that the tests of a run share: the app reads its host setting
 * (dangdang.host) once, when DangdangConfig first loads, so every test talks to one server.
 * Its https service (same host and port) has a certificate of its own for 127.0.0.1, which the
 * run's trust store holds, as a device would trust its server's.
 */
public final class TestServer {

	/**
	 * Null until the first get and never reset, so the server lives for the whole run.
	 */
	private static StubApiServer server;

	private TestServer() {
	}

	public static synchronized StubApiServer get() throws IOException {
		if (server == null) {
			// Port 0 lets the system pick a free port; url() then carries the port it got.
			server = StubApiServer.start(0);
			System.setProperty("dangdang.host", server.url());
			trustServer();
		}
		return server;
	}

	/** A trust store of the stand-in's certificate becomes the run's default one. */
	private static void trustServer() throws IOException {
		try {
			KeyStore trust = KeyStore.getInstance("PKCS12");
			// Loading from a null stream creates an empty store, ready for the one entry.
			trust.load(null, null);
			trust.setCertificateEntry("stubserver", SharedPort.certificate());
			File file = File.createTempFile("stubserver-trust", ".p12");
			file.deleteOnExit();
			try (OutputStream out = new FileOutputStream(file)) {
				trust.store(out, "stubserver".toCharArray());
			}
			// The default SSLContext reads these properties when it is first created, so they take
			// effect only if set before the run's first TLS connection.
			System.setProperty("javax.net.ssl.trustStore", file.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		} catch (GeneralSecurityException e) {
			// Wrapping the checked security exceptions lets get declare only IOException.
			throw new IOException(e);
		}
	}
}
