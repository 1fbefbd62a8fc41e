/*
 * Installs an uncaught-exception handler that logs the package name, thread name and stack trace,
 * then passes the exception to the handler that was the default before init.
 */
package com.sysalix.client.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常的处理：记录堆栈后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    public static void init(Context context) {
        // Calling init twice chains two instances, so each crash would be logged twice.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", context.getPackageName() + " " + thread.getName() + "\n" + Log.getStackTraceString(ex));
        // With no earlier handler the exception is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
