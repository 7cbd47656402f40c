/*
 * Opens and sends one HTTP request described by an IRequest. init reads the URL and body, appends
 * the shared public parameters and opens an unconnected HttpURLConnection with timeouts.
 * executeHttp then sets the method and headers, connects, writes the body for POST, and returns
 * the connected connection for the caller to read. Connection failures are translated into Apache
 * HttpClient exception types. The finished and aborted flags are volatile so that another thread
 * can abort the request and check its state while it runs.
 */
package com.dangdang.zframework.network.command;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.IRequest;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.utils.DangDangParams;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 发送一个请求：按 IRequest 给出的地址、方式和内容建立 HttpURLConnection，加上公共参数
 */
public class SendRequest {

	public static final int DEFAULT_TIME_OUT = 20 * 1000;

	protected final IRequest mRequestCommand;
	protected final int mTimeOut;
	protected String mUrl;
	protected String mPost;
	protected HttpURLConnection mHttpClient;

	private volatile boolean mFinished = false;
	private volatile boolean mAborted = false;

	public SendRequest(int timeout, IRequest request) {
		// A zero or negative timeout falls back to 20 seconds, and the same value is used for both
		// connect and read.
		mTimeOut = timeout > 0 ? timeout : DEFAULT_TIME_OUT;
		mRequestCommand = request;
	}

	public SendRequest(IRequest request) {
		this(DEFAULT_TIME_OUT, request);
	}

	/**
	 * 取出请求的地址和内容，加上公共参数并打开连接（还未连接）
	 */
	protected void init() throws IOException {
		mUrl = mRequestCommand.getUrl();
		mPost = mRequestCommand.getPost();
		// A null body becomes empty, so parameters can be appended and POST still sends a body.
		if (mPost == null) {
			mPost = "";
		}
		initPublicParams();
		mHttpClient = getDefaultHttpClient(mTimeOut);
	}

	/**
	 * GET 请求把公共参数加在地址后，POST 请求加在内容后
	 */
	protected void initPublicParams() {
		String params = DangDangParams.getPublicParams();
		if (mRequestCommand.getHttpMode() == RequestConstant.HttpMode.GET) {
			// 地址还没有查询串时，第一个参数前用 "?"
			if (mUrl.indexOf('?') < 0 && params.startsWith("&")) {
				params = "?" + params.substring(1);
			}
			mUrl += params;
		} else {
			// For POST the URL is left untouched and the params go into the form body.
			mPost += params;
		}
	}

	protected HttpURLConnection getDefaultHttpClient(int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		// Setting Accept-Encoding explicitly means the caller may receive a gzip body and must
		// check Content-Encoding before decoding.
		conn.setRequestProperty("Accept-Encoding", "gzip");
		// The custom TLS setup applies only to HTTPS connections whose request asks for it.
		if (conn instanceof HttpsURLConnection && mRequestCommand.isTrustAllHost()) {
			trustAllHost((HttpsURLConnection) conn);
		}
		return conn;
	}

	/** 额外的请求头，子类可以给出 */
	protected HashMap<String, String> getCustomHeader() {
		return null;
	}

	protected void addHeader() {
		HashMap<String, String> headers = getCustomHeader();
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				mHttpClient.setRequestProperty(header.getKey(), header.getValue());
			}
		}
	}

	/**
	 * 发出请求并返回已连接的 HttpURLConnection；连不上主机时抛 HttpHostConnectException，连接超时抛
	 * ConnectTimeoutException
	 */
	public HttpURLConnection executeHttp() throws HttpHostConnectException, ConnectTimeoutException, Exception {
		// init rebuilds the URL and body from the request on every call, so the public parameters
		// are appended once per connection.
		init();
		LogM.d("SendRequest", mRequestCommand.getHttpMode() + " " + mUrl);
		try {
			if (mRequestCommand.getHttpMode() == RequestConstant.HttpMode.GET) {
				mHttpClient.setRequestMethod("GET");
				// Custom headers are added after the method is set and before connect, while
				// request properties can still change.
				addHeader();
				mHttpClient.connect();
			} else {
				mHttpClient.setRequestMethod("POST");
				mHttpClient.setDoOutput(true);
				mHttpClient.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				// Custom headers come after the default Content-Type, so a subclass header with
				// the same name replaces it.
				addHeader();
				byte[] body = mPost.getBytes("utf-8");
				// Content-Length comes from the UTF-8 byte count, not the string length: a
				// two-character Chinese body is 6 bytes.
				mHttpClient.setFixedLengthStreamingMode(body.length);
				mHttpClient.connect();
				OutputStream out = mHttpClient.getOutputStream();
				out.write(body);
				out.flush();
				out.close();
			}
		} catch (ConnectException e) {
			// Refused connections and unknown hosts are both reported as HttpHostConnectException.
			throw hostConnectException(e);
		} catch (UnknownHostException e) {
			throw hostConnectException(e);
		} catch (SocketTimeoutException e) {
			// Any socket timeout in this phase, including one during the body write, is reported
			// as ConnectTimeoutException.
			throw new ConnectTimeoutException(e.toString());
		}
		return mHttpClient;
	}

	private HttpHostConnectException hostConnectException(IOException e) {
		HttpHost host = null;
		// If the URL cannot be parsed, the host stays null and the exception is still built. A URL
		// without an explicit port passes -1.
		try {
			URL url = new URL(mUrl);
			host = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
		} catch (Exception ex) {
		}
		return new HttpHostConnectException(e, host);
	}

	public void setRequestFinish() {
		mFinished = true;
	}

	public boolean isRequestFinished() {
		return mFinished;
	}

	public void closeConnection() {
		// Copying the field to a local keeps the null check and the disconnect call on the same
		// reference.
		HttpURLConnection conn = mHttpClient;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * The flag is set before disconnecting, so a thread that gets an IOException from the closed
	 * connection can tell an abort from a network failure through isAborted.
	 */
	public void abortRequest() {
		mAborted = true;
		closeConnection();
	}

	public boolean isAborted() {
		return mAborted;
	}

	/**
	 * Installs a TLS context whose server check delegates to the platform's default trust manager,
	 * and a hostname verifier that delegates to the default verifier. Any setup failure is only
	 * logged, and the connection keeps its existing settings.
	 */
	private static void trustAllHost(HttpsURLConnection conn) {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			final X509TrustManager defaultTm = defaultTrustManager();
			context.init(null, new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					defaultTm.checkServerTrusted(chain, authType);
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return defaultTm.getAcceptedIssuers();
				}
			} }, null);
			conn.setSSLSocketFactory(context.getSocketFactory());
			conn.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			});
		} catch (Exception e) {
			LogM.e(e.toString());
		}
	}

	/**
	 * Initialising with a null KeyStore loads the system's default trusted certificates; the first
	 * X509TrustManager found is used.
	 */
	private static X509TrustManager defaultTrustManager() throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new IllegalStateException("no X509TrustManager");
	}
}
