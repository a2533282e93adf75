// Stand-in for play-services-gcm's com.google.android.gms.gcm.Task: the base of scheduled tasks, with the network constant the app uses.
package com.google.android.gms.gcm;

/** A task for {@link GcmNetworkManager#schedule}: its tag, service and whether it replaces one. */
public abstract class Task {

    public static final int NETWORK_STATE_ANY = 2;

    private final String tag;
    private final Class<? extends GcmTaskService> service;
    private final boolean updateCurrent;

    Task(String tag, Class<? extends GcmTaskService> service, boolean updateCurrent) {
        // Unlike Play services, no 100-character tag limit is checked.
        if (tag == null) {
            throw new IllegalArgumentException("Must provide a tag");
        }
        if (service == null) {
            throw new IllegalArgumentException("Must provide a service");
        }
        this.tag = tag;
        this.service = service;
        this.updateCurrent = updateCurrent;
    }

    public String getTag() {
        return tag;
    }

    Class<? extends GcmTaskService> getServiceClass() {
        return service;
    }

    boolean isUpdateCurrent() {
        return updateCurrent;
    }
}
