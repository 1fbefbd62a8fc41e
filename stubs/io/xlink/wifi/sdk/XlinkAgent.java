/*
 * Stand-in for the Wi-Fi device SDK (io.xlink.wifi.sdk), which no registry here serves: only the
 * members the app calls, just enough for the app's own code to run without a real heater.
 */
package io.xlink.wifi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.xlink.wifi.sdk.listener.ConnectDeviceListener;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;
import io.xlink.wifi.sdk.listener.SendPipeListener;
import io.xlink.wifi.sdk.listener.SetDeviceAccessKeyListener;
import io.xlink.wifi.sdk.listener.SubscribeDeviceListener;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The agent. Devices "on this Wi-Fi" are the ones a run puts there with putOnWifi; only those can
 * be scanned, keyed, subscribed, connected and sent to. It never answers a command by itself: a
 * run plays the heater by calling the app's own onRecvPipeData. Listeners run on the main looper.
 */
public class XlinkAgent {
    private static XlinkAgent instance = new XlinkAgent();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<XlinkNetListener> listeners = new ArrayList<>();
    private final Map<String, XDevice> onWifi = new LinkedHashMap<>();
    private final Set<String> linked = new HashSet<>();
    private final Map<String, List<String>> sent = new LinkedHashMap<>();
    private final Map<String, XDevice> known = new LinkedHashMap<>();
    private Context context;
    private String cmHost;
    private int cmPort;
    private final Map<String, String> dataTemplates = new LinkedHashMap<>();
    private boolean started;
    private int messageId;

    public static XlinkAgent getInstance() {
        return instance;
    }

    /** A fresh agent for this app start: no listeners, devices or records carry over. */
    public static void init(Context context) {
        instance = new XlinkAgent();
        instance.context = context;
    }

    /**
     * Host and port are only stored and nothing here connects to them, while the real SDK talks to
     * that server.
     */
    public static void setCMServer(String host, int port) {
        instance.cmHost = host;
        instance.cmPort = port;
    }

    public static void setDataTemplate(String productId, String template) {
        instance.dataTemplates.put(productId, template);
    }

    /** Reads {"protocol":..,"device":{macAddress, deviceID, version, mcuHardVersion, mucSoftVersion, productID, accesskey}}. */
    public static XDevice JsonToDevice(JSONObject json) {
        JSONObject d = json.optJSONObject("device");
        XDevice x = new XDevice();
        x.macAddress = d.optString("macAddress");
        x.deviceId = d.optInt("deviceID");
        x.version = d.optInt("version");
        x.mcuHardVersion = d.optInt("mcuHardVersion");
        x.mcuSoftVersion = d.optString("mucSoftVersion");
        x.productId = d.optString("productID");
        x.accessKey = d.optInt("accesskey");
        return x;
    }

    /** For a run: a device of this product id and MAC is now on this Wi-Fi. */
    public static XDevice putOnWifi(String productId, String mac, int deviceId) {
        XDevice x = new XDevice();
        x.productId = productId;
        x.macAddress = mac;
        x.deviceId = deviceId;
        instance.onWifi.put(mac, x);
        return x;
    }

    /** For a run: the commands sent to this MAC, oldest first. */
    public static List<String> sentTo(String mac) {
        List<String> list = instance.sent.get(mac);
        return list == null ? new ArrayList<String>() : list;
    }

    /** For a smart-link run: links the newest device on this Wi-Fi that none linked before, or null. */
    public static XDevice linkWaiting() {
        XDevice waiting = null;
        for (XDevice x : instance.onWifi.values()) {
            if (!instance.linked.contains(x.getMacAddress())) {
                waiting = x;
            }
        }
        if (waiting != null) {
            instance.linked.add(waiting.getMacAddress());
        }
        return waiting;
    }

    private boolean there(XDevice x) {
        return x != null && onWifi.containsKey(x.getMacAddress());
    }

    public void addXlinkListener(XlinkNetListener listener) {
        listeners.add(listener);
    }

    public int start() {
        started = true;
        for (final XlinkNetListener l : listeners) {
            handler.post(new Runnable() {
                public void run() {
                    l.onStart(0);
                }
            });
        }
        return 0;
    }

    /**
     * appId and authKey are ignored and every listener hears 0; the real SDK logs in to the cloud
     * with them.
     */
    public int login(int appId, String authKey) {
        for (final XlinkNetListener l : listeners) {
            handler.post(new Runnable() {
                public void run() {
                    l.onLogin(0);
                }
            });
        }
        return 0;
    }

    public int initDevice(XDevice xDevice) {
        known.put(xDevice.getMacAddress(), xDevice);
        return 0;
    }

    public int scanDeviceByProductId(String productId, final ScanDeviceListener listener) {
        for (final XDevice x : onWifi.values()) {
            if (x.getProductId().equals(productId)) {
                handler.post(new Runnable() {
                    public void run() {
                        listener.onGotDeviceByScan(x);
                    }
                });
            }
        }
        return 0;
    }

    /** The device takes the key when it answers. */
    public int setDeviceAccessKey(final XDevice xDevice, final int key, final SetDeviceAccessKeyListener listener) {
        final boolean ok = there(xDevice);
        handler.post(new Runnable() {
            public void run() {
                if (ok) {
                    xDevice.accessKey = key;
                    onWifi.get(xDevice.getMacAddress()).accessKey = key;
                }
                listener.onSetLocalDeviceAccessKey(xDevice, ok ? 0 : -1, ok ? 0 : -1);
            }
        });
        return 0;
    }

    /** Succeeds for a device on this Wi-Fi with the access key that it holds. */
    public int subscribeDevice(final XDevice xDevice, int key, final SubscribeDeviceListener listener) {
        final boolean ok = there(xDevice) && onWifi.get(xDevice.getMacAddress()).accessKey == key;
        handler.post(new Runnable() {
            public void run() {
                listener.onSubscribeDevice(xDevice, ok ? 0 : -1);
            }
        });
        return 0;
    }

    /**
     * Neither this overload's access key nor the other's password is checked here, so any device
     * on this Wi-Fi connects; the real SDK sends them to the device to authenticate.
     */
    public int connectDevice(XDevice xDevice, int accessKey, ConnectDeviceListener listener) {
        return connect(xDevice, listener);
    }

    public int connectDevice(XDevice xDevice, String password, ConnectDeviceListener listener) {
        return connect(xDevice, listener);
    }

    /** Unknown devices are refused at once with -6 (not found), as no callback would follow. */
    private int connect(final XDevice xDevice, final ConnectDeviceListener listener) {
        if (!there(xDevice)) {
            return -6;
        }
        xDevice.connectStates = 0;
        handler.post(new Runnable() {
            public void run() {
                listener.onConnectDevice(xDevice, 0);
            }
        });
        return 0;
    }

    /** Records the command; the listener hears 0 when the device is there, 10 when it is not. */
    public int sendPipeData(final XDevice xDevice, byte[] data, final SendPipeListener listener) {
        final int id = ++messageId;
        final boolean ok = there(xDevice);
        List<String> list = sent.get(xDevice.getMacAddress());
        if (list == null) {
            list = new ArrayList<>();
            sent.put(xDevice.getMacAddress(), list);
        }
        list.add(new String(data, StandardCharsets.UTF_8));
        handler.post(new Runnable() {
            public void run() {
                listener.onSendLocalPipeData(xDevice, ok ? 0 : 10, id);
            }
        });
        return id;
    }
}
