/*
 * Runs the start path as a program: main hands this class to JUnit and exits with 0 or 1. The
 * single test starts an ApiServer and points the app at it through the freevideo.server property.
 * It then opens the splash screen, accepts the consent dialog, and opens the home screen from the
 * Intent the splash started, printing every visible non-empty text on each screen. The server is
 * stopped in finally, so it is stopped even when a step throws.
 */
package com.calrorio.freevideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrorio.freevideo.common.SplashActivity;
import com.calrorio.freevideo.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.ApiServer;

/**
 * The start (README): runs the app in its host, Robolectric, against the stand-in server on this
 * machine (port from -Dport, default 8080): SplashActivity, where consent is given, then
 * HomeActivity; it prints the text each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("port", 8080));
        // Set before any activity is built, because the view models read the address when they are
        // created.
        System.setProperty("freevideo.server", server.baseUrl());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View privacy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            print("SplashActivity", privacy);
            privacy.findViewById(R.id.btn_agree).performClick();
            // One second of looper time lets the work posted by the agree click, such as starting
            // the next screen, run before the started Intent is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Activity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity())
                    .setup().get();
            // 等待首页数据加载
            for (int i = 0; i < 30; i++) {
                // Thirty rounds of 100 ms looper time plus 100 ms real sleep give the home data
                // about three seconds to arrive and be posted to the main thread.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            print("HomeActivity", home.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen);
        print(root);
    }

    /**
     * Walks depth-first; an invisible view is skipped together with its whole subtree, and a
     * TextView prints only when its text is non-empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
