/*
 * Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client), which is not served:
 * told of every failure of a connection (negotiate, poll, invoke).
 */
package microsoft.aspnet.signalr.client;

public interface ErrorCallback {
    void onError(Throwable error);
}
