/*
 * Base activity for the app's screens. It forwards creation and state saving to a FragmentMaster
 * delegate, registers with EventBus from onCreate to onDestroy so posted BaseEvent objects act on
 * the activity, passes a Device between screens inside a "sign_device" bundle, and owns one tips
 * dialog and one edit-text dialog, each replaced by a fresh instance on every show.
 */
package com.sysalix.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fragmentmaster.app.FragmentMaster;
import com.fragmentmaster.app.IMasterActivity;
import com.fragmentmaster.app.MasterActivityDelegate;
import com.sysalix.client.SysalixApplication;
import com.sysalix.client.bean.Device;
import com.sysalix.client.bean.HeaterInformationBean;
import com.sysalix.client.eventbus.BaseEvent;
import com.sysalix.client.view.dialog.EditTextDiaglog;
import com.sysalix.client.view.dialog.TipsDiaglog;

import de.greenrobot.event.EventBus;

public class SuperActivity extends FragmentActivity implements IMasterActivity {

    /**
     * Created with the activity itself and fed its onCreate and onSaveInstanceState, so the
     * fragment library's state is saved and restored with the activity.
     */
    private final MasterActivityDelegate mActivityDelegate = new MasterActivityDelegate(this);

    private EditTextDiaglog editTextDiaglog;
    private TipsDiaglog tipsDiaglog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityDelegate.onCreate(savedInstanceState);
        // Registration follows delegate setup; greenrobot EventBus finds onEventMainThread and
        // onEventBackgroundThread by name, and the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mActivityDelegate.onSaveInstanceState(outState);
    }

    @Override
    public FragmentMaster getFragmentMaster() {
        return mActivityDelegate.getFragmentMaster();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SysalixApplication.getInstance().setCurContext(this);
    }

    protected void initData() {

    }

    protected void initView() {
        tipsDiaglog = new TipsDiaglog(this);
        editTextDiaglog= new EditTextDiaglog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empty hook; SettingActivity's updataUI takes a different bean type, so it overloads rather
     * than overrides this.
     */
    public void updataUI(HeaterInformationBean bean) {
    }

    public void startActivityDevice(Class aClass, Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sign_device", device);
        Intent intent = new Intent(this, aClass);
        intent.putExtra("sign_device", bundle);
        startActivity(intent);
    }

    public Device getDevice() {
        Bundle bundle = getIntent().getBundleExtra("sign_device");
        // Returns null when the intent has no "sign_device" bundle, which startActivityDevice
        // always attaches.
        return bundle != null ? (Device) bundle.getSerializable("sign_device") : null;
    }

    public void showDialogWithText(String tips, String buttonName) {
        showDialogWithText(tips, buttonName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, which is the dialog created by the call below.
                tipsDiaglog.hide();
            }
        });
    }

    public void showEditTextDiaglog(String tips, View.OnClickListener onClickListener){
        // The previous dialog is hidden and dropped before a new one is built, so only one is up
        // at a time.
        if(editTextDiaglog !=null){
            editTextDiaglog.hide();
            editTextDiaglog=null;
        }
        editTextDiaglog =new EditTextDiaglog(this);
        editTextDiaglog.showDialogWithTips(tips,onClickListener);
    }

    public void showDialogWithText(String tips, String buttonName, View.OnClickListener onClickListener) {
        if(tipsDiaglog !=null){
            tipsDiaglog.hide();
            tipsDiaglog =null;
        }
        tipsDiaglog =new TipsDiaglog(this);
        tipsDiaglog.showDialogWithTips(tips, buttonName, onClickListener);
    }

    /**
     * Requires initView or a show call to have run first.
     */
    public void hideTipsDiaglog() {
        tipsDiaglog.hide();
    }

    public void hideEditTextDiaglog(){
        editTextDiaglog.hide();
    }

    /**
     * EventBus runs this on the main thread and onEventBackgroundThread off it; each hands the
     * event this activity to act on.
     */
    public void onEventMainThread(BaseEvent baseEvent) {
        baseEvent.performAction(this);
    }

    public void onEventBackgroundThread(BaseEvent baseEvent) {
        baseEvent.performActionBackground(this);
    }

    /**
     * 判断是否为空
     */
    public boolean isEmpty(String str) {
        // Only null and "" count as empty; " " does not.
        if (str == null || str.isEmpty()) {
            return true;
        }
        return false;
    }

    public void showDialogWithText(String title,String tips, String buttonName,View.OnClickListener onClickListener){
        if(tipsDiaglog !=null){
            tipsDiaglog.hide();
            tipsDiaglog=null;
        }
        tipsDiaglog=new TipsDiaglog(this);
        tipsDiaglog.showDialogWithTips(title,tips,buttonName,onClickListener);
    }
}
