/*
 * Downloads an image and decodes the HTTP body directly from the connection stream into a Bitmap,
 * returning it inside a Response stored under the map key "response". Header map, status code and
 * URL are gathered into a NetResult that is attached to the Response only when a listener is set;
 * caching is off for these requests.
 */
package com.dangdang.zframework.network.command;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.RequestConstant;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 网络请求的目标为图片
 */

public class BitmapRequest extends Request<Bitmap> {

	public BitmapRequest(int method, OnCommandListener<Bitmap> onCommandListener) {
		super(method, onCommandListener, Bitmap.class);
	}

	public BitmapRequest(OnCommandListener<Bitmap> onCommandListener) {
		super(onCommandListener, Bitmap.class);
	}

	@Override
	public Bitmap parse(byte[] in) {
		return null;
	}

	@Override
	public HashMap<String, Object> processResult(HttpURLConnection conn) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// Created outside the try so a thrown exception still leaves an empty Response in the map.
		Response<Bitmap> response = new Response<Bitmap>();
		try {
			OnCommandListener.NetResult result = new OnCommandListener.NetResult();
			result.mHeader = getHeaderMap(conn);
			result.mResponseCode = conn.getResponseCode();
			result.mUrl = getUrl();
			if (result.mResponseCode == HttpURLConnection.HTTP_OK) { // 200表示请求成功
				// Without a listener the body is never read.
				if (mOnCommandListener != null) {
					BufferedInputStream bis;
					Bitmap bmp;
					try {
						bis = new BufferedInputStream(conn.getInputStream());
						// decodeStream returns null for undecodable data; the response is then
						// unsuccessful.
						bmp = BitmapFactory.decodeStream(bis);

						response.setSuccess(bmp != null);
						response.setData(bmp);
						response.setResult(result);
						bis.close();

					} catch (OutOfMemoryError err) {
						LogM.e(err.toString());
						response.setResult(result);
					}
				}
			} else {
				// Non-200 codes carry only the NetResult, with no data.
				if (mOnCommandListener != null) {
					response.setResult(result);
				}
			}
		} catch (Exception e) {
			LogM.e(e.toString());
		}

		hashMap.put("response", response);

		return hashMap;
	}

	/**
	 * 返回对应的缓存的状态
	 * 
	 * @return 缓存状态
	 */
	@Override
	public RequestConstant.CacheStatus getCacheStatus() {
		return RequestConstant.CacheStatus.NO;
	}

	@Override
	public boolean isTrustAllHost() {
		return false;
	}
}
