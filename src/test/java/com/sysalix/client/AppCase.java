/*
 * Base class for the Robolectric tests, which all run the app on a paused main looper, so posted
 * work only runs when a helper idles it. The static block starts CloudServer once, when the class
 * loads. The @Before method resets the singletons the app keeps. Each activity started here is
 * recorded so that @After can tear it down. The other helpers drive views, seed devices into
 * DeviceManage and XlinkAgent, feed device lines into SysalixApplication, and sign in through
 * HttpManage with the token saved where the app reads it.
 */
package com.sysalix.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cloud.CloudServer;

import com.sysalix.client.activity.HeaterActivity;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Device;
import com.sysalix.client.http.HttpHelper;
import com.sysalix.client.http.HttpManage;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.SharedPreferencesUtil;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: the cloud stand-in on 127.0.0.1, statics cleared, activities destroyed after
 * each test, and small helpers to click, type, wait for the cloud and play the heater.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    static {
        try {
            // This runs once per class loader, before any test. An IOException is rethrown
            // unchecked, so the class fails to initialise and its tests cannot run.
            CloudServer.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Static and never reset, so each call in a run gets the next value, across tests as well as
     * within one.
     */
    private static int lastPhone = 0;
    /**
     * Every controller made by start is kept here so destroyActivities can tear it down, even if
     * the test drops its reference.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();

    /**
     * These singletons and static fields outlive a test. Without this reset, devices, status
     * beans, recorded WeChat requests and the last heater screen would leak into the next test.
     */
    @Before
    public void clearStatics() {
        DeviceManage.getInstance().clearAllDevice();
        DevStatueInformationBean.intance.clear();
        WXAPIFactory.sentRequests.clear();
        HeaterActivity.activity = null;
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : built) {
            // An activity the test already destroyed is skipped, so each controller goes through
            // pause, stop and destroy at most once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Runs any work the teardown callbacks posted before the next test begins.
        idle();
    }

    /** A new valid phone number for each call, so cloud users never collide. */
    protected static String newPhone() {
        // The counter is zero-padded to eight digits after "138": the first call gives
        // "13800000001" and the twelfth gives "13800000012".
        return String.format("138%08d", ++lastPhone);
    }

    protected <T extends Activity> T start(Class<T> clz) {
        return start(clz, new Intent(RuntimeEnvironment.getApplication(), clz));
    }

    protected <T extends Activity> T start(Class<T> clz, Intent intent) {
        // setup() drives create, start, resume and visible. The controller is then recorded and
        // the looper idled, so the returned activity has run its posted start-up work.
        ActivityController<T> controller = Robolectric.buildActivity(clz, intent).setup();
        built.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the activity the app asked for last; fails when it asked for another one. */
    protected <T extends Activity> T follow(Class<T> clz) {
        // nextStarted removes the intent from the queue, so it cannot be checked twice. fail
        // throws, so start is reached only when the class names match.
        Intent intent = nextStarted();
        if (intent == null || !intent.getComponent().getClassName().equals(clz.getName())) {
            fail("expected " + clz.getSimpleName() + " to start, got " + intent);
        }
        return start(clz, intent);
    }

    /** The user leaves the screen for another app and comes back to it. */
    protected void leaveAndReturn(Activity activity) {
        for (ActivityController<?> controller : built) {
            // Controllers are matched by identity. An activity not started through start() is left
            // alone, and only the idle below runs.
            if (controller.get() == activity) {
                // Driving restart and resume lets the test check what the screen redoes when the
                // user comes back to it.
                controller.pause().stop().restart().resume();
            }
        }
        idle();
    }

    protected <T extends Activity> T startWithDevice(Class<T> clz, Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), clz);
        android.os.Bundle bundle = new android.os.Bundle();
        // The Device sits in a Bundle under "sign_device", and that Bundle is the intent extra
        // under the same key. Readers must call getBundleExtra and then getSerializable, as
        // DeviceTest does.
        bundle.putSerializable("sign_device", device);
        intent.putExtra("sign_device", bundle);
        return start(clz, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(long millis) {
        // Moves the looper clock forward by the given milliseconds and runs each task that falls
        // due, so delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (cloud answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // This deadline is ten seconds of wall-clock time, not looper time, because answers come
        // from other threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass runs whatever reached the main looper and then sleeps 10 ms, so that
            // background threads can post more before the condition is checked again.
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * Only sets the text and does not idle the looper. Callers that need the reaction run idle or
     * later themselves.
     */
    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The visible texts of the newest dialog, or "" with none showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        // Gives "" as well when the newest dialog was dismissed, even if an older one is still
        // showing.
        return texts(dialog.getWindow().getDecorView());
    }

    protected static String texts(View view) {
        // Views that are INVISIBLE or GONE add nothing, and neither does anything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // TextView is checked before ViewGroup, so Button labels are included. Each text ends with
        // "|": a title "A" above a message "B" gives "A|B|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** A heater on this Wi-Fi, known to the app as a device of the user. */
    protected static Device heater(String mac, int deviceId) {
        // Registering the Device in DeviceManage makes the app treat it as one of the user's
        // devices.
        Device device = new Device(XlinkAgent.putOnWifi(Constant.PRODUCTID, mac, deviceId));
        DeviceManage.getInstance().addDevice(device);
        return device;
    }

    /** A heater of the user that is not on this Wi-Fi (built as the app builds it from the cloud list). */
    protected static Device farHeater(String mac, int deviceId) {
        try {
            // This builds
            // {"device":{"macAddress":mac,"deviceID":id,"productID":Constant.PRODUCTID}} and gives
            // it to XlinkAgent.JsonToDevice.
            JSONObject json = new JSONObject().put("device", new JSONObject().put("macAddress", mac)
                    .put("deviceID", deviceId).put("productID", Constant.PRODUCTID));
            Device device = new Device(XlinkAgent.JsonToDevice(json));
            DeviceManage.getInstance().addDevice(device);
            return device;
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** Turns the phone's Wi-Fi connection on or off. */
    protected static void wifi(boolean on) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // On sets a connected network of TYPE_WIFI. Off sets null, so the app finds no active
        // network at all.
        shadowOf(manager).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    protected static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass fails here with a wrapped NoSuchFieldException.
            java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The heater sends one line to the app, as the device SDK hands it on. */
    protected static void heaterSays(Device device, String line) {
        // The line gets a trailing newline and is sent as UTF-8 bytes, with 0 as the byte
        // argument. The idle that follows runs the work the app posts for it.
        SysalixApplication.getInstance().onRecvPipeData(device.getXDevice(), (byte) 0,
                (line + "\n").getBytes(StandardCharsets.UTF_8));
        idle();
    }

    protected static List<String> sentTo(Device device) {
        return XlinkAgent.sentTo(device.getMacAddress());
    }

    /** A cloud user, logged in through HttpManage with the token saved as the app saves it. */
    protected static String signIn(String password) {
        final String phone = newPhone();
        CloudServer.addUser(phone, password);
        // This is a one-element array because the anonymous callback can only write to an
        // effectively final holder. waitFor then polls it until the callback sets it.
        final String[] answer = new String[1];
        HttpManage.getInstance().login(phone, password, new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // "error" is not JSON, so a failed login surfaces below as a RuntimeException and
                // not as a silent null token.
                answer[0] = "error";
            }

            @Override
            public void onResponse(int code, String response) {
                answer[0] = response;
            }
        });
        waitFor(() -> answer[0] != null);
        try {
            JSONObject auth = new JSONObject(answer[0]);
            // The token and user id go under the same keys the app reads, so later cloud calls
            // made by screens run as this user.
            SharedPreferencesUtil.keepShared("ACCESS_TOKEN", auth.getString("access_token"));
            SharedPreferencesUtil.keepShared("APP_ID", auth.getInt("user_id"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return phone;
    }

    @SuppressWarnings("unchecked")
    protected static List<Map<String, Object>> cloudDevices(String phone) {
        // This is an unchecked cast of the user's "Devices" property. Entries keep the order the
        // cloud holds them in.
        return (List<Map<String, Object>>) CloudServer.propertyOf(phone).get("Devices");
    }
}
