// Stand-in for play-services-gcm's com.google.android.gms.gcm.TaskParams: the tag (and extras) of a task run.
package com.google.android.gms.gcm;

import android.os.Bundle;

/** What a {@link GcmTaskService#onRunTask} call is about: the task's tag and extras. */
public class TaskParams {

    private final String tag;
    private final Bundle extras;

    public TaskParams(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
