/*
 * Wraps one HTTP call, turns its body into a T through parse, and reports the outcome to an
 * OnCommandListener. executeHttp runs the call through the SendRequest built in the constructor,
 * and processResult reads the status, headers and body. It derives a Cache.Entry from the cache
 * headers and passes a Response to notifyResult; executeCache answers from a stored entry instead.
 * notifyResult either hands the Response to the ResponseDelivery set by RequestQueue.add or calls
 * deliverResponse or deliverError on the current thread. Both executeHttp and executeCache end by
 * calling finish on the owning queue, when one is set, which releases the request's cache key.
 */
package com.dangdang.zframework.network.command;

import android.text.TextUtils;
import android.util.Log;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public abstract class Request<T> extends BaseRequestCommand implements Comparable<Request<T>> {

	/**
	 * Negative codes go into NetResult.mResponseCode when no HTTP status was read: -1 for a null
	 * connection or any other exception, -100 for a host connect failure, -101 for a connect
	 * timeout. Real HTTP statuses are positive, so listeners can tell them apart.
	 */
	public static final int HTTP_FAIL_UNKNOW = -1;
	public static final int HTTP_FAIL_NO_NETWORK = -100;
	public static final int HTTP_FAIL_TIME_OUT = -101;

	/**
	 * Keys of the map that processResult returns and executeHttp unpacks.
	 */
	public static final String CACHE = "cache";
	public static final String RESPONSE = "response";
	/**
	 * Assigned by RequestQueue.add and used only by compareTo to break ties between requests of
	 * equal priority.
	 */
	private int mSequence;

	private String mUrl = "";
	private String mPost = "";

	private RequestConstant.HttpMode mHttpMode = RequestConstant.HttpMode.POST;
	private String mEncode = "utf-8";

	/**
	 * Set by RequestQueueManager.sendRequest; while null, no finish call is made and the key stays
	 * untouched.
	 */
	private RequestQueue mQueue = null;
	/**
	 * Must be set before the request is added, because RequestQueue.add assigns mResponseDelivery
	 * only when this is already true.
	 */
	private boolean toMainThread = false;

	/**
	 * When true, RequestQueue.add drops this request if one with the same cache key is still
	 * registered.
	 */
	private boolean holdSame = true;
	private Object mTag;
	private ResponseDelivery mResponseDelivery;
	/**
	 * RequestQueueManager checks this against Bitmap to pick the queue.
	 */
	private Class<T> mType;

	public Class<T> getParamType() {
		return mType;
	}

	public void setHoldSame(boolean holdSame) {
		this.holdSame = holdSame;
	}

	public boolean isHoldSame() {
		return holdSame;
	}

	public void setSequence(int seq) {
		this.mSequence = seq;
	}

	public void setQueue(RequestQueue mQueue) {
		this.mQueue = mQueue;
	}

	@Override
	public T parse(byte[] data) {
		return null;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	@Override
	public String getUrl() {
		return this.mUrl;
	}

	public void setPost(String post) {
		this.mPost = post;
	}

	@Override
	public String getPost() {
		return mPost;
	}

	public void setHttpMode(RequestConstant.HttpMode mode) {
		this.mHttpMode = mode;
	}

	@Override
	public RequestConstant.HttpMode getHttpMode() {
		return mHttpMode;
	}

	public void setEncode(String eccode) {
		this.mEncode = eccode;
	}

	public String getEncode() {
		return mEncode;
	}

	/**
	 * Volatile because abort may run on a different thread from the one running executeHttp and
	 * notifyResult, which reads this flag.
	 */
	private volatile boolean isCanceled = false;

	/**
	 * Built in each constructor with this request; executeHttp, abort, isFinished and isCanceled
	 * all go through it.
	 */
	protected SendRequest mRequest;

	public Request(int time_out, OnCommandListener<T> respond, Class<T> type) {
		this.mOnCommandListener = respond;
		mType = type;
		mRequest = new SendRequest(time_out, this);
	}

	protected OnCommandListener<T> mOnCommandListener = null;

	public void setToMainThread(boolean toMainThread) {
		this.toMainThread = toMainThread;
	}

	public boolean isToMainThread() {
		return toMainThread;
	}

	public void setResponseDelivery(ResponseDelivery mResponseDelivery) {
		this.mResponseDelivery = mResponseDelivery;
	}

	public void setTag(Object tag) {
		this.mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public Request(OnCommandListener<T> respond, Class<T> type) {
		this.mOnCommandListener = respond;
		mType = type;
		mRequest = new SendRequest(this);
	}

	/**
	 * Returns the cache entry for a fresh 200 response, or null. The listener hears exactly one
	 * outcome. For example, a connect timeout skips processResult and reports code -101 with null
	 * data.
	 */
	public Cache.Entry executeHttp() {
		Cache.Entry cacheEntry = null;
		try {
			HttpURLConnection httpclient = mRequest.executeHttp();
			if (httpclient != null) {
				HashMap<String, Object> result = processResult(httpclient);
				// processResult returns an empty map when there is no listener, so cacheEntry
				// stays null then.
				if (result.containsKey(CACHE)) {
					cacheEntry = (Cache.Entry) result.get(CACHE);
				}
				if (result.containsKey(RESPONSE)) {
					notifyResult((Response<T>) result.get(RESPONSE));
				}
			} else {
				// A null connection is reported as an unknown failure with code -1.
				if (mOnCommandListener != null) {
					OnCommandListener.NetResult netResult = new OnCommandListener.NetResult();
					netResult.mUrl = mUrl;
					netResult.mResponseCode = HTTP_FAIL_UNKNOW;
					notifyResult(new Response<T>(false, netResult, null));
				}
			}
		} catch (HttpHostConnectException e) {
			if (mOnCommandListener != null) {
				OnCommandListener.NetResult result = new OnCommandListener.NetResult();
				result.mUrl = mUrl;
				result.mResponseCode = HTTP_FAIL_NO_NETWORK;
				Response<T> response = new Response<T>(false, result, null);
				notifyResult(response);
			}
		} catch (ConnectTimeoutException e) {
			if (mOnCommandListener != null) {
				OnCommandListener.NetResult result = new OnCommandListener.NetResult();
				result.mUrl = mUrl;
				result.mResponseCode = HTTP_FAIL_TIME_OUT;
				Response<T> response = new Response<T>(false, result, null);
				notifyResult(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mOnCommandListener != null) {
				OnCommandListener.NetResult result = new OnCommandListener.NetResult();
				result.mUrl = mUrl;
				result.mResponseCode = HTTP_FAIL_UNKNOW;
				Response<T> response = new Response<T>(false, result, null);
				notifyResult(response);
			}
		}
		// Runs after notifyResult, so the key stays registered while a synchronous listener runs.
		if (mQueue != null) {
			mQueue.finish(this);
		}
		mRequest.setRequestFinish();
		mRequest.closeConnection();

		return cacheEntry;
	}

	/**
	 * Must be given a non-null entry whenever a listener is set, since its fields are read
	 * directly. Only code 200 with data is parsed; any other entry gives an unsuccessful response
	 * with the stored code and headers but no URL.
	 */
	public void executeCache(Cache.Entry cacheEntry) {
		if (mOnCommandListener == null) {
			if (mQueue != null) {
				mQueue.finish(this);
			}
		} else {
			Response<T> response = new Response<T>();
			OnCommandListener.NetResult result = new OnCommandListener.NetResult();
			result.mResponseCode = cacheEntry.code;
			result.mHeader = cacheEntry.responseHeaders;
			if (cacheEntry.code == 200 && cacheEntry.data != null) {
				T obj = parse(cacheEntry.data);
				response.setData(obj);
				response.setSuccess(true);
			}
			response.setResult(result);
			notifyResult(response);

			if (mQueue != null) {
				mQueue.finish(this);
			}
		}
	}

	/**
	 * Parses an HTTP date to epoch milliseconds. An unparsable value yields 0, which
	 * parseCacheHeaders treats as absent.
	 */
	private long parseDateAsEpoch(String dateStr) {
		try {
			return DateUtils.parseDate(dateStr).getTime();
		} catch (DateParseException e) {
			return 0;
		}
	}

	/**
	 * Returns null for no-cache, no-store or an already stale result. With "max-age=60", softTtl
	 * and ttl become now plus 60000 ms. With neither Cache-Control nor a usable Date and Expires
	 * pair, softExpire stays 0 and no entry is made. Lookups use the exact names Date,
	 * Cache-Control, Expires and ETag, since headers is a plain HashMap.
	 */
	private Cache.Entry parseCacheHeaders(OnCommandListener.NetResult result, byte[] data) {
		long now = System.currentTimeMillis();

		Map<String, String> headers = result.mHeader;

		long serverDate = 0;
		long serverExpires = 0;
		long softExpire = 0;
		long maxAge = 0;
		boolean hasCacheControl = false;

		String serverEtag = null;
		String headerValue;

		headerValue = headers.get("Date");
		if (headerValue != null) {
			serverDate = parseDateAsEpoch(headerValue);
		}

		headerValue = headers.get("Cache-Control");
		if (headerValue != null) {
			hasCacheControl = true;
			String[] tokens = headerValue.split(",");
			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i].trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				} else if (token.startsWith("max-age=")) {
					try {
						// A malformed number is ignored, leaving the value from any earlier token,
						// initially 0.
						maxAge = Long.parseLong(token.substring(8));
					} catch (Exception e) {
					}
				} else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
					// Tokens are read in order, so "max-age=60, must-revalidate" ends at 0 while
					// "must-revalidate, max-age=60" ends at 60.
					maxAge = 0;
				}
			}
		}

		headerValue = headers.get("Expires");
		if (headerValue != null) {
			serverExpires = parseDateAsEpoch(headerValue);
		}

		serverEtag = headers.get("ETag");

		// Cache-Control takes precedence over an Expires header, even if both
		// exist and Expires
		// is more restrictive.
		if (hasCacheControl) {
			// maxAge is in seconds. A zero maxAge gives softExpire equal to now, which the later
			// staleness check rejects.
			softExpire = now + maxAge * 1000;
		} else if (serverDate > 0 && serverExpires >= serverDate) {
			// Default semantic for Expire header in HTTP specification is
			// softExpire.
			softExpire = now + (serverExpires - serverDate);
		}

		Cache.Entry entry = null;
		// Also rejects the case where softExpire stayed 0.
		if (softExpire <= System.currentTimeMillis()) {
			// Page is stale, bail out early - we don't want to write
			// anything to the httpCache for this URL.
			entry = null;
		} else {
			entry = new Cache.Entry();
			entry.data = data;
			entry.etag = serverEtag;
			entry.softTtl = softExpire;
			// Hard and soft expiry are the same instant.
			entry.ttl = entry.softTtl;
			entry.serverDate = serverDate;
			entry.responseHeaders = headers;
			entry.code = result.mResponseCode;
		}
		return entry;
	}

	/**
	 * Keeps only the first value of each header. The null-keyed status-line entry that
	 * HttpURLConnection reports is skipped.
	 */
	protected Map<String, String> getHeaderMap(HttpURLConnection httpclient) {
		Map<String, String> headers = new HashMap<String, String>();
		Map<String, List<String>> map = httpclient.getHeaderFields();
		if (map != null) {
			Set<Map.Entry<String, List<String>>> entrySet = map.entrySet();
			Map.Entry<String, List<String>> tempEntry = null;
			String key = null;
			String val = null;
			for (Iterator<Map.Entry<String, List<String>>> ite = entrySet.iterator(); ite.hasNext();) {
				tempEntry = ite.next();
				key = tempEntry.getKey();
				val = tempEntry.getValue().get(0);
				if (key != null && val != null) {
					headers.put(key, val);
				}
			}
		}
		return headers;
	}

	/**
	 * Does nothing when there is no listener or after abort. With toMainThread, it relies on
	 * mResponseDelivery having been set by RequestQueue.add.
	 */
	protected void notifyResult(Response<T> response) {
		Log.i("Request", "notifyResult called. isCanceled is " + isCanceled);
		if (mOnCommandListener != null && !isCanceled) {
			if (toMainThread) {
				if (response.isSuccess()) {
					mResponseDelivery.postResponse(this, response);
				} else {
					mResponseDelivery.postError(this, response);
				}
			} else {
				if (response.isSuccess()) {
					deliverResponse(response);
				} else {
					deliverError(response);
				}
			}
		}
	}

	/**
	 * Listener exceptions are logged here, not thrown. Otherwise they would reach executeHttp's
	 * catch and cause a second, failed notification.
	 */
	public void deliverResponse(Response<T> response) {
		try {
			if (mOnCommandListener != null) {
				mOnCommandListener.onSuccess(response.getData(), response.getResult());
			}
		} catch (Exception e) {
			LogM.e(e.toString());
		}
	}

	public void deliverError(Response<T> error) {
		try {
			if (mOnCommandListener != null) {
				mOnCommandListener.onFailed(error.getResult());
			}
		} catch (Exception e) {
			LogM.e(e.toString());
		}
	}

	/**
	 * Reads and parses the body only for status 200, unzipping it when the server says gzip. Any
	 * other status, or a read or parse error, yields an unsuccessful Response that still carries
	 * code and headers, and no cache entry. Returns an empty map when no listener is set, so
	 * nothing is cached then.
	 */
	protected HashMap<String, Object> processResult(HttpURLConnection httpclient) {
		HashMap<String, Object> rtnMap = new HashMap<String, Object>();
		if (mOnCommandListener != null) {
			Response<T> response = new Response<T>();
			Cache.Entry tempEntry = null;
			OnCommandListener.NetResult result = new OnCommandListener.NetResult();
			try {
				result.mHeader = getHeaderMap(httpclient);
				result.mResponseCode = httpclient.getResponseCode();
				result.mUrl = getUrl();
				if (result.mResponseCode == 200) {
					InputStream instreams = null;
					String contenEncoding = httpclient.getContentEncoding();
					// The body is unzipped only when Content-Encoding is exactly gzip, ignoring
					// case.
					if (!TextUtils.isEmpty(contenEncoding) && contenEncoding.equalsIgnoreCase("gzip")) {
						instreams = new GZIPInputStream(httpclient.getInputStream());
					} else {
						instreams = httpclient.getInputStream();
					}
					BufferedInputStream binputstream = new BufferedInputStream(instreams);
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies the whole body into memory in 1024-byte reads until end of stream.
					while ((len = binputstream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
					binputstream.close();
					instreams.close();

					outputStream.close();
					byte[] data = outputStream.toByteArray();
					// Cache headers are parsed before parse(data); a parse failure drops the entry
					// and the success in the catch below.
					if (shouldCache()) {

						tempEntry = parseCacheHeaders(result, data);
					}
					response.setSuccess(true);
					T obj = parse(data);
					response.setData(obj);
				}

				response.setResult(result);
			} catch (Exception e) {
				LogM.e(e.toString());
				response.setSuccess(false);
				tempEntry = null;
				response.setResult(result);
			}
			// CACHE is stored even when null, so executeHttp always finds the key and returns null
			// for non-cacheable results.
			rtnMap.put(CACHE, tempEntry);
			rtnMap.put(RESPONSE, response);
		}
		return rtnMap;
	}

	/**
	 * Frees the cache key, stops the transport, then sets isCanceled so later notifyResult calls
	 * deliver nothing.
	 */
	public void abort() {
		if (mQueue != null) {
			mQueue.finish(this);
		}
		if (mRequest != null) {
			mRequest.abortRequest();
		}
		Log.i("Request", "abort called. ");
		isCanceled = true;
	}

	public boolean isCanceled() {
		// A request with no transport counts as canceled and, below, as finished.
		if (mRequest == null) {
			return true;
		}
		return isCanceled;
	}

	public boolean isFinished() {
		if (mRequest == null) {
			return true;
		}
		return mRequest.isRequestFinished();
	}

	public boolean shouldCache() {
		// getCacheStatus returns YES here, so every request goes to the cache queue unless a
		// subclass overrides it.
		return getCacheStatus() == RequestConstant.CacheStatus.YES;
	}

	public String getCacheKey() {
		// The URL and post body are joined with no separator; "/list" and "page=2" give
		// "/listpage=2". The same key drives holdSame, finish and cancel.
		return getUrl() + getPost();
	}

	@Override
	public RequestConstant.CacheStatus getCacheStatus() {
		return RequestConstant.CacheStatus.YES;
	}

	@Override
	public RequestConstant.DataType getDataType() {
		return RequestConstant.DataType.TEXT;
	}

	@Override
	public int compareTo(Request<T> another) {
		RequestConstant.Priority left = this.getPriority();
		RequestConstant.Priority right = another.getPriority();

		return left == right ? this.mSequence - another.mSequence : right.ordinal() - left.ordinal();
	}

	public void setOnCommandListener(OnCommandListener<T> mOnCommandListener) {
		this.mOnCommandListener = mOnCommandListener;
	}
}
