/*
 * Swallows channel id request errors, so the stored or default id stays in use.
 */
package com.dangdang.reader.MonthlyPay;

import rx.functions.Action1;

final class ErrorIgnoreAction implements Action1<Throwable> {

	@Override
	public final void call(Throwable t1) {
	}
}
