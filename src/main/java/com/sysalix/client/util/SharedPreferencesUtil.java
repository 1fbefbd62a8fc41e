/*
 * Stores and reads string and int values in the application's shared preferences, and commit
 * writes each change synchronously.
 */
package com.sysalix.client.util;

import com.sysalix.client.SysalixApplication;

/**
 * 本地保存键值的工具类
 */
public class SharedPreferencesUtil {
    public static void keepShared(String key, String value) {
        SysalixApplication.sharedPreferences.edit().putString(key, value).commit();
    }

    public static void keepShared(String key, int value) {
        SysalixApplication.sharedPreferences.edit().putInt(key, value).commit();
    }

    public static String queryValue(String key) {
        // A missing key reads as an empty string, or as 0 for ints, so a stored empty value cannot
        // be told apart from no value.
        return SysalixApplication.sharedPreferences.getString(key, "");
    }

    public static int queryIntValue(String key) {
        return SysalixApplication.sharedPreferences.getInt(key, 0);
    }
}
