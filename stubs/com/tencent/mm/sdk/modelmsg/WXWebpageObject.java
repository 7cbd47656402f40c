// Stand-in for the WeChat SDK's WXWebpageObject (share SDK, not served by Maven Central): a web
// page to share, by its address.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
