/*
 * Event object holding a single Device given at construction; both performAction overloads only
 * delegate to the BaseEvent versions, which have empty bodies, and performActionBackground is
 * overridden with an empty body.
 */
package com.sysalix.client.eventbus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sysalix.client.bean.Device;
import com.sysalix.client.fragment.MyDeviceFragment;

public class AddDeviceEvent extends BaseEvent {
    Device device;

    public AddDeviceEvent(Device device){
        this.device = device;
    }

    @Override
    public void performAction(Context context) {
        super.performAction(context);
    }

    @Override
    public void performAction(Context context, Fragment fragment) {
        super.performAction(context,fragment);
        if(fragment instanceof MyDeviceFragment){
        }
    }

    @Override
    public void performActionBackground(Context context) {
    }
}
