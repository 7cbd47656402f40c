package com.dangdang.pay.alipay.callback;

/**
 * The pay result callback under the name the Alipay screens use; see
 * {@link com.dangdang.pay.core.callback.PayResultCallback}.
 */
public interface PayResultCallback extends com.dangdang.pay.core.callback.PayResultCallback {
}
