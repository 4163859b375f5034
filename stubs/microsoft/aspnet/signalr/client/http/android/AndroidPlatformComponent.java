/*
 * Stand-in for the ASP.NET SignalR Java client's Android platform component
 * (microsoft.aspnet.signalr.client.http.android), which is not served.
 */
package microsoft.aspnet.signalr.client.http.android;

import microsoft.aspnet.signalr.client.PlatformComponent;

public class AndroidPlatformComponent implements PlatformComponent {
    @Override
    public String getOSName() {
        return "android";
    }
}
