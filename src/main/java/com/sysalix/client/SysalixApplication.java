/*
 * Application subclass that sets up the cloud SDK at startup, connects to every stored device and
 * routes what comes back to the app. Login results, device connection results and pipe data from
 * both the local network and the cloud all arrive through the listener methods here. Received pipe
 * data is reduced to its first text line, checked against the last message recorded by setSendMsg,
 * and then passed to InstructionUtil. Screens learn whether a device is reachable by registering
 * an IsonlineCallBack, and the shared curContext is what dialogs and the login screen are opened
 * from.
 */
package com.sysalix.client;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.sysalix.client.activity.LoginActivity;
import com.sysalix.client.bean.Device;
import com.sysalix.client.eventbus.LoginEvent;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.CrashHandler;
import com.sysalix.client.util.InstructionUtil;
import com.sysalix.client.util.LogUtil;
import com.sysalix.client.util.SharedPreferencesUtil;
import com.sysalix.client.util.UserUtil;
import com.sysalix.client.util.XlinkUtils;
import com.sysalix.client.view.dialog.TipsDiaglog;

import de.greenrobot.event.EventBus;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.bean.EventNotify;
import io.xlink.wifi.sdk.listener.ConnectDeviceListener;
import io.xlink.wifi.sdk.listener.SendPipeListener;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SysalixApplication extends Application implements XlinkNetListener {
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static SysalixApplication application;

    /**
     * Device and text of the last outgoing message; recvData treats an incoming line equal to
     * mSendMsg as that message echoed back.
     */
    private XDevice mSendXDevice;
    private String mSendMsg = "";
    private String mRecMsg = "";

    public static SharedPreferences sharedPreferences;

    public List<IsonlineCallBack> isonlineCallBacks = new ArrayList<>();

    private TipsDiaglog tipsDiaglog;
    /**
     * Context used to build the dialog and to start the login screen; it must be set through
     * setCurContext before onDisconnect or showDialogWithText run.
     */
    private Context curContext;

    public Context getCurContext() {
        return curContext;
    }

    public void setCurContext(Context curContext) {
        this.curContext = curContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The instance is stored first so that code run by the later init calls can already reach
        // it through getInstance.
        application = this;

        sharedPreferences = getSharedPreferences("Sysalix", MODE_PRIVATE);

        CrashHandler.init(this);

        // The SDK is initialised before the listener is added and before initDevice is called for
        // any stored device.
        XlinkAgent.init(this);
        XlinkAgent.setCMServer("cm.xlink.cn", 23778);
        XlinkAgent.getInstance().addXlinkListener(this);

        for (Device host : DeviceManage.getInstance().getDevices()) {
            XlinkAgent.getInstance().initDevice(host.getXDevice());
        }
        XlinkAgent.setDataTemplate(Constant.PRODUCTID, "[]");
        UserUtil.init();
    }

    public static SysalixApplication getInstance() {
        return application;
    }

    /**
     * Records the message and its target device, and clears mRecMsg, so that the next matching
     * reply in recvData is taken as the answer to this message.
     */
    public void setSendMsg(String sendMsg, XDevice xDevice) {
        this.mSendXDevice = xDevice;
        this.mSendMsg = sendMsg;
        this.mRecMsg = "";
    }

    @Override
    public void onStart(int what) {
        LogUtil.LogXlink("onStart: "+what);
    }

    @Override
    public void onLogin(int what) {
        LogUtil.LogXlink("onLogin: "+what);
        // A result of 0 means login succeeded, and LoginEvent is posted to subscribers. Any other
        // value shows one of two network warnings, chosen by whether the code is -2 and whether
        // the phone is connected. In every case isonline then tries to connect each stored device
        // again.
        if(what == 0) {
            LogUtil.LogXlink("云端网络已可用");
            XlinkUtils.shortTips("云端网络已可用");
            EventBus.getDefault().post(new LoginEvent());
        } else if (what != -2 && !XlinkUtils.isConnected() ) {
            XlinkUtils.shortTips("连接到服务器失败，请检查网络连接");
        } else {
            XlinkUtils.shortTips("网络不可用，请检查网络连接");
        }
        isonline();
    }

    private ConnectDeviceListener connectDeviceListener = new ConnectDeviceListener() {
        @Override
        public synchronized void onConnectDevice(XDevice xDevice, int what) {
            List<Device> devices = DeviceManage.getInstance().getDevices();
            // 1000 serves as a no-match marker: if no stored device has this MAC, num stays past
            // the end of the list and the num < size checks below skip the callbacks. When several
            // devices share a MAC, the last one wins.
            int num = 1000;
            for(int i = 0; i < devices.size(); i++) {
                if(TextUtils.equals(xDevice.getMacAddress(), devices.get(i).getMacAddress())) {
                    num = i;
                }
            }
            // Results 0 (local link) and 1 (outer link) both report the device online. Every other
            // result is only logged, and no callback is told the device went offline.
            switch (what) {
                case 0:
                    LogUtil.LogXlink("连接 ： true");
                    LogUtil.LogXlink("DEVICE_STATE_LOCAL_LINK: " + xDevice);
                    for (IsonlineCallBack isonlineCallBack : isonlineCallBacks) {
                        if(num < devices.size())
                            isonlineCallBack.isonLine(devices.get(num), true);
                    }
                    break;
                case 1:
                    LogUtil.LogXlink("连接 ： true");
                    LogUtil.LogXlink("DEVICE_STATE_OUTER_LINK: " + xDevice);
                    for (IsonlineCallBack isonlineCallBack : isonlineCallBacks) {
                        if(num < devices.size())
                            isonlineCallBack.isonLine(devices.get(num), true);
                    }
                    break;
                case 200:
                    LogUtil.LogXlink("连接 ： false");
                    break;
                case 102:
                    LogUtil.LogXlink("连接 ： false");
                    break;
                case 104:
                    break;
                case 110:
                    LogUtil.LogXlink("连接 ： false");
                    break;
                case 111:
                    LogUtil.LogXlink("连接 ： false");
                    break;
                default:
                    LogUtil.LogXlink(("连接 ： false"));
            }
        }
    };

    public void connectDevice(XDevice xDevice) {
        LogUtil.LogXlink("AccessKey => " + xDevice.getAccessKey() + " MacAddr => " + xDevice.getMacAddress());
        int ret = XlinkAgent.getInstance().connectDevice(xDevice, xDevice.getAccessKey(), connectDeviceListener);
        // A negative return means the SDK refused the call, so the listener will never fire;
        // callbacks are told the device is offline here instead.
        if (ret < 0) {
            // 直接调用接口失败时,需要处理界面显示
            for(IsonlineCallBack isonlineCallBack : isonlineCallBacks) {
                isonlineCallBack.isonLine(DeviceManage.getInstance().getDevice(xDevice), false);
            }
            switch (ret) {
                case -4:
                    LogUtil.LogXlink(("连接设备失败，手机未连接服务器"));
                    // Result -4 means the phone has no server connection, so the agent is started
                    // again before the next attempt.
                    XlinkAgent.getInstance().start();
                    break;
                case -6:
                    LogUtil.LogXlink(("未找到设备"));
                    break;
                case -7:
                    LogUtil.LogXlink(("重复调用"));
                    break;
                case -9:
                    LogUtil.LogXlink(("无效的设备ID，请先联网激活设备"));
                    break;
                case -10:
                    LogUtil.LogXlink(("当前网络不可用,无法连接设备"));
                    break;
                default:
                    LogUtil.LogXlink(("连接设备" + xDevice.getMacAddress() + "失败:" + ret));
            }
            LogUtil.LogXlink("connectDevice error ret：" + ret);
        }
    }

    @Override
    public void onLocalDisconnect(int what) {
        LogUtil.LogXlink("onLocalDisconnect: "+what);
    }

    @Override
    public void onDisconnect(int what) {
        LogUtil.LogXlink("onDisconnect: "+what);
        // Result -4 is treated as the account being logged in elsewhere. Pressing the dialog
        // button clears the saved user name and password and opens LoginActivity from curContext.
        if(what == -4) {
            showDialogWithText("您的帐号已在别的手机登录!\n如非本人操作，请及时修改密码。", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDiaglog.hide();
                    Intent intent = new Intent(curContext, LoginActivity.class);
                    SharedPreferencesUtil.keepShared("LOGIN_USERNAME", "");
                    SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", "");
                    intent.putExtra("curContext", true);
                    curContext.startActivity(intent);
                }
            });
        }
    }

    public void showDialogWithText(String text, String buttonText, View.OnClickListener listener) {
        // Any dialog already shown is hidden and replaced, so only one tips dialog is open at a
        // time.
        if(tipsDiaglog != null) {
            tipsDiaglog.hide();
            tipsDiaglog = null;
        }
        tipsDiaglog = new TipsDiaglog(curContext);
        tipsDiaglog.showDialogWithTips(text, buttonText, listener);
    }

    @Override
    public void onRecvPipeData(XDevice xDevice, byte what, byte[] bytes) {
        LogUtil.LogXlink(" 局域网设备推送的pipe数据 : " + XlinkUtils.getHexBinString(bytes));
        // Local pipe data goes through the same recvData path as cloud data, and any data received
        // also marks the sending device as online.
        recvData(xDevice, what, bytes);
        for(IsonlineCallBack isonlineCallBack : isonlineCallBacks) {
            isonlineCallBack.isonLine(DeviceManage.getInstance().getDevice(xDevice.getMacAddress()), true);
        }
    }

    @Override
    public void onRecvPipeSyncData(XDevice xDevice, byte what, byte[] bytes) {
        LogUtil.LogXlink("云端服务器推送的pipe数据: " + XlinkUtils.getHexBinString(bytes));
        recvData(xDevice, what, bytes);
        for(IsonlineCallBack isonlineCallBack : isonlineCallBacks) {
            isonlineCallBack.isonLine(DeviceManage.getInstance().getDevice(xDevice.getMacAddress()), true);
        }
    }

    private void recvData(final XDevice xDevice, final byte what, byte[] bytes) {
        String pipeData = "";

        LogUtil.LogXlink("onRecvPipeData : "+ bytes.length);

        // Each '\r' found before the last five bytes is overwritten by moving every later byte one
        // place left. The array keeps its length, so the final byte appears twice. Example:
        // {'A','\r','\n','x','y','z','w'} becomes {'A','\n','x','y','z','w','w'}, and readLine
        // then returns "A".
        for (int i = 0; i < bytes.length - 5; i++) {
            if (bytes[i] == '\r') {
                for (int j = i; j < bytes.length - 1; j++) {
                    bytes[j] = bytes[j + 1];
                }
            }
        }

        ByteArrayInputStream bai = new ByteArrayInputStream(bytes);

        BufferedReader reader = new BufferedReader(new InputStreamReader(bai));

        try {
            // Only the first line is used; anything after the first line break is ignored. With no
            // bytes at all readLine returns null, and there is nothing to handle.
            pipeData = reader.readLine();
        } catch (IOException e) {
        }
        if (pipeData == null) {
            return;
        }

        LogUtil.LogXlink("onRecvPipeData : "+pipeData);

        // When the line equals the pending message, an OK instruction is sent back first. The
        // pending message is handled and cleared only once the SDK reports the local send; every
        // other line is handled straight away.
        if (pipeData.equals(mSendMsg)) {
            XlinkAgent.getInstance().sendPipeData(xDevice, InstructionUtil.getOk(), new SendPipeListener() {
                @Override
                public void onSendLocalPipeData(XDevice xDevice, int what, int length) {
                    InstructionUtil.handleInstruction(xDevice, mSendMsg);
                    mSendMsg = "";
                }
            });
        } else {
            InstructionUtil.handleInstruction(xDevice, pipeData);
        }
    }

    //设备状态改变时 调用
    @Override
    public void onDeviceStateChanged(XDevice xDevice, int what) {

        LogUtil.LogXlink("onDeviceStateChanged: "+xDevice);

    }

    @Override
    public void onDataPointUpdate(XDevice xDevice, int what, Object value, int i1, int i2) {
        LogUtil.LogXlink("onDataPointUpdate: "+xDevice);
    }

    @Override
    public void onEventNotify(EventNotify eventNotify) {

    }

    public interface IsonlineCallBack {
        void isonLine(Device device, boolean isOnline);
    }

    public void regissterIsonlineCallBack (IsonlineCallBack isonlineCallBack) {
        // The contains check stops the same callback being registered, and so notified, twice.
        if(!isonlineCallBacks.contains(isonlineCallBack)) {
            isonlineCallBacks.add(isonlineCallBack);
        }
    }

    public void unregissterIsonlineCallBack (IsonlineCallBack isonlineCallBack) {
        if(isonlineCallBacks.contains(isonlineCallBack)) {
            isonlineCallBacks.remove(isonlineCallBack);
        }
    }

    public void isonline() {
        List<Device> devices = DeviceManage.getInstance().getDevices();
        // Returns without action when there is no device list or it is empty. Otherwise it starts
        // a connection attempt for each device, and results arrive later in connectDeviceListener.
        if(devices == null || devices.size() == 0) {
            return;
        }
        for(int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            LogUtil.LogXlink("连接 ： " + device.getMacAddress());
            connectDevice(device.getXDevice());
        }
    }
}
