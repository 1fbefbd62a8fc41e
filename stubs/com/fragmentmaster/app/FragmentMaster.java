/*
 * Small replacement for the FragmentMaster library (com.fragmentmaster.app), which no registry here
 * serves: one container holds a stack of MasterFragments on the support FragmentManager.
 */
package com.fragmentmaster.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

/**
 * The top fragment shows, the ones below are hidden. Finishing the home (bottom) fragment finishes
 * the activity.
 */
public class FragmentMaster {
    private static final String STATE_CONTAINER = "fragmentmaster:container";
    private static final String STATE_TAGS = "fragmentmaster:tags";
    private final FragmentActivity activity;
    private final ArrayList<String> tags = new ArrayList<>();
    private int containerId;

    public FragmentMaster(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Shows the home fragment in the container, unless a restored stack is already there. */
    public void install(int containerId, Class<? extends MasterFragment> home) {
        if (!tags.isEmpty()) {
            return;
        }
        this.containerId = containerId;
        push(home);
    }

    void startFragment(Class<? extends MasterFragment> clz) {
        push(clz);
    }

    private void push(Class<? extends MasterFragment> clz) {
        Fragment fragment = Fragment.instantiate(activity, clz.getName());
        String tag = clz.getName() + "#" + tags.size();
        android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (!tags.isEmpty()) {
            ft.hide(find(tags.get(tags.size() - 1)));
        }
        ft.add(containerId, fragment, tag).commit();
        tags.add(tag);
    }

    void finish(MasterFragment fragment) {
        if (tags.size() <= 1) {
            activity.finish();
            return;
        }
        android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        tags.remove(fragment.getTag());
        ft.show(find(tags.get(tags.size() - 1))).commit();
    }

    private Fragment find(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    void saveState(Bundle outState) {
        outState.putInt(STATE_CONTAINER, containerId);
        outState.putStringArrayList(STATE_TAGS, tags);
    }

    void restoreState(Bundle savedState) {
        containerId = savedState.getInt(STATE_CONTAINER);
        tags.addAll(savedState.getStringArrayList(STATE_TAGS));
    }
}
