/*
 * Carries a status code and a User from an account reply, and offers only setters.
 */
package com.sysalix.client.bean;

/**
 * 云端返回的账号结果：状态码和用户
 */
public class CallBackUser {
    private int status;
    private User user;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
