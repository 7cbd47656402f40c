/*
 * Receives the WxPayManager result on the paper pay screen, hiding the loading animation on
 * rootLayout first.
 */
package com.dangdang.reader.store;

import com.dangdang.pay.wxpay.WxPayManager;
import com.dangdang.zframework.utils.UiUtil;

final class PaperPayWeixinCallback implements WxPayManager.WxPayResultListener {
    final StorePaperPayActivity activity;

    PaperPayWeixinCallback(StorePaperPayActivity storepaperpayactivity)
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
        } else
        if("hideloading".equals(s))
        {
            activity.handler.sendEmptyMessageDelayed(2, 200L);
            return;
        } else
        {
            UiUtil.showToast(activity.context, "\u5FAE\u4FE1\u652F\u4ED8\u5931\u8D25");
            return;
        }
    }
}
