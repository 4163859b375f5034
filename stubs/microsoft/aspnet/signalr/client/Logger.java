/*
 * Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client), which is not served:
 * the receiver of the connection's log lines.
 */
package microsoft.aspnet.signalr.client;

public interface Logger {
    void log(String message, LogLevel level);
}
