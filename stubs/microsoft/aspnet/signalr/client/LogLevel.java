/*
 * Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client), which is not served:
 * the levels of the connection's log lines.
 */
package microsoft.aspnet.signalr.client;

public enum LogLevel {
    Critical, Information, Verbose
}
