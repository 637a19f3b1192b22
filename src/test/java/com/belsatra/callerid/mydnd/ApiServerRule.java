package com.belsatra.callerid.mydnd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Runs the API server stand-in on 127.0.0.1 for a test and points the app at it ("mydnd.api"); storage buckets go to a
 * fresh folder ("mydnd.storage").
 */
public class ApiServerRule extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = ApiServer.start(0);
        System.setProperty("mydnd.api", server.baseUrl());
        System.setProperty("mydnd.storage", Files.createTempDirectory("mydnd-storage").toString());
    }

    /** Runs the main looper until the condition holds (server replies and background work arrive), or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("mydnd.api");
        System.clearProperty("mydnd.storage");
    }
}
