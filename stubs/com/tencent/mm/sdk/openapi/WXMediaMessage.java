/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): there is no WeChat here, so each
 * request handed to sendReq is kept (WXAPIFactory.sentRequests) for a run to read, and reported sent.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public final WXWebpageObject mediaObject;
    public String title;
    public Bitmap thumb;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap thumb) {
        this.thumb = thumb;
    }
}
