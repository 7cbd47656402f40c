// Stand-in for the Weibo SDK's WeiboException (sign-in and share SDK, not served by Maven Central).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
