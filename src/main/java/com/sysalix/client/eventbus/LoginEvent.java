/*
 * Event with no payload that tells HomeActivity a login succeeded by calling its loginSuccess
 * method.
 */
package com.sysalix.client.eventbus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sysalix.client.activity.HomeActivity;
import com.sysalix.client.fragment.MyDeviceFragment;

public class LoginEvent extends BaseEvent {

    @Override
    public void performAction(Context context) {
        super.performAction(context);
        // Any Context other than HomeActivity is ignored; the Fragment overload only delegates to
        // the empty base handler.
        if(context instanceof HomeActivity){
            ((HomeActivity) context).loginSuccess();
        }
    }

    @Override
    public void performAction(Context context, Fragment fragment) {
        super.performAction(context,fragment);
        if(fragment instanceof MyDeviceFragment){
        }
    }
}
