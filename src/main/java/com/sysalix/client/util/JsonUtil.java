/*
 * Parses an account server reply into a CallBackUser. The status is copied first; only status 200
 * also reads user.id as the app id and user.key as the auth key. Malformed JSON is logged, and the
 * partly filled object is still returned.
 */
package com.sysalix.client.util;

import com.sysalix.client.bean.CallBackUser;
import com.sysalix.client.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析账号数据
 */
public class JsonUtil {
    public static CallBackUser JsonToUser(String account){
        CallBackUser callBackUser = new CallBackUser();
        try {
            JSONObject jsonObject = new JSONObject(account);
            int status = jsonObject.getInt("status");
            callBackUser.setStatus(status);
            if(status == 200){
                User user = new User();
                JSONObject userObject = jsonObject.getJSONObject("user");
                user.setAppid(userObject.getInt("id"));
                user.setAuthKey(userObject.getString("key"));
                callBackUser.setUser(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callBackUser;
    }
}
