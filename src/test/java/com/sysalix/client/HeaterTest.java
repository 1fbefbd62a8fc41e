/*
 * Drives the heater screen and the settings, period, rename, firmware, unbind and share flows
 * reached from its title bar popup, checking both what each screen shows and the command strings
 * the device receives. Most tests open the heater through openHeater, which replays the full
 * status reply ALL so every screen starts from the same values. Steps under test usually follow a
 * clear of the device's sent list, so only that step's commands are compared. Commands go out as
 * "/S<head>/1/<value>" plus a newline, and heater replies come back as "/S<head>/0/<value>".
 */
package com.sysalix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import cloud.CloudServer;

import com.sysalix.client.activity.DeviceVersionActivity;
import com.sysalix.client.activity.HeaterActivity;
import com.sysalix.client.activity.RenameActivity;
import com.sysalix.client.activity.SetTimeActivity;
import com.sysalix.client.activity.SettingActivity;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Device;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.SharedPreferencesUtil;
import com.sysalix.client.view.CurveSeekbar;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The heater screen and the screens its popup opens. */
public class HeaterTest extends AppCase {
    /**
     * Full status reply as comma-separated head=value pairs. Read against the assertions, 11 and
     * 12 are the upper and lower limits (60 and 50), 13 the maximum shown as 75℃, 78 the outside
     * temperature, 101 the run mode, 102 the power state (2 shows 制热), 103 the first period, 109
     * the current temperature and 111 the run time.
     */
    private static final String ALL = "/S100/0/11=60,12=50,13=75,78=18,101=1,102=2,103=08:30-17:45,109=52,111=2:30";

    /**
     * ALL is replayed after the screen has started, so the assertions test how the screen reacts
     * to an incoming status rather than to values present at launch.
     */
    private HeaterActivity openHeater(Device device) {
        HeaterActivity heater = startWithDevice(HeaterActivity.class, device);
        heaterSays(device, ALL);
        return heater;
    }

    /**
     * Gives the resource id the view's drawable was created from, read through its Robolectric
     * shadow, so icon states can be compared with R.mipmap constants.
     */
    private static int icon(ImageView view) {
        return ((org.robolectric.shadows.ShadowDrawable) org.robolectric.shadow.api.Shadow.extract(view.getDrawable())).getCreatedFromResId();
    }

    /**
     * Down time and event time are both set to now, and idle() runs before the caller asserts so
     * the screen's handlers have processed the event.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** Opens the title bar popup and taps one of its rows; returns the screen it started. */
    private Intent popup(HeaterActivity heater, int row) {
        // The popup is taken as the latest one Robolectric recorded, and the assertion fails at
        // once if the tap did not show it. The row's result is whatever activity started next,
        // which the unbind test expects to be null.
        click(heater, R.id.view_titlebar_right);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(row));
        return nextStarted();
    }

    @Test
    public void heaterShowsTheDeviceStatus() {
        Device device = heater("DD0000000001", 801);
        device.setDeviceName("客厅热水器");
        HeaterActivity heater = openHeater(device);
        assertEquals("客厅热水器", text(heater, R.id.view_titlebar_centertext));
        assertEquals("设备在线", text(heater, R.id.view_titlebar_bottom_text));
        assertEquals("18", text(heater, R.id.activity_heater_outside_temp));
        assertEquals("2:30", text(heater, R.id.activity_heater_run_time));
        // 7.5 comes from run time 2:30: here and in RulesTest the expected values fit three per
        // hour of run time, 2.5 h × 3 = 7.5.
        assertEquals("7.5", text(heater, R.id.activity_heater_save_energy));
        // The icons follow the status: 101=1 lights energy and leaves auto off, and 102=2 shows
        // power on.
        assertEquals(R.mipmap.icon_energy_on, icon(heater.findViewById(R.id.activity_heater_mode_energy_image)));
        assertEquals(R.mipmap.icon_auto_off, icon(heater.findViewById(R.id.activity_heater_mode_auto_image)));
        assertEquals(R.mipmap.icon_power_on, icon(heater.findViewById(R.id.activity_heater_mode_power_image)));
        CurveSeekbar curve = heater.curveSeekbar;
        assertEquals("制热", field(curve, "bottomText"));
        assertEquals("60", field(curve, "progressText"));
        assertEquals("目标温度", field(curve, "tipsText"));
        // After three seconds the curve switches from the target (upper limit 60) to the current
        // temperature from head 109, which is 52.
        later(3000);
        assertEquals("52", field(curve, "progressText"));
        assertEquals("当前温度", field(curve, "tipsText"));
    }

    @Test
    public void draggingTheCurveSendsTheUpperLimitButNotBelowTheLowerOne() {
        Device device = heater("DD0000000002", 802);
        HeaterActivity heater = openHeater(device);
        CurveSeekbar curve = heater.curveSeekbar;
        // The listener is read by reflection so progress values can be fed directly, without touch
        // geometry.
        CurveSeekbar.OnCurveSeekBarChangeListener drag =
                (CurveSeekbar.OnCurveSeekBarChangeListener) field(curve, "mOnSeekBarChangeListener");
        // Progress 50 is expected to show 57 degrees.
        drag.onProgressChanged(50);
        assertEquals("57", field(curve, "progressText"));
        // Only stopping the drag sends the command, so the progress changes before it send
        // nothing.
        drag.onStopTrackingTouch(50);
        idle();
        assertTrue(sentTo(device).contains("/S11/1/57\n"));

        // The second half uses real touches; top is the highest point of the arc, straight above
        // the centre.
        assertEquals(curve.getWidth() / 2f, (float) field(curve, "centerX"), 0);
        float top = (float) field(curve, "centerY") - (float) field(curve, "radius");
        // The down event lands one pixel off the thumb so it grabs the thumb before the move to
        // the top.
        touch(curve, MotionEvent.ACTION_DOWN, (float) field(curve, "mThumbX") + 1, (float) field(curve, "mThumbY") + 1);
        touch(curve, MotionEvent.ACTION_MOVE, curve.getWidth() / 2f, top);
        // A move to the top of the arc is expected to leave the shown target at 57 until release.
        assertEquals("57", field(curve, "progressText"));
        // Clearing here makes the release the only source of the command counted next.
        sentTo(device).clear();
        touch(curve, MotionEvent.ACTION_UP, curve.getWidth() / 2f, top);
        assertEquals("[/S11/1/57\n]", sentTo(device).toString());
        // After a relayout the progress is expected to stay at 50.
        curve.requestLayout();
        later(100);
        assertEquals(50, curve.getProgress());

        // Progress 99 shows 75, the maximum from head 13.
        drag.onProgressChanged(99);
        assertEquals("75", field(curve, "progressText"));
        // Progress 20 shows 47, below the lower limit 50, so stopping there is refused: a dialog,
        // no /S11 command for 47, and the text returns to 60, the upper limit last reported.
        drag.onProgressChanged(20);
        assertEquals("47", field(curve, "progressText"));
        drag.onStopTrackingTouch(20);
        assertTrue(dialogText().contains("目标温度设置不能低于下限温度"));
        assertFalse(sentTo(device).contains("/S11/1/47\n"));
        assertEquals("60", field(curve, "progressText"));
    }

    @Test
    public void modeHeatAndPowerButtonsSendTheirCommands() {
        Device device = heater("DD0000000003", 803);
        HeaterActivity heater = openHeater(device);
        // Cleared so only the button commands below are compared.
        sentTo(device).clear();
        // Auto sends run mode 0 and energy sends run mode 1 on head 101.
        click(heater, R.id.activity_heater_mode_auto);
        click(heater, R.id.activity_heater_mode_energy);
        View warming = heater.findViewById(R.id.activity_heater_mode_warming);
        // Warming works on press: the icon lights on down and goes off on up, and the pair sends a
        // single /S108/1/0.
        touch(warming, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(R.mipmap.icon_warming_on, icon(heater.findViewById(R.id.activity_heater_mode_warming_image)));
        touch(warming, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(R.mipmap.icon_warming_off, icon(heater.findViewById(R.id.activity_heater_mode_warming_image)));
        // With state 2 the power button sends 0 on head 102; after state 0 arrives the caption
        // reads 关机 and the same button sends 1.
        click(heater, R.id.activity_heater_mode_power);
        assertEquals("[/S101/1/0\n, /S101/1/1\n, /S108/1/0\n, /S102/1/0\n]", sentTo(device).toString());

        heaterSays(device, "/S102/0/0");
        assertEquals("关机", field(heater.curveSeekbar, "bottomText"));
        sentTo(device).clear();
        click(heater, R.id.activity_heater_mode_power);
        assertEquals("[/S102/1/1\n]", sentTo(device).toString());
    }

    /**
     * Checks that the popup's setting row starts SettingActivity, then starts it with that same
     * intent so the device extras carry over.
     */
    private SettingActivity openSetting(Device device) {
        HeaterActivity heater = openHeater(device);
        Intent intent = popup(heater, R.id.view_popup_setting);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return start(SettingActivity.class, intent);
    }

    @Test
    public void settingsSendBothLimitsAndCloseWhenTheHeaterConfirms() {
        Device device = heater("DD0000000004", 804);
        SettingActivity setting = openSetting(device);
        // Both limits and the maximum come from ALL: 60, 50 and 75.
        assertEquals("60", text(setting, R.id.activity_setting_upperlimit_text));
        assertEquals("50", text(setting, R.id.activity_setting_lowerlimit_text));
        assertEquals("75℃", text(setting, R.id.activity_setting_upperlimit_right));
        ((SeekBar) setting.findViewById(R.id.activity_setting_upperlimit_bar)).setProgress(25);
        ((SeekBar) setting.findViewById(R.id.activity_setting_lowerlimit_bar)).setProgress(15);
        // The bars hold offsets: upper shows progress + 40 and lower progress + 30, so 25 and 15
        // send 65 and 45, consistent with the checks in the next test.
        sentTo(device).clear();
        click(setting, R.id.view_titlebar_right);
        assertEquals("[/S11/1/65\n, /S12/1/45\n]", sentTo(device).toString());
        // The screen stays open until the heater echoes the upper limit as /S11/0/65.
        assertFalse(setting.isFinishing());
        heaterSays(device, "/S11/0/65");
        assertTrue(setting.isFinishing());

        // Each work-time row opens SetTimeActivity with its slot name in the bundle, here time_2.
        click(setting, R.id.activity_setting_worktime_2);
        Intent intent = nextStarted();
        assertEquals(SetTimeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("time_2", intent.getBundleExtra("sign_device").getString("work_time"));
    }

    @Test
    public void settingsCheckTheLimitsAndTellWhenTheHeaterDoesNotAnswer() {
        Device device = heater("DD0000000005", 805);
        SettingActivity setting = openSetting(device);
        SeekBar upper = setting.findViewById(R.id.activity_setting_upperlimit_bar);
        SeekBar lower = setting.findViewById(R.id.activity_setting_lowerlimit_bar);
        // Upper 10 gives 50 and lower 20 gives 50, so equal limits are refused.
        upper.setProgress(10);
        lower.setProgress(20);
        click(setting, R.id.view_titlebar_right);
        assertTrue(dialogText().contains("下限温度不能与上限温度相同"));
        // Lower 25 gives 55, above the upper 50.
        lower.setProgress(25);
        click(setting, R.id.view_titlebar_right);
        assertTrue(dialogText().contains("下限温度不能大于上限温度"));
        // Lower 10 gives 40, which passes; with no echo from the heater, a failure dialog appears
        // after five seconds and the screen stays open.
        lower.setProgress(10);
        click(setting, R.id.view_titlebar_right);
        later(5000);
        assertTrue(dialogText().contains("设置失败,请重试"));
        assertFalse(setting.isFinishing());
    }

    /**
     * Builds the intent shape SettingActivity is shown to use: the device and slot name in a
     * bundle stored under the key sign_device.
     */
    private SetTimeActivity openSetTime(Device device, String slot) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sign_device", device);
        bundle.putString("work_time", slot);
        intent.putExtra("sign_device", bundle);
        return start(SetTimeActivity.class, intent);
    }

    /**
     * Returns the index the picker has selected.
     */
    private static int picked(SetTimeActivity screen, int id) {
        return ((cn.jeesoft.widget.pickerview.CharacterPickerView) screen.findViewById(id)).getCurrentItem();
    }

    @Test
    public void setTimeShowsThePeriodAndSendsItOrAllDay() {
        Device device = heater("DD0000000006", 806);
        // Replaying ALL before opening gives the first period 08:30-17:45 from head 103.
        heaterSays(device, ALL);
        SetTimeActivity screen = openSetTime(device, "time_1");
        // Hours use a 12-hour index with a separate half-day picker: 08:30 gives hour 8, day 0,
        // and 17:45 gives hour 5, day 1. The minute index equals the minute.
        assertEquals(8, picked(screen, R.id.activity_set_time1_picker_hour));
        assertEquals(30, picked(screen, R.id.activity_set_time1_picker_min));
        assertEquals(0, picked(screen, R.id.activity_set_time1_picker_day));
        assertEquals(5, picked(screen, R.id.activity_set_time2_picker_hour));
        assertEquals(1, picked(screen, R.id.activity_set_time2_picker_day));
        // Saving time_1 unchanged resends head 103 and closes the screen.
        click(screen, R.id.view_titlebar_right);
        assertTrue(sentTo(device).contains("/S103/1/08:30-17:45\n"));
        assertTrue(screen.isFinishing());

        // For time_3 the all-day switch hides the pickers and sends 00:00-00:00 on head 105.
        SetTimeActivity third = openSetTime(device, "time_3");
        click(third, R.id.activity_set_time_ison);
        assertEquals(View.GONE, third.findViewById(R.id.activity_set_time_view).getVisibility());
        click(third, R.id.view_titlebar_right);
        assertTrue(sentTo(device).contains("/S105/1/00:00-00:00\n"));
    }

    @Test
    public void renameSavesTheNameLocallyAndTheHeaterShowsIt() {
        Device device = heater("DD0000000007", 807);
        HeaterActivity heater = openHeater(device);
        Intent intent = popup(heater, R.id.view_popup_rename);
        RenameActivity rename = start(RenameActivity.class, intent);
        assertEquals("示例空气能热水器", text(rename, R.id.activity_rename_name));
        // An empty name is refused with a prompt and the screen stays open.
        type(rename, R.id.activity_rename_name, "");
        click(rename, R.id.view_titlebar_right);
        assertTrue(dialogText().contains("请输入设备名称"));
        assertFalse(rename.isFinishing());
        // A valid name is stored in shared preferences under the MAC address and on the device in
        // DeviceManage, and a reopened heater shows it in its title.
        type(rename, R.id.activity_rename_name, "卧室");
        click(rename, R.id.view_titlebar_right);
        assertTrue(rename.isFinishing());
        assertEquals("卧室", SharedPreferencesUtil.queryValue("DD0000000007"));
        assertEquals("卧室", DeviceManage.getInstance().getDevice("DD0000000007").getDeviceName());
        assertEquals("卧室", text(openHeater(device), R.id.view_titlebar_centertext));
    }

    @Test
    public void firmwareShowsBothVersionsAndAsksTheCloudToUpgrade() {
        signIn("secret1");
        // The newest version comes from CloudServer for product 808, while the current one comes
        // from the heater's /S90 reply, so the test sets one and replays the other.
        CloudServer.setNewestVersion(808, 3);
        Device device = heater("DD0000000008", 808);
        Intent intent = popup(openHeater(device), R.id.view_popup_updata);
        DeviceVersionActivity version = start(DeviceVersionActivity.class, intent);
        // Opening the version screen queries the heater with /S90/1/.
        assertTrue(sentTo(device).contains("/S90/1/\n"));
        // The newest version is waited for rather than asserted at once, as it arrives after the
        // screen has started.
        waitFor(() -> text(version, R.id.activity_device_version_newest).equals("3"));
        heaterSays(device, "/S90/0/2");
        assertEquals("2", text(version, R.id.activity_device_version_current));
        click(version, R.id.activity_device_version_upgrade);
        waitFor(() -> dialogText().contains("升级指令已发送"));
        assertTrue(CloudServer.upgrades.contains("808"));

        // Product 809 has no version set, so the screen reports 设备不存在 and keeps "--".
        DeviceVersionActivity unknown = startWithDevice(DeviceVersionActivity.class, heater("DD0000000009", 809));
        waitFor(() -> dialogText().contains("设备不存在"));
        assertEquals("--", text(unknown, R.id.activity_device_version_newest));
    }

    @Test
    public void unbindRemovesTheDeviceAndUploadsTheRest() {
        String phone = signIn("secret1");
        Device kept = heater("DD0000000010", 810);
        Device removed = heater("DD0000000011", 811);
        // Gives the removed device a stored name so that clearing it can be checked.
        SharedPreferencesUtil.keepShared("DD0000000011", "书房");
        HeaterActivity heater = openHeater(removed);
        // The unbind row starts no screen; it shows a confirmation dialog instead.
        assertNull(popup(heater, R.id.view_popup_stop));
        assertTrue(dialogText().contains("是否解除绑定？"));
        click(((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .findViewById(R.id.view_dialog_tips_button_right));
        // Confirming finishes the heater and drops the device from DeviceManage.
        assertTrue(heater.isFinishing());
        assertNull(DeviceManage.getInstance().getDevice("DD0000000011"));
        // A reply from the removed device after unbinding; the kept device must still be listed
        // and the removed one's stored name must read empty.
        heaterSays(removed, "/S11/0/60");
        assertNotNull(DeviceManage.getInstance().getDevice(kept.getMacAddress()));
        assertEquals("", SharedPreferencesUtil.queryValue("DD0000000011"));
        // The remaining list is uploaded for the signed-in phone, and only DD0000000010 should be
        // in it.
        waitFor(() -> cloudDevices(phone) != null);
        assertEquals(1, cloudDevices(phone).size());
        assertEquals("DD0000000010", cloudDevices(phone).get(0).get("macAddress"));
    }

    @Test
    public void shareSendsTheScreenshotAndEnergyToTheTimeline() {
        Device device = heater("DD0000000012", 812);
        HeaterActivity heater = openHeater(device);
        // Sharing sends exactly one WeChat request to the timeline, titled with the saved energy
        // 7.5 from ALL's run time and carrying a thumbnail.
        click(heater, R.id.activity_heater_share);
        assertEquals(1, WXAPIFactory.sentRequests.size());
        SendMessageToWX.Req req = WXAPIFactory.sentRequests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("示例空气能热水器已为我节能7.5kw", req.message.title);
        assertNotNull(req.message.thumb);
    }
}
