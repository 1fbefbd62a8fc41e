/*
 * Wraps an SDK device with what the device list shows: a name stored in shared preferences under
 * the device's MAC address, an icon resource and an online flag.
 */
package com.sysalix.client.bean;

import com.sysalix.client.R;
import com.sysalix.client.util.SharedPreferencesUtil;

import io.xlink.wifi.sdk.XDevice;

import java.io.Serializable;

public class Device implements Serializable {
	private XDevice xDevice;
	private int deviceID;
	private String deviceName;
	private String password;
	private int drawableId;
	private boolean isOnline; // true 在线 false 离线

	/**
	 * Leaves xDevice null, so getMacAddress throws until setxDevice is called.
	 */
	public Device(){

	}

	/**
	 * A missing or empty stored name falls back to a fixed default label, and the device counts as
	 * online only when its connect state is exactly 0.
	 */
	public Device(XDevice xDevice){
		this.xDevice = xDevice;
		String name = SharedPreferencesUtil.queryValue(xDevice.getMacAddress());
		if (name == null || name.equals("")){
			name = "示例空气能热水器";
		}
		this.deviceName = name;
		this.deviceID = xDevice.getDeviceId();
		this.drawableId = R.mipmap.icon_waterheater;
		this.isOnline = xDevice.getDevcieConnectStates() == 0;
	}

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}


	public void setOnline(boolean online) {
		isOnline = online;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public XDevice getxDevice() {
		return xDevice;
	}

	public void setxDevice(XDevice xDevice){
		this.xDevice = xDevice;
	}

	/**
	 * Returns the same field as getxDevice above.
	 */
	public XDevice getXDevice() {
		return xDevice;
	}

	public String getMacAddress(){
		return xDevice.getMacAddress();
	}
}
