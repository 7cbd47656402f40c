/*
 * Only declares the listener that carries a yes-or-no outcome of this payment kind.
 */
package com.dangdang.pay.hpay;

/**
 * 话费支付
 */
public class HPayManager {

	/** 话费支付的结果 */
	public interface HPayResultListener {
		void OnBackResult(boolean success);
	}
}
