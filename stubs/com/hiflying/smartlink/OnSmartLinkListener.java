/*
 * Stand-in for the smart-link SDK (com.hiflying.smartlink), which no registry here serves: it
 * "links" the first device that the device SDK stand-in has on this Wi-Fi.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
