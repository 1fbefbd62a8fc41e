/*
 * Lets the user edit one of three work periods stored for a device and sends the result to it. The
 * caller's bundle names the device and the slot; initData reads that slot's stored text, such as
 * "08:30-17:45". showView fills two hour/minute/AM-PM picker sets, and initView selects the stored
 * period in them and sets the toggle. When the toggle is on, the pickers are hidden and
 * "00:00-00:00" is used. On the finish action, getTimes turns the pickers back into that text
 * form, rejecting bad ranges with a dialog, and ClickRight sends it through the chosen slot's
 * instruction builder.
 */
package com.sysalix.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jeesoft.widget.pickerview.CharacterPickerView;

import com.sysalix.client.SysalixApplication;
import com.sysalix.client.R;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Device;
import com.sysalix.client.util.ControlUtil;
import com.sysalix.client.util.InstructionUtil;
import com.sysalix.client.util.LogUtil;
import com.sysalix.client.view.togglebutton.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class SetTimeActivity extends BaseActivity {

    @Bind(R.id.view_titlebar_centertext)
    TextView mCenterText;
    @Bind(R.id.view_titlebar_righttext)
    TextView mFinish;
    @Bind(R.id.activity_set_time1_picker_hour)
    CharacterPickerView mPickerHour1;
    @Bind(R.id.activity_set_time1_picker_min)
    CharacterPickerView mPickerMin1;
    @Bind(R.id.activity_set_time1_picker_day)
    CharacterPickerView mPickerday1;

    @Bind(R.id.activity_set_time2_picker_hour)
    CharacterPickerView mPickerHour2;
    @Bind(R.id.activity_set_time2_picker_min)
    CharacterPickerView mPickerMin2;
    @Bind(R.id.activity_set_time2_picker_day)
    CharacterPickerView mPickerday2;

    @Bind(R.id.activity_set_time_ison)
    ToggleButton toggleButton;
    @Bind(R.id.activity_set_time_view)
    LinearLayout linearLayout;

    /**
     * Read from the caller's bundle; its XDevice keys the stored timer values, and it is the
     * target of the command sent in ClickRight.
     */
    private Device device;

    /**
     * Stored periods for the three slots in "HH:mm-HH:mm" form; only the one matching curTimeWork
     * is loaded.
     */
    private String timerOne;
    private String timerTwo;
    private String timerThree;

    //从主界面传递过来选择的是哪个时段的标志
    public static final String Time_1 = "time_1";
    public static final String Time_2 = "time_2";
    public static final String Time_3 = "time_3";
    /**
     * One of Time_1, Time_2 or Time_3, read under the key Work_Time. It picks which stored timer
     * is loaded and which instruction builder ClickRight uses.
     */
    private String curTimeWork;

    /**
     * Filled by showView. getTimes maps each picker's current index back through these lists, so
     * their order must match what the pickers display.
     */
    private List<String> hours = new ArrayList<>();
    private List<String> mins = new ArrayList<>();
    private List<String> days = new ArrayList<>();

    /**
     * Mirrors the toggle. When true, all_time_str is used and the picker values are ignored.
     */
    private boolean isCheck = false;
    private String all_time_str = "00:00-00:00";

    public static final String Work_Time="work_time";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time);
        ButterKnife.bind(this);
        // initData must run before initView, which reads the timers and curTimeWork. showView must
        // fill the pickers before initView selects items in them.
        initData();
        showView();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        SysalixApplication.getInstance().setCurContext(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The bundle sits under the extra key "sign_device", and the device inside it sits under
        // the same key.
        Bundle bundle = getIntent().getBundleExtra("sign_device");
        if (bundle != null) {
            device = (Device) bundle.getSerializable("sign_device");

            curTimeWork=bundle.getString(Work_Time);
        }
        timerOne = DevStatueInformationBean.getInstance(device.getXDevice()).getTimerOne();
        timerTwo = DevStatueInformationBean.getInstance(device.getXDevice()).getTimerTwo();
        timerThree = DevStatueInformationBean.getInstance(device.getXDevice()).getTimerThree();
    }

    @Override
    protected void initView() {
        super.initView();
        mCenterText.setText("工作时段设置");
        mFinish.setText("完成");
        mFinish.setVisibility(View.VISIBLE);

        // The toggle starts on only when the slot's stored period equals all_time_str. A null
        // timer leaves the toggle and isCheck unchanged, and init_pickerData then does nothing.
        if(curTimeWork.equals(Time_1)){
            if(timerOne!=null){
                if(timerOne.equals(all_time_str)){
                    toggleButton.setToggleOn();
                    isCheck = true;
                }else{
                    toggleButton.setToggleOff();
                    isCheck = false;
                }
            }

            init_pickerData(timerOne);

        }else if(curTimeWork.equals(Time_2)){

            if(timerTwo!=null){
                if(timerTwo.equals(all_time_str)){
                    toggleButton.setToggleOn();
                    isCheck = true;
                }else{
                    toggleButton.setToggleOff();
                    isCheck = false;
                }
            }
            init_pickerData(timerTwo);

        }else if(curTimeWork.equals(Time_3)){


            if(timerThree!=null){
                if(timerThree.equals(all_time_str)){
                    toggleButton.setToggleOn();
                    isCheck = true;
                }else{
                    toggleButton.setToggleOff();
                    isCheck = false;
                }
            }
            init_pickerData(timerThree);

        }


        // The listener keeps the picker panel's visibility and isCheck in step with later toggles.
        linearLayout.setVisibility(isCheck ? View.GONE : View.VISIBLE);
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                linearLayout.setVisibility(on ? View.GONE : View.VISIBLE);
                isCheck = on;
            }
        });
    }

    private void init_pickerData(String time) {

        if(time!=null){
            // Example: "08:30-17:45" becomes "08:30:17:45" and splits into 8, 30, 17 and 45. A
            // part that does not parse stays 0, and fewer than four parts leave the rest at 0.
            String[] strs = time.replace("-",":").split(":");
            int[] result = new int[4];
            for(int i=0;i<strs.length;i++){
                try {
                    result[i] = Integer.parseInt(strs[i]);
                }catch(NumberFormatException e){
                }
                LogUtil.LogXlink(i+" : "+result[i]);
            }
            // 小时选择器只有 0-11，下午由 AM/PM 选择器表示
            mPickerHour1.setCurrentItems(result[0] % 12, 0, 0);
            mPickerMin1.setCurrentItems(result[1], 0, 0);

            // Hours 12 to 23 select PM (index 1), so 17 shows as hour 5 PM.
            if(result[0]>=12){
                mPickerday1.setCurrentItems(1, 0, 0);
            }else{
                mPickerday1.setCurrentItems(0, 0, 0);
            }

            mPickerHour2.setCurrentItems(result[2] % 12, 0, 0);
            mPickerMin2.setCurrentItems(result[3], 0, 0);


            if(result[2]>=12){
                mPickerday2.setCurrentItems(1, 0, 0);
            }else{
                mPickerday2.setCurrentItems(0, 0, 0);
            }

        }

    }


    @OnClick(R.id.view_titlebar_left)
    void ClickLeft() {
        finish();
    }

    @OnClick(R.id.view_titlebar_right)
    void ClickRight() {

        // An empty result means getTimes rejected the range and already showed a dialog, so the
        // screen stays open for correction.
        if(!"".equals(getTimes())){
            // With the toggle on, all_time_str is sent directly. If curTimeWork matches no slot,
            // nothing is sent, but the screen still closes.
            if(curTimeWork.equals(Time_1)){
                ControlUtil.sendDataToDevice(device,isCheck?InstructionUtil.getTime_One(all_time_str):InstructionUtil.getTime_One(getTimes()));
            }else if(curTimeWork.equals(Time_2)){
                ControlUtil.sendDataToDevice(device,isCheck?InstructionUtil.getTime_Two(all_time_str):InstructionUtil.getTime_Two(getTimes()));
            }else if(curTimeWork.equals(Time_3)){
                ControlUtil.sendDataToDevice(device,isCheck?InstructionUtil.getTime_Three(all_time_str):InstructionUtil.getTime_Three(getTimes()));
            }
            finish();

        }
    }

    private void showView() {
        // Hours run 0 to 11 and minutes 0 to 59; the AM/PM list supplies the afternoon half.
        for (int i = 0; i < 12; i++) {
            hours.add(i + "");
        }
        for (int i = 0; i < 60; i++) {
            mins.add(i + "");
        }

        days.add("AM");
        days.add("PM");

        mPickerHour1.setPicker(hours);
        mPickerMin1.setPicker(mins);
        mPickerday1.setPicker(days);

        mPickerHour2.setPicker(hours);
        mPickerMin2.setPicker(mins);
        mPickerday2.setPicker(days);

        // The hour and minute wheels wrap around; the AM/PM wheels do not.
        mPickerHour1.setCyclic(true);
        mPickerMin1.setCyclic(true);

        mPickerHour2.setCyclic(true);
        mPickerMin2.setCyclic(true);
    }

    public String getTimes() {

        String hour1 = hours
                .get(mPickerHour1.getCurrentItem());
        String min1 = mins
                .get(mPickerMin1.getCurrentItem());

        //当前选择的早上还是下午
        if(days
                .get(mPickerday1.getCurrentItem()).equals("PM")){
            // Example: hour index 5 with PM gives "17", and index 0 with PM gives "12".
            hour1 = (Integer.parseInt(hour1)+12)+"";
        }

        hour1 = toTwoBit(hour1);
        min1 = toTwoBit(min1);


        String hour2 = hours
                .get(mPickerHour2.getCurrentItem());
        String min2 = mins
                .get(mPickerMin2.getCurrentItem());

        //当前选择的早上还是下午
        if(days
                .get(mPickerday2.getCurrentItem()).equals("PM")){
            hour2 = (Integer.parseInt(hour2)+12)+"";
        }
        hour2 = toTwoBit(hour2);
        min2 = toTwoBit(min2);


        String times = "";


        // With the toggle on, all_time_str is returned without any range checks.
        if (isCheck) {
            times = all_time_str;
        } else {

            //判断开始结束时间大小
            try{
                int h1 = Integer.parseInt(hour1);
                int h2 = Integer.parseInt(hour2);
                int m1 = Integer.parseInt(min1);
                int m2 = Integer.parseInt(min2);

                // Equal start and end are accepted only at 00:00, which yields all_time_str, the
                // same value the toggle produces.
                if(h1 == h2 && m1 == m2){
                    if(h1 == 0 && m1 == 0){
                        times = all_time_str;
                    }else{
                        showDialogWithText("设置的起止时间不能同一时间");
                        times = "";
                    }

                }else{
                    // Example: 08:30 to 17:45 passes and gives "08:30-17:45", while 18:00 to 09:00
                    // fails. A range therefore cannot cross midnight.
                    if(h1 > h2||(h1 == h2&&m1 > m2)){
                        showDialogWithText("开始时间不能晚于结束时间");
                        times = "";
                    }else{
                        times = hour1 + ":" + min1 + "-" + hour2 + ":" + min2;
                    }
                }

            }catch (NumberFormatException e){
                // If parsing fails, the text is built without the order checks.
                times = hour1 + ":" + min1 + "-" + hour2 + ":" + min2;
            }


        }


        return times;
    }

    /**
     * Pads single-character values with a leading zero, so "7" becomes "07"; other strings are
     * returned unchanged.
     */
    private String toTwoBit(String data){
        if(data.length()==1){
            data = "0"+data;
        }
        return data;
    }

}
