/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): there is no WeChat here, so each
 * request handed to sendReq is kept (WXAPIFactory.sentRequests) for a run to read, and reported sent.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
