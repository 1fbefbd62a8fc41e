/*
 * Checks the rules under the screens without going through whole user flows. It covers how
 * InstructionUtil spells commands and how incoming pipe data is parsed into the per-device status
 * bean. It also covers which data-point head fills which field, and how fault codes become
 * notifications and dialogs. The rest covers how the period pickers become a 24-hour range, how
 * power states and run times are shown, where CircularSeekBar keeps its thumb, and LoginActivity's
 * phone and password checks.
 */
package com.sysalix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.jeesoft.widget.pickerview.CharacterPickerView;

import com.sysalix.client.activity.HeaterActivity;
import com.sysalix.client.activity.LoginActivity;
import com.sysalix.client.activity.SetTimeActivity;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Device;
import com.sysalix.client.util.InstructionUtil;
import com.sysalix.client.view.CircularSeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The rules the screens rest on: commands, parsing, data points, periods, mappings and input checks. */
public class RulesTest extends AppCase {

    /**
     * Decodes a command's bytes as UTF-8 so it can be compared as a string.
     */
    private static String s(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void commandsAreBuiltAsTheHeaterReadsThem() {
        // Writes carry flag 1 and end in a newline. The queries S100 and S90 carry an empty value,
        // and getOk is a bare ok with no frame.
        assertEquals("/S11/1/60\n", s(InstructionUtil.getUpperLimit(60)));
        assertEquals("/S12/1/45\n", s(InstructionUtil.getLowerLimit(45)));
        assertEquals("/S100/1/\n", s(InstructionUtil.getAll_Data()));
        assertEquals("/S90/1/\n", s(InstructionUtil.getVersion_Data()));
        assertEquals("/S101/1/1\n", s(InstructionUtil.getRun_Mode(1)));
        assertEquals("/S102/1/0\n", s(InstructionUtil.getDevice_State(0)));
        assertEquals("/S104/1/06:00-07:30\n", s(InstructionUtil.getTime_Two("06:00-07:30")));
        assertEquals("/S108/1/0\n", s(InstructionUtil.getModeHeat(0)));
        assertEquals("/S111/1/1\n", s(InstructionUtil.getAll_time("1")));
        assertEquals("ok", s(InstructionUtil.getOk()));
    }

    @Test
    public void repliesAreParsedAndMarkedOrJunkRepliesIgnored() {
        Device device = farHeater("EE0000000001", 901);
        // The assertions show that replies for this device update this same bean instance.
        DevStatueInformationBean.DevStatueInformation bean = DevStatueInformationBean.getInstance(device.getXDevice());
        heaterSays(device, "/S11/0/60");
        assertEquals("60", bean.getUpperTemp());
        // An empty payload is expected to be ignored, leaving the upper limit at 60.
        SysalixApplication.getInstance().onRecvPipeData(device.getXDevice(), (byte) 0, new byte[0]);
        // In a bulk reply the well-formed pairs 12 and 13 apply, while "bad" and "14" with no "="
        // are skipped.
        heaterSays(device, "/S100/0/12=48,13=70,bad,14");
        assertEquals("48", bean.getLowerTemp());
        assertEquals("70", bean.getMaxTemp());
        // Flags 2 or 3, a missing value, an X prefix and plain text are all ignored, so the upper
        // limit stays 60.
        heaterSays(device, "/S11/2/61");
        heaterSays(device, "/S11/3/62");
        heaterSays(device, "/S11/0");
        heaterSays(device, "/X11/0/63");
        heaterSays(device, "hello");
        assertEquals("60", bean.getUpperTemp());
        // A carriage return inside the frame is dropped before parsing, so this reads as
        // /S11/0/64.
        SysalixApplication.getInstance().onRecvPipeData(device.getXDevice(), (byte) 0,
                "/S1\r1/0/64\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("64", bean.getUpperTemp());
    }

    @Test
    public void dataPointHeadsFillTheirFieldsAndAFaultPostsANotification() {
        DevStatueInformationBean.DevStatueInformation bean = new DevStatueInformationBean.DevStatueInformation();
        // 200 is not a known head, so 14 heads fill 13 fields.
        String[] heads = {"11", "12", "13", "14", "78", "90", "101", "102", "103", "104", "105", "109", "111", "200"};
        for (String head : heads) {
            // Each value is tagged with its head, which shows which getter it lands in.
            bean.setInformationBean(head, "v" + head);
        }
        assertEquals("[v11, v12, v13, v14, v78, v90, v101, v102, v103, v104, v105, v109, v111]", java.util.Arrays.asList(
                bean.getUpperTemp(), bean.getLowerTemp(), bean.getMaxTemp(), bean.getMinTemp(), bean.getOutsideTemp(),
                bean.getVersionData(), bean.getRunMode(), bean.getState(), bean.getTimerOne(), bean.getTimerTwo(),
                bean.getTimerThree(), bean.getCurTemp(), bean.getAll_time()).toString());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A99 is not a known fault code, so no notification is posted.
        bean.setInformationBean("107", "A99");
        assertEquals(0, shadowOf(manager).size());
        // Known codes are kept raw in getBadData, and their messages, joined with spaces, are
        // posted as notification id 1.
        bean.setInformationBean("107", "A26,A41,A51");
        assertEquals("A26,A41,A51", bean.getBadData());
        assertEquals("回气探头故障 电流过载保护 和外机板连线中断", shadowOf(shadowOf(manager).getNotification(1)).getContentText().toString());
        // A later fault replaces the text of that same notification 1.
        bean.setInformationBean("107", "A61");
        assertEquals("排气温度过高", shadowOf(shadowOf(manager).getNotification(1)).getContentText().toString());
    }

    /**
     * Opens SetTimeActivity for slot time_2 with the same bundle shape the settings screen uses.
     */
    private SetTimeActivity setTime() {
        Device device = heater("EE0000000002", 902);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sign_device", device);
        bundle.putString("work_time", "time_2");
        intent.putExtra("sign_device", bundle);
        return start(SetTimeActivity.class, intent);
    }

    /**
     * Sets the six pickers in order: hour, minute and half-day for the start, then for the end. It
     * then returns getTimes(), which the tests show is "" when the period is refused.
     */
    private static String times(SetTimeActivity screen, int h1, int m1, int d1, int h2, int m2, int d2) {
        int[] ids = {R.id.activity_set_time1_picker_hour, R.id.activity_set_time1_picker_min, R.id.activity_set_time1_picker_day,
                R.id.activity_set_time2_picker_hour, R.id.activity_set_time2_picker_min, R.id.activity_set_time2_picker_day};
        int[] values = {h1, m1, d1, h2, m2, d2};
        for (int i = 0; i < ids.length; i++) {
            ((CharacterPickerView) screen.findViewById(ids[i])).setCurrentItems(values[i], 0, 0);
        }
        return screen.getTimes();
    }

    @Test
    public void periodsUse24HoursAndRefuseEmptyOrReversedOnes() {
        SetTimeActivity screen = setTime();
        // Half-day index 1 adds 12 hours: 1:05 becomes 13:05 and 6:30 becomes 18:30.
        assertEquals("13:05-18:30", times(screen, 1, 5, 1, 6, 30, 1));
        // All zeros are accepted even though start equals end.
        assertEquals("00:00-00:00", times(screen, 0, 0, 0, 0, 0, 0));
        // Any other equal start and end is refused.
        assertEquals("", times(screen, 9, 15, 0, 9, 15, 0));
        assertTrue(dialogText().contains("设置的起止时间不能同一时间"));
        // 15:00 to 14:59 is refused as reversed.
        assertEquals("", times(screen, 3, 0, 1, 2, 59, 1));
        assertTrue(dialogText().contains("开始时间不能晚于结束时间"));
        // With the all-day switch on, the pickers are ignored and the result is 00:00-00:00.
        click(screen, R.id.activity_set_time_ison);
        assertEquals("00:00-00:00", times(screen, 3, 0, 1, 2, 59, 1));
    }

    @Test
    public void heaterMapsPowerStatesRunTimesAndFaults() {
        Device device = heater("EE0000000003", 903);
        HeaterActivity heater = startWithDevice(HeaterActivity.class, device);
        // States 0 to 7 each get a caption; 6 and 7 both read 测试.
        String[] captions = {"关机", "待机", "制热", "告警", "化霜", "加氟", "测试", "测试"};
        for (int state = 0; state < captions.length; state++) {
            heaterSays(device, "/S102/0/" + state);
            assertEquals(captions[state], field(heater.curveSeekbar, "bottomText"));
        }
        // A run time with no colon is shown unchanged, while 1:06 is 1.1 hours and shows 3.3,
        // three per hour.
        heaterSays(device, "/S111/0/5");
        assertEquals("5", text(heater, R.id.activity_heater_save_energy));
        heaterSays(device, "/S111/0/1:06");
        assertEquals("3.3", text(heater, R.id.activity_heater_save_energy));

        // A fault reply opens a dialog whose messages are joined by spaces and end in "|".
        heaterSays(device, "/S107/0/A12,A51");
        assertTrue(dialogText().contains("低压告警 和外机板连线中断|"));
        heaterSays(device, "/S107/0/A51");
        assertTrue(dialogText().contains("和外机板连线中断|"));
        heaterSays(device, "/S107/0/A26,A41,A71");
        assertTrue(dialogText().contains("回气探头故障 电流过载保护 电加热异常|"));
    }

    @Test
    public void circularBarCentresOnItsFirstMeasureAndKeepsTheThumbOutOfTheGap() {
        CircularSeekBar bar = new CircularSeekBar(RuntimeEnvironment.getApplication(), null);
        // An exact 800 × 800 first measure puts the centre at 400.
        int exactly = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        bar.measure(exactly, exactly);
        assertEquals(400f, (float) field(bar, "centerX"), 0);
        Object thumbY = field(bar, "mThumbY");
        // A move 320 px straight below the centre falls in the gap at the bottom of the arc, so
        // the thumb's y is left where it was.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400, 400 + 320, 0));
        assertEquals(thumbY, field(bar, "mThumbY"));
    }

    @Test
    public void phonePatternAndPasswordLengthAreChecked() {
        LoginActivity screen = start(LoginActivity.class);
        // Prefixes 139, 150, 177 and 188 are accepted; 154, 181, 184, a ten-digit number and 129
        // are refused.
        for (String phone : new String[] {"13912345678", "15012345678", "17712345678", "18812345678"}) {
            assertTrue(phone, screen.checkPhone(phone));
        }
        for (String phone : new String[] {"15412345678", "18112345678", "18412345678", "1391234567", "12912345678"}) {
            assertFalse(phone, screen.checkPhone(phone));
        }
        // isPasswordSame needs both a match and enough length: five equal characters fail, while
        // six pass.
        assertFalse(screen.isPasswordSame("12345", "12345"));
        assertFalse(screen.isPasswordSame("123456", "123457"));
        assertTrue(screen.isPasswordSame("123456", "123456"));
    }
}
