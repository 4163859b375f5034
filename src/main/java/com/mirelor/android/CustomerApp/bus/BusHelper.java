package com.mirelor.android.CustomerApp.bus;

import com.mirelor.android.CustomerApp.ApplicationClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Utility class that wrap high level action on the {@link EventBus}
 */

public class BusHelper {

    /**
     * Every helper call uses the same process-wide default bus.
     */
    private static final EventBus BUS = EventBus.getDefault();

    public static EventBus getInstance() {
        return BUS;
    }

    public static void register(Object subscriber) {
        try {
            getInstance().register(subscriber);
        } catch (EventBusException e) {
            //Unregister and re-try
            getInstance().unregister(subscriber);
            // Only the first EventBusException is absorbed; a failure on this retry propagates.
            getInstance().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        //Unregister; a thrown exception is reported instead of propagated
        try {
            getInstance().unregister(subscriber);
        } catch (Exception e) {
            // Errors are reported here and not rethrown, so callers can unregister at any time.
            ApplicationClass.handleException(e);
        }
    }

    public static void post(Object event) {
        // A null event is dropped without posting.
        if (event != null)
            getInstance().post(event);
    }

    public static void cancelEventDelivery(BusEvent event) {
        getInstance().cancelEventDelivery(event);
    }
}
