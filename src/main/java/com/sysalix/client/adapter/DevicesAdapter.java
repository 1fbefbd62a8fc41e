/*
 * Feeds an Android list with device rows in one of three layouts picked by style. getCount takes
 * its size from the list held by DeviceManage when style is 0 and from the adapter's own list
 * otherwise, yet getItem and getView always index the adapter's own list. So in style 0 the list
 * given to setData must be at least as long as DeviceManage's list, or getView fails with an index
 * error. Each row is inflated new, then filled from the Device at that position.
 */
package com.sysalix.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalix.client.R;
import com.sysalix.client.bean.Device;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DevicesAdapter extends BaseAdapter {

	/**
	 * Starts empty, but setData swaps in the caller's list object itself, so later changes to that
	 * list show up in the rows.
	 */
	private List<Device> devices = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context;
	private int style = 0;  // 0 ==== 设备列表   1 ===== message 列表   2 ===== 事件记录列表
	
	public DevicesAdapter(Activity context) {
		inflater = context.getLayoutInflater();
		this.context = context;
	}

	/**
	 * Stores the reference without copying, so clear() afterwards empties the caller's list too.
	 */
	public synchronized void setData(List<Device> devices) {
		this.devices = devices;
	}

	/**
	 * Empties whatever list is current, in place; it does not detach the list from its owner.
	 */
	public void clear() {
		devices.clear();
	}
	public void setStyle(int Style){
		style = Style;
	}

	@Override
	public int getCount() {
		int size ;
		// Style 0 counts DeviceManage's devices, so clearing the adapter's list does not empty a
		// style-0 list view.
		if (style==0){
			LogUtil.LogXlink("size : " +DeviceManage.getInstance().getDevices().size() );
			size = DeviceManage.getInstance().getDevices().size();
		}else{
			size = devices.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when items are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for every position and convertView is not reused; with no parent
		// and attachToRoot false, the root's layout params from XML are not applied.
		View view = inflater.inflate(R.layout.view_devices_item, null,
				false);
		ImageView deviceImageView = (ImageView) view
				.findViewById(R.id.view_devices_item_image);
		TextView tvDeviceName = (TextView) view
				.findViewById(R.id.view_device_name);
		TextView deviceLoadState = (TextView) view.findViewById(R.id.view_device_state);
		ImageView deviceIsOnline = (ImageView) view.findViewById(R.id.view_devices_item_line);

		// Device list: icon, name, a text saying online or offline, and a matching online or
		// offline icon.
		if (style == 0) {// 普通
			deviceImageView.setImageResource(devices.get(position).getDrawableId());
			tvDeviceName.setText(devices.get(position).getDeviceName());
			deviceLoadState.setText(devices.get(position).isOnline()?"设备在线":"设备离线");
			deviceIsOnline.setImageResource(devices.get(position).isOnline()? R.mipmap.icon_device_online:R.mipmap.icon_device_offline);
		} else if (style == 1) {

			// Message list: same icon and name, but the state text is hidden and the right-hand
			// image becomes an arrow.
			deviceImageView.setImageResource(devices.get(position).getDrawableId());
			tvDeviceName.setText(devices.get(position).getDeviceName());
			deviceLoadState.setVisibility(View.GONE);
			deviceIsOnline.setVisibility(View.VISIBLE);
			deviceIsOnline.setImageResource(R.mipmap.arrow);


		}else if (style == 2) {

			// Event list: no icon, and the name field shows the MAC address instead of the device
			// name. Any style other than 0 to 2 leaves the inflated row as it is.
			deviceImageView.setVisibility(View.GONE);
			tvDeviceName.setText(devices.get(position).getMacAddress());
			deviceLoadState.setVisibility(View.GONE);
			deviceIsOnline.setVisibility(View.VISIBLE);
			deviceIsOnline.setImageResource(R.mipmap.arrow);



		}
		return view;
	}
}
