package com.dangdang.zframework.network.command;

import android.os.Handler;
import android.os.Looper;

import com.dangdang.zframework.log.LogM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Owns one cache dispatcher and a pool of network dispatchers fed by two priority queues. Requests
 * are tracked by cache key from add until finish or cancel.
 */
public class RequestQueue {

    /** Used for generating monotonically-increasing sequence numbers for requests. */
    protected AtomicInteger mSequenceGenerator = new AtomicInteger();

    /**
     * The set of all requests currently being processed by this RequestQueue. A Request
     * will be in this set if it is waiting in any queue or currently being processed by
     * any dispatcher.
     */
    protected final ConcurrentHashMap<String, Request<?>> mCurrentRequests = new ConcurrentHashMap<String, Request<?>>();

    /** The cache triage queue. */
    protected final PriorityBlockingQueue<Request<?>> mCacheQueue = new PriorityBlockingQueue<Request<?>>();

    /** The queue of requests that are actually going out to the network. */
    protected final PriorityBlockingQueue<Request<?>> mNetworkQueue = new PriorityBlockingQueue<Request<?>>();

    /** Number of network request dispatcher threads to start. */
    protected final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /** Cache interface for retrieving and storing responses. */
    protected final Cache mCache;

    /** The cache dispatchers. */
    protected CacheDispatcher mCacheDispatcher;

    /** The network dispatchers. */
    protected NetworkDispatcher[] mDispatchers;

    /** Response delivery mechanism. */
    protected ResponseDelivery mResponseDelivery;

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     * 
     * @param cache
     *            A Cache to use for persisting responses to disk
     */
    public RequestQueue(Cache cache) {
        mCache = cache;
        init(DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    /**
     * Creates the worker pool. Processing will not begin until {@link #start()} is called.
     * 
     * @param cache
     *            A Cache to use for persisting responses to disk
     * 
     * @param threadPoolSize
     *            Number of network dispatcher threads to create (at least 2)
     */
    public RequestQueue(Cache cache, int threadPoolSize) {
        mCache = cache;

        // Pool sizes below 2 are raised to 2.
        if (threadPoolSize < 2) {
            threadPoolSize = 2;
        }

        init(threadPoolSize);
    }

    private void init(int threadPoolSize) {
        mDispatchers = new NetworkDispatcher[threadPoolSize];
        // Responses marked toMainThread are posted to the main looper.
        mResponseDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    }

    /**
     * Starts the dispatchers in this queue.
     */
    public void start() {
        // Calling start twice therefore replaces the running dispatchers instead of adding more.
        stop(); // Make sure any currently running dispatchers are stopped.
        // Create the cache dispatcher and start it.
        mCacheDispatcher = new CacheDispatcher(mCacheQueue, mNetworkQueue, mCache);
        mCacheDispatcher.start();

        // Create network dispatchers (and corresponding threads) up to the pool size.
        for (int i = 0; i < mDispatchers.length; i++) {
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(mNetworkQueue, mCache);
            mDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
        LogM.i("LogM", "NetworkDispatcher size is " + mDispatchers.length);
    }

    /**
     * Stops the cache and network dispatchers.
     */
    public void stop() {
        if (mCacheDispatcher != null) {
            mCacheDispatcher.quit();
        }
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                mDispatchers[i].quit();
            }
        }
    }

    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber() {
        return mSequenceGenerator.incrementAndGet();
    }

    /**
     * Gets the {@link Cache} instance being used.
     */
    public Cache getCache() {
        return mCache;
    }

    /**
     * A simple predicate or filter interface for Requests, for use by
     * {@link RequestQueue#cancelAll(RequestFilter)}.
     */
    public interface RequestFilter {
        public boolean apply(Request<?> request);
    }

    /**
     * Cancels all requests in this queue.
     */
    public void cancelAll() {
        // Removing through the iterator is allowed because the map is concurrent; abort also
        // removes the same key, which is harmless.
        Iterator<String> iterator = mCurrentRequests.keySet().iterator();
        while (iterator.hasNext()) {
            Request<?> request = mCurrentRequests.get(iterator.next());
            if (request != null) {
                request.abort();
            }
            iterator.remove();
        }
    }

    /**
     * Cancels all requests in this queue for which the given filter applies.
     * 
     * @param filter
     *            The filtering function to use
     * @return The URLs of the cancelled requests
     */
    public ArrayList<String> cancelAll(RequestFilter filter) {
        Iterator<Map.Entry<String, Request<?>>> iterator = mCurrentRequests.entrySet().iterator();
        ArrayList<String> list = new ArrayList<String>();
        while (iterator.hasNext()) {
            Request<?> value = iterator.next().getValue();
            if (filter.apply(value)) {
                list.add(value.getUrl());
                value.abort();
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Cancels all requests in this queue with the given tag. Tag must be non-null and equality is by identity.
     */
    public ArrayList<String> cancelAll(final Object tag) {
        // Tags are compared by identity, so a null tag would match every untagged request.
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        return cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return request.getTag() == tag;
            }
        });
    }

    /**
     * cancel a request in this queue.
     * 
     * @param request
     */
    public void cancel(Request<?> request) {
        request.abort();
        mCurrentRequests.remove(request.getCacheKey());
    }

    /**
     * Adds a Request to the dispatch queue.
     * 
     * @param request
     *            The request to service
     * @return The passed-in request
     */
    @SuppressWarnings("unchecked")
    public <T> Request<T> add(Request<T> request, Object tag) {
        // If the request is uncacheable, skip the cache queue and go straight
        // to the network.
        String key = request.getCacheKey();

        // A request with an in-flight key is silently dropped unless holdSame is off; it is still
        // returned, and its listener then never fires. With holdSame off, the newer request
        // replaces the older one in the map, though both still run.
        if ((!request.isHoldSame()) || !mCurrentRequests.containsKey(key)) {

            // Tag the request and add it to the set of current requests.
            request.setTag(tag);
            request.setSequence(getSequenceNumber());
            if (request.isToMainThread()) {
                request.setResponseDelivery(mResponseDelivery);
            }
            mCurrentRequests.put(key, request);

            if (!request.shouldCache()) {
                mNetworkQueue.add(request);
            } else {
                mCacheQueue.add(request);
            }
        }
        return request;
    }

    /**
     * Called when processing of the given request has finished or it was aborted.
     */
    void finish(Request<?> request) {
        // Remove from the set of requests currently being processed.

        mCurrentRequests.remove(request.getCacheKey());
    }
}
