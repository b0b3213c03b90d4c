package com.cyvitia.zintego;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import stubserver.ReplacementServer;
import unnamed.ServerConfig;

/**
 * Surefire listener: before any test runs, starts the replacement server (stubs/server) on a free
 * loopback port and makes it the app's server, so that no test reaches an address the code names.
 */
public class ReplacementServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        ReplacementServer server = new ReplacementServer(Files.createTempDirectory("replacement-server"),
                Paths.get("stubs/server/keys"), 24 * 60 * 60, 5, 30, 3, 3);
        server.start(0);
        System.setProperty(ServerConfig.PROPERTY_SERVER_ADDRESS, server.baseUrl());
    }
}
