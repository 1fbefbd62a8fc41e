/*
 * Info-level wrappers over Android Log, each method with its own fixed tag and prefix.
 */
package com.sysalix.client.util;

import android.util.Log;

/**
 * 自定义打印日志的 LOG工具
 */
public class LogUtil {
    public static void LogXlink(String message){
        Log.i("Xlink","Xlink>>>>   " +  message);
    }
    public static void LogUeser(String message){
        Log.i("Liucr","Liucr>>>>   " +  message);
    }
}
