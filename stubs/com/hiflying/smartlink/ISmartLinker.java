/*
 * Stand-in for the smart-link SDK (com.hiflying.smartlink), which no registry here serves: it
 * "links" the device waiting on this Wi-Fi: the newest that the device SDK stand-in has there and
 * that no earlier smart-link has linked.
 */
package com.hiflying.smartlink;

import android.content.Context;

import java.net.SocketException;
import java.net.UnknownHostException;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String ssid) throws SocketException, UnknownHostException;

    void stop();
}
