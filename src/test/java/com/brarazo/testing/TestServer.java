package com.brarazo.testing;

import org.junit.rules.ExternalResource;

import shopserver.ShopServer;

/**
 * The shop's API stand-in (stubs/server, {@link ShopServer}) for tests. It is started once, on a
 * free loopback port, and System property {@code api.url} is set to its URL, which
 * BuildConfig.API_URL reads and WebService builds on. As a JUnit rule it puts the server's state
 * back to data.json before each test:
 *
 * <pre>
 * &#64;Rule public final TestServer server = new TestServer();
 * ...
 * server.get().linkTvCode(code, 1);
 * </pre>
 */
public final class TestServer extends ExternalResource {

    private static ShopServer server;

    static {
        shop();   // set api.url as soon as a test mentions this class, before the app reads it
    }

    /** The shared server, started on first use. */
    public static synchronized ShopServer shop() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("api.url", server.url());
        }
        return server;
    }

    public ShopServer get() {
        return shop();
    }

    public String url() {
        return shop().url();
    }

    @Override
    protected void before() {
        shop().reset();
    }
}
