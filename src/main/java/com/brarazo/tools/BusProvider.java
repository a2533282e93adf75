package com.brarazo.tools;

import com.google.common.eventbus.EventBus;

/**
 * The one event bus of the app. Subscribers use Guava's @Subscribe and are called on the posting
 * thread.
 */
public final class BusProvider {

    /**
     * Created once when the class loads; every getInstance call returns this same bus.
     */
    private static final EventBus BUS = new EventBus();

    private BusProvider() {
    }

    public static EventBus getInstance() {
        return BUS;
    }
}
