// Stand-in for the WeChat SDK's WXMediaMessage (share SDK, not served by Maven Central): what a
// share sends, its media object with a title, a description and a thumbnail (JPEG bytes).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** The shared content (a web page, …). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
