package com.mirelor.android.CustomerApp;

import android.os.Looper;

import com.mirelor.android.CustomerApp.api.AccountApi;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.models.LoginSuccess;

import dispatch.server.DispatchServer;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement once per class loader, points every URL setting of the app at it,
 * and runs the main looper until a condition holds (network answers arrive on other threads).
 */
public final class TestServer {
    private static DispatchServer server;

    public static synchronized DispatchServer start() {
        if (server == null) {
            server = DispatchServer.start(0);
            String url = server.getBaseUrl();
            for (String key : new String[]{"customerapp.api.url", "customerapp.geocode.url",
                    "customerapp.directions.url", "customerapp.maps.url", "customerapp.images.url"}) {
                System.setProperty(key, url);
            }
            System.setProperty("customerapp.hub.url", url + "signalR/hubs");
            System.setProperty("customerapp.terms.url", url + "terms-and-condition.html");
            System.setProperty("customerapp.privacy.url", url + "privacy-policy.html");
            System.setProperty("customerapp.support.url", url + "contact.html");
        }
        ApplicationClass.URL = server.getBaseUrl();
        return server;
    }

    /**
     * Set-up for jobs that start after login: logs the seed passenger in through the app's
     * AccountApi and loads the mobile state, as the login job leaves them.
     */
    public static void login() throws Exception {
        start();
        AccountApi api = ApplicationClass.getApi(AccountApi.class);
        ApplicationClass.loginSuccess = new LoginSuccess(
                api.validateUser("passenger@example.com", "Passw0rd", "password").execute().body());
        ApplicationClass.mobileState = api.getMobileState(
                "Bearer " + ApplicationClass.loginSuccess.access_token).execute().body();
    }

    /** A gateway whose server is down: every call gets 502 and an HTML page. Its base URL: url(gateway). */
    public static HttpServer badGateway() throws IOException {
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        return gateway;
    }

    public static String url(HttpServer gateway) {
        return "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
    }

    /**
     * Unregisters every bus subscriber: screens that earlier tests left open would still answer
     * this test's events.
     */
    public static void clearBus() {
        Map<Object, ?> subscribers = ReflectionHelpers.getField(BusHelper.getInstance(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            BusHelper.unregister(subscriber);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
