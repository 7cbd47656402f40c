// Stand-in for the WeChat SDK's SendMessageToWX (share SDK, not served by Maven Central). The
// stand-in WeChat API has no client, so a share request is never delivered (sendReq answers false).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    public static class Req extends BaseReq {
        /** Share to a chat with a friend. */
        public static final int WXSceneSession = 0;
        /** Share to the moments timeline. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
