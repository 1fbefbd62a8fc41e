/*
 * Stand-in for the Wi-Fi device SDK (io.xlink.wifi.sdk), which no registry here serves: only the
 * members the app calls, just enough for the app's own code to run without a real heater.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

public interface ConnectDeviceListener {
    void onConnectDevice(XDevice xDevice, int result);
}
