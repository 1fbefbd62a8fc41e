/*
 * Shows a device's current firmware version next to the newest version the cloud reports, and lets
 * the user ask the cloud to upgrade the device. On creation it sends a version request to the
 * device and asks the cloud for the newest version, while the current version is filled from the
 * device's cached status bean when the views are built. Both cloud calls go through CloudCallback,
 * which passes 200 answers to onSuccess and turns failures and error bodies into dialog text.
 */
package com.sysalix.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Request;
import com.sysalix.client.R;
import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.Device;
import com.sysalix.client.http.HttpHelper;
import com.sysalix.client.http.HttpManage;
import com.sysalix.client.util.ControlUtil;
import com.sysalix.client.util.InstructionUtil;

import java.net.HttpURLConnection;

/**
 * 固件升级：设备当前版本、云端最新版本和升级
 */
public class DeviceVersionActivity extends BaseActivity implements View.OnClickListener {

    private Device device;
    private TextView mCurrent;
    private TextView mNewest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_version);
        // getDevice must run before initView, because initView reads the device to fill in the
        // current version.
        device = getDevice();
        initView();
        // Only a request is sent here; nothing in this method waits for the device's reply.
        ControlUtil.sendDataToDevice(device, InstructionUtil.getVersion_Data());
        HttpManage.getInstance().checkUpdate(device.getDeviceID() + "", new CloudCallback() {
            @Override
            void onSuccess(String response) {
                // The cloud answer must be a JSON object with a string field named newest, and
                // that text is shown as is.
                mNewest.setText(new Gson().fromJson(response, JsonObject.class).get("newest").getAsString());
            }
        });
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.view_titlebar_centertext)).setText("固件升级");
        mCurrent = (TextView) findViewById(R.id.activity_device_version_current);
        mNewest = (TextView) findViewById(R.id.activity_device_version_newest);
        findViewById(R.id.view_titlebar_left).setOnClickListener(this);
        findViewById(R.id.activity_device_version_upgrade).setOnClickListener(this);
        updataUI(DevStatueInformationBean.getInstance(device.getXDevice()));
    }

    public void updataUI(DevStatueInformationBean.DevStatueInformation bean) {
        // An empty version leaves the text view at its layout default instead of blanking it.
        if (!isEmpty(bean.getVersionData())) {
            mCurrent.setText(bean.getVersionData());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_titlebar_left:
                finish();
                break;
            case R.id.activity_device_version_upgrade:
                // The numeric device id is sent as a string, and the dialog only confirms that the
                // cloud accepted the request, not that the upgrade finished.
                HttpManage.getInstance().upgrade(device.getDeviceID() + "", new CloudCallback() {
                    @Override
                    void onSuccess(String response) {
                        showDialogWithText("升级指令已发送，设备将自动升级");
                    }
                });
                break;
        }
    }

    /**
     * 云端应答：成功交给onSuccess，网络失败和错误码显示为提示
     */
    private abstract class CloudCallback extends HttpHelper.ResultCallback<String> {
        abstract void onSuccess(String response);

        @Override
        public void onError(Request request, Exception e) {
            showDialogWithText(getString(R.string.net_err_hint));
        }

        @Override
        public void onResponse(int code, String response) {
            // Any status other than 200 is read as an error body with a code and a message.
            if (code == HttpURLConnection.HTTP_OK) {
                onSuccess(response);
                return;
            }
            HttpManage.ErrorEntity error = new Gson().fromJson(response, HttpManage.ErrorEntity.class);
            String err_msg = error.getMsg();
            // Two codes get fixed texts and every other code shows the cloud's own msg; for
            // example, code 4041009 shows the device-missing text instead of msg.
            switch (error.getCode()) {
                case 4041009:
                    err_msg = "设备不存在";
                    break;
                case 5031001:
                    err_msg = getString(R.string.service_err_hint);
                    break;
            }
            showDialogWithText(err_msg);
        }
    }
}
