/*
 * Main screen whose two bottom tabs swap a device-list fragment and a personal fragment in one
 * container and colour the chosen tab. It also offers hooks to other code: one sends an all-data
 * request to every managed device, and a pair opens and closes a two-button tips dialog.
 */
package com.sysalix.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sysalix.client.R;
import com.sysalix.client.bean.Device;
import com.sysalix.client.fragment.MyDeviceFragment;
import com.sysalix.client.fragment.PersonalFragment;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.ControlUtil;
import com.sysalix.client.util.InstructionUtil;
import com.sysalix.client.view.dialog.TipsDiaglog;

/**
 * 主界面：底部两个标签切换我的设备和个人中心
 */
public class HomeActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Both fragments are created once and reused, so switching tabs puts the same instances back
     * into the container instead of new ones.
     */
    private final Fragment myDeviceFragment = new MyDeviceFragment();
    private final Fragment personalFragment = new PersonalFragment();
    private TextView mTabDevice;
    private TextView mTabPersonal;
    private TipsDiaglog twoButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mTabDevice = (TextView) findViewById(R.id.activity_home_tab_device);
        mTabPersonal = (TextView) findViewById(R.id.activity_home_tab_personal);
        mTabDevice.setOnClickListener(this);
        mTabPersonal.setOnClickListener(this);
        showTab(myDeviceFragment, mTabDevice, mTabPersonal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_home_tab_device:
                showTab(myDeviceFragment, mTabDevice, mTabPersonal);
                break;
            case R.id.activity_home_tab_personal:
                showTab(personalFragment, mTabPersonal, mTabDevice);
                break;
        }
    }

    private void showTab(Fragment fragment, TextView selected, TextView other) {
        // replace drops whatever fragment was in the container; the chosen tab then gets the
        // highlight colour and the other tab gets the grey colour.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_home_container, fragment).commit();
        selected.setTextColor(getResources().getColor(R.color.orange_F38443));
        other.setTextColor(getResources().getColor(R.color.gray_bbbbbb));
    }

    /**
     * 云端连接可用后，向每个设备请求全部数据
     */
    public void loginSuccess() {
        // getDevices returns a copy, so changes to the manager during the loop do not disturb the
        // iteration.
        for (Device device : DeviceManage.getInstance().getDevices()) {
            ControlUtil.sendDataToDevice(device, InstructionUtil.getAll_Data());
        }
    }

    public void showDialogWithtwoButton(String name, String text, String OKText, String agreeText, View.OnClickListener negitive, View.OnClickListener positive) {
        // Each call builds a new dialog and keeps only the latest one in twoButton.
        twoButton = new TipsDiaglog(this);
        twoButton.showDialogWithtwoButton(name, text, OKText, agreeText, negitive, positive);
    }

    public void disDialogWithtwoButton() {
        // Must follow a show call, because twoButton is null until then, and it closes only the
        // most recently shown dialog.
        twoButton.dismiss();
    }
}
