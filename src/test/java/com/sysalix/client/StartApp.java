package com.sysalix.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as the launcher does (not a test: surefire's patterns skip this name; run it with
 * mvn -q test -Dtest=StartApp). The cloud stand-in runs on 127.0.0.1 and the app's API host points
 * at it; every activity the app starts is followed, then the screen reached is printed with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server starts before the app, so the first screens' requests reach it.
        System.out.println("cloud stand-in: " + CloudServer.start());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity showing = null;
        // The loop runs at most 50 steps, and the last screen started is the one printed.
        for (int step = 0; step < 50; step++) {
            if (intent != null) {
                showing = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                System.out.println("started: " + showing.getClass().getSimpleName());
            }
            // Each step runs 100 ms of main-looper time. The sleep gives background threads time
            // to post results before the next started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Null when nothing new was started, in which case the loop keeps idling.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("showing: " + showing.getClass().getSimpleName());
        print(showing.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in parentheses.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
