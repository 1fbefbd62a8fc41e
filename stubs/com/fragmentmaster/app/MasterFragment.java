/*
 * Small replacement for the FragmentMaster library (com.fragmentmaster.app), which no registry here
 * serves: one container holds a stack of MasterFragments on the support FragmentManager.
 */
package com.fragmentmaster.app;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/** A fragment on the FragmentMaster stack of its IMasterActivity. */
public class MasterFragment extends Fragment {

    public void startFragment(Class<? extends MasterFragment> clz) {
        getFragmentMaster().startFragment(clz);
    }

    public void finish() {
        getFragmentMaster().finish(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private FragmentMaster getFragmentMaster() {
        return ((IMasterActivity) getActivity()).getFragmentMaster();
    }
}
