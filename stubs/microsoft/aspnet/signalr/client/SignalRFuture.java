/*
 * Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client), which is not served:
 * the result of an asynchronous connection step (start, invoke); get() waits for it.
 */
package microsoft.aspnet.signalr.client;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public class SignalRFuture<V> {
    private final CountDownLatch done = new CountDownLatch(1);
    private V result;
    private Throwable error;

    public synchronized void setResult(V value) {
        if (done.getCount() > 0) {
            result = value;
            done.countDown();
        }
    }

    public synchronized void triggerError(Throwable failure) {
        if (done.getCount() > 0) {
            error = failure;
            done.countDown();
        }
    }

    public V get() throws InterruptedException, ExecutionException {
        done.await();
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }
}
