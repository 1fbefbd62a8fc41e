/*
 * Holds the current user in the static mUser and mirrors it in SharedPreferences under the key
 * constants. init must run before getUser, which otherwise returns null. setUser replaces the user
 * and writes all five fields at once.
 */
package com.sysalix.client.util;

import com.sysalix.client.bean.User;

/**
 * 保存、处理用户信息的工具类
 */
public class UserUtil {
    public static final String AccountNumber = "accountNumber";
    public static final String Aliases = "aliases";
    public static final String Password = "password";
    public static final String AuthKey = "authKey";
    public static final String Appid = "appid";

    public static User mUser = null;
    public static void init(){
        initUser();
    }


    /**
     * Saving here means that the user restored by init after a restart is the last one set.
     */
    public static void setUser(User user) {
        UserUtil.mUser = user;
        saveUserData();
    }

    public static User getUser() {
        return mUser;
    }


    /**
     * Writes each field under the same key constant that initUser reads back.
     */
    private static void saveUserData(){
        SharedPreferencesUtil.keepShared(AccountNumber,mUser.getAccountNumber());
        SharedPreferencesUtil.keepShared(Aliases,mUser.getAliases());
        SharedPreferencesUtil.keepShared(Password,mUser.getPassword());
        SharedPreferencesUtil.keepShared(Appid,mUser.getAppid());
        SharedPreferencesUtil.keepShared(AuthKey,mUser.getAuthKey());
    }

    private static void initUser(){
        mUser = new User();
        mUser.setAccountNumber(SharedPreferencesUtil.queryValue(AccountNumber));
        mUser.setAliases(SharedPreferencesUtil.queryValue(Aliases));
        mUser.setPassword(SharedPreferencesUtil.queryValue(Password));
        mUser.setAuthKey(SharedPreferencesUtil.queryValue(AuthKey));
        // The app id alone is read with queryIntValue.
        mUser.setAppid(SharedPreferencesUtil.queryIntValue(Appid));
    }
}
