/*
 * Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client.hubs), which is not
 * served: a hub connection over HTTP long polling, talking to the hub of the local server
 * replacement (dispatch.server.Hub). start() posts <url>/negotiate with the query string (token,
 * bookingId or passengerId) and then polls <url>/poll on a background thread, handing each event
 * {"H":hub,"M":event,"A":[payload]} to the proxy's on(...) handlers; invoke posts <url>/send;
 * stop() posts <url>/abort. A failing poll reports reconnecting, then reconnected or, after the
 * server's disconnect timeout, closed.
 */
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;

/**
 * Runs one long-polling session: start() negotiates on a daemon thread, and that same thread then
 * loops on poll, handing each event to the registered proxies, while invocations and the abort run
 * one at a time on a separate sender thread. The real client's start() picks WebSockets,
 * server-sent events or long polling on its own; this stub has no other transport. It also offers
 * no getState(), which the real client has, so callers cannot read the connection state. A proxy
 * created after start() is left out of the hub list sent with negotiate.
 */
public class HubConnection {
    private static final Gson GSON = new Gson();
    private static final int POLL_READ_TIMEOUT = 35000;
    private static final int READ_TIMEOUT = 15000;

    /** An HTTP answer other than 2xx. */
    private static final class StatusException extends IOException {
        final int code;

        StatusException(int code, String body) {
            super("HTTP " + code + ": " + body);
            this.code = code;
        }
    }

    private final String url;
    private final String queryString;
    private final Logger logger;
    private final Map<String, HubProxy> proxies = new ConcurrentHashMap<>();
    private final AtomicInteger invocationId = new AtomicInteger();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "signalr-send");
            t.setDaemon(true);
            return t;
        }
    });
    private Runnable onConnected;
    private Runnable onReconnecting;
    private Runnable onReconnected;
    private Runnable onClosed;
    private ErrorCallback onError;
    private volatile boolean running;
    private volatile String connectionToken;
    private volatile long disconnectTimeoutMillis = 30000;
    private volatile SignalRFuture<Void> startFuture;
    private volatile HttpURLConnection pollRequest;
    private volatile Thread pollThread;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        this.url = useDefaultUrl ? base + "/signalr" : base;
        this.queryString = queryString == null ? "" : queryString;
        this.logger = logger;
    }

    public HubProxy createHubProxy(String hubName) {
        HubProxy proxy = new HubProxy(this, hubName);
        proxies.put(hubName.toLowerCase(Locale.ROOT), proxy);
        return proxy;
    }

    public void connected(Runnable handler) {
        onConnected = handler;
    }

    public void reconnecting(Runnable handler) {
        onReconnecting = handler;
    }

    public void reconnected(Runnable handler) {
        onReconnected = handler;
    }

    public void closed(Runnable handler) {
        onClosed = handler;
    }

    public void error(ErrorCallback handler) {
        onError = handler;
    }

    /** Negotiates, then polls on a background thread. On a running connection it returns at once. */
    public synchronized SignalRFuture<Void> start() {
        final SignalRFuture<Void> future = new SignalRFuture<>();
        if (running) {
            future.setResult(null);
            return future;
        }
        running = true;
        startFuture = future;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(future);
            }
        }, "signalr-poll");
        t.setDaemon(true);
        pollThread = t;
        t.start();
        return future;
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        final String token = connectionToken;
        if (token != null) {
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        request("POST", "abort", "&connectionToken=" + encode(token), null, READ_TIMEOUT);
                    } catch (IOException e) {
                        log("abort failed: " + e.getMessage(), LogLevel.Verbose);
                    }
                }
            });
        }
        HttpURLConnection poll = pollRequest;
        if (poll != null) {
            poll.disconnect();
        }
        Thread t = pollThread;
        if (t != null) {
            t.interrupt();
        }
    }

    private void runConnection(SignalRFuture<Void> started) {
        try {
            StringBuilder hubs = new StringBuilder();
            for (String name : proxies.keySet()) {
                hubs.append(hubs.length() == 0 ? "" : ",").append("{\"name\":\"").append(name).append("\"}");
            }
            JsonObject negotiated = request("POST", "negotiate", "&connectionData=" + encode("[" + hubs + "]"), null, READ_TIMEOUT);
            connectionToken = negotiated.get("ConnectionToken").getAsString();
            if (negotiated.has("DisconnectTimeout")) {
                disconnectTimeoutMillis = (long) (negotiated.get("DisconnectTimeout").getAsDouble() * 1000);
            }
        } catch (Exception e) {
            running = false;
            log("negotiate failed: " + e.getMessage(), LogLevel.Critical);
            fireError(e);
            started.triggerError(e);
            return;
        }
        log("connected", LogLevel.Information);
        started.setResult(null);
        fire(onConnected);
        String messageId = "0";
        long failingSince = 0;
        while (running && pollThread == Thread.currentThread()) {
            try {
                JsonObject reply = request("GET", "poll", "&connectionToken=" + encode(connectionToken) + "&messageId=" + encode(messageId), null, POLL_READ_TIMEOUT);
                if (failingSince != 0) {
                    failingSince = 0;
                    fire(onReconnected);
                }
                if (reply.has("C")) {
                    messageId = reply.get("C").getAsString();
                }
                if (reply.has("M")) {
                    for (JsonElement m : reply.getAsJsonArray("M")) {
                        deliver(m.getAsJsonObject());
                    }
                }
            } catch (Exception e) {
                if (!running || pollThread != Thread.currentThread()) {
                    break;
                }
                log("poll failed: " + e.getMessage(), LogLevel.Critical);
                fireError(e);
                if (e instanceof StatusException && ((StatusException) e).code == HttpURLConnection.HTTP_NOT_FOUND) {
                    break;
                }
                if (failingSince == 0) {
                    failingSince = System.currentTimeMillis();
                    fire(onReconnecting);
                } else if (System.currentTimeMillis() - failingSince > disconnectTimeoutMillis) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }
        if (pollThread == Thread.currentThread()) {
            running = false;
            connectionToken = null;
        }
        log("closed", LogLevel.Information);
        fire(onClosed);
    }

    private void deliver(JsonObject message) {
        HubProxy proxy = proxies.get(message.get("H").getAsString().toLowerCase(Locale.ROOT));
        if (proxy != null) {
            try {
                proxy.deliver(message.get("M").getAsString(), message.has("A") ? message.getAsJsonArray("A") : new JsonArray());
            } catch (RuntimeException e) {
                log("event handler failed: " + e, LogLevel.Critical);
                fireError(e);
            }
        }
    }

    /** Posts the invocation once the connection has started; the future fails with the hub's error, if any. */
    SignalRFuture<Void> send(String hubName, String method, Object[] args) {
        final SignalRFuture<Void> future = new SignalRFuture<>();
        final JsonObject message = new JsonObject();
        message.addProperty("H", hubName);
        message.addProperty("M", method);
        JsonArray a = new JsonArray();
        for (Object arg : args) {
            a.add(GSON.toJsonTree(arg));
        }
        message.add("A", a);
        message.addProperty("I", String.valueOf(invocationId.getAndIncrement()));
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SignalRFuture<Void> started = startFuture;
                    if (started != null) {
                        started.get();
                    }
                    String token = connectionToken;
                    if (token == null) {
                        throw new IllegalStateException("The connection is not active.");
                    }
                    JsonObject reply = request("POST", "send", "&connectionToken=" + encode(token), message.toString(), READ_TIMEOUT);
                    if (reply.has("E")) {
                        throw new IllegalStateException(reply.get("E").getAsString());
                    }
                    future.setResult(null);
                } catch (Exception e) {
                    log("invoke " + method + " failed: " + e.getMessage(), LogLevel.Critical);
                    fireError(e);
                    future.triggerError(e);
                }
            }
        });
        return future;
    }

    private JsonObject request(String method, String path, String query, String body, int readTimeout) throws IOException {
        URL u = new URL(url + "/" + path + "?" + queryString + query);
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        if ("poll".equals(path)) {
            pollRequest = c;
        }
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(15000);
            c.setReadTimeout(readTimeout);
            c.setUseCaches(false);
            c.setRequestProperty("User-Agent", Platform.getUserAgent());
            if (body != null || "POST".equals(method)) {
                byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream os = c.getOutputStream();
                os.write(bytes);
                os.close();
            }
            int code = c.getResponseCode();
            String text = read(code >= 400 ? c.getErrorStream() : c.getInputStream());
            if (code >= 300) {
                throw new StatusException(code, text);
            }
            log(method + " " + path + " -> " + code, LogLevel.Verbose);
            JsonElement parsed = text.trim().isEmpty() ? null : new JsonParser().parse(text);
            return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } finally {
            c.disconnect();
            if ("poll".equals(path)) {
                pollRequest = null;
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private void log(String message, LogLevel level) {
        if (logger != null) {
            logger.log(message, level);
        }
    }

    private static void fire(Runnable handler) {
        if (handler != null) {
            handler.run();
        }
    }

    private void fireError(Throwable e) {
        if (onError != null) {
            onError.onError(e);
        }
    }
}
