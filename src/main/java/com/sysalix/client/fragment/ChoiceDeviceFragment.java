/*
 * Add-device screen whose list holds one fixed sample water heater entry; picking it moves on to
 * AddDeviceFragment, and the back image finishes the hosting activity. A public static isOpen flag
 * records whether the fragment is between start and stop, readable from any class without a
 * reference to the fragment.
 */
package com.sysalix.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalix.client.R;
import com.sysalix.client.adapter.DevicesAdapter;
import com.sysalix.client.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDeviceFragment extends BaseFragment {

    /**
     * Set true in onStart and onResume, set false in onStop, onDestroy and when an entry is
     * picked; being static, it is shared by every instance.
     */
    public static boolean isOpen = false;

    @Bind(R.id.view_titlebar_centertext)
    TextView titleText;

    @Bind(R.id.fragment_choice_device_list)
    ListView listView;

    private List<Device> devices = new ArrayList<>();

    private DevicesAdapter devicesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_device, container, false);
        // Views must be bound before initView touches titleText and listView, and initData must
        // run before initView so the adapter already exists when it is set on the list.
        ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    @OnClick(R.id.view_titlebar_leftimage)
    void ClickReturn() {
        getActivity().finish();
    }

    @Override
    public void onResume() {
        isOpen = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        isOpen = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        isOpen = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        isOpen = false;
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();

        Device device = new Device();
        device.setDeviceID(1);
        device.setDeviceName("示例空气能热水器");
        device.setDrawableId(R.mipmap.icon_waterheater);
        device.setOnline(true);

        devices.add(device);
        devicesAdapter = new DevicesAdapter(getActivity());
        // Passes style 1 to the adapter, where MyDeviceFragment passes 0 for its own list.
        devicesAdapter.setStyle(1);
        devicesAdapter.setData(devices);
    }

    @Override
    protected void initView() {
        super.initView();

        titleText.setText("添加设备");
        listView.setAdapter(devicesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position leads to AddDeviceFragment, since the list holds one entry; isOpen
                // is cleared right away rather than waiting for onStop.
                startFragment(AddDeviceFragment.class);
                isOpen = false;
            }
        });

    }
}
