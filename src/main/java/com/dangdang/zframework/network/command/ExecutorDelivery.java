/*
 * Delivers request results and errors by posting Runnables to the given Handler, so callbacks run
 * on that Handler's thread. Cancellation is checked when the Runnable runs, so a request cancelled
 * after posting but before running gets no callback.
 */
package com.dangdang.zframework.network.command;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * 通过 Handler 把结果分发到它所在的线程（RequestQueue 用主线程的 Handler）
 */
public class ExecutorDelivery implements ResponseDelivery {

	private final Executor mResponsePoster;

	public ExecutorDelivery(final Handler handler) {
		// The Executor only adapts Handler.post, so posted deliveries run one at a time in posting
		// order on the Handler's looper.
		mResponsePoster = new Executor() {
			@Override
			public void execute(Runnable command) {
				handler.post(command);
			}
		};
	}

	@Override
	public <T> void postResponse(final Request<T> request, final Response<T> response) {
		mResponsePoster.execute(new Runnable() {
			@Override
			public void run() {
				if (!request.isCanceled()) {
					request.deliverResponse(response);
				}
			}
		});
	}

	@Override
	public <T> void postError(final Request<T> request, final Response<T> error) {
		mResponsePoster.execute(new Runnable() {
			@Override
			public void run() {
				if (!request.isCanceled()) {
					request.deliverError(error);
				}
			}
		});
	}
}
