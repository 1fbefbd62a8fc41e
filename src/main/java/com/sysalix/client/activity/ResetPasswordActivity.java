/*
 * Two-step password reset: step one takes a phone number and requests a code, and step two takes
 * the code and the new password twice. The static handler and handler_reset methods are the entry
 * points for the results of the code request and of the reset: the first switches to step two and
 * starts a countdown, and the second stops the countdown and closes the screen. They share static
 * state, namely the current activity, a Handler and a seconds counter that a runnable counts down
 * once a second until the resend button is clickable again.
 */
package com.sysalix.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalix.client.R;

/**
 * 忘记密码：手机号获取验证码，再用验证码设置新密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so that the static entry points can reach the views; it is set in onCreate, so it
     * points at the most recently created instance.
     */
    private static ResetPasswordActivity activity;
    /**
     * Created when the class loads, on that thread's looper; every countdown step is scheduled
     * through it.
     */
    private static Handler handler = new Handler();
    private static int sec;

    private View mStepPhone;
    private View mStepReset;
    private EditText mPhoneNumber;
    private EditText mVerifycode;
    private EditText mPassword;
    private EditText mPasswordEnter;
    private Button mResend;
    private String mPhoneNum;

    /**
     * Each run decrements first, so starting from 60 the immediate run shows 59s and one second
     * later 58s; after 0s the next run brings sec to -1 and restores the button's text and
     * clickability.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sec--;
            if (sec >= 0) {
                activity.mResend.setClickable(false);
                activity.mResend.setText(sec + "s");
                handler.postDelayed(runnable, 1000);
            } else {
                activity.mResend.setText("获取验证码");
                activity.mResend.setClickable(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        activity = this;
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.view_titlebar_centertext)).setText("忘记密码");
        mStepPhone = findViewById(R.id.activity_reset_step_phone);
        mStepReset = findViewById(R.id.activity_reset_step_reset);
        mPhoneNumber = (EditText) findViewById(R.id.activity_reset_phonenumber);
        mVerifycode = (EditText) findViewById(R.id.activity_reset_verifycode);
        mPassword = (EditText) findViewById(R.id.activity_reset_password);
        mPasswordEnter = (EditText) findViewById(R.id.activity_reset_password_enter);
        mResend = (Button) findViewById(R.id.activity_reset_resend);
        findViewById(R.id.view_titlebar_left).setOnClickListener(this);
        findViewById(R.id.activity_reset_getcode).setOnClickListener(this);
        findViewById(R.id.activity_reset_reset).setOnClickListener(this);
        mResend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_titlebar_left:
                finish();
                break;
            case R.id.activity_reset_getcode:
                // The number is stored only after it passes the phone check, and the resend button
                // reuses this stored value.
                if (isPhoneNum(mPhoneNumber.getText().toString())) {
                    mPhoneNum = mPhoneNumber.getText().toString();
                    getForgetVerifycode(mPhoneNum);
                }
                break;
            case R.id.activity_reset_resend:
                getForgetVerifycode(mPhoneNum);
                break;
            case R.id.activity_reset_reset:
                // The new password needs at least 6 characters before the two entries are
                // compared, so a five-character password shows the format error and sends nothing.
                if (mPassword.getText().length() >= 6) {
                    if (isPasswordSame(mPassword.getText().toString(), mPasswordEnter.getText().toString())) {
                        // Uses the number stored at step one, not whatever the phone field holds
                        // now.
                        forgetPasswd(mPhoneNum, mVerifycode.getText().toString(), mPassword.getText().toString(), false);
                    } else {
                        showDialogWithText("两次输入密码不一致!", "确定");
                    }
                } else {
                    showDialogWithText("密码格式错误，请您重试", "确定");
                }
                break;
        }
    }

    /**
     * 验证码已发送：显示第二步并开始60秒倒计时
     */
    public static void handler() {
        activity.mStepPhone.setVisibility(View.GONE);
        activity.mStepReset.setVisibility(View.VISIBLE);
        sec = 60;
        // Removing pending runs first keeps a resend from starting a second countdown that would
        // tick twice a second.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * 密码已重置：回到登录界面
     */
    public static void handler_reset() {
        // Stops the countdown so the runnable no longer updates this screen's button after it
        // closes.
        handler.removeCallbacks(runnable);
        activity.finish();
    }
}
