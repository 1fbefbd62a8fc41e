/*
 * Hosts the add-device flow in one container, starting with the device-type choice fragment, and
 * sends the back key to whichever step is showing.
 */
package com.sysalix.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.sysalix.client.R;
import com.sysalix.client.fragment.AddDeviceFragment;
import com.sysalix.client.fragment.ChoiceDeviceFragment;

/**
 * 添加设备：先选择设备类型，再配置网络
 */
public class AddDeviceActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        getFragmentMaster().install(R.id.activity_add_device_container, ChoiceDeviceFragment.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The choice fragment's static open flag tells which step is on screen: on the first
            // step back closes the activity, otherwise the add fragment handles the return.
            if (ChoiceDeviceFragment.isOpen) {
                finish();
            } else {
                AddDeviceFragment.clickReturnOperation();
            }
            // Returning true consumes the back key so the default handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
