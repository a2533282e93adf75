package com.brarazo.testing;

import com.brarazo.api.service.Router;
import com.brarazo.api.service.WebService;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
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

    /**
     * One server for the whole JVM, shared by all tests; before() resets its state.
     */
    private static ShopServer server;

    static {
        // Runs when the class is first used, so api.url is set before the app reads it.
        shop();   // set api.url as soon as a test mentions this class, before the app reads it
    }

    /** The shared server, started on first use. */
    public static synchronized ShopServer shop() {
        if (server == null) {
            // Port 0 lets the system pick a free port.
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

    /**
     * Points the app's Router at this server under path, through client, until the returned handle
     * is closed. The stand-in knows no route under "gone/", so there every request fails.
     */
    public AutoCloseable routeTo(String path, OkHttpClient client) throws ReflectiveOperationException {
        // The field is private, so it is reached by reflection by name.
        Field field = WebService.class.getDeclaredField("router");
        field.setAccessible(true);
        Object router = field.get(WebService.getInstance());
        field.set(WebService.getInstance(), new Retrofit.Builder().baseUrl(url() + path).client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build().create(Router.class));
        // Closing the handle puts back the previous router; use it in try-with-resources.
        return () -> field.set(WebService.getInstance(), router);
    }

    /** Runs action while the server holds its lock, so no request is answered until it returns. */
    public <T> T whileWaiting(Callable<T> action) throws Exception {
        Field shop = ShopServer.class.getDeclaredField("shop");
        shop.setAccessible(true);
        // Locks the server's shop object, so requests are answered only after action returns.
        synchronized (shop.get(shop())) {
            return action.call();
        }
    }

    @Override
    protected void before() {
        // Puts the data back to data.json before each test.
        shop().reset();
    }
}
