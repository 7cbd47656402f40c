// Stand-in for the WeChat SDK's BaseReq (sign-in and share SDK, not served by Maven Central).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
