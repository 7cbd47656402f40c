// Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest (com.sina.weibo.sdk.api.share.j as
// the code imports it; sign-in and share SDK, not served by Maven Central): a is the transaction,
// c the message.
package com.sina.weibo.sdk.api.share;

public class j {
    public String a;
    public com.sina.weibo.sdk.api.i c;
}
