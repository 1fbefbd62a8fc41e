/*
 * Main device list: it shows the devices kept by DeviceManage, refreshes them on each resume and
 * opens HeaterActivity for a tapped device. On resume it asks every device for its full data,
 * applies names saved in SharedPreferences under each MAC address, and switches between an
 * empty-state panel and the list. A callback registered with the application and the Xlink connect
 * listener both update a device's online flag in DeviceManage and then refresh the adapter. The
 * list footer and the add-device button both lead to AddDeviceActivity.
 */
package com.sysalix.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalix.client.SysalixApplication;
import com.sysalix.client.R;
import com.sysalix.client.activity.AddDeviceActivity;
import com.sysalix.client.activity.HeaterActivity;
import com.sysalix.client.adapter.DevicesAdapter;
import com.sysalix.client.bean.Device;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.ControlUtil;
import com.sysalix.client.util.InstructionUtil;
import com.sysalix.client.util.LogUtil;
import com.sysalix.client.util.SharedPreferencesUtil;
import com.sysalix.client.util.XlinkUtils;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ConnectDeviceListener;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceFragment extends BaseFragment {


    @Bind(R.id.view_titlebar_leftimage)
    ImageView leftimage;

    @Bind(R.id.view_titlebar_centertext)
    TextView titleText;

    @Bind(R.id.fragment_my_device_list)
    ListView listView;

    @Bind(R.id.fragment_my_device_add_device)
    LinearLayout fragment_my_device_add_device;

    @Bind(R.id.icon_add)
    ImageView icon_add;
    @Bind(R.id.tv_add)
    TextView tv_add;


    @Bind(R.id.fragment_my_device_no_device)
    LinearLayout noDeviceView;

    private List<Device> devices = new ArrayList<>();

    private DevicesAdapter devicesAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Called with a device and its online state; a null device or MAC address is skipped,
     * otherwise the stored copy is looked up by MAC, updated, written back and the list refetched
     * before the adapter redraws.
     */
    private SysalixApplication.IsonlineCallBack isonLineCallBack = new SysalixApplication.IsonlineCallBack() {
        @Override
        public void isonLine(Device dev, boolean isOnline) {

            if (dev != null && dev.getMacAddress() != null) {
                Device device = DeviceManage.getInstance().getDevice(dev.getMacAddress());
                device.setOnline(isOnline);
                DeviceManage.getInstance().updateDevice(device);
                devices = DeviceManage.getInstance().getDevices();
                devicesAdapter.notifyDataSetChanged();
            }
        }
    };

    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_device, container, false);
        ButterKnife.bind(this, view);
        initData();
        initView();
        // Registers the online callback before calling isonline(); onResume registers it again
        // each time.
        SysalixApplication.getInstance().regissterIsonlineCallBack(isonLineCallBack);
        SysalixApplication.getInstance().isonline();
        return view;
    }

    @Override
    public void onResume() {
        //xlink 获取设备
        super.onResume();

        // Reloads from DeviceManage each time the page returns, so changes made while another
        // screen was on top show up; each device is sent the getAll_Data instruction, and an empty
        // list sends nothing.
        devices = DeviceManage.getInstance().getDevices();
        for (Device device : devices) {
            ControlUtil.sendDataToDevice(device, InstructionUtil.getAll_Data());
        }
        SysalixApplication.getInstance().regissterIsonlineCallBack(isonLineCallBack);
        //应用保存的设备名称
        initRename(devices);

        // With no devices the add button gets the orange background, white text and plain add
        // icon, and the empty panel replaces the list; otherwise the button is greyed out and the
        // list is shown.
        if (devices == null || devices.size() == 0) {
            fragment_my_device_add_device.setBackgroundResource(R.drawable.bg_round_orange);
            icon_add.setImageResource(R.mipmap.icon_add);
            tv_add.setTextColor(getResources().getColor(R.color.white));
            noDeviceView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            fragment_my_device_add_device.setBackgroundResource(R.mipmap.add_bt_bg_no);
            icon_add.setImageResource(R.mipmap.icon_add_no);
            tv_add.setTextColor(getResources().getColor(R.color.gray_d2d2d2));
            noDeviceView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        LogUtil.LogXlink("size : " + devices.size());
        // devices was reassigned above, so the adapter is given the list just fetched before it
        // redraws.
        devicesAdapter.setData(devices);
        devicesAdapter.notifyDataSetChanged();
    }

    /**
     * Applies saved names: for each device, the value stored under its MAC address replaces the
     * name when it is neither null nor empty, and the change is written back to DeviceManage. For
     * example a device whose MAC has the stored value Kitchen is shown as Kitchen; one with no
     * stored value keeps its name.
     */
    private void initRename(List<Device> devices) {

        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            String temp = SharedPreferencesUtil.queryValue(device.getMacAddress());
            if ("".equals(temp) || temp == null) {

            } else {
                devices.get(i).setDeviceName(temp);
                DeviceManage.getInstance().updateDevice(device);

            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        devices = DeviceManage.getInstance().getDevices();
        devicesAdapter = new DevicesAdapter(getActivity());
        // Style 0 is this list's row style; ChoiceDeviceFragment passes 1.
        devicesAdapter.setStyle(0);
        devicesAdapter.setData(devices);
    }

    @Override
    protected void initView() {
        super.initView();

        titleText.setText("我的设备");
        leftimage.setVisibility(View.INVISIBLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_list_footer_add_device, null, false);
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        listView.addFooterView(view);
        listView.setAdapter(devicesAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.LogXlink("" + devices.get(position).getxDevice().getMacAddress());

                // An online device is asked for its full data and HeaterActivity opens with the
                // Device serialized into a Bundle under Sign_Device.
                if (devices.get(position).isOnline()) {
                    ControlUtil.sendDataToDevice(devices.get(position), InstructionUtil.getAll_Data());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(HeaterActivity.Sign_Device, devices.get(position));
                    Intent intent = new Intent(getActivity(), HeaterActivity.class);
                    intent.putExtra(HeaterActivity.Sign_Device, bundle);
                    startActivity(intent);
                } else {
                    // An offline device gets a connection attempt through XlinkAgent; ret is only
                    // what the request call returned and is logged, while the actual outcome
                    // arrives later in onConnectDevice.
                    int ret = XlinkAgent.getInstance().connectDevice(devices.get(position).getxDevice(), "8888", new ConnectDeviceListener() {
                        @Override
                        public void onConnectDevice(XDevice xDevice, final int result) {
                            // Result 0 marks the device online in DeviceManage and refreshes the
                            // list; any other result is shown as a short tip with its code.
                            if (result == 0) {
                                Device device = DeviceManage.getInstance().getDevice(xDevice);
                                device.setOnline(true);
                                DeviceManage.getInstance().updateDevice(device);
                                devices = DeviceManage.getInstance().getDevices();
                                devicesAdapter.notifyDataSetChanged();
                            } else {
                                XlinkUtils.shortTips("connect_error: " + result);
                            }
                        }
                    });
                    // HeaterActivity opens straight after the connect request, without waiting for
                    // onConnectDevice.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(HeaterActivity.Sign_Device, devices.get(position));
                    Intent intent = new Intent(getActivity(), HeaterActivity.class);
                    intent.putExtra(HeaterActivity.Sign_Device, bundle);
                    startActivity(intent);

                    LogUtil.LogUeser("连接设备： " + ret);

                }
            }
        });

        // Tapping the footer opens AddDeviceActivity, the same target as the add-device button.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDeviceFragment.this.startActivity(new Intent(getActivity(), AddDeviceActivity.class));

            }
        });
        devicesAdapter.setData(devices);
        devicesAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.fragment_my_device_add_device)
    void ClickAddDevice() {
        this.startActivity(new Intent(getActivity(), AddDeviceActivity.class));

    }
}
