/*
 * Stand-in for the smart-link SDK (com.hiflying.smartlink), which no registry here serves: it
 * "links" the first device that the device SDK stand-in has on this Wi-Fi.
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
