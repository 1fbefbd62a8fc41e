/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): there is no WeChat here, so each
 * request handed to sendReq is kept (WXAPIFactory.sentRequests) for a run to read, and reported sent.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
