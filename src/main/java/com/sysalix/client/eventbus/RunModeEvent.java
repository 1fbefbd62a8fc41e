/*
 * Event that carries a run mode number and, when handled by a HeaterActivity, sets that screen's
 * auto and energy mode flags to match.
 */
package com.sysalix.client.eventbus;

import android.content.Context;

import com.sysalix.client.activity.HeaterActivity;

public class RunModeEvent extends BaseEvent {

    private int mode;

    public RunModeEvent(int mode) {
        this.mode = mode;
    }


    @Override
    public void performAction(Context context) {
        super.performAction(context);


        if (context instanceof HeaterActivity) {
           // Only 0 counts as auto: mode 0 turns auto on and energy off, and any other value, such
           // as 1 or -1, does the reverse.
           if (mode==0){
               ((HeaterActivity) context).setModeAuto(true);
               ((HeaterActivity) context).setModeEnergy(false);
           }else {
               ((HeaterActivity) context).setModeAuto(false);
               ((HeaterActivity) context).setModeEnergy(true);
           }
        }
    }

}
