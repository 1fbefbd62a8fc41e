/*
 * Stand-in for the Wi-Fi device SDK (io.xlink.wifi.sdk), which no registry here serves: only the
 * members the app calls, just enough for the app's own code to run without a real heater.
 */
package io.xlink.wifi.sdk;

import java.io.Serializable;

/** One device as the agent knows it; Serializable because the app passes it through intents. */
public class XDevice implements Serializable {
    String macAddress;
    String productId;
    int deviceId;
    int version;
    int mcuHardVersion;
    String mcuSoftVersion;
    int accessKey;
    /** 0 once a connect has succeeded, -1 before. */
    int connectStates = -1;

    public String getMacAddress() {
        return macAddress;
    }

    public String getProductId() {
        return productId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getVersion() {
        return version;
    }

    public int getMcuHardVersion() {
        return mcuHardVersion;
    }

    public String getMcuSoftVersion() {
        return mcuSoftVersion;
    }

    public int getAccessKey() {
        return accessKey;
    }

    public int getDevcieConnectStates() {
        return connectStates;
    }

    @Override
    public String toString() {
        return "XDevice{mac=" + macAddress + ", productId=" + productId + ", deviceId=" + deviceId + "}";
    }
}
