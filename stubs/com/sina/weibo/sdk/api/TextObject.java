// Stand-in for the Weibo SDK's TextObject (sign-in and share SDK, not served by Maven Central).
// Field g is the text.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String g;
}
