package com.brarazo.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen's subscribers on the app's bus. They are registered on the screen's first resume and
 * kept until the screen releases them at its destroy, so none piles up over resumes and counts
 * posted while the screen is paused still arrive.
 */
public final class BusSubscribers {

    private final List<Object> registered = new ArrayList<>();

    /** Registers the given subscribers, unless this screen's are registered already. */
    public void registerOnce(Object... subscribers) {
        // Any earlier registration makes the whole call a no-op, even when other objects are
        // passed this time.
        if (!registered.isEmpty()) return;
        for (Object subscriber : subscribers) {
            BusProvider.getInstance().register(subscriber);
            registered.add(subscriber);
        }
    }

    public void release() {
        for (Object subscriber : registered) {
            BusProvider.getInstance().unregister(subscriber);
        }
        // Cleared so a later registerOnce registers again instead of returning early.
        registered.clear();
    }
}
