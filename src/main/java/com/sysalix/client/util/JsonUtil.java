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
            JSONObject  JsonObject = new JSONObject(account);
            int status = JsonObject.getInt("status");
            callBackUser.setStatus(status);
            if(status == 200){
                User user = new User();
                JSONObject msg = JsonObject.getJSONObject("user");
                user.setAppid(msg.getInt("id"));
                user.setAuthKey(msg.getString("key"));
                callBackUser.setUser(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callBackUser;
    }
}
