/*
 * Gives subscribers bus registration, unregistration and posting by passing each call to
 * BusHelper's shared EventBus.
 */
package com.mirelor.android.CustomerApp.bus;

/**
 * Base class for Subscribers
 */
public abstract class BusSubscriber {

    public void registerToBus() {
        BusHelper.register(this);
    }

    public void unregisterFromBus() {
        BusHelper.unregister(this);
    }

    public void post(Object event) {
        BusHelper.post(event);
    }
}
