/*
 * Plain holder for one account's number, alias, password, auth key and app id, with a getter and a
 * setter for each field and no validation.
 */
package com.sysalix.client.bean;

/**
 * 用户账号信息
 */
public class User {
    private String accountNumber;
    private String aliases;
    /**
     * The password is kept exactly as it is set, with no transformation here.
     */
    private String password;
    private String authKey;
    /**
     * appid stays 0 until it is set.
     */
    private int appid;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAliases() {
        return aliases;
    }

    public void setAliases(String aliases) {
        this.aliases = aliases;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }
}
