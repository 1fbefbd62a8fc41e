/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): there is no WeChat here, so each
 * request handed to sendReq is kept (WXAPIFactory.sentRequests) for a run to read, and reported sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<SendMessageToWX.Req> sentRequests = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                sentRequests.add(req);
                return true;
            }
        };
    }
}
