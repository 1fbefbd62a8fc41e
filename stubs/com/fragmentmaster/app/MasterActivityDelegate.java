/*
 * Small replacement for the FragmentMaster library (com.fragmentmaster.app), which no registry here
 * serves: one container holds a stack of MasterFragments on the support FragmentManager.
 */
package com.fragmentmaster.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** Gives an activity its FragmentMaster and carries the stack across a recreation. */
public class MasterActivityDelegate {
    private final FragmentMaster fragmentMaster;

    public MasterActivityDelegate(FragmentActivity activity) {
        fragmentMaster = new FragmentMaster(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fragmentMaster.restoreState(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        fragmentMaster.saveState(outState);
    }

    public FragmentMaster getFragmentMaster() {
        return fragmentMaster;
    }
}
