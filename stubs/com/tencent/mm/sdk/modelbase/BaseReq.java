// Stand-in for the WeChat SDK's BaseReq (sign-in and share SDK, not served by Maven Central).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The caller's tag for the request; WeChat hands it back with the answer. */
    public String transaction;
}
