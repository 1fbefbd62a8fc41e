/*
 * Stand-in for the Wi-Fi device SDK (io.xlink.wifi.sdk), which no registry here serves: only the
 * members the app calls, just enough for the app's own code to run without a real heater.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.bean.EventNotify;

/** Agent-wide events: start, cloud login, disconnects and data pushed by devices. */
public interface XlinkNetListener {
    void onStart(int what);

    void onLogin(int what);

    void onLocalDisconnect(int what);

    void onDisconnect(int what);

    void onRecvPipeData(XDevice xDevice, byte what, byte[] bytes);

    void onRecvPipeSyncData(XDevice xDevice, byte what, byte[] bytes);

    void onDeviceStateChanged(XDevice xDevice, int what);

    void onDataPointUpdate(XDevice xDevice, int what, Object value, int i1, int i2);

    void onEventNotify(EventNotify eventNotify);
}
