/*
 * Renames a device: the title bar's right text becomes a done button that saves the name locally
 * under the device's MAC address, updates the device object the manager holds, and closes the
 * screen.
 */
package com.sysalix.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalix.client.R;
import com.sysalix.client.bean.Device;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.SharedPreferencesUtil;

/**
 * 设备重命名：名称按MAC地址保存在本地
 */
public class RenameActivity extends BaseActivity implements View.OnClickListener {

    private Device device;
    private EditText mName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);
        device = getDevice();
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.view_titlebar_centertext)).setText("重命名");
        TextView finish = (TextView) findViewById(R.id.view_titlebar_righttext);
        finish.setText("完成");
        finish.setVisibility(View.VISIBLE);
        mName = (EditText) findViewById(R.id.activity_rename_name);
        // The field starts with the current name, so saving without edits keeps that name.
        mName.setText(device.getDeviceName());
        findViewById(R.id.view_titlebar_left).setOnClickListener(this);
        findViewById(R.id.view_titlebar_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_titlebar_left:
                finish();
                break;
            case R.id.view_titlebar_right:
                String name = mName.getText().toString();
                // Only a completely empty name is refused; a name made only of spaces is accepted
                // as typed.
                if (isEmpty(name)) {
                    showDialogWithText("请输入设备名称");
                } else {
                    // The MAC address itself is the preference key, so each device has one stored
                    // name and a rename overwrites the old one.
                    SharedPreferencesUtil.keepShared(device.getMacAddress(), name);
                    // The device is looked up again by MAC so the name is set on the instance the
                    // manager holds, not only on this screen's copy.
                    DeviceManage.getInstance().getDevice(device.getMacAddress()).setDeviceName(name);
                    finish();
                }
                break;
        }
    }
}
