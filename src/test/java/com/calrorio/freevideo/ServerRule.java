package com.calrorio.freevideo;

import androidx.lifecycle.LiveData;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.Predicate;

import server.ApiServer;

/**
 * Starts the stand-in REST server on a free localhost port for each test and points the view
 * models at it (system property freevideo.server, read when a view model is made).
 */
public class ServerRule extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port, so tests do not clash with each other or with
        // the fixed port of Launch.
        server = ApiServer.start(0);
        System.setProperty("freevideo.server", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared so a later test without this rule does not point at a stopped server.
        System.clearProperty("freevideo.server");
    }

    /**
     * Runs the main looper until the LiveData holds a non-null value that passes the check, and
     * answers it; fails after 10 seconds.
     */
    public static <T> T await(LiveData<T> data, Predicate<T> check) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before the read lets posted LiveData updates land first.
            ShadowLooper.idleMainLooper();
            T value = data.getValue();
            if (value != null && check.test(value)) {
                return value;
            }
            // The deadline is checked after the read, so a value that arrives just in time still
            // counts.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no matching value in time; last: " + value);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
