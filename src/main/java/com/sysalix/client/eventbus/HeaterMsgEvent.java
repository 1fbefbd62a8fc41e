/*
 * Event that carries one heater status record and, when handled with a Context, hands that record
 * to the screen it was delivered to: HeaterActivity, SettingActivity or DeviceVersionActivity each
 * receive it through updataUI.
 */
package com.sysalix.client.eventbus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sysalix.client.activity.DeviceVersionActivity;
import com.sysalix.client.activity.HeaterActivity;
import com.sysalix.client.activity.SettingActivity;
import com.sysalix.client.bean.DevStatueInformationBean;

public class HeaterMsgEvent extends BaseEvent {

    private DevStatueInformationBean.DevStatueInformation bean;

    public HeaterMsgEvent(DevStatueInformationBean.DevStatueInformation bean) {
        this.bean = bean;
    }


    @Override
    public void performAction(Context context) {
        super.performAction(context);
        // Only the first matching activity type receives the record; any other Context is ignored,
        // so delivering this event to an unrelated screen has no effect.
        if (context instanceof HeaterActivity) {
            ((HeaterActivity) context).updataUI(bean);
        } else if (context instanceof SettingActivity) {
            ((SettingActivity) context).updataUI(bean);
        } else if (context instanceof DeviceVersionActivity) {
            ((DeviceVersionActivity) context).updataUI(bean);
        }
    }

    @Override
    public void performAction(Context context, Fragment fragment) {
        super.performAction(context, fragment);
    }


}
