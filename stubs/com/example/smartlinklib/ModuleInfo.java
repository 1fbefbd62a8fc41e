/*
 * Stand-in for the older smart-link library (com.example.smartlinklib), which no registry here
 * serves: the app only declares a callback of these types.
 */
package com.example.smartlinklib;

public class ModuleInfo {
    private String mac;

    public String getMac() {
        return mac;
    }
}
