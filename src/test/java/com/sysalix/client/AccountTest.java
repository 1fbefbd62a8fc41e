/*
 * App tests for the account flows: cold start with or without saved credentials, login,
 * registration, password reset and change, log out, and a disconnect because the account signed in
 * elsewhere. Each test seeds CloudServer and the local preferences, drives activities with the
 * inherited start, type and click helpers, and then waits with waitFor or later for the
 * asynchronous effects. Checks cover the next started intent, the dialog text, DeviceManage
 * contents and the stored preferences. newPhone supplies the numbers so that tests do not share
 * accounts.
 */
package com.sysalix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cloud.CloudServer;

import com.sysalix.client.activity.HomeActivity;
import com.sysalix.client.activity.LoginActivity;
import com.sysalix.client.activity.MainActivity;
import com.sysalix.client.activity.RegisterActivity;
import com.sysalix.client.activity.ResetPasswordActivity;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Device;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.CrashHandler;
import com.sysalix.client.util.SharedPreferencesUtil;
import com.sysalix.client.view.viewpager.IndexViewPager;

import io.xlink.wifi.sdk.XlinkAgent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Start, login, register, reset and change password, log out, signed in elsewhere. */
public class AccountTest extends AppCase {

    /** A user whose cloud properties hold one heater (as Add device uploads them) with its status. */
    private String userWithHeater(String password, String mac, int deviceId) {
        String phone = newPhone();
        CloudServer.addUser(phone, password);
        // The device entry stores every field as a string and goes into a one-element list under
        // the Devices property.
        Map<String, String> dev = new HashMap<>();
        dev.put("macAddress", mac);
        dev.put("deviceID", "" + deviceId);
        dev.put("version", "2");
        dev.put("mcuHardVersion", "1");
        dev.put("mucSoftVersion", "1");
        dev.put("productID", Constant.PRODUCTID);
        dev.put("accessKey", "123456789");
        CloudServer.propertyOf(phone).put("Devices", List.of(dev));
        // The property keyed by the MAC holds the name the app should load for that device.
        CloudServer.propertyOf(phone).put(mac, "客厅热水器");
        // Marks the heater online; its value 58 is what the tests later wait for in the device's
        // status bean.
        Map<String, String> status = new HashMap<>();
        status.put("online", "true");
        status.put("30", "58");
        status.put("34", "21");
        CloudServer.setDeviceStatus(deviceId, status);
        return phone;
    }

    /** A second heater of the user, with its status but no name in the cloud. */
    private void secondHeater(String phone, String mac, int deviceId) {
        // Copies the list and its first entry so the first heater's stored map is not changed
        // while the new entry reuses its other fields.
        List<Object> devices = new ArrayList<>((List<?>) CloudServer.propertyOf(phone).get("Devices"));
        Map<String, String> dev = new HashMap<>((Map<String, String>) devices.get(0));
        dev.put("macAddress", mac);
        dev.put("deviceID", "" + deviceId);
        devices.add(dev);
        CloudServer.propertyOf(phone).put("Devices", devices);
        // The second heater is offline and has no name property, so the app keeps its default name
        // for it.
        CloudServer.setDeviceStatus(deviceId, Map.of("online", "false", "30", "61"));
    }

    @Test
    public void startWithSavedLoginLoadsDevicesAndOpensHome() {
        // The application must already have installed CrashHandler as the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        String phone = userWithHeater("secret1", "AA0000000001", 501);
        secondHeater(phone, "AA0000000011", 511);
        SharedPreferencesUtil.keepShared("LOGIN_USERNAME", phone);
        SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", "secret1");
        // Only the first heater is made reachable on Wi-Fi through XlinkAgent.
        XlinkAgent.putOnWifi(Constant.PRODUCTID, "AA0000000001", 501);

        MainActivity main = start(MainActivity.class);
        // Main finishes once the saved login goes through, and Home is the activity it starts.
        waitFor(main::isFinishing);

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        Device device = DeviceManage.getInstance().getDevice("AA0000000001");
        // The name arrives asynchronously from the cloud property, so the test polls instead of
        // asserting at once.
        waitFor(() -> device.getDeviceName().equals("客厅热水器"));
        waitFor(() -> "58".equals(DevStatueInformationBean.getInstance(device.getXDevice()).getUpperTemp()));
        assertTrue(device.isOnline());
        Device second = DeviceManage.getInstance().getDevice("AA0000000011");
        waitFor(() -> "61".equals(DevStatueInformationBean.getInstance(second.getXDevice()).getUpperTemp()));
        // A short wait, then a check that loading the devices started no further activity.
        later(100);
        assertNull(nextStarted());
        // With no name property in the cloud, the second heater keeps the default name.
        assertEquals("示例空气能热水器", second.getDeviceName());
        assertEquals(2, DeviceManage.getInstance().getDevices().size());
        // A successful start also stores a non-empty access token.
        assertFalse(SharedPreferencesUtil.queryValue("ACCESS_TOKEN").isEmpty());
    }

    @Test
    public void startWithoutLoginOpensLoginAfterOneSecond() {
        MainActivity main = start(MainActivity.class);
        // Nothing has started at 900 ms and Login has started by 1100 ms, which pins the splash
        // delay at about one second.
        later(900);
        assertNull(nextStarted());
        later(200);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void startWithFailedLoginOpensLogin() {
        String phone = newPhone();
        CloudServer.addUser(phone, "secret1");
        SharedPreferencesUtil.keepShared("LOGIN_USERNAME", phone);
        // The wrong saved password makes the automatic login fail, so Main goes on to Login.
        SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", "wrong99");
        MainActivity main = start(MainActivity.class);
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginSavesTheAccountLoadsDevicesAndOpensHome() {
        String phone = userWithHeater("secret1", "AA0000000002", 502);
        secondHeater(phone, "AA0000000012", 512);
        LoginActivity login = start(LoginActivity.class);
        Button enter = login.findViewById(R.id.activity_login_enter);
        // The enter button must stay unclickable until both fields are filled; the waits give the
        // screen time to update it after typing.
        later(300);
        assertFalse(enter.isClickable());
        type(login, R.id.activity_login_user_name, phone);
        type(login, R.id.activity_login_password, "secret1");
        later(300);
        assertTrue(enter.isClickable());

        CheckBox visible = login.findViewById(R.id.activity_login_password_isvisible);
        EditText password = login.findViewById(R.id.activity_login_password);
        // Each click on the visibility box switches between the visible and hidden password input
        // types.
        click(visible);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(visible);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        click(enter);
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(phone, SharedPreferencesUtil.queryValue("LOGIN_USERNAME"));
        assertEquals("secret1", SharedPreferencesUtil.queryValue("LOGIN_PASSWORD"));
        // The app id saved at login is expected to be above 1000.
        assertTrue(SharedPreferencesUtil.queryIntValue("APP_ID") > 1000);
        waitFor(() -> DeviceManage.getInstance().getDevice("AA0000000002").getDeviceName().equals("客厅热水器"));
        Device first = DeviceManage.getInstance().getDevice("AA0000000002");
        waitFor(() -> "58".equals(DevStatueInformationBean.getInstance(first.getXDevice()).getUpperTemp()));
        Device second = DeviceManage.getInstance().getDevice("AA0000000012");
        waitFor(() -> "61".equals(DevStatueInformationBean.getInstance(second.getXDevice()).getUpperTemp()));
        later(100);
        assertNull(nextStarted());
        // A clean login is expected to leave no dialog text.
        assertEquals("", dialogText());
    }

    /**
     * Opens a fresh login screen, submits one phone and password pair, and returns the dialog text
     * once it shows the confirm label.
     */
    private String loginAnswer(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.activity_login_user_name, phone);
        type(login, R.id.activity_login_password, password);
        click(login, R.id.activity_login_enter);
        waitFor(() -> dialogText().contains("确定"));
        return dialogText();
    }

    @Test
    public void loginChecksInputAndMapsCloudErrors() {
        String phone = newPhone();
        CloudServer.addUser(phone, "secret1");
        // In order: a number that fails the phone check, a five-character password, a wrong
        // password and an unregistered phone, each expecting its own dialog text.
        assertTrue(loginAnswer("12345678901", "secret1").contains("请输入正确的手机号码"));
        assertTrue(loginAnswer(phone, "12345").contains("密码格式错误，请您重试"));
        assertTrue(loginAnswer(phone, "wrong99").contains("帐号或密码错误"));
        assertTrue(loginAnswer(newPhone(), "secret1").contains("该手机号未被注册"));
    }

    @Test
    public void registerCreatesTheAccount() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.activity_login_register);
        RegisterActivity register = follow(RegisterActivity.class);
        IndexViewPager pager = register.findViewById(R.id.activity_register_viewvager);
        String phone = newPhone();
        type(register, R.id.activity_register_phonenumber, phone);
        click(register, R.id.activity_register_getcode);
        // Page 1 holds the code and password inputs and appears once the code request succeeds.
        waitFor(() -> pager.getCurrentItem() == 1);
        // Two seconds into the countdown the resend button is expected to read 58s.
        later(2000);
        Button resend = register.findViewById(R.id.get_vcodde);
        assertEquals("58s", resend.getText().toString());
        String firstCode = CloudServer.codeFor(phone);
        click(resend);
        // A resend must either issue a new code or restart the countdown at 59s, and the test
        // accepts either.
        waitFor(() -> !CloudServer.codeFor(phone).equals(firstCode) || resend.getText().toString().equals("59s"));

        type(register, R.id.activity_register_verifycode, CloudServer.codeFor(phone));
        type(register, R.id.activity_register_password, "secret1");
        type(register, R.id.activity_register_password_enter, "secret2");
        click(register, R.id.activity_register_register);
        // Mismatched entries are rejected at once, before any request, so no waiting is needed.
        assertTrue(dialogText().contains("两次输入密码不一致!"));

        type(register, R.id.activity_register_password_enter, "secret1");
        click(register, R.id.activity_register_register);
        // On success page 2 shows the number, and the account exists both in the cloud and as the
        // saved username.
        waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals(phone, text(register, R.id.activity_register_third_number));
        assertEquals("secret1", CloudServer.passwordOf(phone));
        assertEquals(phone, SharedPreferencesUtil.queryValue("LOGIN_USERNAME"));

        // Back on the last page returns to page 1 instead of leaving the screen.
        register.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void registerMapsTakenPhoneAndWrongCode() {
        RegisterActivity register = start(RegisterActivity.class);
        // The screen is paused and resumed before it is used.
        leaveAndReturn(register);
        IndexViewPager pager = register.findViewById(R.id.activity_register_viewvager);
        String phone = newPhone();
        type(register, R.id.activity_register_phonenumber, phone);
        later(300);
        assertTrue(register.findViewById(R.id.activity_register_getcode).isClickable());
        click(register, R.id.activity_register_getcode);
        waitFor(() -> pager.getCurrentItem() == 1);
        // Picks a code that cannot match the one the cloud issued.
        type(register, R.id.activity_register_verifycode, "000000".equals(CloudServer.codeFor(phone)) ? "111111" : "000000");
        type(register, R.id.activity_register_password, "secret1");
        type(register, R.id.activity_register_password_enter, "secret1");
        click(register, R.id.activity_register_register);
        waitFor(() -> dialogText().contains("验证码错误"));

        // Creating the account after the code was issued makes the next attempt fail with the
        // already-registered error.
        CloudServer.addUser(phone, "other11");
        type(register, R.id.activity_register_verifycode, CloudServer.codeFor(phone));
        click(register, R.id.activity_register_register);
        waitFor(() -> dialogText().contains("该手机号已被注册"));
    }

    @Test
    public void resetPasswordByVerificationCode() {
        String phone = newPhone();
        CloudServer.addUser(phone, "oldpass");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.activity_login_resetpassword);
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
        type(reset, R.id.activity_reset_phonenumber, phone);
        click(reset, R.id.activity_reset_getcode);
        waitFor(() -> reset.findViewById(R.id.activity_reset_step_reset).isShown());
        // One second into the countdown the button shows 58s, because the first tick shows 59s at
        // once.
        later(1000);
        assertEquals("58s", text(reset, R.id.activity_reset_resend));

        type(reset, R.id.activity_reset_verifycode, CloudServer.codeFor(phone));
        type(reset, R.id.activity_reset_password, "newpass");
        type(reset, R.id.activity_reset_password_enter, "newpas");
        click(reset, R.id.activity_reset_reset);
        // The mismatch dialog appears at once, before any request.
        assertTrue(dialogText().contains("两次输入密码不一致!"));
        type(reset, R.id.activity_reset_password_enter, "newpass");
        click(reset, R.id.activity_reset_reset);
        // Success closes the screen, stores the new password in the cloud and saves the phone as
        // the username.
        waitFor(reset::isFinishing);
        assertEquals("newpass", CloudServer.passwordOf(phone));
        assertEquals(phone, SharedPreferencesUtil.queryValue("LOGIN_USERNAME"));
    }

    @Test
    public void resetPasswordMapsUnknownPhoneAndWrongCode() {
        ResetPasswordActivity reset = start(ResetPasswordActivity.class);
        type(reset, R.id.activity_reset_phonenumber, newPhone());
        click(reset, R.id.activity_reset_getcode);
        // An unregistered number fails at the code request, so the screen stays on step one and
        // the phone field is reused below.
        waitFor(() -> dialogText().contains("手机号未被注册"));

        String phone = newPhone();
        CloudServer.addUser(phone, "oldpass");
        type(reset, R.id.activity_reset_phonenumber, phone);
        click(reset, R.id.activity_reset_getcode);
        waitFor(() -> reset.findViewById(R.id.activity_reset_step_reset).isShown());
        type(reset, R.id.activity_reset_verifycode, "000000".equals(CloudServer.codeFor(phone)) ? "111111" : "000000");
        type(reset, R.id.activity_reset_password, "newpass");
        type(reset, R.id.activity_reset_password_enter, "newpass");
        click(reset, R.id.activity_reset_reset);
        waitFor(() -> dialogText().contains("验证码错误"));
        // A wrong code leaves the cloud password unchanged.
        assertEquals("oldpass", CloudServer.passwordOf(phone));
    }

    @Test
    public void changePasswordWithTheStoredToken() {
        // changKey is called directly on a login screen after signIn; a wrong old password must
        // leave the cloud password unchanged.
        String phone = signIn("oldpass");
        LoginActivity screen = start(LoginActivity.class);
        screen.changKey("wrong11", "newpass");
        waitFor(() -> dialogText().contains("帐号或密码错误"));
        assertEquals("oldpass", CloudServer.passwordOf(phone));

        screen.changKey("oldpass", "newpass");
        // A correct change closes the screen and also updates the saved password.
        waitFor(screen::isFinishing);
        assertEquals("newpass", CloudServer.passwordOf(phone));
        assertEquals("newpass", SharedPreferencesUtil.queryValue("LOGIN_PASSWORD"));
    }

    @Test
    public void logOutClearsTheAccount() {
        SharedPreferencesUtil.keepShared("LOGIN_USERNAME", "13800000000");
        SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", "secret1");
        // Seeds saved credentials and an app id so the test can see them cleared.
        SharedPreferencesUtil.keepShared("APP_ID", 1234);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.activity_home_tab_personal);
        assertEquals("13800000000", text(home, R.id.fragment_personal_account));
        click(home, R.id.fragment_personal_cancellation);
        assertTrue(dialogText().contains("是否确认注销当前帐号？"));
        // Presses the right button of the latest dialog, the confirm choice of the log-out prompt.
        click(((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .findViewById(R.id.view_dialog_tips_button_right));

        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The default of true means this check also fails if the curContext extra is missing.
        assertFalse(intent.getBooleanExtra("curContext", true));
        assertEquals("", SharedPreferencesUtil.queryValue("LOGIN_USERNAME"));
        assertEquals("", SharedPreferencesUtil.queryValue("LOGIN_PASSWORD"));
        assertEquals(0, SharedPreferencesUtil.queryIntValue("APP_ID"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void signedInElsewhereOpensLoginWithCredentialsCleared() {
        SharedPreferencesUtil.keepShared("LOGIN_USERNAME", "13800000000");
        SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", "secret1");
        HomeActivity home = start(HomeActivity.class);
        // Calls the application's disconnect handler directly with code -4, which must bring up
        // the signed-in-elsewhere dialog.
        SysalixApplication.getInstance().onDisconnect(-4);
        assertTrue(dialogText().contains("您的帐号已在别的手机登录!"));
        click(((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .findViewById(R.id.view_dialog_tips_button_right));
        // Confirming opens Login and clears the saved username and password.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtil.queryValue("LOGIN_USERNAME"));
        assertEquals("", SharedPreferencesUtil.queryValue("LOGIN_PASSWORD"));
    }
}
