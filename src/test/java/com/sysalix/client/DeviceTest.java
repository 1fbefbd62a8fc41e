/*
 * Scenario tests for the home screen, the device list, the add-device pager, the online label,
 * incoming device data and fault notices. Each test seeds heaters through AppCase (near ones on
 * this Wi-Fi, far ones from a cloud-style JSON), starts a screen, and plays user or device input.
 * It then checks the UI texts, launched intents, the lines recorded per MAC, the user's cloud
 * device list and the notifications posted.
 */
package com.sysalix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalix.client.activity.AddDeviceActivity;
import com.sysalix.client.activity.HeaterActivity;
import com.sysalix.client.activity.HomeActivity;
import com.sysalix.client.activity.SettingActivity;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Device;
import com.sysalix.client.eventbus.BaseEvent;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.SharedPreferencesUtil;
import com.sysalix.client.view.viewpager.IndexViewPager;

import de.greenrobot.event.EventBus;

import io.xlink.wifi.sdk.XlinkAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Home, My devices, Add device, online state, device data in, fault notice. */
public class DeviceTest extends AppCase {

    @Test
    public void homeShowsMyDevicesFirstAndAsksEveryDeviceForDataOnLogin() {
        Device device = heater("BB0000000001", 601);
        HomeActivity home = start(HomeActivity.class);
        assertEquals("我的设备", text(home, R.id.view_titlebar_centertext));
        // The outbox is cleared first, so the contains check below sees only lines sent because of
        // onLogin(0).
        sentTo(device).clear();
        SysalixApplication.getInstance().onLogin(0);
        idle();
        assertTrue(sentTo(device).contains("/S100/1/\n"));

        click(home, R.id.activity_home_tab_personal);
        // Switching to the personal tab removes the device list from the view hierarchy, so
        // findViewById returns null rather than a hidden view.
        assertNull(home.findViewById(R.id.fragment_my_device_list));
        assertNotNull(home.findViewById(R.id.fragment_personal_account));
    }

    @Test
    public void myDevicesListsNamesAndOnlineStateAndOpensTheHeater() {
        Device near = heater("BB0000000002", 602);
        near.setDeviceName("云端名称");
        // A name saved under the MAC in shared preferences is set beside a cloud name. The
        // assertion below expects the saved name "厨房" to be the one shown.
        SharedPreferencesUtil.keepShared("BB0000000002", "厨房");
        farHeater("BB0000000003", 603);
        HomeActivity home = start(HomeActivity.class);
        ListView list = home.findViewById(R.id.fragment_my_device_list);
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter inflate fresh rows. Rows follow the order the
        // devices were added: near first, far second.
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertEquals("厨房", ((TextView) first.findViewById(R.id.view_device_name)).getText().toString());
        assertEquals("设备在线", ((TextView) first.findViewById(R.id.view_device_state)).getText().toString());
        assertEquals("设备离线", ((TextView) second.findViewById(R.id.view_device_state)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.fragment_my_device_no_device).getVisibility());

        list.performItemClick(first, 0, 0);
        Intent intent = nextStarted();
        assertEquals(HeaterActivity.class.getName(), intent.getComponent().getClassName());
        Device opened = (Device) intent.getBundleExtra("sign_device").getSerializable("sign_device");
        assertEquals("BB0000000002", opened.getMacAddress());
        // Each nextStarted call takes the next queued launch, so the two reads see the two clicks
        // in order.
        list.performItemClick(second, 1, 1);
        opened = (Device) nextStarted().getBundleExtra("sign_device").getSerializable("sign_device");
        assertEquals("BB0000000003", opened.getMacAddress());

        // Position 2 lies past the two devices. The adapter has one more row there, and clicking
        // it opens AddDeviceActivity, just as the add button does.
        click(adapter.getView(2, null, list));
        assertEquals(AddDeviceActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(home, R.id.fragment_my_device_add_device);
        assertEquals(AddDeviceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void myDevicesWithoutDevicesShowsTheEmptyState() {
        HomeActivity home = start(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_my_device_no_device).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fragment_my_device_list).getVisibility());
    }

    private AddDeviceActivity openAddDevice() {
        AddDeviceActivity add = start(AddDeviceActivity.class);
        ListView choice = add.findViewById(R.id.fragment_choice_device_list);
        // The first choice entry must be the sample heater. performItemClick with a null view
        // selects it, and idle runs what the selection posts.
        assertEquals("示例空气能热水器", ((Device) choice.getAdapter().getItem(0)).getDeviceName());
        choice.performItemClick(null, 0, 0);
        idle();
        return add;
    }

    @Test
    public void addDeviceLinksScansKeysSubscribesAndUploadsTheDevice() {
        String phone = signIn("secret1");
        wifi(true);
        // Two passes add CC0000000001 (id 701) and then CC0000000002 (id 702). Each pass walks the
        // pager from page 0 to page 3 and checks that the cloud list has grown to i entries.
        for (int i = 1; i <= 2; i++) {
            String mac = "CC000000000" + i;
            XlinkAgent.putOnWifi(Constant.PRODUCTID, mac, 700 + i);
            AddDeviceActivity add = openAddDevice();
            IndexViewPager pager = add.findViewById(R.id.fragment_add_device_pager);
            Button next = add.findViewById(R.id.fragment_add_device_button);
            click(next);
            assertEquals(1, pager.getCurrentItem());
            later(300);
            // The app is left and resumed on the Wi-Fi page before the password is typed. The next
            // button must still become clickable after that.
            leaveAndReturn(add);
            type(add, R.id.view_add_device_second_wifi_password, "wifipass");
            // Typing does not idle the looper, so the clock moves on 300 ms to let the page react
            // before clickable is checked.
            later(300);
            assertTrue(next.isClickable());
            click(add, R.id.view_add_device_second_wifi_password_isvisible);
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                    ((TextView) add.findViewById(R.id.view_add_device_second_wifi_password)).getInputType());
            click(next);
            waitFor(() -> add.findViewById(R.id.view_add_device_last_success).getVisibility() == View.VISIBLE);

            assertEquals(3, pager.getCurrentItem());
            assertEquals("完成", next.getText().toString());
            Device added = DeviceManage.getInstance().getDevice(mac);
            // The access key given to the device must be at least 100000000, which is nine digits
            // or more.
            assertTrue(added.getXDevice().getAccessKey() >= 100000000);
            List<Map<String, Object>> uploaded = cloudDevices(phone);
            assertEquals(i, uploaded.size());
            assertEquals(mac, uploaded.get(i - 1).get("macAddress"));
            // The cloud holds the key as a String, so the int key is turned into one by + ""
            // before comparing.
            assertEquals(added.getXDevice().getAccessKey() + "", uploaded.get(i - 1).get("accessKey"));
            click(next);
            assertTrue(add.isFinishing());
        }
        // After both passes the first device is still known and still first in the cloud list, so
        // the second add did not replace it.
        assertNotNull(DeviceManage.getInstance().getDevice("CC0000000001"));
        assertEquals("CC0000000001", cloudDevices(phone).get(0).get("macAddress"));
    }

    @Test
    public void addDeviceShowsNoWifiAndTimeOutPagesAndStepsBack() {
        wifi(false);
        AddDeviceActivity add = openAddDevice();
        IndexViewPager pager = add.findViewById(R.id.fragment_add_device_pager);
        Button next = add.findViewById(R.id.fragment_add_device_button);
        click(next);
        // With Wi-Fi off, the first next jumps straight to the last page (3) and shows the
        // disconnected view.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, add.findViewById(R.id.view_add_device_last_disconnect).getVisibility());

        add.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        add.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Two back presses take the pager from 3 to 1, one page each.
        assertEquals(1, pager.getCurrentItem());
        wifi(true);
        type(add, R.id.view_add_device_second_wifi_password, "wifipass");
        click(next);
        // This test puts no device on Wi-Fi itself, so the search ends on the not-found view, and
        // the button reads "确定".
        waitFor(() -> add.findViewById(R.id.view_add_device_last_notfound).getVisibility() == View.VISIBLE);
        assertEquals("确定", next.getText().toString());

        add.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        add.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        add.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(0, pager.getCurrentItem());
        // On page 0, back leaves the pager and shows the choice list without finishing. Only the
        // next back finishes the activity.
        add.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle();
        assertFalse(add.isFinishing());
        assertTrue(add.findViewById(R.id.fragment_choice_device_list).isShown());
        add.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(add.isFinishing());
    }

    @Test
    public void addDeviceCancelledWhileScanningStopsScanning() {
        signIn("secret1");
        wifi(true);
        // Only a device of another product is on Wi-Fi, so the search keeps running and the button
        // shows the cancel label "取消连接".
        XlinkAgent.putOnWifi("another product", "CC0000000003", 703);
        AddDeviceActivity add = openAddDevice();
        Button next = add.findViewById(R.id.fragment_add_device_button);
        click(next);
        type(add, R.id.view_add_device_second_wifi_password, "wifipass");
        click(next);
        assertEquals("取消连接", next.getText().toString());
        click(next);
        // The matching device appears only after cancelling, and the clock moves on 6000 ms. It
        // must still not be added, which shows the scan was stopped.
        XlinkAgent.putOnWifi(Constant.PRODUCTID, "CC0000000003", 703);
        later(6000);
        assertNull(DeviceManage.getInstance().getDevice("CC0000000003"));
    }

    @Test
    public void onlineStateFollowsSendsAndConnectResults() {
        Device device = farHeater("BB0000000004", 604);
        HeaterActivity heater = startWithDevice(HeaterActivity.class, device);
        assertEquals("设备离线", text(heater, R.id.view_titlebar_bottom_text));
        // A line from a different heater (BB0000000014) must leave this screen's label unchanged.
        // Only lines from the opened device mark it online.
        heaterSays(heater("BB0000000014", 614), "/S11/0/60");
        assertEquals("设备离线", text(heater, R.id.view_titlebar_bottom_text));
        heaterSays(device, "/S11/0/60");
        assertEquals("设备在线", text(heater, R.id.view_titlebar_bottom_text));
        click(heater, R.id.activity_heater_mode_auto);
        // After the auto-mode click, the test expects the label to go back to offline.
        assertEquals("设备离线", text(heater, R.id.view_titlebar_bottom_text));
        XlinkAgent.putOnWifi(Constant.PRODUCTID, "BB0000000004", 604);
        // Once the device is on Wi-Fi, connectDevice makes both the label and the DeviceManage
        // entry online.
        SysalixApplication.getInstance().connectDevice(device.getXDevice());
        idle();
        assertEquals("设备在线", text(heater, R.id.view_titlebar_bottom_text));
        assertTrue(DeviceManage.getInstance().getDevice("BB0000000004").isOnline());
    }

    @Test
    public void deviceDataReachesTheBeanAndTheOpenScreen() {
        Device device = farHeater("BB0000000005", 605);
        SettingActivity setting = startWithDevice(SettingActivity.class, device);
        // Every value in the line is distinct, so each assertion pins one key: 12=50 feeds the
        // lower limit, 13=75 the max, 109=55 the current temperature, 11=60 the upper-limit text
        // and 103 the first work time.
        heaterSays(device, "/S100/0/11=60,12=50,13=75,14=40,78=20,101=1,102=2,103=08:00-12:00,109=55,111=2:30");
        DevStatueInformationBean.DevStatueInformation bean = DevStatueInformationBean.getInstance(device.getXDevice());
        assertEquals("50", bean.getLowerTemp());
        assertEquals("75", bean.getMaxTemp());
        assertEquals("55", bean.getCurTemp());
        assertEquals("60", text(setting, R.id.activity_setting_upperlimit_text));
        assertEquals("50", text(setting, R.id.activity_setting_lowerlimit_text));
        assertEquals("08:00-12:00", text(setting, R.id.activity_setting_worktime1_tips));

        // Data from the sync pipe must update the open screen too: the upper limit moves from 60
        // to 58.
        SysalixApplication.getInstance().onRecvPipeSyncData(device.getXDevice(), (byte) 0,
                "/S11/0/58\n".getBytes(StandardCharsets.UTF_8));
        idle();
        assertEquals("58", text(setting, R.id.activity_setting_upperlimit_text));
    }

    @Test
    public void faultPostsANotificationAndTheHeaterShowsIt() {
        Device device = heater("BB0000000006", 606);
        startWithDevice(HeaterActivity.class, device);
        int[] actions = {0};
        // This first checks that an event posted on the default EventBus has its performAction run
        // exactly once.
        EventBus.getDefault().post(new BaseEvent() {
            @Override
            public void performAction(Context context) {
                actions[0]++;
            }
        });
        idle();
        assertEquals(1, actions[0]);
        heaterSays(device, "/S102/0/3");
        // The two codes "A12,A21" lead to a single notification, whose text shows the two alarm
        // names joined by a space. The open heater screen shows the same text in a dialog.
        heaterSays(device, "/S107/0/A12,A21");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("低压告警 水温探头故障", shadowOf(shown.get(0)).getContentText().toString());
        assertTrue(dialogText().contains("低压告警 水温探头故障"));
        assertEquals("", DevStatueInformationBean.getInstance(device.getXDevice()).getBadData());
    }
}
