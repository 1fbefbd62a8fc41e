/*
 * Runs a five-page wizard. It sends the entered Wi-Fi name and password to a device by multicast
 * smart linking, then scans the local network every 3 s for a device whose MAC matches the one the
 * link reported. The matching device is subscribed with its existing access key or a newly
 * generated one, registered with DeviceManage, and the full device list is uploaded to the server.
 * Pages 0 to 4 are intro, credentials, connecting, result and device list. The button and back
 * handlers move between them, and a 200 ms runnable restyles the title and button for the current
 * page. Static fields hold the latest instance and its views so the static back handler can drive
 * the pager from outside.
 */
package com.sysalix.client.fragment;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.google.gson.Gson;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.sysalix.client.Constant;
import com.sysalix.client.R;
import com.sysalix.client.adapter.DevicesAdapter;
import com.sysalix.client.adapter.IntroductionPagerAdapter;
import com.sysalix.client.bean.Device;
import com.sysalix.client.eventbus.AddDeviceEvent;
import com.sysalix.client.http.HttpHelper;
import com.sysalix.client.http.HttpManage;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.LogUtil;
import com.sysalix.client.util.XlinkUtils;
import com.sysalix.client.view.viewpager.IndexViewPager;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;
import io.xlink.wifi.sdk.listener.SetDeviceAccessKeyListener;
import io.xlink.wifi.sdk.listener.SubscribeDeviceListener;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 添加设备
 */
public class AddDeviceFragment extends BaseFragment {

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that first
	 * loads this class. The polling, scanning and timeout runnables all run on it.
	 */
	private static Handler handler = new Handler();
	// 标题栏
	private ImageView view_titlebar_leftimage;
	private static LinearLayout adddev_bg;

	/**
	 * The instance most recently created by onCreateView. clickReturnOperation finishes it when
	 * the back action is taken on page 0.
	 */
	private static AddDeviceFragment fragment;

	private ISmartLinker iSmartLinker;
	private static IndexViewPager indexViewPager;
	static TextView titleText;
	private static Button button;

	private CheckBox checkBox;
	private EditText mPasswordEdit;
	private EditText mWifiNameEdit;

	// 断开连接
	private View noWifiTips;
	// 连接失败
	private View notFoundTips;
	// 连接成功
	private View successTips;

	/**
	 * Devices accepted by a scan. Copied into devices when initView runs.
	 */
	private List<XDevice> xDevices = new ArrayList<>();
	/**
	 * Backs the list on page 4 and is indexed by list position on click. devicesTostring reassigns
	 * it to the list returned by DeviceManage.
	 */
	private List<Device> devices = new ArrayList<>();
	/**
	 * Holds the last generated access key. The set-key callback reads it back when subscribing.
	 */
	private int assessKey;
	/**
	 * MAC reported by the smart linker. Scan results are accepted only when their MAC equals it,
	 * so no device is taken while it is still null.
	 */
	private String add_dev_mac;
	// 列表中选中的设备
	private XDevice xdevice;
	private DevicesAdapter addAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_device, container,
				false);
		ButterKnife.bind(this, view);

		fragment = this;
		adddev_bg = (LinearLayout) view.findViewById(R.id.adddev_bg);
		titleText = (TextView) view
				.findViewById(R.id.view_titlebar_centertext);
		view_titlebar_leftimage = (ImageView) view
				.findViewById(R.id.view_titlebar_leftimage);
		view_titlebar_leftimage.setVisibility(View.VISIBLE);

		indexViewPager = (IndexViewPager) view
				.findViewById(R.id.fragment_add_device_pager);
		initData();
		initView();

		// Starts a 200 ms polling loop that restyles the title and button from the current page;
		// onPause stops it and onResume starts it again.
		handler.post(WLANRunable);

		// Assigned after the poll is posted. The posted run executes later on the handler's
		// looper, so it sees this value.
		button = (Button) view.findViewById(R.id.fragment_add_device_button);

		return view;
	}

	/**
	 * True from onResume until onPause.
	 */
	private static boolean isOpen = false;

	@Override
	public void onResume() {
		isOpen = true;
		// onPause 停止了轮询，返回时重新开始
		handler.removeCallbacks(WLANRunable);
		handler.post(WLANRunable);
		super.onResume();
	}

	@Override
	public void onPause() {
		isOpen = false;
		handler.removeCallbacks(WLANRunable);
		ChoiceDeviceFragment.isOpen =true;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// 离开时停止定时扫描
		handler.removeCallbacks(scanok);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Also stops any smart link still sending credentials.
		super.finish();
		StopConnection();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		super.initView();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View vPageFirst = inflater.inflate(R.layout.view_add_device_first, null);
		View vPageSecond = inflater.inflate(R.layout.view_add_device_second,
				null);
		View vPageThird = inflater.inflate(R.layout.view_add_device_third,
				null);
		View vPageLast = inflater.inflate(R.layout.view_add_device_last, null);
		View vPageSuccess = inflater.inflate(R.layout.view_add_device_success, null);

		// The order of the pages here sets the indices used everywhere else: 0 intro, 1
		// credentials, 2 connecting, 3 result, 4 device list.
		indexViewPager.setAdapter(new IntroductionPagerAdapter(vPageFirst,
				vPageSecond, vPageThird, vPageLast,vPageSuccess));
		mWifiNameEdit = (EditText) vPageSecond
				.findViewById(R.id.view_add_device_second_wifi_name);
		mPasswordEdit = (EditText) vPageSecond
				.findViewById(R.id.view_add_device_second_wifi_password);
		checkBox = (CheckBox) vPageSecond
				.findViewById(R.id.view_add_device_second_wifi_password_isvisible);

		// The field starts as a password type, so the toggle starts unchecked to match. The
		// listener switches between visible and hidden password input.
		checkBox.setChecked(false);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 显示文字
					mPasswordEdit
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// Moves the caret back to the end after the input type changes.
					mPasswordEdit.setSelection(mPasswordEdit.getText().length());
					checkBox.setBackgroundResource(R.mipmap.icon_password_visible);
				} else {
					// 隐藏文字
					mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mPasswordEdit.setSelection(mPasswordEdit.getText().length());
					checkBox.setBackgroundResource(R.mipmap.icon_password_invisible);
				}
			}
		});

		// 断开连接
		noWifiTips = vPageLast.findViewById(R.id.view_add_device_last_disconnect);
		// 连接失败
		notFoundTips = vPageLast.findViewById(R.id.view_add_device_last_notfound);
		// 连接成功
		successTips = vPageLast.findViewById(R.id.view_add_device_last_success);

		// Prefills the name of the currently connected network. It is empty when no connection
		// info is available.
		mWifiNameEdit.setText(getSSid());
		
		//设备列表
		ListView dev_listView = (ListView) vPageSuccess.findViewById(R.id.dev_listView);
		addAdapter = new DevicesAdapter(getActivity());
		addAdapter.setStyle(2);
		//展示正在配置的设备
		for (XDevice xDevice : xDevices) {
			Device device = new Device(xDevice);
			devices.add(device);
		}
		//设备列表展项监听
		dev_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 注册设备
				xdevice = devices.get(position).getxDevice();
				handler.removeCallbacks(scanok);
				// A positive key means the device already has one, so it is subscribed with that
				// key directly. Otherwise a new key is set first and then used for the
				// subscription.
				if (xdevice.getAccessKey() > 0) {
					LogUtil.LogXlink(xdevice.getMacAddress() + ":已被订阅");
					int ret = XlinkAgent.getInstance().subscribeDevice(xdevice,
							xdevice.getAccessKey(),
							new SubscribeDeviceListener() {

								@Override
								public void onSubscribeDevice(XDevice xDevice,
										int statusCode) {
									switch (statusCode) {
										case 0:
											LogUtil.LogXlink("订阅成功");
											LogUtil.LogXlink(xDevice.getMacAddress());

											// On this path the manager entry is only refreshed
											// when the device is already known, never added.
											if (DeviceManage.getInstance().getDevice(xDevice)!=null){
												Device device = new Device(xDevice);
												DeviceManage.getInstance().updateDevice(device);
											}
											XlinkAgent.getInstance().initDevice(
													xdevice);
											// 绑定成功，连接设备成功
											handler.removeCallbacks(scanok);
											updatedevice_online();
											break;
										default:
											LogUtil.LogXlink("订阅失败");
											break;
									}
								}
							});
					LogUtil.LogXlink("ret : " + ret);
				} else {
					// 设置AssessKey 为随机整数
					Random random = new SecureRandom();
					// For example, nextInt -123456789 gives abs 123456789, then % 1000000000 stays
					// 123456789, and + 100000000 gives 223456789. Apart from Integer.MIN_VALUE,
					// whose absolute value stays negative, the result lies from 100000000 to
					// 1099999999, which still fits in an int.
					assessKey = Math.abs(random.nextInt()) % 1000000000
							+ 100000000;

					XlinkAgent.getInstance().initDevice(xdevice);
					XlinkAgent.getInstance().setDeviceAccessKey(xdevice,
							assessKey, new SetDeviceAccessKeyListener() {
								@Override
								public void onSetLocalDeviceAccessKey(
										XDevice xDevice, int status,
										int statusCode) {
									// 订阅设备
									XlinkAgent.getInstance().subscribeDevice(
											xDevice, assessKey,
											new SubscribeDeviceListener() {
												@Override
												public void onSubscribeDevice(
														XDevice xDevice,
														int statusCode) {
													switch (statusCode) {
														case 0:
															LogUtil.LogXlink(xDevice.getMacAddress());
															if (DeviceManage.getInstance().getDevice(xDevice)!=null){
																Device device = new Device(xDevice);
																DeviceManage.getInstance().updateDevice(device);
															}
															XlinkAgent.getInstance().initDevice(xdevice);
															// 绑定成功，连接设备成功
															handler.removeCallbacks(scanok);
															updatedevice_online();
															break;
														default:
															LogUtil.LogXlink("定于师范");
															break;
													}
												}

											});
								}
							});
				}

			}
		});

		// The adapter receives the list object devices refers to at this point.
		addAdapter.setData(devices);
		dev_listView.setAdapter(addAdapter);

	}

	/**
	 * Uploads the current device list as a user property. An HTTP error and an HTTP 200 received
	 * while still on page 2 both lead to the success tip on page 3. Any other code leaves the page
	 * unchanged.
	 */
	private void updatedevice_online() {
		// 上传设备列表
		HttpManage.getInstance().setUserproperty(devicesTostring(),new HttpHelper.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				noWifiTips.setVisibility(View.GONE);
				notFoundTips.setVisibility(View.GONE);
				successTips.setVisibility(View.VISIBLE);

				button.setText("完成");
				view_titlebar_leftimage.setVisibility(View.INVISIBLE);
				indexViewPager.setCurrentItem(3);
			}
			@Override
			public void onResponse(int code, String response) {
					if (code == HttpURLConnection.HTTP_OK) {
							handler.removeCallbacks(scanok);
							// Only acts while the connecting page is still shown. If the user has
							// moved away, the page is not changed.
							if (indexViewPager.getCurrentItem()==2){
								noWifiTips.setVisibility(View.GONE);
								notFoundTips.setVisibility(View.GONE);
								successTips.setVisibility(View.VISIBLE);

								button.setText("完成");
								view_titlebar_leftimage.setVisibility(View.INVISIBLE);
								indexViewPager.setCurrentItem(3);
							}

					}
			}
		});

	}

	/**
	 * Builds the upload payload. It holds one MAC-to-device-name entry per device, plus the key
	 * "Devices" mapped to a list of per-device maps whose values are all turned into strings with
	 * + "". The per-device JSON is only logged.
	 */
	private Map<String, Object> devicesTostring() {
		Map<String, Object> praram = new HashMap<>();
			// From here on, reads and appends through the devices field use the list returned by
			// DeviceManage.
			devices = DeviceManage.getInstance().getDevices();
			List<Map<String,String>> devs = new ArrayList<Map<String,String>>();
			for (int i = 0; i < devices.size(); i++) {
				XDevice xdevice = devices.get(i).getxDevice();
				Map<String,String>dev = new HashMap<String, String>();
				dev.put("macAddress", xdevice.getMacAddress());
				dev.put("deviceID", xdevice.getDeviceId() + "");
				dev.put("version", xdevice.getVersion() + "");
				dev.put("mcuHardVersion", xdevice.getMcuHardVersion() + "");
				dev.put("mucSoftVersion", xdevice.getMcuSoftVersion() + "");
				dev.put("productID", xdevice.getProductId() + "");
				dev.put("accessKey", xdevice.getAccessKey() + "");
				String deviceJson = new Gson().toJson(dev);
				LogUtil.LogXlink("deviceJson : " + deviceJson);
				devs.add(dev);
				praram.put(devices.get(i).getMacAddress(), devices.get(i).getDeviceName());
			}


			String temp = new Gson().toJson(devs);
			LogUtil.LogXlink("temp : " + temp);
			praram.put("Devices", devs);
		return praram;

	}

	@OnClick(R.id.fragment_add_device_button)
	void ClickButton() {
		clickOperation();
	}

	@OnClick(R.id.view_titlebar_leftimage)
	void ClickReturn() {
		clickReturnOperation();
	}

	/**
	 * Static so it can be called from outside without an instance. It steps back one page: 1 goes
	 * to 0, 2 to 1, 3 to 2, and 4 jumps to 1. On page 0 it finishes the fragment. It does nothing
	 * until a view has been created and has set indexViewPager.
	 */
	public static void clickReturnOperation() {
		if (indexViewPager != null) {
			if (indexViewPager.getCurrentItem() == 0) {
				fragment.finish();
			} else if (indexViewPager.getCurrentItem() == 1) {
				indexViewPager.setCurrentItem(0);
				button.setText("下一步");
			} else if (indexViewPager.getCurrentItem() == 2) {
				indexViewPager.setCurrentItem(1);
				button.setText("下一步");
			} else if (indexViewPager.getCurrentItem() == 3) {
				indexViewPager.setCurrentItem(2);
				button.setText("取消连接");
			} else if(indexViewPager.getCurrentItem() == 4){
				indexViewPager.setCurrentItem(1);
				button.setText("下一步");
			}
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.LogXlink("onKeyDown : addfrang");
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			clickReturnOperation();
		}
		// Returns false for every key, including after handling back.
		return false;
	};

	/**
	 * Handles the main button for the current page. Pages 0 and 1 advance one page, page 2
	 * cancels, and page 3 closes the activity whichever tip is showing.
	 */
	private void clickOperation() {
		if (indexViewPager.getCurrentItem() < 2) {
			if (indexViewPager.getCurrentItem() == 0) {
				// Without Wi-Fi, page 0 jumps straight to the result page with the no-network tip
				// instead of advancing.
				if (!XlinkUtils.isWifi()) {
					noWifiTips.setVisibility(View.VISIBLE);
					notFoundTips.setVisibility(View.GONE);
					successTips.setVisibility(View.GONE);

					button.setText("确定");
					indexViewPager.setCurrentItem(3);
					return;
				}
			} else if (indexViewPager.getCurrentItem() == 1) {
				button.setText("取消连接");
				// Starts sending the entered name and password before the pager moves to the
				// connecting page.
				Startconnection(mWifiNameEdit.getText().toString(), mPasswordEdit
						.getText().toString());
			}
			indexViewPager.setCurrentItem(indexViewPager.getCurrentItem() + 1);
		} else if (indexViewPager.getCurrentItem() == 2) {
			// Goes through the overridden finish, which also stops the smart linker.
			finish();

		} else if (indexViewPager.getCurrentItem() == 3) {
			if (noWifiTips.getVisibility() == View.VISIBLE) {
				getActivity().finish();
			} else if (notFoundTips.getVisibility() == View.VISIBLE) {
				getActivity().finish();
			} else if (successTips.getVisibility() == View.VISIBLE) {

				getActivity().finish();
			}
		}
	}

	/**
	 * Restyles the title, background and button for the current page, then re-posts itself every
	 * 200 ms until onPause removes it. On page 1 it also keeps removing the scan loop.
	 */
	Runnable WLANRunable = new Runnable() {
		@Override
		public void run() {
			if (indexViewPager.getCurrentItem() == 1) {
				handler.removeCallbacks(scanok);
				titleText.setText("连接WLAN");
				button.setVisibility(View.VISIBLE);
				// With an empty password the button is made unclickable and greyed, so page 1
				// cannot advance until a password is typed.
				if (!mPasswordEdit.getText().toString().isEmpty()) {
					adddev_bg.setBackgroundResource(R.mipmap.bg_activity);
					button.setClickable(true);
					button.setBackgroundResource(R.drawable.bg_round_white);
					button.setTextColor(getResources().getColor(R.color.orange_ec6c2d));
				} else {
					button.setClickable(false);
					button.setBackgroundResource(R.drawable.bg_round_grak);
					button.setTextColor(getResources().getColor(R.color.white));
				}

			} else if (indexViewPager.getCurrentItem()==4){
				titleText.setText("设备列表");
				button.setVisibility(View.INVISIBLE);
				adddev_bg.setBackgroundResource(R.color.pink_f2f2f2);
			}
			else {
				adddev_bg.setBackgroundResource(R.mipmap.bg_activity);
				titleText.setText("连接空气能热水器");
				button.setVisibility(View.VISIBLE);
				button.setClickable(true);
				button.setBackgroundResource(R.drawable.bg_round_white);
				button.setTextColor(getResources().getColor(R.color.orange_ec6c2d));
			}
			// Re-posting itself is what makes this a loop. Removing it from the handler is the
			// only way it stops.
			handler.postDelayed(this, 200);
		}
	};

	/**
	 * 开始连接
	 */
	private void Startconnection(String ssid, String pwd) {
		// Exceptions from starting the link are only printed. The wizard then stays on the
		// connecting page with no link running.
		iSmartLinker = MulticastSmartLinker.getInstance();
		try {
			iSmartLinker.setOnSmartLinkListener(onSmartLinkListener);

			iSmartLinker.start(getActivity(), pwd, ssid);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StopConnection() {
		if (iSmartLinker != null) {
			iSmartLinker.stop();
		}
	}

	/**
	 * onLinked records the device MAC, stops sending and starts the scan loop. onCompleted only
	 * starts the loop, so scans match nothing until a MAC is known. onTimeOut shows the not-found
	 * result.
	 */
	private OnSmartLinkListener onSmartLinkListener = new OnSmartLinkListener() {

		@Override
		public void onLinked(SmartLinkedModule smartLinkedModule) {
			LogUtil.LogXlink("onConnect>>" + smartLinkedModule);
			add_dev_mac = smartLinkedModule.getMac();
			StopConnection();
			handler.post(scanok);
		}

		@Override
		public void onCompleted() {
			LogUtil.LogXlink("onConnectOK>>");
			handler.post(scanok);
		}

		@Override
		public void onTimeOut() {
			LogUtil.LogXlink("onConnectTimeOut>>");

			// Drops any queued timeout before posting, so repeated timeouts leave only one queued
			// run.
			handler.removeCallbacks(timeout);
			handler.post(timeout);
		}

	};

	/**
	 * Does the same as onSmartLinkListener, but for the SmartLinkManipulator callback interface.
	 */
	private SmartLinkManipulator.ConnectCallBack connectCallBack = new SmartLinkManipulator.ConnectCallBack() {

		@Override
		public void onConnect(ModuleInfo moduleInfo) {
			LogUtil.LogXlink("onConnect>>" + moduleInfo);
			add_dev_mac = moduleInfo.getMac();
			StopConnection();
			handler.post(scanok);
		}

		@Override
		public void onConnectTimeOut() {
			LogUtil.LogXlink("onConnectTimeOut>>");

			handler.removeCallbacks(timeout);
			handler.post(timeout);
		}

		@Override
		public void onConnectOk() {
			LogUtil.LogXlink("onConnectOK>>");
			handler.post(scanok);
		}
	};

	/**
	 * Scans, then schedules the next scan 3 s later. If scan throws, the re-post is skipped and
	 * the loop ends.
	 */
	Runnable scanok = new Runnable() {

		@Override
		public void run() {
			try {
				scan();
				// 定时重新扫描
				handler.postDelayed(this, 3000);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};

	/**
	 * Shows the result page with only the not-found tip visible and the button label changed.
	 */
	Runnable timeout = new Runnable() {
		@Override
		public void run() {
			indexViewPager.setCurrentItem(3);
			noWifiTips.setVisibility(View.GONE);
			notFoundTips.setVisibility(View.VISIBLE);
			successTips.setVisibility(View.GONE);
			button.setText("确定");
		}
	};

	/**
	 * Scans for devices with Constant.PRODUCTID. Results arrive through scanListener. Non-negative
	 * codes are only logged.
	 */
	private void scan() {

		int ret = XlinkAgent.getInstance().scanDeviceByProductId(
				Constant.PRODUCTID, scanListener);
		LogUtil.LogXlink("ret>>>" + ret);
		if (ret < 0) {
			switch (ret) {
			// Shows the tip about the local network service and restarts the agent only when Wi-Fi
			// is on. The next scheduled scan then tries again.
			case -4:
				XlinkUtils.shortTips("未开启局域网服务");
				if (XlinkUtils.isWifi()) {
					XlinkAgent.getInstance().start();
				}
				break;
			default:
				// Any other negative code stops the smart linker. The scan loop itself keeps
				// re-posting.
				StopConnection();
				break;
			}
		}

	}

	/**
	 * Accepts only the device whose MAC equals add_dev_mac. It shows that device in the list,
	 * announces it on EventBus, and binds it with its existing key or a new random one. Success
	 * registers it with DeviceManage, uploads the list, stops scanning and stops the linker.
	 */
	private ScanDeviceListener scanListener = new ScanDeviceListener() {

		@Override
		public void onGotDeviceByScan(XDevice xdevice) {
			LogUtil.LogXlink("发现设备>>>" + xdevice);
			LogUtil.LogXlink(add_dev_mac + " : " + xdevice.getMacAddress());
			if (add_dev_mac != null && add_dev_mac.equals(xdevice.getMacAddress())) {
				
				xDevices.add(xdevice);
				
				//设备列表展示配置中设备
				Device device = new Device(xdevice);
				devices.add(device);
				addAdapter.setData(devices);
				addAdapter.notifyDataSetChanged();
				// Other EventBus subscribers learn of the device here, before its subscription has
				// finished.
				EventBus.getDefault().post(new AddDeviceEvent(device));
				
				
				
				if (xdevice.getAccessKey() > 0) {
					LogUtil.LogXlink(xdevice.getMacAddress() + ":已被订阅");
					int ret = XlinkAgent.getInstance().subscribeDevice(xdevice,
							xdevice.getAccessKey(),
							new SubscribeDeviceListener() {

								@Override
								public void onSubscribeDevice(XDevice xDevice,
										int statusCode) {
									switch (statusCode) {
										case 0:
											LogUtil.LogXlink("订阅成功");
											LogUtil.LogXlink(xDevice.getMacAddress());
											Device device = new Device(xDevice);
											DeviceManage.getInstance().addDevice(device);
																					
											if (DeviceManage.getInstance().getDevice(xDevice)==null){
												DeviceManage.getInstance().addDevice(device);
												XlinkAgent.getInstance().initDevice(xdevice);
											}
											// 绑定成功，连接设备成功
											updatedevice_online();
											handler.removeCallbacks(scanok);
											StopConnection();
											break;
										default:
											LogUtil.LogXlink("订阅失败");
											break;
									}
								}
							});
					LogUtil.LogXlink("ret : " + ret);

				} else {
					// 设置AssessKey 为随机整数
					Random random = new SecureRandom();
					assessKey = Math.abs(random.nextInt()) % 1000000000
							+ 100000000;
					XlinkAgent.getInstance().initDevice(xdevice);
					XlinkAgent.getInstance().setDeviceAccessKey(xdevice,
							assessKey, new SetDeviceAccessKeyListener() {
								@Override
								public void onSetLocalDeviceAccessKey(
										XDevice xDevice, int status,
										int statusCode) {
									// 订阅设备
									XlinkAgent.getInstance().subscribeDevice(
											xDevice, assessKey,
											new SubscribeDeviceListener() {

												@Override
												public void onSubscribeDevice(
														XDevice xDevice,
														int statusCode) {
													switch (statusCode) {
														case 0:
															LogUtil.LogXlink(xDevice.getMacAddress());
															Device device = new Device(xDevice);
															if (DeviceManage.getInstance().getDevice(xDevice)==null){
																DeviceManage.getInstance().addDevice(device);
																XlinkAgent.getInstance().initDevice(xdevice);
															}
															// 绑定成功，连接设备成功
															updatedevice_online();

															handler.removeCallbacks(scanok);
															StopConnection();
															break;
														default:
															LogUtil.LogXlink("订阅失败");
															break;
													}
												}

											});
								}
							});
				}

			}
		}
	};

	/**
	 * Collects every scanned device without checking its MAC.
	 */
	private ScanDeviceListener scanListenerFirst = new ScanDeviceListener() {

		@Override
		public void onGotDeviceByScan(XDevice xdevice) {
			xDevices.add(xdevice);
		}
	};

	/**
	 * Returns the connected network's name, or an empty string when the WifiManager or its
	 * connection info is null.
	 */
	private String getSSid() {
		WifiManager wm = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wi = wm.getConnectionInfo();
			if (wi != null) {
				String ssid = wi.getSSID();
				// The platform wraps names in double quotes, so a returned "Home" in quotes
				// becomes Home. Names of two characters or fewer, or without quotes at both ends,
				// are returned unchanged.
				if (ssid.length() > 2 && ssid.charAt(0) == '"'
						&& ssid.charAt(ssid.length() - 1) == '"') {
					ssid = ssid.substring(1, ssid.length() - 1);
				}
				return ssid;
			}
		}
		return "";
	}

}
