/*
 * Starts the app by trying a silent login with stored credentials and then loading the user's
 * devices before opening the home screen. Each step is a chained HttpManage callback: login, then
 * the device list, then device names. Each device found also gets a status request. A successful
 * login saves the token, credentials, app id and key in shared preferences and logs into
 * XlinkAgent. Each device is built as an XDevice, registered with DeviceManage, initialised,
 * connected and queried for status. Most request failures lead to LoginActivity, while an empty
 * device list, a device-list parse error or a status reply leads to HomeActivity.
 */
package com.sysalix.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysalix.client.SysalixApplication;
import com.sysalix.client.R;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Dev_online;
import com.sysalix.client.bean.Device;
import com.sysalix.client.http.HttpHelper;
import com.sysalix.client.http.HttpManage;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.LogUtil;
import com.sysalix.client.util.SharedPreferencesUtil;
import com.squareup.okhttp.Request;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private String    mAccountNumber;
    private String    mPassword;

    /**
     * Starts as the list DeviceManage returns. Later it is reassigned to DeviceManage's list after
     * the device list and after each status reply, so initName walks whichever list was fetched
     * last.
     */
    private List<Device> devices = DeviceManage.getInstance().getDevices();
    /**
     * Holds one Dev_online record per device entry in the latest device-list reply. It is cleared
     * before each rebuild.
     */
    private List<Dev_online> devs = new ArrayList<Dev_online>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launching only brings an already running task to the front, this instance closes at
        // once so that the existing screen stays in front instead of a second splash.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_main);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Credentials are read again on every resume. Silent login runs only when both the
        // username and the password are non-empty; otherwise LoginActivity opens after one second.
        mAccountNumber = SharedPreferencesUtil
                .queryValue("LOGIN_USERNAME");
        mPassword = SharedPreferencesUtil
                .queryValue("LOGIN_PASSWORD");
        if (!TextUtils.isEmpty(mAccountNumber) && !TextUtils.isEmpty(mPassword)) {
            loginUser(mAccountNumber, mPassword);
        } else {
            // onResume runs on the main thread, so this Handler posts the delayed switch to the
            // main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(MainActivity.this,
                            LoginActivity.class));
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void loginUser(final String user, final String pwd) {
        HttpManage.getInstance().login(user, pwd, new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                startActivity(new Intent(MainActivity.this,
                        LoginActivity.class));
                finish();
            }

            @Override
            public void onResponse(int code, String response) {
                Log.i("onResponse", "code : " + code);
                dismissDialog();
                if (code == HttpURLConnection.HTTP_OK) {
                    // The success body is read as a flat map of strings. user_id must be present
                    // and numeric, or parseInt throws.
                    Map<String, String> map = new Gson().fromJson(response, new TypeToken<Map<String, String>>() {
                    }.getType());

                    int appid = Integer.parseInt(map.get("user_id"));
                    String authKey = map.get("authorize");
                    String accessTolken = map.get("access_token");

                    // Storing the username and password here is what allows the next onResume to
                    // log in without showing LoginActivity.
                    SharedPreferencesUtil.keepShared("ACCESS_TOKEN", accessTolken);
                    SharedPreferencesUtil.keepShared("LOGIN_USERNAME", user);
                    SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", pwd);
                    SharedPreferencesUtil.keepShared("APP_ID", appid);
                    SharedPreferencesUtil.keepShared("APP_KEY", authKey);

                    // The Xlink login uses the numeric user id and the authorize key from the same
                    // reply. Device loading starts straight after it, without waiting for any
                    // Xlink result.
                    XlinkAgent.getInstance().login(appid, authKey);
                    initDevice();

                } else {
                    // The error body is read into an ErrorEntity. Whatever its code, the user ends
                    // up on LoginActivity.
                    HttpManage.ErrorEntity errorEntity = new Gson().fromJson(response, HttpManage.ErrorEntity.class);

                    String message = errorEntity.getMsg();
                    int errorCode = errorEntity.getCode();
                    switch (errorCode) {
                        case 4001007:
                        case 4001008:
                            String passwordErr = getString(R.string.name_err_hint);

                            break;
                        case 5031001:
                            String serviceStopped = getString(R.string.service_err_hint);

                            break;

                        default:
                            break;
                    }
                    startActivity(new Intent(MainActivity.this,
                            LoginActivity.class));
                    finish();
                }
            }
        });

    }

    /**
     * Fetches the user's devices and rebuilds DeviceManage's content from the "Devices" array. A
     * JSON error goes to HomeActivity, and initName runs only after every entry has been
     * processed.
     */
    private void initDevice() {
        HttpManage.getInstance().getUserpropertydevices(new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                startActivity(new Intent(MainActivity.this,
                        LoginActivity.class));
                finish();
            }

            @Override
            public void onResponse(int code, String response) {
                response.replace("\\", "");

                 response.replace("\\", "");

                LogUtil.LogXlink("response : " + response);
                // DeviceManage is emptied before this reply is parsed, so devices from an earlier
                // load do not remain.
                DeviceManage.getInstance().clearAllDevice();
                try {

                    DeviceManage.getInstance().clearAllDevice();

                    JSONObject jsonObject = new JSONObject(response);

                    LogUtil.LogXlink("jsonObject : " + jsonObject);

                    JSONArray ja = jsonObject.getJSONArray("Devices");

                    LogUtil.LogXlink("" + jsonObject.getJSONArray("Devices"));
                    devs.clear();

                    // With zero entries HomeActivity opens here and the loop below does nothing.
                    // No status request is made in that case.
                    if(ja.length()==0){
                        startActivity(new Intent(MainActivity.this, HomeActivity.class));
                        finish();
                    }
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // Device type, flag, port and MCU soft version are fixed in the code. Only
                        // the MAC address, hardware version, product id, access key, version and
                        // device id come from the entry.
                        int deviceType = 1;
                        String macAddress = jo.getString("macAddress");
                        int mcuHardVersion = jo.getInt("mcuHardVersion");
                        int flag = 5;
                        String productID = jo.getString("productID");
                        String accesskey = jo.getString("accessKey");
                        String devicePort = "123";
                        int version = jo.getInt("version");
                        int deviceID = jo.getInt("deviceID");

                        Dev_online dev = new Dev_online();

                        dev.setDeviceType(deviceType);
                        dev.setMacAddress(macAddress);
                        dev.setMcuHardVersion(mcuHardVersion);
                        dev.setFlag(flag);
                        dev.setProductID(productID);
                        dev.setAccesskey(accesskey);
                        dev.setDevicePort(devicePort);
                        dev.setMcuSoftVersion("1");
                        dev.setVersion(version);
                        dev.setDeviceID(deviceID);
                        LogUtil.LogXlink(dev.toString());


                        devs.add(dev);

                        // This builds the shape XlinkAgent.JsonToDevice is given: a protocol field
                        // plus a nested device object. Its version is always "2", whatever version
                        // the entry carried.
                        JSONObject json = new JSONObject();
                        json.put("protocol", 1);

                        JSONObject deviceJson = new JSONObject();
                        deviceJson.put("macAddress", macAddress);
                        deviceJson.put("deviceID", deviceID);
                        deviceJson.put("version", "2");
                        deviceJson.put("mcuHardVersion", mcuHardVersion);
                        deviceJson.put("mucSoftVersion", "1");
                        deviceJson.put("productID", productID);
                        deviceJson.put("accesskey", accesskey);


                        json.put("device", deviceJson);

                        XDevice xdevice = XlinkAgent.JsonToDevice(json);
                        Device device = new Device(xdevice);
                        LogUtil.LogXlink(device.toString());
                        // Order per device: register it with DeviceManage, append it to the local
                        // list, initialise it in the SDK, connect it through the application, then
                        // ask for its status.
                        DeviceManage.getInstance().updateDevice(device);
                        devices.add(device);
                        XlinkAgent.getInstance().initDevice(device.getXDevice());

                        SysalixApplication.getInstance().connectDevice(device.getXDevice());

                        // One status request goes out per device. Whichever reply arrives first
                        // leads to HomeActivity.
                        getDeviceStatus(device);
                    }

                    // Takes DeviceManage's current list again, so that initName renames the
                    // devices it holds.
                    devices = DeviceManage.getInstance().getDevices();
                    initName();

                } catch (JSONException e) {
                    e.printStackTrace();
                    startActivity(new Intent(MainActivity.this, HomeActivity.class));
                    finish();
                }

            }
        });
    }

    /**
     * 设备列表加载后再取设备名称
     */
    private void initName() {
        // The name reply is a JSON object keyed by MAC address. optString keeps the device's
        // current name when its MAC is absent. For example, {"<mac>":"Kitchen"} renames only the
        // device with that MAC.
        HttpManage.getInstance().getUserpropertyname(new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                startActivity(new Intent(MainActivity.this,
                        LoginActivity.class));
                finish();
            }

            @Override
            public void onResponse(int code, String response) {

                LogUtil.LogXlink("response : " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    for (Device device : devices) {

                        String name = jsonObject.optString(device.getMacAddress(), device.getDeviceName());

                        LogUtil.LogXlink("name : " + name);
                        device.setDeviceName(name);
                        DeviceManage.getInstance().updateDevice(device);


                        initRename(devices);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            }

        });
    }

    /**
     * Names stored locally in shared preferences under a device's MAC address override the server
     * names. A null or empty stored value leaves the name as it is.
     */
    private void initRename(List<Device> devices) {

        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            String temp = SharedPreferencesUtil.queryValue(device.getMacAddress());
            if(!"".equals(temp)&&temp!=null) {
                devices.get(i).setDeviceName(temp);

            }
        }
    }

    /**
     * Requests one device's status and stores the reply both on the Device and in that XDevice's
     * DevStatueInformationBean.
     */
    private void getDeviceStatus(final Device device){
        HttpManage.getInstance().getDeviceStatus(device, new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A status failure that arrives after the activity has already finished is
                // dropped. This stops a late error from opening LoginActivity over the home
                // screen.
                if (isFinishing()) {
                    return;
                }
                startActivity(new Intent(MainActivity.this,
                        LoginActivity.class));
                finish();
            }

            @Override
            public void onResponse(int code, String response) {

                LogUtil.LogXlink("response : " + response);

                if(code==HttpURLConnection.HTTP_OK){
                    Map<String, String> map = new Gson().fromJson(response, new TypeToken<Map<String, String>>() {
                    }.getType());

                    // The device is online only when the reply's "online" value is exactly the
                    // string "true".
                    device.setOnline(map.get("online").equals("true") ? true : false);
                    DeviceManage.getInstance().updateDevice(device);
                    devices = DeviceManage.getInstance().getDevices();

                    // 保存查询到的初始化数据
                    DevStatueInformationBean.getInstance(device.getXDevice()).setUpperTemp(map.get("30"));
                    // Each status value is copied from its numbered key in the reply map. A key
                    // missing from the reply stores null.
                    DevStatueInformationBean.getInstance(device.getXDevice()).setLowerTemp(map.get("31"));
                    DevStatueInformationBean.getInstance(device.getXDevice()).setMaxTemp(map.get("32"));
                    DevStatueInformationBean.getInstance(device.getXDevice()).setMinTemp(map.get("33"));
                    DevStatueInformationBean.getInstance(device.getXDevice()).setOutsideTemp(map.get("34"));
                    DevStatueInformationBean.getInstance(device.getXDevice()).setRunMode(map.get("36"));
                    DevStatueInformationBean.getInstance(device.getXDevice()).setState(map.get("37"));
                    DevStatueInformationBean.getInstance(device.getXDevice()).setTimerOne(map.get("38"));
                    DevStatueInformationBean.getInstance(device.getXDevice()).setTimerTwo(map.get("39"));
                    DevStatueInformationBean.getInstance(device.getXDevice()).setTimerThree(map.get("40"));
                    DevStatueInformationBean.getInstance(device.getXDevice()).setBadData(map.get("41"));
                    DevStatueInformationBean.getInstance(device.getXDevice()).setCurTemp(map.get("43"));
                    DevStatueInformationBean.getInstance(device.getXDevice()).setAll_time(map.get("45"));

                    // 每个设备都会回复一次，只在第一次回复时进入主界面
                    if (!isFinishing()) {
                        startActivity(new Intent(MainActivity.this, HomeActivity.class));
                        finish();
                    }

                }else if (!isFinishing()) {
                    // A non-200 status reply still opens HomeActivity, but only if the activity
                    // has not finished yet.
                    startActivity(new Intent(MainActivity.this, HomeActivity.class));
                    finish();
                }

            }
        });
    }

}
