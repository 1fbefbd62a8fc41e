/*
 * Keeps the app's devices in one lazily created instance, keyed by MAC address in insertion order,
 * with lookups either by MAC or by an SDK device's MAC.
 */
package com.sysalix.client.manage;

import com.sysalix.client.bean.Device;

import io.xlink.wifi.sdk.XDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备管理：按MAC地址保存设备，保持加入的顺序
 */
public class DeviceManage {
    private static DeviceManage instance;
    private final Map<String, Device> devices = new LinkedHashMap<>();

    public static DeviceManage getInstance() {
        if (instance == null) {
            instance = new DeviceManage();
        }
        return instance;
    }

    /**
     * 每次返回新的列表，调用者可以自由修改
     */
    public ArrayList<Device> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public Device getDevice(String mac) {
        // Returns null for a MAC that was never added or has been removed.
        return devices.get(mac);
    }

    public Device getDevice(XDevice xDevice) {
        return getDevice(xDevice.getMacAddress());
    }

    public void addDevice(Device device) {
        // put replaces any device with the same MAC and keeps that device's original position;
        // addDevice and updateDevice behave the same way.
        devices.put(device.getMacAddress(), device);
    }

    public void updateDevice(Device device) {
        devices.put(device.getMacAddress(), device);
    }

    public void removeDevice(String mac) {
        devices.remove(mac);
    }

    public void clearAllDevice() {
        devices.clear();
    }
}
