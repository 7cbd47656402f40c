// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api.i as the code imports
// it; sign-in and share SDK, not served by Maven Central): a is the text, b the image.
package com.sina.weibo.sdk.api;

public class i {
    public TextObject a;
    public ImageObject b;
}
