/*
 * Login screen that checks an account and password, sends them to the server, and on success
 * chains several requests before opening HomeActivity. A successful login stores the token,
 * credentials, app id and key in shared preferences and logs XlinkAgent in. initDevice then
 * fetches the user's devices, builds, registers and connects a Device for each one, and requests
 * each device's status and then the device names. The first status reply opens HomeActivity and
 * finishes this screen; an empty device list or a JSON error does the same directly. A Handler
 * runnable polls the two input fields every 250 ms to enable or grey out the login button.
 */
package com.sysalix.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysalix.client.SysalixApplication;
import com.sysalix.client.R;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Dev_online;
import com.sysalix.client.bean.Device;
import com.sysalix.client.http.HttpHelper;
import com.sysalix.client.http.HttpManage;
import com.sysalix.client.manage.DeviceManage;
import com.sysalix.client.util.LogUtil;
import com.sysalix.client.util.SharedPreferencesUtil;
import com.sysalix.client.util.UserUtil;
import com.squareup.okhttp.Request;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Holds the most recently created instance for getActiviy; it is set in onCreate and is not
	 * cleared anywhere in this class.
	 */
	private static LoginActivity activity;
	public static LoginActivity getActiviy() {
		return activity;
	}
	@Bind(R.id.activity_login_user_head)
	ImageView mUserHead;
	@Bind(R.id.activity_login_user_name)
	EditText mPhoneNumber;
	@Bind(R.id.activity_login_password)
	EditText mPasswordET;
	@Bind(R.id.activity_login_password_isvisible)
	CheckBox mIsVisible;
	@Bind(R.id.activity_login_enter)
	Button mEnter;
	@Bind(R.id.activity_login_register)
	TextView mRegister;

	/**
	 * Read from the "curContext" intent extra (default true); it decides whether the saved account
	 * is written back into the phone field.
	 */
	private boolean isretrun = true;
	private boolean isShowDialog = true;

	private Dialog waitingDialog;
	/**
	 * Starts as the manager's list and is reassigned to DeviceManage's list after loading and
	 * after each status reply; initName iterates over it.
	 */
	private ArrayList<Device> devices = DeviceManage.getInstance().getDevices();
	private String mAccountNumber;
	private String mPassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Binding must come before initView, which sets up mIsVisible and mPasswordET.
		ButterKnife.bind(this);
		activity = this;
		
		// initData and initView also run in onResume, so the saved account is reapplied each time
		// the screen comes back.
		initData();
		initView();
	}
	
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reposting itself first turns this into a 250 ms poll that keeps running until
			// onDestroy removes it.
			handler.postDelayed(this, 250);	
			// Each tick overwrites mAccountNumber and mPassword with the live field text,
			// replacing the saved values that initData read.
			mAccountNumber = mPhoneNumber.getText().toString();
			mPassword = mPasswordET.getText().toString();
			// For example, a filled account with an empty password gives a non-clickable grey
			// button, and both fields filled give a clickable button with orange text.
			if (mAccountNumber.isEmpty() || mPassword.isEmpty()) {
				mEnter.setClickable(false);
				mEnter.setBackgroundResource(R.drawable.bg_round_grak);
				mEnter.setTextColor(getResources().getColor(R.color.white));
			} else {
				mEnter.setClickable(true);
				mEnter.setBackgroundResource(R.drawable.bg_round_white);
				mEnter.setTextColor(getResources().getColor(R.color.orange_ec6c2d));
			}
		}
	};
    
	@Override
	protected void onResume() {
		// post rather than postDelayed, so the first check runs at once on resume.
		handler.post(runnable);
		initData();
		initView();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the self-reposting poll so it no longer touches the views once the activity is
		// destroyed.
		handler.removeCallbacks(runnable);

		super.onDestroy();
		// Runs the binder's unbind, which nulls the bound view fields.
		ButterKnife.unbind(this);
	}

	@Override
	protected void initData() {
		super.initData();
		isretrun = getIntent().getBooleanExtra("curContext", true);
	
		// These keys are written by loginUser after a successful login.
		mAccountNumber = SharedPreferencesUtil.queryValue("LOGIN_USERNAME");
		mPassword = SharedPreferencesUtil.queryValue("LOGIN_PASSWORD");
	}

	/**
	 * Same check as the end of initView: it fills the phone field with the saved account only when
	 * both saved values are non-empty and isretrun is true. The saved password is never put into a
	 * field.
	 */
	public void showEtName() {
		LogUtil.LogXlink("account : " + mAccountNumber);
		if(!"".equals(mAccountNumber) && !"".equals(mPassword)) {
			LogUtil.LogXlink("account : " + mAccountNumber);
			if(isretrun){
				mPhoneNumber.setText(mAccountNumber);							
			}
		}
	}

    @Override
    protected void initView() {
    	// 默认隐藏密码
		mIsVisible.setChecked(false);
		// The password starts masked every time initView runs, matching the unchecked box.
		mPasswordET.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		mIsVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mPasswordET.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// Moves the cursor back to the end of the text after the input type change.
					mPasswordET.setSelection(mPasswordET.getText().length());
					mIsVisible.setBackgroundResource(R.mipmap.icon_password_visible);
				} else {
					mPasswordET.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
					mIsVisible.setBackgroundResource(R.mipmap.icon_password_invisible);
					mPasswordET.setSelection(mPasswordET.getText().length());
				}
			}
		});
		
		LogUtil.LogXlink("account : " + mAccountNumber);
		// Because this also runs on every resume, a saved account replaces whatever was typed in
		// the phone field whenever isretrun is true.
		if(!"".equals(mAccountNumber) && !"".equals(mPassword)) {
			LogUtil.LogXlink("account : " + mAccountNumber);
			if(isretrun){
				mPhoneNumber.setText(mAccountNumber);							
			}
		}
		
    }

	/**
	 * 点击进入
	 */
	@OnClick(R.id.activity_login_enter)
	void ClickEnter() {
		// Nothing happens when isPhoneNum rejects the text. Otherwise a password shorter than six
		// characters shows an error dialog instead of logging in: "12345" fails and "123456"
		// proceeds.
		if (isPhoneNum(mPhoneNumber.getText().toString())) {
			if (mPasswordET.getText().toString().length() >= 6) {
				mAccountNumber = mPhoneNumber.getText().toString();
				mPassword = mPasswordET.getText().toString();
				loginUser(mAccountNumber, mPassword);
			} else {
				showDialogWithText("密码格式错误，请您重试", "确定");
			}
		}
	}

	/**
	 * 点击注册
	 */
	@OnClick(R.id.activity_login_register)
	void ClickRegister() {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	/**
	 * 点击忘记密码
	 */
	@OnClick(R.id.activity_login_resetpassword)
	void ClickResetPassword() {
		startActivity(new Intent(this, ResetPasswordActivity.class));
	}

	/**
	 * 设置信息进入编辑框
	 */
	private void setMsgToET() {
		if (UserUtil.getUser() != null) {
			mPhoneNumber.setText(UserUtil.getUser().getAccountNumber());
			mPasswordET.setText(UserUtil.getUser().getPassword());
		}
	}
	
	@Override
	public void loginUser(final String user, final String pwd) {
		// Both callbacks dismiss the waiting dialog first, so it closes whether the request fails
		// or returns.
		showWaitingDialog();
		HttpManage.getInstance().login(user, pwd, new HttpHelper.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissWaitingDialog();
				showDialogWithText("网络连接失败，请重试", "确定");
			}

			@Override
			public void onResponse(int code, String response) {

				Log.i("onResponse", "code : " + code);

				dismissWaitingDialog();

				if (code == HttpURLConnection.HTTP_OK) {
					
					// A 200 body is read as a flat string map; user_id must parse as an int for
					// parseInt to succeed.
					Map<String, String> map = new Gson().fromJson(response, new TypeToken<Map<String, String>>() {}.getType());
					int appid = Integer.parseInt(map.get("user_id"));
					String authKey = map.get("authorize");
					String accessTolken = map.get("access_token");
					// LOGIN_USERNAME and LOGIN_PASSWORD are the keys initData reads back on the
					// next visit.
					SharedPreferencesUtil.keepShared("ACCESS_TOKEN", accessTolken);
					SharedPreferencesUtil.keepShared("LOGIN_USERNAME", user);
					SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", pwd);
					SharedPreferencesUtil.keepShared("APP_ID", appid);
					SharedPreferencesUtil.keepShared("APP_KEY", authKey);
					XlinkAgent.getInstance().login(appid, authKey);
					
					// Removes devices left from an earlier session before initDevice reloads the
					// list.
					DeviceManage.getInstance().clearAllDevice();
					initDevice();
					
				} else {
					
					// A non-200 body is parsed as ErrorEntity. Its msg is the default tip and is
					// replaced by local text for the listed codes.
					HttpManage.ErrorEntity errorEntity = new Gson().fromJson(response, HttpManage.ErrorEntity.class);
					String tips = errorEntity.getMsg();
					// 4001007 and 4001008 fall through to the same name_err_hint; any code not
					// listed keeps the server's message.
					switch (errorEntity.getCode()) {
					case 4001007:
					case 4001008:
						tips = getString(R.string.name_err_hint);
						break;
					case 5031001:
						tips = getString(R.string.service_err_hint);
						break;
					case 4041011:
						tips = "该手机号未被注册";
						break;
					}
					showDialogWithText(tips, "确定");
				}
			}
		});
	}
	
	private List<Dev_online> devs = new ArrayList<Dev_online>();

	private void initDevice() {
		HttpManage.getInstance().getUserpropertydevices(new HttpHelper.ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				showDialogWithText("网络连接失败，请重试", "确定");
			}

			@Override
			public void onResponse(int code, String response) {
				response.replace("\\", "");
				response.replace("\\", "");
				LogUtil.LogXlink("response : "+ response);
				// Empties the manager again before rebuilding it from this response.
				DeviceManage.getInstance().clearAllDevice();
				JSONArray ja;
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtil.LogXlink("jsonObject : "+ jsonObject);
					ja = jsonObject.getJSONArray("Devices");
					LogUtil.LogXlink(jsonObject.getJSONArray("Devices")+"");
					// An empty list goes home straight away because no status reply will come to
					// do it. The loop below then runs zero times and initName still runs.
					if (ja.length() == 0) {
						startActivity(new Intent(LoginActivity.this, HomeActivity.class));
						finish();
					}
					devs.clear();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						// deviceType, flag, devicePort and mcuSoftVersion are fixed values and are
						// not read from the response.
						int deviceType = 1;
						String macAddress = jo.getString("macAddress");
						int mcuHardVersion = jo.getInt("mcuHardVersion");
						int flag = 5;
						String productID = jo.getString("productID");
						String accesskey = jo.getString("accessKey");
						String devicePort ="123";
						int version = jo.getInt("version");
						int deviceID = jo.getInt("deviceID");
						
						Dev_online dev = new Dev_online();
						dev.setDeviceType(deviceType);
						dev.setMacAddress(macAddress);
						dev.setMcuHardVersion(mcuHardVersion);
						dev.setFlag(flag);
						dev.setProductID(productID);
						dev.setAccesskey(accesskey);
						dev.setDevicePort(devicePort);
						int mucSoftVersion = 1;
						dev.setMcuSoftVersion(mucSoftVersion+"");
						dev.setVersion(version);
						dev.setDeviceID(deviceID);
						
						LogUtil.LogXlink(dev.toString());
						devs.add(dev);
						
						// The JSON given to XlinkAgent wraps a protocol field and a device object.
						// Its version and mucSoftVersion are fixed strings rather than the parsed
						// values.
						JSONObject json = new JSONObject();
						//通信协议
						int protocol = 1 ;
						json.put("protocol", protocol);
						//json转成device
					    JSONObject deviceJson = new JSONObject();
					    deviceJson.put("macAddress", macAddress);
					    deviceJson.put("deviceID", deviceID);
					    deviceJson.put("version", "2");
					    deviceJson.put("mcuHardVersion", mcuHardVersion);
					    deviceJson.put("mucSoftVersion", "1");
					    deviceJson.put("productID", productID);
					    deviceJson.put("accesskey", accesskey);
					    json.put("device", deviceJson);
					    
						XDevice xdevice = XlinkAgent.JsonToDevice(json);
						Device device = new Device(xdevice);
						
						LogUtil.LogXlink(device.toString());
						// The device is stored in the manager and also appended to devices, which
						// is replaced by the manager's list after the loop.
						DeviceManage.getInstance().updateDevice(device);
						devices.add(device);
						XlinkAgent.getInstance().initDevice(device.getXDevice());
						SysalixApplication.getInstance().connectDevice(device.getXDevice());
						// Sends one status request per device, and whichever reply arrives first
						// opens HomeActivity.
						getDeviceStatus(device);
					}
					devices = DeviceManage.getInstance().getDevices();
					// The names request runs alongside the status requests, so its reply can
					// arrive after this activity has already finished.
					initName();
				} catch (JSONException e) {
					// A missing key or malformed body skips the remaining entries and goes home
					// with the devices added so far.
					e.printStackTrace();
					startActivity(new Intent(LoginActivity.this, HomeActivity.class));
					finish();
				}
			}
		});
	}

	/**
	 * 设备列表加载后再取设备名称
	 */
	private void initName() {
		HttpManage.getInstance().getUserpropertyname(new HttpHelper.ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				showDialogWithText("网络连接失败，请重试", "确定");
			}

			@Override
			public void onResponse(int code, String response) {
				LogUtil.LogXlink("response : "+ response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					for (Device device : devices) {
						// Looks up the name by MAC address; optString keeps the device's current
						// name when that key is absent.
						String name = jsonObject.optString(device.getMacAddress(), device.getDeviceName());
						LogUtil.LogXlink("name : "+ name);
						device.setDeviceName(name);
						DeviceManage.getInstance().updateDevice(device);
						// Runs on every iteration over the whole list, so locally saved names end
						// up overriding the server names.
						initRename(devices);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showDialogWithText("网络连接失败，请重试", "确定");
				}
			}
		});
	}

	/**
	 * 本地重命名同步
	 */
	private void initRename(List<Device> devices) {
		Device device;
		String temp;
		for (int i = 0; i < devices.size(); i++) {
			device = devices.get(i);
			// A local name saved under the device's MAC address takes precedence; a null or empty
			// value leaves the current name unchanged.
			temp = SharedPreferencesUtil.queryValue(device.getMacAddress());
			if (!"".equals(temp) && temp != null) {
				devices.get(i).setDeviceName(temp);
			}
		}
	}
	
	private void getDeviceStatus(final Device device) {
		HttpManage.getInstance().getDeviceStatus(device, new HttpHelper.ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				showDialogWithText("网络连接失败，请重试", "确定");
			}

			@Override
			public void onResponse(int code, String response) {
				LogUtil.LogXlink("response : "+ response);
				if (code == HttpURLConnection.HTTP_OK) {
					Map<String, String> map = new Gson().fromJson(response, new TypeToken<Map<String, String>>() {}.getType());
					// Only the exact text "true" marks the device online; any other value sets it
					// offline.
					device.setOnline(map.get("online").equals("true"));
					DeviceManage.getInstance().updateDevice(device);
					devices = DeviceManage.getInstance().getDevices();
					// Each numbered key is copied into the per-XDevice status bean through the
					// named setter; a key missing from the map passes null.
					DevStatueInformationBean.getInstance(device.getXDevice()).setUpperTemp(map.get("30"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setLowerTemp(map.get("31"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setMaxTemp(map.get("32"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setMinTemp(map.get("33"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setOutsideTemp(map.get("34"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setRunMode(map.get("36"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setState(map.get("37"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setTimerOne(map.get("38"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setTimerTwo(map.get("39"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setTimerThree(map.get("40"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setBadData(map.get("41"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setCurTemp(map.get("43"));
					DevStatueInformationBean.getInstance(device.getXDevice()).setAll_time(map.get("45"));
					// 每个设备都会回复一次，只在第一次回复时进入主界面
					if (!isFinishing()) {
						startActivity(new Intent(LoginActivity.this, HomeActivity.class));
						finish();
					}
				} else if (!isFinishing()) {
					startActivity(new Intent(LoginActivity.this, HomeActivity.class));
					finish();
				}
			}
		});
	}
}
