/*
 * Sends raw command bytes to a device through the XlinkAgent pipe. The Device overloads unwrap to
 * the matching XDevice overloads. The overload without a listener builds a default listener and
 * passes it to the four-argument overload, which alone records the outgoing text in the
 * application and calls sendPipeData. The default listener turns each send result into an online
 * or offline notification for every callback in the application's isonlineCallBacks list, so
 * status is learned as a side effect of sending. A null Device or XDevice makes every overload
 * return without sending or notifying.
 */
package com.sysalix.client.util;

import com.sysalix.client.SysalixApplication;
import com.sysalix.client.bean.Device;
import com.sysalix.client.manage.DeviceManage;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SendPipeListener;

import java.io.UnsupportedEncodingException;

/**
 * 发送数据的工具类
 */
public class ControlUtil {

    /**
     * 发送数据到设备
     * @param device
     * @param data
     */
    public static void sendDataToDevice(Device device, byte[] data){
        if(device!=null){
            sendDataToDevice(device.getxDevice(), data);
        }
    }

    /**
     *  发送带有回调的数据到设备
     * @param device
     * @param data
     * @param sendPipeListener
     */
    public static void sendDataToDevice(Device device,byte[] data,SendPipeListener sendPipeListener){
        if(device!=null){
            sendDataToDevice(device.getxDevice(), data,sendPipeListener);
        }
    }

    /**
     * 发送数据到设备
     * @param xDevice
     * @param data
     */
    public static void sendDataToDevice(XDevice xDevice,byte[] data){
        if(xDevice!=null){
            LogUtil.LogXlink("xDevice : " + xDevice.toString());
            // Only result code 0 reports the device as online. Codes 10, 5 and -100, and any other
            // code, report it as offline, each with its own log line. The Device passed to the
            // callbacks is looked up again in DeviceManage by the MAC address of the reported
            // XDevice, not taken from the caller.
            SendPipeListener pipeListener = new SendPipeListener() {
                @Override
                public void onSendLocalPipeData(XDevice xDevice, int code, int messageId) {
                    switch (code) {
                        case 0:
                            for(SysalixApplication.IsonlineCallBack isonlineCallBack:SysalixApplication.getInstance().isonlineCallBacks){
                                isonlineCallBack.isonLine(DeviceManage.getInstance().getDevice(xDevice.getMacAddress()),true);
                            }

                            LogUtil.LogXlink("发送数据,msgId:" + messageId + "成功");
                            break;
                        case 10:
                            LogUtil.LogXlink("设备不在线");
                            for(SysalixApplication.IsonlineCallBack isonlineCallBack:SysalixApplication.getInstance().isonlineCallBacks){
                                isonlineCallBack.isonLine(DeviceManage.getInstance().getDevice(xDevice.getMacAddress()),false);
                            }
                            break;
                        case 5:
                            LogUtil.LogXlink("控制设备失败,当前帐号未订阅此设备，请重新订阅");
                            for(SysalixApplication.IsonlineCallBack isonlineCallBack:SysalixApplication.getInstance().isonlineCallBacks){
                                isonlineCallBack.isonLine(DeviceManage.getInstance().getDevice(xDevice.getMacAddress()),false);
                            }
                            break;
                        case -100:
                            LogUtil.LogXlink("发送数据,msgId:" + messageId + "超时");
                            for(SysalixApplication.IsonlineCallBack isonlineCallBack:SysalixApplication.getInstance().isonlineCallBacks){
                                isonlineCallBack.isonLine(DeviceManage.getInstance().getDevice(xDevice.getMacAddress()),false);
                            }
                            break;
                        default:
                            LogUtil.LogXlink("控制设备其他错误码:" + code);
                            for(SysalixApplication.IsonlineCallBack isonlineCallBack:SysalixApplication.getInstance().isonlineCallBacks){
                                isonlineCallBack.isonLine(DeviceManage.getInstance().getDevice(xDevice.getMacAddress()),false);
                            }
                            break;
                    }
                }
            };
            // Sending goes through the four-argument overload, so the message is recorded the same
            // way as when a caller supplies its own listener.
            sendDataToDevice(xDevice,data,pipeListener);
        }
    }

    /**
     * 发送带有回调的数据给设备
     * @param xDevice
     * @param data
     * @param sendPipeListener
     */
    public static void sendDataToDevice(XDevice xDevice,byte[] data,SendPipeListener sendPipeListener){
        if(xDevice!=null) {
            // Starts empty so that setSendMsg still gets a string if the UTF-8 decode throws.
            String msg = "";
            try {
                msg = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The text is stored before sendPipeData is called, so it is already in place before
            // any send result can arrive.
            SysalixApplication.getInstance().setSendMsg(msg,xDevice);
            XlinkAgent.getInstance().sendPipeData(xDevice, data, sendPipeListener);
        }
    }


}
