/*
 * Shows short toasts and reports network state from the active network, and also turns byte arrays
 * into hex text.
 */
package com.sysalix.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.sysalix.client.SysalixApplication;

/**
 * 提示与网络状态的工具类
 */
public class XlinkUtils {
    public static void shortTips(String tips) {
        Toast.makeText(SysalixApplication.getInstance(), tips, Toast.LENGTH_SHORT).show();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetwork();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetwork();
        // Wi-Fi is reported only when the active network is connected and its type is Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) SysalixApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static String getHexBinString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte prints as two uppercase hex digits and a space, so bytes 0x0A and 0xFF
            // give "0A FF" once the last space is trimmed; an empty array gives an empty string.
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }
}
