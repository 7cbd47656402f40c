// Stand-in for the WeChat pay SDK's PayReq (payment SDK, not served by Maven Central). The
// stand-in WeChat API has no client, so a pay request is never delivered: nothing is paid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
