package com.belsatra.callerid.mydnd;

import org.junit.rules.ExternalResource;

import java.nio.file.Files;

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

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("mydnd.api");
        System.clearProperty("mydnd.storage");
    }
}
