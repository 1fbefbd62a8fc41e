/*
 * Lets the user edit a heater's upper and lower temperature limits with two seek bars and open
 * editors for three work times. onCreate binds views and takes the Device from the intent, then
 * initView sizes the bars and seeds them from the device's status through updataUI. ClickRight
 * checks that upper exceeds lower, sends both limits and sets limitsSent; after that, a status
 * update carrying a limit closes the screen, while a five-second timer shows a failure notice if
 * the activity still exists.
 */
package com.sysalix.client.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalix.client.SysalixApplication;
import com.sysalix.client.R;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Device;
import com.sysalix.client.util.ControlUtil;
import com.sysalix.client.util.InstructionUtil;
import com.sysalix.client.view.dialog.WaitingDialog;

public class SettingActivity extends SuperActivity {

    @Bind(R.id.view_titlebar_centertext)
    TextView mTitleText;

    @Bind(R.id.view_titlebar_righttext)
    TextView mFinish;

    @Bind(R.id.activity_setting_upperlimit_text)
    TextView mUpperText;

    @Bind(R.id.activity_setting_upperlimit_bar)
    SeekBar mUpperBar;

    @Bind(R.id.activity_setting_lowerlimit_text)
    TextView mLowerText;

    @Bind(R.id.activity_setting_lowerlimit_bar)
    SeekBar mLowerBar;

    @Bind(R.id.activity_setting_worktime1_tips)
    TextView mWorkTips1;

    @Bind(R.id.activity_setting_worktime2_tips)
    TextView mWorkTips2;

    @Bind(R.id.activity_setting_upperlimit_right)
    TextView tv_upperlimit;

    @Bind(R.id.activity_setting_worktime3_tips)
    TextView mWorkTips3;

    private Device device;

    /**
     * Static, so shared by every instance; written by the seek bar listeners and read by
     * ClickRight. 55 and 45 last only until a bar's progress changes, which the setProgress calls
     * in updataUI cause when the device reports other limits.
     */
    public static int mUpperTemp = 55;
    public static int mLowerTemp = 45;

    /**
     * Only ever set to true in this class, so once limits are sent every later limit update
     * finishes the screen.
     */
    private boolean limitsSent = false;//发送上下限温度之后置为true

    private boolean limitsChanged = false;

    private Dialog dialog;

    private WaitingDialog waitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding comes before initView, which reads the bound fields, and initData before
        // initView, which dereferences device.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SysalixApplication.getInstance().setCurContext(this);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        // getDevice returns null when the intent has no "sign_device" bundle; initView calls
        // device.getXDevice(), so launching this screen requires that extra.
        this.device = getDevice();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleText.setText("设置");
        mFinish.setText("完成");
        mFinish.setVisibility(View.VISIBLE);
        // Used when the reported maximum is not numeric; Integer.parseInt also throws
        // NumberFormatException on null, so a missing value falls back to 60 as well.
        int upperTemp = 60;
        try {
            upperTemp = Integer.parseInt(DevStatueInformationBean.getInstance(device.getXDevice()).getMaxTemp());
        } catch (NumberFormatException ex) {
            // 保留默认值
        }
        tv_upperlimit.setText(upperTemp + "℃");
        // The bar's progress counts degrees above 40: a maximum of 70 gives max 30, so the bar
        // spans 40 to 70 degrees.
        mUpperBar.setMax(upperTemp - 40);
        mUpperBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and setProgress calls alike; progress 15 gives 55, the
                // inverse of the minus-40 in updataUI.
                mUpperTemp = progress + 40;
                limitsChanged=true;
                mUpperText.setText("" + mUpperTemp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The lower bar's max is not set here, so its range comes from the layout or the SeekBar
        // default, starting at 30 degrees.
        mLowerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mLowerTemp = progress + 30;
                limitsChanged=true;
                mLowerText.setText("" + mLowerTemp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        updataUI(DevStatueInformationBean.getInstance(device.getXDevice()));
    }

    /**
     * With limitsSent unset, the device's limits are mirrored into the bars; for example, an
     * upper "55" sets progress 15. With limitsSent set, either limit being present dismisses the
     * wait dialog and finishes.
     */
    public synchronized void updataUI(DevStatueInformationBean.DevStatueInformation bean) {
        if (!isEmpty(bean.getUpperTemp())) {
            if(bean.getUpperTemp()==null)
                return;
            // The heater screen gets the same bean whenever it exists, twice when both limits are
            // present.
            if (HeaterActivity.activity != null) {
                HeaterActivity.activity.updataUI(bean);
            }
            if (limitsSent) {
                dismissWaitingDialog();
                finish();
            } else {
                // A limit that is not an integer string makes parseInt throw here; nothing in this
                // method catches it.
                mUpperBar.setProgress(Integer.parseInt(bean.getUpperTemp()) - 40);
            }
        }
        if (!isEmpty(bean.getLowerTemp())) {
            if(bean.getLowerTemp()==null)
                return;
            if (HeaterActivity.activity != null) {
                HeaterActivity.activity.updataUI(bean);
            }
            if (limitsSent) {
                dismissWaitingDialog();
                finish();
            } else {
                mLowerBar.setProgress(Integer.parseInt(bean.getLowerTemp()) - 30);
            }
        }
        if (!isEmpty(bean.getTimerOne())) mWorkTips1.setText(bean.getTimerOne());
        if (!isEmpty(bean.getTimerTwo())) mWorkTips2.setText(bean.getTimerTwo());
        if (!isEmpty(bean.getTimerThree())) mWorkTips3.setText(bean.getTimerThree());
    }
    @OnClick(R.id.view_titlebar_left)
    void ClickLeft() {
        finish();
    }

    @OnClick(R.id.view_titlebar_right)
    void ClickRight() {
        limitsChanged = false;
        // Strict comparison: upper 55 over lower 45 sends, 50 and 50 shows the same-value message,
        // and lower 55 over upper 45 the lower-above-upper message.
        if (mUpperTemp > mLowerTemp) {
            // Upper is sent before lower; neither call's outcome is checked here.
            ControlUtil.sendDataToDevice(device, InstructionUtil.getUpperLimit(mUpperTemp));
            ControlUtil.sendDataToDevice(device, InstructionUtil.getLowerLimit(mLowerTemp));
            limitsSent = true;
            showWaitingDialog();
            // The timer is never cancelled, so it stays quiet only if the activity has been
            // destroyed by then, for example after updataUI called finish().
            new Handler().postDelayed(new Runnable() {
                // isDestroyed needs API 17, which this annotation declares for the callback.
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        dismissWaitingDialog();
                        showDialogWithText("提示", "设置失败,请重试", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideTipsDiaglog();
                            }
                        });
                    }
                }
            }, 5000);
        } else if (mUpperTemp == mLowerTemp) {
            showDialogWithText("下限温度不能与上限温度相同", "确定");
        } else {
            showDialogWithText("下限温度不能大于上限温度", "确定");
        }
    }

    @OnClick(R.id.activity_setting_worktime_1)
    void ClickWorkTime1() {
        startActivityDevice(SetTimeActivity.Time_1);
    }

    @OnClick(R.id.activity_setting_worktime_2)
    void ClickWorkTime2() {
        startActivityDevice(SetTimeActivity.Time_2);
    }

    @OnClick(R.id.activity_setting_worktime_3)
    void ClickWorkTime3() {
        startActivityDevice(SetTimeActivity.Time_3);
    }

    /**
     * Uses the same "sign_device" bundle layout that getDevice reads, plus the Work_Time key
     * naming the slot; it is private and separate from the base class's startActivityDevice(Class,
     * Device).
     */
    private void startActivityDevice(String parameter) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sign_device", device);
        bundle.putString(SetTimeActivity.Work_Time, parameter);
        Intent intent = new Intent(this, SetTimeActivity.class);
        intent.putExtra("sign_device", bundle);
        startActivity(intent);
    }

    public void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
        }
        // A dialog already showing is dismissed first, so repeated sends reuse one dialog instead
        // of stacking.
        if (waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog.show();
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
