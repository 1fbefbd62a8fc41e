/*
 * Stand-in for the smart-link SDK (com.hiflying.smartlink), which no registry here serves: it
 * "links" the device waiting on this Wi-Fi: the newest that the device SDK stand-in has there and
 * that no earlier smart-link has linked.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
