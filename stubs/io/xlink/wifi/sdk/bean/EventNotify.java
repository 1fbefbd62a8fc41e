/*
 * Stand-in for the Wi-Fi device SDK (io.xlink.wifi.sdk), which no registry here serves: only the
 * members the app calls, just enough for the app's own code to run without a real heater.
 */
package io.xlink.wifi.sdk.bean;

/** A cloud event notice; the app receives it but reads nothing from it. */
public class EventNotify {
}
