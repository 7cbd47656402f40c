/*
 * alixPayHandle starts a new thread for each call, which blocks in PayTask.pay. getResultStatus
 * reduces the returned string to its resultStatus code, and that code is mapped to a message and a
 * success flag. The callback is then posted to the main looper through mHandler. mListener is read
 * only when the posted runnable runs, so the listener may be set or cleared after the call.
 */
package com.dangdang.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dangdang.pay.core.callback.PayResultCallback;
import com.dangdang.zframework.log.LogM;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付：在后台线程中交给支付宝 SDK，结果（resultStatus 9000 为已支付）回到主线程
 */
public class AliPayManager {

	private static final String TAG = "AliPayManager";
	/**
	 * Captures the digits inside the braces after "resultStatus="; for example
	 * "resultStatus={6001};memo={}" yields "6001".
	 */
	private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{(\\d*)\\}");

	private final Activity mActivity;
	/**
	 * Bound to the main looper, so the manager can be built on any thread and the callback still
	 * arrives on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PayResultCallback mListener;

	public AliPayManager(Activity activity) {
		mActivity = activity;
	}

	public void setOnAlixResultListener(PayResultCallback listener) {
		mListener = listener;
	}

	/**
	 * @param orderId 订单号
	 * @param orderInfo 交给支付宝的订单信息
	 * @param amount 金额（元）
	 */
	public void alixPayHandle(final String orderId, final String orderInfo, final float amount, final boolean showLoading) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay blocks until the SDK returns, which is why this runs off the main thread.
				String result = new PayTask(mActivity).pay(orderInfo, showLoading);
				LogM.d(TAG, "order " + orderId + " amount " + amount + " result " + result);
				String status = getResultStatus(result);
				// A null status, from a null result or a string with no match, falls through to
				// the last branch as a failure.
				final boolean success = "9000".equals(status);
				final String message;
				if (success) {
					message = "支付成功";
				} else if ("8000".equals(status)) {
					message = "支付结果确认中";
				} else if ("6001".equals(status)) {
					message = "支付已取消";
				} else {
					message = "支付失败";
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.OnBackResult(message, success);
						}
					}
				});
			}
		}).start();
	}

	private static String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		Matcher m = RESULT_STATUS.matcher(result);
		return m.find() ? m.group(1) : null;
	}
}
