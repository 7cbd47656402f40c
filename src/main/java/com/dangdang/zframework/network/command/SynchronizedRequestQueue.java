package com.dangdang.zframework.network.command;

import com.dangdang.zframework.log.LogM;

/**
 * 同步请求队列类(主要用于同步请求)
 */
public class SynchronizedRequestQueue extends RequestQueue {
	/**
	 * Each add call blocks its caller on the source object until finish notifies it, so callers
	 * must not run on a thread that has to stay responsive.
	 */
	public SynchronizedRequestQueue(Cache cache) {
		super(cache);
	}
	
	public SynchronizedRequestQueue(Cache cache,int coreNums) {
		super(cache,coreNums);
	}
	
	@Override
	public <T> Request<T> add(Request<T> request,Object obj) {
		// The source must be a runnable, it is used as the lock the caller waits on
		if(!(obj instanceof Runnable)) {
			LogM.e("should add request with a valid runnable");
			// A null result tells the caller the request was rejected and never queued.
			request=null;
		} else {
			String cacheKey = request.getCacheKey();
			//如果已经存在相同的请求,不再重复加入队列
			if(request.isHoldSame() && mCurrentRequests.containsKey(cacheKey)){
			} else {
				// Tag the request and add its sequence number to source the priority in the queue.
				request.setTag(obj);
				request.setSequence(getSequenceNumber());
				// make the source(thread) hang
				try {
					// The request is queued while the source is held, so finish, which notifies on
					// the source, cannot run before the wait has released it.
					synchronized(obj){
						// add the request to the current requests and to the cache or network queue
						mCurrentRequests.put(cacheKey, request);
						if (request.shouldCache()){
							mCacheQueue.add(request);
						} else {
							mNetworkQueue.add(request);
						}
						// The wait is not in a loop, so any notify on the same source object also
						// releases the caller early.
						obj.wait();
					}
				}catch(InterruptedException e) {
					e.printStackTrace();
					//中断处理
					request.abort();
				}
			}
		}
		return request;
	}

	@Override
	void finish(Request<?> request) {
		super.finish(request);
		// The tag set in add is the source the caller waits on; finish must run after it so the
		// caller only wakes once the request is done.
		synchronized(request.getTag()){
			request.getTag().notify();
		}   
	}
}
