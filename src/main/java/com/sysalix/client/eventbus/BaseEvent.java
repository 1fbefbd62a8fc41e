package com.sysalix.client.eventbus;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base for bus events: subscribers call the overload matching their host, and every default does
 * nothing, so subclasses override only what they need.
 */
public abstract class BaseEvent {
    /**
     * EventBus要执行的操作
     *
     * @param context
     */
    public void performAction(Context context) {
    }

    /**
     * EventBus要到后台执行的操作（阻塞)
     *
     * @param context
     */
    public void performActionBackground(Context context) {
    }


    /**
     * EventBus要执行的操作
     *
     * @param context
     * @param fragment
     */
    public void performAction(Context context, Fragment fragment) {
    }

    /**
     * EventBus要到后台执行的操作（阻塞)
     *
     * @param context
     * @param fragment
     */
    public void performActionBackground(Context context, Fragment fragment) {
    }
}
