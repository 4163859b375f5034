/*
 * Part of the local replacement for the dispatch service's server (not served here): the SignalR hub
 * "AppDeviceHub" over plain HTTP long polling, for the stand-in client in microsoft.aspnet.signalr.client.
 * negotiate (query: token=<access token>&bookingId=|passengerId=) -> {ConnectionId, ConnectionToken, ...};
 * send ?connectionToken= body {"H":hub,"M":method,"A":[args],"I":id} -> {"I":id} or {"I":id,"E":error};
 * poll ?connectionToken=&messageId=<last C> -> {"C":last,"M":[{"H":hub,"M":event,"A":[payload]}]} (waits up to 20 s);
 * abort ?connectionToken= ends the connection.
 */
package dispatch.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Hub {
    static final String NAME = "AppDeviceHub";
    static final long POLL_MILLIS = 20000;
    static final long DROP_MILLIS = 60000;

    static final class Conn {
        final String token;
        final String passengerId;
        final String bookingId;
        final LinkedList<Object[]> queue = new LinkedList<>();
        long seq;
        long lastSeen = System.currentTimeMillis();
        int polling;
        boolean closed;
        /** The last UpdatePassengerLocation this connection sent: it then watches drivers near that pickup. */
        JsonObject watch;

        Conn(String token, String passengerId, String bookingId) {
            this.token = token;
            this.passengerId = passengerId;
            this.bookingId = bookingId;
        }
    }

    private final Store store;
    private final Map<String, Conn> conns = new ConcurrentHashMap<>();

    Hub(Store store) {
        this.store = store;
    }

    private Conn conn(String connectionToken) {
        Conn c = connectionToken == null ? null : conns.get(connectionToken);
        if (c == null) {
            throw Store.fail(404, "The connection was not found.");
        }
        c.lastSeen = System.currentTimeMillis();
        return c;
    }

    JsonObject negotiate(String accessToken, String bookingId) {
        JsonObject p = store.passengerByToken(accessToken);
        if (p == null) {
            throw Store.fail(401, "Authorization has been denied for this request.");
        }
        Conn c = new Conn(store.newToken(), Store.str(p, "Id"), bookingId == null ? "" : bookingId);
        conns.put(c.token, c);
        JsonObject out = new JsonObject();
        out.addProperty("Url", "/signalR/hubs");
        out.addProperty("ConnectionToken", c.token);
        // ConnectionId is the same string as the ConnectionToken in this stub; in ASP.NET SignalR
        // the connection token is a separate protected value that carries the connection id rather
        // than repeating it.
        out.addProperty("ConnectionId", c.token);
        out.addProperty("KeepAliveTimeout", 20.0);
        out.addProperty("DisconnectTimeout", 30.0);
        // TryWebSockets is always false in this stub, so clients are steered to long polling; an
        // ASP.NET SignalR server reports true when it can accept WebSockets.
        out.addProperty("TryWebSockets", false);
        out.addProperty("ProtocolVersion", "1.3");
        return out;
    }

    /** Invokes a hub method; the hub answers updateNearByDriver with the event of the same name. */
    JsonObject send(String connectionToken, JsonObject message) {
        Conn c = conn(connectionToken);
        String hub = Store.str(message, "H"), method = Store.str(message, "M");
        JsonArray args = message.has("A") && message.get("A").isJsonArray() ? message.getAsJsonArray("A") : new JsonArray();
        JsonObject out = new JsonObject();
        out.add("I", message.get("I"));
        if (!NAME.equalsIgnoreCase(hub)) {
            out.addProperty("E", "'" + hub + "' Hub could not be resolved.");
        } else if (!"updateNearByDriver".equalsIgnoreCase(method)) {
            out.addProperty("E", "'" + method + "' method could not be resolved.");
        } else if (args.size() != 1 || !args.get(0).isJsonObject()) {
            out.addProperty("E", "updateNearByDriver takes one UpdatePassengerLocation.");
        } else {
            try {
                JsonObject answer = store.nearbyDrivers(args.get(0).getAsJsonObject());
                c.watch = args.get(0).getAsJsonObject();
                enqueue(c, "updateNearByDriver", answer);
            } catch (Store.Fail f) {
                out.addProperty("E", Store.str(f.body.getAsJsonObject(), "Message"));
            }
        }
        return out;
    }

    /** Long poll: drops what the client acknowledged (messageId), then waits for something to hand over. */
    JsonObject poll(String connectionToken, long messageId) throws InterruptedException {
        Conn c = conn(connectionToken);
        synchronized (c) {
            c.polling++;
            try {
                while (!c.queue.isEmpty() && (Long) c.queue.getFirst()[0] <= messageId) {
                    c.queue.removeFirst();
                }
                long end = System.currentTimeMillis() + POLL_MILLIS;
                // A poll here returns after at most POLL_MILLIS (20 s) with whatever is queued,
                // possibly nothing; ASP.NET SignalR holds a long poll open for its connection
                // timeout, 110 s by default.
                while (c.queue.isEmpty() && !c.closed && System.currentTimeMillis() < end) {
                    c.wait(Math.max(1, end - System.currentTimeMillis()));
                }
                JsonArray messages = new JsonArray();
                for (Object[] entry : c.queue) {
                    messages.add((JsonObject) entry[1]);
                }
                JsonObject out = new JsonObject();
                out.addProperty("C", String.valueOf(c.seq));
                out.add("M", messages);
                return out;
            } finally {
                c.polling--;
                c.lastSeen = System.currentTimeMillis();
            }
        }
    }

    void abort(String connectionToken) {
        Conn c = conns.remove(connectionToken == null ? "" : connectionToken);
        if (c != null) {
            close(c);
        }
    }

    private static void close(Conn c) {
        synchronized (c) {
            c.closed = true;
            c.notifyAll();
        }
    }

    void closeAll() {
        for (Conn c : conns.values()) {
            close(c);
        }
        conns.clear();
    }

    private static void enqueue(Conn c, String event, JsonElement payload) {
        JsonObject m = new JsonObject();
        m.addProperty("H", NAME);
        m.addProperty("M", event);
        JsonArray a = new JsonArray();
        a.add(payload);
        m.add("A", a);
        synchronized (c) {
            c.queue.add(new Object[]{++c.seq, m});
            c.notifyAll();
        }
    }

    /** Forgets connections that stopped polling a while ago. */
    private void sweep() {
        long now = System.currentTimeMillis();
        for (Iterator<Conn> it = conns.values().iterator(); it.hasNext(); ) {
            Conn c = it.next();
            if (c.polling == 0 && now - c.lastSeen > DROP_MILLIS) {
                it.remove();
                close(c);
            }
        }
    }

    /** To the passenger's connections that follow this booking (bookingId=<id>) or no booking in particular. */
    void toBooking(String passengerId, String bookingId, String event, JsonElement payload) {
        sweep();
        for (Conn c : conns.values()) {
            if (c.passengerId.equals(passengerId) && (c.bookingId.isEmpty() || c.bookingId.equals(bookingId))) {
                enqueue(c, event, payload);
            }
        }
    }

    /** A free driver's move goes to connections watching a pickup the driver is near (same rules as the nearby list). */
    void toNearbyWatchers(JsonObject driver, JsonObject position) {
        sweep();
        if (store.busy(driver)) {
            return;
        }
        for (Conn c : conns.values()) {
            JsonObject w = c.watch;
            if (w == null) {
                continue;
            }
            for (JsonObject n : store.nearbyDriversList(w)) {
                if (Store.str(driver, "Id").equals(Store.str(Store.obj(n, "Driver"), "DriverId"))) {
                    enqueue(c, "updateNearbyDriverLocation", position);
                }
            }
        }
    }
}
