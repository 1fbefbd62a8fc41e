/*
 * Shows and controls one water heater. The device comes from getDevice, status is read from the
 * record that DevStatueInformationBean.getInstance returns for the device's XDevice, and commands
 * go out through ControlUtil as instructions built by InstructionUtil. updataUI redraws every
 * section from that record; it is called from initView, onResume and the first window focus. The
 * curved slider previews a target temperature while dragging and sends an upper-limit command on
 * release. A title-bar popup opens settings, rename, version and unbinding, and the share button
 * screenshots the screen and sends it to WeChat.
 */
package com.sysalix.client.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.sysalix.client.SysalixApplication;
import com.sysalix.client.R;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Device;
import com.sysalix.client.http.HttpHelper;
import com.sysalix.client.http.HttpManage;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.ControlUtil;
import com.sysalix.client.util.InstructionUtil;
import com.sysalix.client.util.LogUtil;
import com.sysalix.client.util.ScreenShot;
import com.sysalix.client.util.SharedPreferencesUtil;
import com.sysalix.client.view.CurveSeekbar;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import io.xlink.wifi.sdk.XDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in fields shared by the lifecycle methods, the slider listener and the posted
 * runnables. The Handler is created together with the activity, so it posts to the main thread.
 */
public class HeaterActivity extends BaseActivity {

    /**
     * Assigned the newest instance in onCreate so that other code can reach the open screen.
     */
    public static HeaterActivity activity;
    @Bind(R.id.view_titlebar_centertext) TextView mTitleText;
    @Bind(R.id.view_titlebar_rightimage) ImageView mImageRight;
    @Bind(R.id.view_titlebar_bottom_text) TextView titleBottomText;

    @Bind(R.id.activity_heater_share) ImageView mImageShare;

    @Bind(R.id.activity_heater_outside_temp) TextView mOutTemp;
    @Bind(R.id.activity_heater_run_time) TextView mTextRunTime;
    @Bind(R.id.activity_heater_save_energy) TextView mTextEnergy;

    @Bind(R.id.activity_heater_mode_auto_image) ImageView mIModeAuto;
    @Bind(R.id.activity_heater_mode_auto_text) TextView mTModeAuto;

    @Bind(R.id.activity_heater_mode_energy_image) ImageView mIModeEnergy;
    @Bind(R.id.activity_heater_mode_energy_text) TextView mTModeEnergy;

    @Bind(R.id.activity_heater_mode_warming_image) ImageView mIModeWarm;
    @Bind(R.id.activity_heater_mode_warming_text) TextView mTModeWarm;

    @Bind(R.id.activity_heater_mode_power_image) ImageView mIModePower;
    @Bind(R.id.activity_heater_mode_power_text) TextView mTModePower;

    @Bind(R.id.activity_heater_curveSeekbar) public CurveSeekbar curveSeekbar;

    public static final String Sign_Device = "sign_device";
    private Device device;
    private List<Device> devices = new ArrayList<>();

    private PopupWindow popupWindow;
    //微信分享
    private IWXAPI wxApi;
    private Bitmap bitmap;
    private LinearLayout rootView;

    /**
     * Mirrors the last state parsed in updataUI, where only state "0" makes it false, and decides
     * whether ClickPower sends the off command or the on command.
     */
    private boolean powerIsOn = true;   // true : on

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full-status request is sent using the device from getDevice before the layout is
        // inflated; initView later also requests the run time.
        device = getDevice();
        ControlUtil.sendDataToDevice(device, InstructionUtil.getAll_Data());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heater);
        // Binding must come before initView, which writes to the bound views.
        ButterKnife.bind(this);
        activity = this;
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        SysalixApplication.getInstance().regissterIsonlineCallBack(isonLineCallBack);
        // Re-reads the device from DeviceManage by its MAC, so a name changed on another screen
        // shows on return; the screen is then redrawn from the current status record.
        device = DeviceManage.getInstance().getDevice(device.getMacAddress());
        mTitleText.setText(device.getDeviceName());
        super.onResume();
        SysalixApplication.getInstance().setCurContext(this);
        updataUI(DevStatueInformationBean.getInstance(device.getXDevice()));
    }

    @Override
    protected void onDestroy() {
        // Removes any pending show runnable before the views are unbound, because show writes to
        // curveSeekbar.
        handler.removeCallbacks(show);
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void initData() {
        // Registers the app with the WeChat SDK so that sendReq in wechatShare can reach the
        // WeChat client.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void initView() {
        rootView = (LinearLayout) findViewById(R.id.rootView);
        mTitleText.setText(device.getDeviceName());
        mImageRight.setImageResource(R.mipmap.icon_title_more);
        // The status line starts from the device's own online flag; isonLineCallBack updates it
        // later.
        titleBottomText.setText(device.isOnline()?"设备在线":"设备离线");
        mImageRight.setVisibility(View.VISIBLE);
        titleBottomText.setVisibility(View.VISIBLE);
        initPopUp();
        // Dragging only previews a value: onProgressChanged shows a computed temperature, and only
        // onStopTrackingTouch sends a command.
        curveSeekbar.setOnCurveSeekBarChangeListener(new CurveSeekbar.OnCurveSeekBarChangeListener() {

            // These fields carry state between callbacks. max and min are set during a drag and
            // reused on release, so both stay 0 until a drag update has parsed successfully.
            private int lower;
            private int max;
            private int min;
            private int upper;

            @Override
            public void onProgressChanged(int progress) {
                String lowerTemp = DevStatueInformationBean.getInstance(device.getXDevice()).getLowerTemp();
                String maxTemp = DevStatueInformationBean.getInstance(device.getXDevice()).getMaxTemp();
                // Maps progress 0..100 linearly onto 40..max with integer division. With max 75
                // and progress 50, temp = 40 + 35*50/100 = 57.
                min = 40;
                try{
                    // If the maximum or the lower limit cannot be parsed, temp and the dial text
                    // are left unchanged.
                    max = Integer.parseInt(maxTemp);
                    lower = Integer.parseInt(lowerTemp);
                    temp = min + (max - min) * progress / 100;
                    LogUtil.LogXlink("temp : " + temp + "\tprogress : " + progress);
                    curveSeekbar.setTipsText("目标温度");
                    // Snaps the top of the range to max, because integer division falls short
                    // there: progress 98 with max 75 gives 74, which is shown as 75.
                    if(progress >= 98){
                        temp = max;
                    }
                    curveSeekbar.setProgressText(temp + "");
                } catch (NumberFormatException e) {

                }
            }

            @Override
            public void onStartTrackingTouch(int progress) {

            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // Missing or unparsable limits fall back to 50 for the lower limit and 60 for the
                // upper limit.
                String upperTemp = DevStatueInformationBean.getInstance(device.getXDevice()).getUpperTemp();
                String lowerTemp = DevStatueInformationBean.getInstance(device.getXDevice()).getLowerTemp();
                try{
                    lower = Integer.parseInt(lowerTemp);
                } catch (NumberFormatException e){
                    lower = 50;
                }
                try{
                    upper = Integer.parseInt(upperTemp);
                } catch (NumberFormatException e){
                    upper = 60;
                }
                // Only a target above the lower limit becomes an upper-limit command. Otherwise
                // the dial returns to the stored upper limit and a dialog says the target may not
                // be below the lower limit.
                if(temp > lower){
                    ControlUtil.sendDataToDevice(device, InstructionUtil.getUpperLimit(temp));
                } else {
                    // Guards the division below; max and min are both still 0 when no drag update
                    // has parsed successfully.
                    if(max == min){
                        return;
                    }
                    // Inverse of the drag mapping: upper 60 with max 75 gives 100*20/35 = 57.
                    int p = 100 * (upper - min) / (max - min);
                    showDialogWithText("目标温度设置不能低于下限温度");
                    curveSeekbar.setProgress(p);
                    curveSeekbar.setTipsText("目标温度");
                    // This is the release position, so a release at 98 or more shows max rather
                    // than the stored upper limit.
                    if(progress >= 98){
                        upper = max;
                    }
                    curveSeekbar.setProgressText(upper + "");
                }
            }
        });
        // Draws whatever status is already cached, then asks the device for its run time.
        updataUI(DevStatueInformationBean.getInstance(device.getXDevice()));
        ControlUtil.sendDataToDevice(device, InstructionUtil.getAll_time("1"));
    }

    /**
     * Target temperature last shown on the dial; both the slider and updataUI write it.
     */
    public int temp;
    private Handler handler = new Handler();
    /**
     * Posted three seconds after updataUI shows the target, it switches the dial text to the
     * current temperature. It does nothing while the current temperature is unknown.
     */
    private Runnable show = new Runnable() {
        @Override
        public synchronized void run() {
            if(DevStatueInformationBean.getInstance(device.getXDevice()).getCurTemp() == null){
                return;
            }
            if( device != null && curveSeekbar != null ) {
                curveSeekbar.setProgressText(DevStatueInformationBean.getInstance(device.getXDevice()).getCurTemp());
                curveSeekbar.setTipsText("当前温度");
            }
        }
    };

    private SysalixApplication.IsonlineCallBack isonLineCallBack = new SysalixApplication.IsonlineCallBack() {
        @Override
        public void isonLine(final Device device, final boolean isOnline) {
            // Writes the new state onto the device passed in (none once it is unbound); only this
            // screen's own device redraws the status line.
            if (device == null) {
                return;
            }
            device.setOnline(isOnline);
            if(titleBottomText != null && device.getMacAddress().equals(HeaterActivity.this.device.getMacAddress())){
                titleBottomText.setText(device.isOnline()?"设备在线":"设备离线");
            }
        }

    };

    /**
     * Once started, it redraws from the status record and reposts itself every 100 ms.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updataUI(DevStatueInformationBean.getInstance(device.getXDevice()));
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Redraws each status section from one record and skips a section when its string is empty; a
     * null state skips the whole redraw.
     */
    public void updataUI(DevStatueInformationBean.DevStatueInformation bean) {

        LogUtil.LogXlink("updataUI : " + bean.toString());
        if(bean.getState() == null){
            return;
        }
        // The target temperature is drawn only while the state is something other than "0".
        if (!bean.getState().equals("0")) {
            if(!isEmpty(bean.getUpperTemp())) {
                temp = Integer.parseInt(bean.getUpperTemp());
                String maxTemp = DevStatueInformationBean.getInstance(device.getXDevice()).getMaxTemp();
                try {
                    int max = Integer.parseInt(maxTemp);
                    int min = 40;
                    // The slider mapping in reverse: upper limit 57 with max 75 gives 100*17/35 =
                    // 48.
                    int progress = 100 * (temp - min) / (max - min);
                    // Moves the thumb only when it is off by more than one degree's worth of
                    // progress. With max 75 that threshold is 100/35, about 2.86, so a thumb at 50
                    // stays put for a computed 48.
                    if (Math.abs(progress - curveSeekbar.getProgress()) > 100.0 / (max-min)) {
                        curveSeekbar.setProgress(progress);
                        LogUtil.LogXlink("updataUI : progress = " + progress);
                    }
                    curveSeekbar.setTipsText("目标温度");
                    curveSeekbar.setProgressText(temp + "");
                    curveSeekbar.invalidate();
                    // Every redraw queues another show, so with several pending, the first one to
                    // fire restores the current temperature.
                    handler.postDelayed(show, 3000);
                } catch (NumberFormatException e){

                }
            }
        }
        if (!isEmpty(bean.getOutsideTemp())) {
            mOutTemp.setText(bean.getOutsideTemp());             //室外温度
        }

        // Run mode "0" lights auto and dims energy; any other number does the reverse.
        if(!isEmpty(bean.getRunMode())) {
            if (Integer.parseInt(bean.getRunMode()) == 0) {
                setModeAuto(true);
                setModeEnergy(false);
            } else {
                setModeAuto(false);
                setModeEnergy(true);
            }
        }

        // Any parsable state goes to setModePower, and only "0" marks the power as off for
        // ClickPower.
        if(!isEmpty(bean.getState())){
            try {
                int state = Integer.parseInt(bean.getState());
                //开关机状态
                if (bean.getState().equals("0")) {
                    setModePower(state);
                    powerIsOn = false;
                } else {
                    setModePower(state);
                    powerIsOn = true;
                }
            } catch (NumberFormatException e){}
        }

        // Both fields first show the raw run-time string. A value in "h:m" form then replaces the
        // energy field with 3 per hour run: "12:30" gives 3*(12 + 30/60.0) = 37.5.
        if(!isEmpty(bean.getAll_time())) {
            mTextRunTime.setText(bean.getAll_time());
            mTextEnergy.setText(bean.getAll_time());
            if(bean.getAll_time().contains(":")){
                String[] strings = bean.getAll_time().split(":");
                if(strings.length == 2) {
                    try {
                        int hour = Integer.parseInt(strings[0]);
                        int min = Integer.parseInt(strings[1]);
                        float power = (float) (3 * (hour + min/60.0));
                        mTextEnergy.setText("" + power);
                    } catch (NumberFormatException e){}
                }
            }
        } else {
            // When there is no run time yet, both fields show "00".
            mTextRunTime.setText("00");
            mTextEnergy.setText("00");
        }

        // Each fault code found anywhere in the string appends its label followed by a space.
        if(!isEmpty(bean.getBadData())){
            String faults = "";
            String data = bean.getBadData();
            if(data.contains("A12")){
                faults += "低压告警 ";
            }
            if(data.contains("A13")){
                faults += "高压告警 ";
            }
            if(data.contains("A21")){
                faults += "水温探头故障 ";
            }
            if(data.contains("A22")){
                faults += "外机探头故障 ";
            }
            if(data.contains("A23")){
                faults += "排气探头故障 ";
            }
            if(data.contains("A25")){
                faults += "环境探头故障 ";
            }
            if(data.contains("A26")){
                faults += "回气探头故障 ";
            }
            if(data.contains("A41")){
                faults += "电流过载保护 ";
            }
            if(data.contains("A71")){
                faults += "电加热异常 ";
            }
            if(data.contains("A51")){
                faults += "和外机板连线中断 ";
            }
            if(data.contains("A61")){
                faults += "排气温度过高 ";
            }
            // Clears the cached fault string before showing the dialog, so the same faults do not
            // pop up again on the next redraw. The trailing space is dropped first.
            if(!"".equals(faults)){
                DevStatueInformationBean.getInstance(device.getXDevice()).setBadData("");
                faults = faults.substring(0, faults.length() - 1);
                showImageDiaog(R.mipmap.fault_icon, faults, "");
            }
        }
    }

    @OnClick(R.id.view_titlebar_left)
    void ClickLeft() {
        finish();
    }

    @OnClick(R.id.view_titlebar_right)
    void ClickRight() {
        showPopUp();
    }

    /**
     * The mode buttons only send commands; their highlight changes when the device reports the new
     * run mode and updataUI redraws.
     */
    @OnClick(R.id.activity_heater_mode_auto)
    void ClickAuto() {
        ControlUtil.sendDataToDevice(device, InstructionUtil.getRun_Mode(0));
    }

    @OnClick(R.id.activity_heater_mode_energy)
    void ClickEnergy() {
        ControlUtil.sendDataToDevice(device, InstructionUtil.getRun_Mode(1));
    }

    /**
     * Only recolors the warming button while it is pressed. It returns false so the click still
     * fires.
     */
    @OnTouch(R.id.activity_heater_mode_warming)
    boolean TouchWarm(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setModeWarm(true);
                break;
            case MotionEvent.ACTION_UP:
                setModeWarm(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setModeWarm(false);
                break;
        }
        return false;
    }

    @OnClick(R.id.activity_heater_mode_warming)
    void ClickWarm() {
        ControlUtil.sendDataToDevice(device, InstructionUtil.getModeHeat(0));
    }

    /**
     * Toggles based on the last reported state: when the power is on it sends state 0, when off it
     * sends state 1.
     */
    @OnClick(R.id.activity_heater_mode_power)
    void ClickPower() {
        if (powerIsOn) {
            ControlUtil.sendDataToDevice(device, InstructionUtil.getDevice_State(0));
        } else {
            ControlUtil.sendDataToDevice(device, InstructionUtil.getDevice_State(1));
        }
    }

    private String filePath;
    @OnClick(R.id.activity_heater_share)
    void ClickShare() {
        // The screenshot goes to a fixed file under external storage, which wechatShare reads
        // back; each share overwrites that file.
        filePath = Environment.getExternalStorageDirectory()+"/DCIM/aaaa.png";
        ScreenShot.shoot(this,new File(filePath));
        // Posts to the timeline; WXSceneSession would send to a chat session.
        wechatShare(SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * On shows the lit icon with orange text, and off shows the gray variants; setModeEnergy and
     * setModeWarm follow the same pattern.
     */
    public void setModeAuto(boolean isOn){
        if(isOn) {
            mIModeAuto.setImageResource(R.mipmap.icon_auto_on);
            mTModeAuto.setTextColor(getResources().getColor(R.color.orange_F38443));
        } else {
            mIModeAuto.setImageResource(R.mipmap.icon_auto_off);
            mTModeAuto.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
        }
    }

    public void setModeEnergy(boolean isOn){
        if(isOn) {
            mIModeEnergy.setImageResource(R.mipmap.icon_energy_on);
            mTModeEnergy.setTextColor(getResources().getColor(R.color.orange_F38443));
        }else{
            mIModeEnergy.setImageResource(R.mipmap.icon_energy_off);
            mTModeEnergy.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
        }
    }

    public void setModeWarm(boolean isOn){
        if(isOn) {
            mIModeWarm.setImageResource(R.mipmap.icon_warming_on);
            mTModeWarm.setTextColor(getResources().getColor(R.color.orange_F38443));
        }else{
            mIModeWarm.setImageResource(R.mipmap.icon_warming_off);
            mTModeWarm.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
        }
    }

    /**
     * State 0 shows the off icon. States 1 to 6 show the on icon with a status label under the
     * dial, using gray text for 3 and orange for the rest. Any other value leaves the views as
     * they were.
     */
    public void setModePower(int state){
        switch (state){
            case 0:
                mIModePower.setImageResource(R.mipmap.icon_power_off);
                curveSeekbar.setBottomText("关机");
                mTModePower.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
                break;
            case 1:
                mIModePower.setImageResource(R.mipmap.icon_power_on);
                curveSeekbar.setBottomText("待机");
                mTModePower.setTextColor(getResources().getColor(R.color.orange_F38443));
                break;
            case 2 :
                mIModePower.setImageResource(R.mipmap.icon_power_on);
                curveSeekbar.setBottomText("制热");
                mTModePower.setTextColor(getResources().getColor(R.color.orange_F38443));
                break;
            case 3:
                mIModePower.setImageResource(R.mipmap.icon_power_on);
                curveSeekbar.setBottomText("告警");
                mTModePower.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
                break;
            case 4:
                mIModePower.setImageResource(R.mipmap.icon_power_on);
                curveSeekbar.setBottomText("化霜");
                mTModePower.setTextColor(getResources().getColor(R.color.orange_F38443));
                break;
            case 5:
                mIModePower.setImageResource(R.mipmap.icon_power_on);
                curveSeekbar.setBottomText("加氟");
                mTModePower.setTextColor(getResources().getColor(R.color.orange_F38443));
                break;
            case 6:
                mIModePower.setImageResource(R.mipmap.icon_power_on);
                curveSeekbar.setBottomText("测试");
                mTModePower.setTextColor(getResources().getColor(R.color.orange_F38443));
                break;
        }
    }

    /**
     * Built once from initView. Each menu entry dismisses the popup before opening another screen
     * for this device.
     */
    public void initPopUp() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_popupwindow, null);
        layout.findViewById(R.id.view_popup_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivityDevice(SettingActivity.class, device);
            }
        });

        layout.findViewById(R.id.view_popup_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivityDevice(RenameActivity.class, device);
            }
        });

        layout.findViewById(R.id.view_popup_updata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivityDevice(DeviceVersionActivity.class, device);
            }
        });

        layout.findViewById(R.id.view_popup_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding needs confirmation: the first button only closes the popup and the
                // dialog, and the second removes the device.
                showDialogWithtwoButton("提示", "是否解除绑定？", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        disDialogWithtwoButton();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the device locally, blanks its saved preference, uploads the
                        // remaining device list, then closes this screen.
                        DeviceManage.getInstance().removeDevice(device.getMacAddress());
                        SharedPreferencesUtil.keepShared(device.getMacAddress(), "");
                        updatedevice_online();
                        popupWindow.dismiss();
                        disDialogWithtwoButton();
                        finish();
                    }
                });

            }
        });

        // Measures the content with no size limits to get its natural size, because the
        // PopupWindow is created with an explicit width and height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(w, h);
        int height = layout.getMeasuredHeight();
        int width = layout.getMeasuredWidth();
        popupWindow = new PopupWindow(layout, width, height);

    }

    private void showPopUp() {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //点击其他地方消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(mImageRight);
    }


    /**
     * Uploads the current device list as user properties; both result callbacks ignore the
     * outcome.
     */
    private void updatedevice_online() {
        HttpManage.getInstance().setUserproperty(devicesTostring(), new HttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(int code, String response) {
            }
        });
    }

    /**
     * The returned map holds one entry per device, mapping its MAC to its name, plus a "Devices"
     * entry that lists the per-device property maps. A repeated MAC keeps only the last name.
     */
    private Map<String, Object> devicesTostring() {
        Map<String, Object> praram = new HashMap<>();
        // Also replaces the devices field with the manager's current list.
        devices = DeviceManage.getInstance().getDevices();
        List<Map<String, String>> devs = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {

            XDevice xdevice = devices.get(i).getxDevice();
            Map<String, String> dev = new HashMap<>();
            dev.put("macAddress", xdevice.getMacAddress());
            dev.put("deviceID", xdevice.getDeviceId() + "");
            dev.put("version", xdevice.getVersion() + "");
            dev.put("mcuHardVersion", xdevice.getMcuHardVersion() + "");
            dev.put("mucSoftVersion", xdevice.getMcuSoftVersion() + "");
            dev.put("productID", xdevice.getProductId() + "");
            dev.put("accessKey", xdevice.getAccessKey() + "");
            // the access key must not end up in the log
            LogUtil.LogXlink("device : " + xdevice.getMacAddress());
            devs.add(dev);
            praram.put(devices.get(i).getMacAddress(), devices.get(i).getDeviceName());
        }
        LogUtil.LogXlink("devices : " + devs.size());
        praram.put("Devices", devs);
        return praram;
    }

    /**
     * Sends a webpage message whose title carries the energy text. The thumbnail is the screenshot
     * scaled to 20%, or the water-heater icon when the screenshot cannot be read.
     */
    private void wechatShare(int scene) {
        WXWebpageObject textpage = new WXWebpageObject();
        textpage.webpageUrl = "http://m.share.example";
        WXMediaMessage msg = new WXMediaMessage(textpage);
        msg.title = "示例空气能热水器已为我节能" + mTextEnergy.getText().toString() + "kw";
        bitmap = getLoacalBitmap(filePath);
        Matrix matrix = new Matrix();
        matrix.postScale(0.2f, 0.2f);
        if (bitmap != null) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_waterheater);

        if (bitmap == null) {
            msg.setThumbImage(thumb);
        } else {
            msg.setThumbImage(bitmap);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction only has to tell requests apart, and the current time in milliseconds
        // serves for that.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Any scene other than a chat session is sent to the timeline.
        req.scene = scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Returns null when the file cannot be opened or its bytes do not decode; the stream is closed
     * in either case.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try (FileInputStream fis = new FileInputStream(url)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The first time the window gains focus, the screen is redrawn once from the status record;
     * later focus changes do nothing here.
     */
    private boolean isFrist = true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFrist) {
            updataUI(DevStatueInformationBean.getInstance(device.getXDevice()));
            isFrist = false;
        }
    }
}
