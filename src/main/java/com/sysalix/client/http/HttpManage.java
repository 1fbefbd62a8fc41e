/*
 * Builds requests for a remote REST API covering accounts, user properties, device status and
 * device firmware upgrades, and hands each one to HttpHelper's asynchronous GET, POST or PUT
 * methods together with the caller's callback. Endpoint URLs are fixed per instance from a host
 * taken from the system property "sysalix.api.host", or a built-in default. Authenticated calls
 * read the value stored under "ACCESS_TOKEN" through SharedPreferencesUtil and send it as the
 * Access-Token header. Path placeholders in braces are filled with String.replace at call time.
 * ErrorEntity holds an error code and message pair.
 */
package com.sysalix.client.http;

import android.util.Log;

import com.sysalix.client.Constant;
import com.sysalix.client.bean.Device;
import com.sysalix.client.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpManage {
    private static HttpManage instance;
    /**
     * Field initializers run in textual order, so host must stay above the URL fields; if it were
     * declared after them, each URL would begin with "null".
     */
    private final String host = System.getProperty("sysalix.api.host", "https://api2.xlink.cn");
    /**
     * Sent as corp_id in the bodies of registration, verification-code, login and
     * password-recovery requests.
     */
    private static final String COMPANY_ID = "YOUR_CORP_ID";
    public  final String registerUrl = host+"/v2/user_register";
    public  final String loginUrl = host+"/v2/user_auth";
    public  final String forgetUrl = host+"/v2/user/password/forgot";
    public  final String forgetUrl2 = host+"/v2/user/password/foundback";
    public  final String verifycodeUrl = host+"/v2/user_register/verifycode";
    public  final String changekeyUrl = host+"/v2/user/password/reset";
    public  final String checkUpdateUrl = host+"/v2/upgrade/device/newest_version";
    public  final String upgradeUrl = host+"/v2/upgrade/device";

    /**
     * {user_id} is replaced per call with the int stored under "APP_ID".
     */
    public  final String getUserpropertyUrl = host+"/v2/user/{user_id}/property";
    public  final String getUserpropertydevicesUrl = host+"/v2/user/{user_id}/property/Devices";

    /**
     * Both {product_id} and {device_id} must be replaced before the URL is usable.
     */
    public final String deviceStatusUrl=host+"/v2/product/{product_id}/v_device/{device_id}";

    /**
     * The product id comes from the wrapped device object and the device id is turned into text
     * with +"". For product "P" and device 42 the URL is host + "/v2/product/P/v_device/42",
     * fetched by GET with the token header.
     */
    public void getDeviceStatus(Device device, HttpHelper.ResultCallback callback){
        String getPropertyUri = deviceStatusUrl.replace("{product_id}", device.getxDevice().getProductId());
        getPropertyUri = getPropertyUri.replace("{device_id}",device.getDeviceID()+"");
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Access-Token", SharedPreferencesUtil.queryValue("ACCESS_TOKEN"));
        HttpHelper.getAsyn(getPropertyUri, headerMap, callback);
    }

    public void getUserpropertyname(HttpHelper.ResultCallback callback){
        // The user id is the int stored under "APP_ID". A stored 1001 gives host +
        // "/v2/user/1001/property".
        String getPropertyUri = getUserpropertyUrl.replace("{user_id}", SharedPreferencesUtil.queryIntValue("APP_ID")+"");
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Access-Token", SharedPreferencesUtil.queryValue("ACCESS_TOKEN"));
        HttpHelper.getAsyn(getPropertyUri, headerMap, callback);
    }
    /**
     * Posts params to the same property URL that getUserpropertyname reads, using the postAsyn
     * overload that takes headers and an Object-valued map.
     */
    public void setUserproperty(Map<String, Object> params,HttpHelper.ResultCallback callback){
        String setPropertyUri = getUserpropertyUrl.replace("{user_id}", SharedPreferencesUtil.queryIntValue("APP_ID")+"");
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Access-Token", SharedPreferencesUtil.queryValue("ACCESS_TOKEN"));
        HttpHelper.postAsyn(setPropertyUri, headerMap, params,callback);
    }
    public void getUserpropertydevices(HttpHelper.ResultCallback callback){
        String getDeviceListUrl = getUserpropertydevicesUrl.replace("{user_id}", SharedPreferencesUtil.queryIntValue("APP_ID")+"");
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Access-Token", SharedPreferencesUtil.queryValue("ACCESS_TOKEN"));
        HttpHelper.getAsyn(getDeviceListUrl, headerMap, callback);
    }

    public void getUserpropertyNames(HttpHelper.ResultCallback callback){
        // Builds exactly the same .../property/Devices URL and GET request as
        // getUserpropertydevices.
        String getPropertyUri = getUserpropertydevicesUrl.replace("{user_id}", SharedPreferencesUtil.queryIntValue("APP_ID")+"");
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Access-Token", SharedPreferencesUtil.queryValue("ACCESS_TOKEN"));
        HttpHelper.getAsyn(getPropertyUri, headerMap, callback);
    }

    /**
     * 邮箱注册
     * @param email
     * @param name
     * @param password
     * @param callback
     */
    public void registerUserByMail(String email,String name,String password,HttpHelper.ResultCallback callback){
        // Registration sends no Access-Token, so the three-argument postAsyn is used with a
        // String-only body.
        Map<String, String> params = new HashMap<String, String>();
        params.put("email",email);
        params.put("nickname",name);
        params.put("corp_id", COMPANY_ID);
        params.put("password",password);
        params.put("source", "2");
        HttpHelper.postAsyn(registerUrl, params, callback);
    }

    public void registerUserByPhone(String phone,String password,String verifycode,HttpHelper.ResultCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone",phone);
        // The phone number also serves as the nickname, because no name is taken for phone
        // registration.
        params.put("nickname",phone);
        params.put("corp_id", COMPANY_ID);
        params.put("verifycode", verifycode);
        params.put("password",password);
        params.put("source", "2");
        HttpHelper.postAsyn(registerUrl, params, callback);
    }

    /**
     * Sent as a PUT with the token header, so a token must already be stored. The callback is
     * typed to String.
     */
    public void changKey(String cur_password,String new_password, HttpHelper.ResultCallback<String> callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("old_password",cur_password);
        params.put("new_password",new_password);

        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Access-Token", SharedPreferencesUtil.queryValue("ACCESS_TOKEN"));
        HttpHelper.putAsyn(changekeyUrl, headerMap, params,callback);
    }

    public void getVerifycode(String phone,HttpHelper.ResultCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("corp_id", COMPANY_ID);
        params.put("phone",phone);
        HttpHelper.postAsyn(verifycodeUrl, params, callback);
    }

    /**
     * Posts the same corp_id and phone body to the same forgetUrl as forgetPasswd, so both methods
     * send identical requests.
     */
    public void getForgetVerifycode(String phone,HttpHelper.ResultCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("corp_id", COMPANY_ID);
        params.put("phone",phone);
        HttpHelper.postAsyn(forgetUrl, params, callback);
    }
    /**
     * Login by email needs no token and posts to the same auth URL as loginbyPhone. Only the body
     * fields differ.
     */
    public void login(String email,String password,HttpHelper.ResultCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("email",email);
        params.put("corp_id", COMPANY_ID);
        params.put("password",password);
        HttpHelper.postAsyn(loginUrl, params, callback);
    }
    /**
     * 手机登录
     * @param phone
     * @param verifycode
     * @param password
     * @param callback
     */
    public void loginbyPhone(String phone,String verifycode,String password, HttpHelper.ResultCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone",phone);
        params.put("corp_id", COMPANY_ID);
        params.put("verifycode",verifycode);
        params.put("password",password);
        HttpHelper.postAsyn(loginUrl, params, callback);
    }

    /**
     * 找回密码
     * @param phone
     * @param callback
     */
    public void forgetPasswd(String phone, HttpHelper.ResultCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone",phone);
        params.put("corp_id", COMPANY_ID);
        HttpHelper.postAsyn(forgetUrl, params, callback);
    }

    /**
     * Second recovery step: sends the received verification code with the new password to the
     * separate foundback endpoint.
     */
    public void forgetPasswdFindBack(String phone,String verifycode, String password,HttpHelper.ResultCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone",phone);
        params.put("verifycode", verifycode);
        params.put("new_password",password);
        params.put("corp_id", COMPANY_ID);
        // Logs only the key names, not their values, under tag "dev".
        Log.i("dev",params.keySet().toString());
        HttpHelper.postAsyn(forgetUrl2, params, callback);
    }

    /**
     * product_id is taken from Constant.PRODUCTID rather than from a device object. checkUpdate
     * and upgrade send the same body and headers and differ only in the target URL.
     */
    public void checkUpdate(String device_id,HttpHelper.ResultCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product_id", Constant.PRODUCTID);
        params.put("device_id",device_id);
        Map<String, String> headerMap=new HashMap<>();
        headerMap.put("Access-Token", SharedPreferencesUtil.queryValue("ACCESS_TOKEN"));
        HttpHelper.postAsyn(checkUpdateUrl, headerMap, params, callback);
    }

    public void upgrade(String device_id,HttpHelper.ResultCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product_id", Constant.PRODUCTID);
        params.put("device_id",device_id);
        Map<String, String> headerMap=new HashMap<>();
        headerMap.put("Access-Token", SharedPreferencesUtil.queryValue("ACCESS_TOKEN"));
        HttpHelper.postAsyn(upgradeUrl, headerMap, params, callback);
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static HttpManage getInstance(){
        if (instance==null)
            instance=new HttpManage();
        return instance;
    }

    /**
     * getCode and getMsg delegate to the nested Error, so setError must have been called first,
     * otherwise they throw NullPointerException.
     */
    public static class ErrorEntity
    {
        private Error error;

        public Error getError() {
            return error;
        }

        public void setError(Error error) {
            this.error = error;
        }

        public int getCode(){
            return error.getCode();
        }
        public String getMsg(){
            return error.getMsg();
        }

        /**
         * Plain holder for the numeric code and text message, filled through its setters.
         */
        public static class Error
        {
            private int code;
            private String msg;

            public void setCode(int code) {
                this.code = code;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
            public int getCode(){
                return code;
            }
            public String getMsg(){
                return msg;
            }
        }
    }
}
