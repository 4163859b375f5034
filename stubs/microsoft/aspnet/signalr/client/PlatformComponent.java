/*
 * Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client), which is not served:
 * what a platform supplies to the client (here its name, sent in the User-Agent).
 */
package microsoft.aspnet.signalr.client;

public interface PlatformComponent {
    String getOSName();
}
