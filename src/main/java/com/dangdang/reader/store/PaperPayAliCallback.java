/*
 * Receives the pay result on the paper pay screen. It first hides the loading animation on
 * rootLayout, then calls onPaySuccess when the flag is true. When the flag is false, it shows the
 * returned message as a toast.
 */
package com.dangdang.reader.store;

import com.dangdang.pay.core.callback.PayResultCallback;
import com.dangdang.zframework.utils.UiUtil;

final class PaperPayAliCallback implements PayResultCallback {
    final StorePaperPayActivity activity;

    PaperPayAliCallback(StorePaperPayActivity storepaperpayactivity)
    {
        activity = storepaperpayactivity;
    }

    @Override
    public final void OnBackResult(String s, boolean flag)
    {
        activity.hideGifLoadingByUi(activity.rootLayout);
        if(flag)
        {
            activity.onPaySuccess();
            return;
        } else
        {
            UiUtil.showToast(activity.context, s);
            return;
        }
    }
}
