/*
 * Base Activity that the app's screens extend. It registers with EventBus in onCreate and
 * unregisters in onDestroy, and passes each BaseEvent back to itself on either the main or a
 * background thread. It also holds dialog helpers that reuse one field per dialog kind, input
 * checks that show a tip and return false on bad input, and account flows run through HttpManage
 * callbacks. Those flows are login, verification codes, registration, password reset and password
 * change. On success they store credentials through SharedPreferencesUtil and notify the register
 * or reset screens through their static methods. On failure they map the server's error code to a
 * message shown in a dialog.
 */
package com.sysalix.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysalix.client.SysalixApplication;
import com.sysalix.client.R;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Device;
import com.sysalix.client.eventbus.BaseEvent;
import com.sysalix.client.http.HttpHelper;
import com.sysalix.client.http.HttpManage;
import com.sysalix.client.util.SharedPreferencesUtil;
import com.sysalix.client.view.dialog.CustomDialog;
import com.sysalix.client.view.dialog.EditTextDiaglog;
import com.sysalix.client.view.dialog.TipsDiaglog;
import com.sysalix.client.view.dialog.WaitingDialog;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import io.xlink.wifi.sdk.XlinkAgent;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses must call super.onCreate and super.onDestroy, or they miss event registration or
 * leave the activity registered on the bus.
 */
public class BaseActivity extends Activity {
    private EditTextDiaglog editTextDiaglog;
    /**
     * Single tip dialog shared by every showDialogWithText overload, showImageDiaog,
     * hideTipsDiaglog and hideDialog; each show call hides the previous one and replaces it.
     */
    private TipsDiaglog tipsDiaglog;
    /**
     * Only showDialogWithtwoButton sets this, and only disDialogWithtwoButton dismisses it.
     */
    private TipsDiaglog twoButton;
    /**
     * Created once on first use by showWaitingDialog and reused afterwards; no other method sets
     * it.
     */
    private Dialog waitingDialog;
    /**
     * Holds either the error prompt from showPromptDiglog or a progress dialog from the account
     * flows; dismissDialog closes whichever was assigned last.
     */
    public Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus finds onEventMainThread and onEventBackgroundThread by name, so from
        // here until onDestroy this activity receives every posted BaseEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the UI thread; the event decides what to do with this activity.
     */
    public void onEventMainThread(BaseEvent event) {
        event.performAction(this);
    }

    /**
     * EventBus calls this on a background thread, so performActionBackground must not touch views
     * directly.
     */
    public void onEventBackgroundThread(BaseEvent event) {
        event.performActionBackground(this);
    }

    protected void initData() {
    }

    protected void initView() {
    }

    /**
     * Empty hook; subclasses that show device status override it.
     */
    public void updataUI(DevStatueInformationBean content) {
    }

    public SysalixApplication getSysalixApplication() {
        return (SysalixApplication) getApplication();
    }

    /**
     * Wraps the Device in a Bundle and puts that Bundle into the Intent, both under the same key,
     * and getDevice reverses this; Device must be Serializable for putSerializable.
     */
    public void startActivityDevice(Class clz, Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sign_device", device);
        Intent intent = new Intent(this, clz);
        intent.putExtra("sign_device", bundle);
        startActivity(intent);
    }

    public Device getDevice() {
        Bundle bundle = getIntent().getBundleExtra("sign_device");
        // Returns null when this activity was not started through startActivityDevice.
        return bundle != null ? (Device) bundle.getSerializable("sign_device") : null;
    }

    public void showDialogWithText(String name, String OKText) {
        if (tipsDiaglog != null) {
            tipsDiaglog.hide();
            tipsDiaglog = null;
        }
        tipsDiaglog = new TipsDiaglog(this);
        // The OK button only hides the dialog and runs no other action.
        tipsDiaglog.showDialogWithTips(name, OKText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDiaglog.hide();
            }
        });
    }

    public void showDialogWithText(String name) {
        showDialogWithText(name, "确定");
    }


    /**
     * Here the caller's listener replaces the default hide action, so it must close the dialog
     * itself if needed.
     */
    public void showDialogWithText(String name, String OKText, View.OnClickListener listener) {
        if (tipsDiaglog != null) {
            tipsDiaglog.hide();
            tipsDiaglog = null;
        }
        tipsDiaglog = new TipsDiaglog(this);
        tipsDiaglog.showDialogWithTips(name, OKText, listener);
    }

    public void showDialogWithText(String name, String text, String OKText, View.OnClickListener listener) {
        if (tipsDiaglog != null) {
            tipsDiaglog.hide();
            tipsDiaglog = null;
        }
        tipsDiaglog = new TipsDiaglog(this);
        tipsDiaglog.showDialogWithTips(name, text, OKText, listener);

    }

    /**
     * Each call creates a new dialog and keeps only the latest one in twoButton.
     */
    public void showDialogWithtwoButton(String name, String text, String OKText, String agreeText, View.OnClickListener negitive, View.OnClickListener positive) {
        twoButton = new TipsDiaglog(this);
        twoButton.showDialogWithtwoButton(name, text, OKText, agreeText, negitive, positive);
    }

    public void disDialogWithtwoButton() {
        // Call this only after showDialogWithtwoButton; before that twoButton is null.
        twoButton.dismiss();
    }

    /**
     * Same replace-then-show pattern as the tip dialog, but in its own field, so a tip dialog and
     * an edit dialog can be open at once.
     */
    public void showEditTextDiaglog(String name, View.OnClickListener listener) {
        if (editTextDiaglog != null) {
            editTextDiaglog.hide();
            editTextDiaglog = null;
        }
        editTextDiaglog = new EditTextDiaglog(this);
        editTextDiaglog.showDialogWithTips(name, listener);
    }

    public void showImageDiaog(int srcId, String msg, String detail) {
        if (tipsDiaglog != null) {
            tipsDiaglog.hide();
            tipsDiaglog = null;
        }
        // Image dialogs use the same tipsDiaglog field, so showing one replaces any text tip that
        // is open.
        tipsDiaglog = new TipsDiaglog(this);
        tipsDiaglog.showDialogWithImage(srcId, msg, detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDiaglog.hide();
            }
        });
    }


    public void hideTipsDiaglog() {
        // Call this only after a tip or image dialog has been shown; before that tipsDiaglog is
        // null.
        tipsDiaglog.hide();
    }

    public void hideEditTextDiaglog() {
        editTextDiaglog.hide();
    }

    public void hideDialog() {
        tipsDiaglog.hide();
    }


    public boolean isPasswordSame(String password, String repeatPassword) {
        // Passwords shorter than 6 characters fail before any comparison; for example "abc12" is
        // false and "abc123" against "abc123" is true; repeatPassword is only checked through
        // equals.
        if (password.length() < 6) {
            return false;
        } else {
            return password.equals(repeatPassword)?true:false;
        }
    }

    public boolean isEmpty(String string) {
        // True for both null and "", so callers need no separate null check.
        return string == null || string.isEmpty();
    }

    /**
     * Returns a watcher that strips every character not listed in the register_name_digits
     * resource and puts the cursor at the end after each change.
     */
    public TextWatcher getWatcher(final EditText text) {
        return new TextWatcher() {
            // Text before the current edit; afterTextChanged compares against it so its own
            // setText does not filter forever.
            String tmp = "";
            // The allowed characters are read once, when the watcher is created.
            String digits = getResources().getString(R.string.register_name_digits);

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tmp = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (!str.equals(tmp)) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length(); i++) {
                        // Any character found in digits is kept in order; indexOf returns -1 for
                        // characters that are not in the set.
                        if (digits.indexOf(str.charAt(i)) >= 0) sb.append(str.charAt(i));
                    }
                    tmp = sb.toString();
                    // setText calls the watcher again. If the user types "a!" and "!" is not
                    // allowed, the outer call sets "a". The nested call then sees "a" against tmp
                    // "a!", filters again and sets "a". The innermost call sees "a" equal to tmp
                    // "a" and stops.
                    text.setText(tmp);
                    // The cursor always moves to the end, even when the user edited in the middle
                    // of the text.
                    text.setSelection(tmp.length());
                }
            }
        };
    }

    // 显示错误对话框
    public void showPromptDiglog(String ms) {

        // The listener reads the dialog field when clicked, so it dismisses whatever dialog that
        // field holds at that moment.
        dialog = CustomDialog.createErrorDialog(this,
                "提示", ms,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();

    }

    public void dismissDialog() {
        // Does nothing when no dialog exists or it is not showing; the field is set to null only
        // after a dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows the waiting dialog, then posts the login; both callbacks close the waiting dialog
     * before doing anything else.
     */
    public void loginUser(final String user, final String pwd) {
        showWaitingDialog();
        HttpManage.getInstance().login(user, pwd, new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissWaitingDialog();
                showDialogWithText("网络连接失败，请重试", "确定");
            }

            @Override
            public void onResponse(int code, String json) {
                Log.i("onResponse", "code : " + code);
                dismissWaitingDialog();
                // Any status other than 200 goes to the error-body branch, which expects an
                // ErrorEntity JSON object.
                if (code == HttpURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    Map<String, String> result = gson.fromJson(json, new TypeToken<Map<String, String>>() {
                    }.getType());
                    // The response must contain user_id as a numeric string; a missing or
                    // non-numeric value makes parseInt throw NumberFormatException.
                    int appid = Integer.parseInt(result.get("user_id"));
                    String authKey = result.get("authorize");
                    String accessTolken = result.get("access_token");
                    // These stored values are read elsewhere through the same keys, so renaming a
                    // key breaks those readers.
                    SharedPreferencesUtil.keepShared("ACCESS_TOKEN", accessTolken);
                    SharedPreferencesUtil.keepShared("LOGIN_USERNAME", user);
                    SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", pwd);
                    SharedPreferencesUtil.keepShared("APP_ID", appid);
                    SharedPreferencesUtil.keepShared("APP_KEY", authKey);
                    // XlinkAgent is logged in with the same user id and authorize key that were
                    // just stored.
                    XlinkAgent.getInstance().login(appid, authKey);
                    // The Intent takes LoginActivity's instance as its context instead of this
                    // activity, so this flow needs that instance to exist.
                    startActivity(new Intent(LoginActivity.getActiviy(), HomeActivity.class));
                } else {
                    Gson gson = new Gson();
                    HttpManage.ErrorEntity error = gson.fromJson(json, HttpManage.ErrorEntity.class);
                    String err_msg = error.getMsg();
                    // Only the listed codes get a local message; any other code shows the server's
                    // msg unchanged.
                    switch (error.getCode()) {
                        case 5031001:
                            err_msg = getString(R.string.service_err_hint);
                            break;
                        case 4001007:
                        case 4001008:
                            err_msg = getString(R.string.name_err_hint);
                            break;
                        case 4041011:
                            err_msg = "该手机号未被注册";
                            break;
                    }
                    showDialogWithText(err_msg, "确定");
                }
            }
        });
    }

    /**
     * Returns true only for exactly 6 characters; "" and "12345" each show their own tip and
     * return false.
     */
    public boolean isVerifycode(String verifycode) {

        boolean check = false;

        if ("".equals(verifycode)) {
            showDialogWithText("请输入验证码");
        } else {
            if (verifycode.length() != 6) {
                showDialogWithText("请输入正确的验证码");
            } else {
                check = true;
            }
        }
        return check;
    }

    public boolean isPassword(String userPassword) {
        boolean check = false;
        if ("".equals(userPassword)) {
            showDialogWithText("请输入密码");
        } else {
            // The password must be exactly 8 characters long; any other length shows the
            // input_passwd_hint3 message.
            if (userPassword.length() != 8) {
                showDialogWithText(getString(R.string.input_passwd_hint3));
            } else {
                check = true;
            }
        }
        return check;
    }

    public boolean isPhoneNum(String phone) {
        boolean check = false;
        if ("".equals(phone)) {
            showDialogWithText("请输入手机号码");
        } else {
            if (checkPhone(phone)) {
                check = true;
            } else {
                showDialogWithText("请输入正确的手机号码");
            }
        }
        return check;
    }

    public boolean checkPhone(String phone) {
        // matches() checks the whole string: 11 digits, with prefix 13x, 17x, 15 followed by any
        // digit but 4, or 18 followed by any digit but 1 or 4. "13800000000" passes; "15400000000"
        // and "18100000000" fail.
        Pattern p = Pattern.compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[^1^4,\\D]))\\d{8}");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * No progress dialog is created here, but onError still calls dismissDialog, which closes any
     * prompt or progress dialog that is showing.
     */
    public void getVerifycode(final String phone) {
        HttpManage.getInstance().getVerifycode(phone, new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("onResponse", "onError");
                dismissDialog();
                showPromptDiglog(getString(R.string.net_err_hint));
            }

            @Override
            public void onResponse(int code, String response) {
                Log.i("onResponse", "onResponse : " + response);
                if (code == HttpURLConnection.HTTP_OK) {
                    // On success the only action is the static call into RegisterActivity; no data
                    // from the response is used.
                    RegisterActivity.handler_getVcode();
                } else {
                    Gson gson = new Gson();
                    HttpManage.ErrorEntity error = gson.fromJson(response, HttpManage.ErrorEntity.class);
                    String err_msg = error.getMsg();
                    switch (error.getCode()) {
                        case 4001052:
                            err_msg = "该手机获取验证码次数超出当日限制";
                            break;
                        case 4041011:
                            err_msg = "手机号未被注册";
                            break;
                    }
                    showDialogWithText(err_msg);
                }
            }
        });
    }

    /**
     * 注册
     */
    public void registerUser(final String phoneNum, String Vcode, final String password, final boolean resend) {
        // Keeping the progress dialog in the shared field lets dismissDialog in both callbacks
        // close it.
        dialog = CustomDialog.createProgressDialog(this, getString(R.string.register_hint));
        HttpManage.getInstance().registerUserByPhone(phoneNum, password, Vcode, new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();
                showPromptDiglog(getString(R.string.net_err_hint));
            }

            @Override
            public void onResponse(int code, String response) {
                Log.i("onResponse", "onResponse : " + response);
                dismissDialog();
                if (code == HttpURLConnection.HTTP_OK) {
                    // When resend is true only a prompt is shown; otherwise the credentials are
                    // stored and RegisterActivity is notified.
                    if (resend) {
                        showPromptDiglog(getString(R.string.forget_password_emai_sent));
                    } else {
                        SharedPreferencesUtil.keepShared("LOGIN_USERNAME", phoneNum);
                        // The nickname starts out as the phone number.
                        SharedPreferencesUtil.keepShared("LOGIN_USER_NICK_NAME", phoneNum);
                        SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", password);
                        RegisterActivity.handler_getRegister();
                    }
                } else {
                    Gson gson = new Gson();
                    HttpManage.ErrorEntity error = gson.fromJson(response, HttpManage.ErrorEntity.class);
                    String err_msg = error.getMsg();
                    switch (error.getCode()) {
                        case 4001005:
                            err_msg = "该手机号已被注册";
                            break;
                        case 4001007:
                        case 4001008:
                            err_msg = getString(R.string.name_err_hint);
                            break;
                        case 4001003:
                            err_msg = "请输入正确的验证码";
                            break;
                        case 4001004:
                            err_msg = "验证码错误";
                            break;

                        case 5031001:
                            err_msg = getString(R.string.service_err_hint);
                            break;
                    }
                    showDialogWithText(err_msg);
                }
            }
        });
    }


    /**
     * Same shape as getVerifycode, but on success it notifies ResetPasswordActivity instead.
     */
    public void getForgetVerifycode(final String forget_phone) {
        HttpManage.getInstance().getForgetVerifycode(forget_phone, new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();
                showPromptDiglog(getString(R.string.net_err_hint));
            }

            @Override
            public void onResponse(int code, String response) {
                Log.i("onResponse", "onResponse : " + response);
                if (code == HttpURLConnection.HTTP_OK) {
                    ResetPasswordActivity.handler();
                } else {
                    Gson gson = new Gson();
                    HttpManage.ErrorEntity error = gson.fromJson(response, HttpManage.ErrorEntity.class);
                    String err_msg = error.getMsg();
                    switch (error.getCode()) {
                        case 4001052:
                            err_msg = "该手机获取验证码次数超出当日限制";
                            break;
                        case 4041011:
                            err_msg = "手机号未被注册";
                            break;
                    }
                    showDialogWithText(err_msg);
                }
            }
        });
    }

    public void forgetPasswd(final String forget_phone, String forget_vcode, final String resetting_password, final boolean resend) {
        dialog = CustomDialog.createProgressDialog(this, getString(R.string.forget_hint));
        Log.i("dbg", "forgetPasswdFindBack : forget_phone :" + forget_phone + "  forget_vcode:" + forget_vcode);
        HttpManage.getInstance().forgetPasswdFindBack(forget_phone, forget_vcode, resetting_password, new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();
                showPromptDiglog(getString(R.string.net_err_hint));
            }

            @Override
            public void onResponse(int code, String response) {
                Log.i("onResponse", "onResponse : " + response);
                dismissDialog();
                if (code == HttpURLConnection.HTTP_OK) {
                    if (resend) {
                        showPromptDiglog(getString(R.string.forget_password_emai_sent));
                    } else {
                        SharedPreferencesUtil.keepShared("LOGIN_USERNAME", forget_phone);
                        SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", resetting_password);
                        ResetPasswordActivity.handler_reset();
                    }
                } else {
                    Gson gson = new Gson();
                    HttpManage.ErrorEntity error = gson.fromJson(response, HttpManage.ErrorEntity.class);
                    String err_msg = error.getMsg();
                    // Unlike the other flows, each case here shows its dialog directly; default
                    // keeps the server's message.
                    switch (error.getCode()) {
                        case 4041004:
                        case 4041011:
                            showDialogWithText("手机号未被注册");
                            break;
                        case 4001003:
                        case 4001004:
                            showDialogWithText("验证码错误");
                            break;
                        default:
                            showDialogWithText(err_msg);
                            break;
                    }
                }
            }
        });
    }

    /**
     * On success the new password replaces the stored one and this activity finishes; failures are
     * shown in the prompt dialog rather than the tip dialog.
     */
    public void changKey(final String cur_password, final String new_password) {
        dialog = CustomDialog.createProgressDialog(this, "正在为您修改密码");
        HttpManage.getInstance().changKey(cur_password, new_password, new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();
                showPromptDiglog(getString(R.string.net_err_hint));
            }

            @Override
            public void onResponse(int code, String response) {
                Log.i("onResponse", "onResponse : " + response);
                dismissDialog();
                if (code == HttpURLConnection.HTTP_OK) {
                    SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", new_password);
                    finish();
                } else {
                    Gson gson = new Gson();
                    HttpManage.ErrorEntity error = gson.fromJson(response, HttpManage.ErrorEntity.class);
                    String err_msg = error.getMsg();
                    switch (error.getCode()) {
                        case 4001005:
                            err_msg = "注册的手机已存在";
                            break;
                        case 4001007:
                        case 4001008:
                            err_msg = getString(R.string.name_err_hint);
                            break;
                        case 5031001:
                            err_msg = getString(R.string.service_err_hint);
                            break;
                        case 4001004:
                            err_msg = "验证码错误";
                            break;
                    }
                    showPromptDiglog(err_msg);
                }
            }
        });
    }

    public void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
        }
        // If the dialog is already showing it is dismissed first, so repeated calls reuse one
        // instance instead of stacking dialogs.
        if (waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog.show();
    }

    public void dismissWaitingDialog() {
        // A no-op when the waiting dialog was never created or is already hidden, so the callbacks
        // can call it without checking.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

}
