/*
 * Stand-in for the smart-link SDK (com.hiflying.smartlink), which no registry here serves: it
 * "links" the device waiting on this Wi-Fi: the newest that the device SDK stand-in has there and
 * that no earlier smart-link has linked.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

/** Reports onLinked then onCompleted for the device waiting on this Wi-Fi, or onTimeOut with none. */
public class MulticastSmartLinker implements ISmartLinker {
    private static final MulticastSmartLinker instance = new MulticastSmartLinker();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSmartLinkListener listener;
    private boolean running;

    public static MulticastSmartLinker getInstance() {
        return instance;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(Context context, String password, String ssid) {
        running = true;
        final OnSmartLinkListener l = listener;
        final XDevice waiting = XlinkAgent.linkWaiting();
        handler.post(new Runnable() {
            public void run() {
                if (!running) {
                    return;
                }
                if (waiting == null) {
                    l.onTimeOut();
                } else {
                    l.onLinked(new SmartLinkedModule(waiting.getMacAddress()));
                    l.onCompleted();
                }
            }
        });
    }

    @Override
    public void stop() {
        running = false;
    }
}
