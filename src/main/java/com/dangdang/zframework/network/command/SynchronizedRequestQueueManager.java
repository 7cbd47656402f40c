/*
 * Creates a disk-cached SynchronizedRequestQueue, starts it in init, and then passes sends and
 * cancellations straight to it; sendRequest keeps the calling thread waiting on its source until
 * the queue finishes the request.
 */
package com.dangdang.zframework.network.command;

import android.content.Context;
import android.os.Environment;

import com.dangdang.zframework.utils.DeviceUtil;

import java.io.File;

/**
 * 同步请求发送队列管理类(用于同步请求)
 */
public class SynchronizedRequestQueueManager {
	private SynchronizedRequestQueue mRequestQueue;
	
	public SynchronizedRequestQueueManager(Context context){
		// The cache lives under the external storage root, in Android/data/<package
		// name>/requestCache.
		String diskCache=Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+context.getPackageName()+"/requestCache";
		init(diskCache,4,DeviceUtil.getCPUCoreCounts()*4);
	}
	/**
	 * 
	 * @param cachePath
	 * @param cacheThreadNum
	 * @param networkThreadNum
	 */
	public SynchronizedRequestQueueManager(String cachePath,int cacheThreadNum,int networkThreadNum){	
		init(cachePath,cacheThreadNum,networkThreadNum);
	}
	
	private void init(String cachePath,int cacheThreadNum,int networkThreadNum){
		File file =new File(cachePath);
		// The folder is created when missing so the DiskBasedCache has a directory to write into.
		if(!file.exists() || !file.isDirectory())
			file.mkdirs();
		
		mRequestQueue = new SynchronizedRequestQueue(new DiskBasedCache(file), cacheThreadNum);
		mRequestQueue.start();
	}
	/**
	 * 请求发送，调用线程在请求完成前挂起
	 * @param request
	 * @param source
	 */
	public void sendRequest(Request<?> request,Runnable source) {		
		request.setQueue(mRequestQueue);
		// Returns without queuing if source is null, and returns at once instead of waiting when
		// an identical held-same request is already pending.
		mRequestQueue.add(request,source);
	}
	/**
	 * 按tag取消队列中的数据
	 * @param tag
	 */
	public void cancelAll(Object tag){
		mRequestQueue.cancelAll(tag);
	}
	/**
	 * 取消队列中的所有数据
	 */
	public void cancelAll(){
		mRequestQueue.cancelAll();
	}
	/**
	 * 取消
	 * @param rs
	 */
	public void cancel(Request<?> rs){
		mRequestQueue.cancel(rs);
	}
	/**
	 * 结束
	 */
	public void stop(){
		mRequestQueue.stop();
	}
}
