// Stand-in for play-services-gcm's com.google.android.gms.gcm.PeriodicTask (+ Builder): a task run every period.
package com.google.android.gms.gcm;

/** A task whose service is started every {@link #getPeriod()} seconds. */
public class PeriodicTask extends Task {

    private final long period;

    private PeriodicTask(Builder builder) {
        super(builder.tag, builder.service, builder.updateCurrent);
        if (builder.period <= 0) {
            throw new IllegalArgumentException("Must specify a positive period");
        }
        this.period = builder.period;
    }

    /** The period in seconds. */
    public long getPeriod() {
        return period;
    }

    public static class Builder {

        private long period = -1;
        private String tag;
        private Class<? extends GcmTaskService> service;
        private boolean updateCurrent;

        public Builder() {
        }

        /** The period in seconds. */
        public Builder setPeriod(long periodInSeconds) {
            this.period = periodInSeconds;
            return this;
        }

        /**
         * Ignored here; Play services waits for the requested network.
         */
        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> gcmTaskService) {
            this.service = gcmTaskService;
            return this;
        }

        /** Ignored: this stand-in keeps tasks in memory only. */
        public Builder setPersisted(boolean isPersisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
