package com.mirelor.android.CustomerApp.bus;

/**
 * Define common tag for all {@link EventBus} events
 */
public interface BusEvent {
}
