/*
 * Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client.hubs), which is not
 * served: a hub on a HubConnection. invoke() calls a hub method on the server; on() subscribes to a
 * hub event, whose argument is read from JSON with Gson into the given class. Event names match
 * without regard to case.
 */
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import microsoft.aspnet.signalr.client.SignalRFuture;

public class HubProxy {
    private interface Subscription {
        void deliver(JsonArray args);
    }

    private static final Gson GSON = new Gson();
    private final HubConnection connection;
    private final String hubName;
    private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    public SignalRFuture<Void> invoke(String method, Object... args) {
        return connection.send(hubName, method, args);
    }

    public <E1> void on(String eventName, final SubscriptionHandler1<E1> handler, final Class<E1> parameter1) {
        List<Subscription> list = subscriptions.get(eventName.toLowerCase(Locale.ROOT));
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subscriptions.put(eventName.toLowerCase(Locale.ROOT), list);
        }
        list.add(new Subscription() {
            @Override
            public void deliver(JsonArray args) {
                handler.run(args.size() == 0 ? null : GSON.fromJson(args.get(0), parameter1));
            }
        });
    }

    void deliver(String eventName, JsonArray args) {
        List<Subscription> list = subscriptions.get(eventName.toLowerCase(Locale.ROOT));
        if (list != null) {
            for (Subscription s : list) {
                s.deliver(args);
            }
        }
    }
}
