// Stand-in for play-services-gcm's com.google.android.gms.gcm.Task: the base of scheduled tasks, with the network constants.
package com.google.android.gms.gcm;

/** A task for {@link GcmNetworkManager#schedule}: its tag, service and settings. */
public abstract class Task {

    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final String tag;
    private final Class<? extends GcmTaskService> service;
    private final int requiredNetwork;
    private final boolean persisted;
    private final boolean updateCurrent;

    Task(String tag, Class<? extends GcmTaskService> service, int requiredNetwork,
         boolean persisted, boolean updateCurrent) {
        if (tag == null) {
            throw new IllegalArgumentException("Must provide a tag");
        }
        if (service == null) {
            throw new IllegalArgumentException("Must provide a service");
        }
        this.tag = tag;
        this.service = service;
        this.requiredNetwork = requiredNetwork;
        this.persisted = persisted;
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
