/*
 * Base fragment that stays subscribed to the default EventBus from creation until destruction and
 * lets each posted BaseEvent act on its host activity and on this fragment.
 */
package com.sysalix.client.fragment;

import android.os.Bundle;

import com.fragmentmaster.app.MasterFragment;
import com.sysalix.client.activity.HomeActivity;
import com.sysalix.client.eventbus.BaseEvent;

import de.greenrobot.event.EventBus;

/**
 * Fragment基类：创建期间接收EventBus事件
 */
public class BaseFragment extends MasterFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so a destroyed fragment receives no further
        // events.
        EventBus.getDefault().unregister(this);
    }

    protected void initData() {
    }

    protected void initView() {
    }

    /**
     * The cast works only when the host is HomeActivity; any other host throws ClassCastException.
     */
    public HomeActivity getHomeActivity() {
        return (HomeActivity) getActivity();
    }

    /**
     * By EventBus method naming, each BaseEvent reaches this main-thread handler and also the
     * background-thread handler below.
     */
    public void onEventMainThread(BaseEvent event) {
        event.performAction(getActivity(), this);
    }

    public void onEventBackgroundThread(BaseEvent event) {
        event.performActionBackground(getActivity(), this);
    }
}
