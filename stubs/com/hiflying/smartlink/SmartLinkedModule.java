/*
 * Stand-in for the smart-link SDK (com.hiflying.smartlink), which no registry here serves: it
 * "links" the device waiting on this Wi-Fi: the newest that the device SDK stand-in has there and
 * that no earlier smart-link has linked.
 */
package com.hiflying.smartlink;

/** The module that took the Wi-Fi credentials. */
public class SmartLinkedModule {
    private final String mac;

    public SmartLinkedModule(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule{mac=" + mac + "}";
    }
}
