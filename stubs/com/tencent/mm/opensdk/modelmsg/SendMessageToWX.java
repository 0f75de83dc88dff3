// Stand-in for the WeChat open SDK (not served here): a share to a chat (session) or the timeline.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public boolean checkArgs() {
            return message != null && message.mediaObject != null && message.mediaObject.checkArgs()
                    && (message.thumbData == null || message.thumbData.length <= 64 * 1024);
        }

        @Override
        public String toString() {
            return "share to " + (scene == WXSceneTimeline ? "timeline" : "session") + ": " + message;
        }
    }
}
