// Stand-in for play-services-gcm's com.google.android.gms.gcm.GcmTaskService: a Service whose start runs onRunTask.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * {@link GcmNetworkManager} starts this service with the task's tag each period; the start runs
 * {@link #onRunTask} (on the main thread, unlike Play services' worker thread) and then stops the
 * service.
 */
public abstract class GcmTaskService extends Service {

    static final String EXTRA_TAG = "com.google.android.gms.gcm.EXTRA_TAG";

    public GcmTaskService() {
    }

    /** Runs one task; returns 0 (RESULT_SUCCESS), 1 (RESULT_RESCHEDULE) or 2 (RESULT_FAILURE). */
    public abstract int onRunTask(TaskParams params);

    /** Called when the scheduler dropped the tasks (app update); the stand-in never drops them. */
    public void onInitializeTasks() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
            if (tag != null) {
                // The result is ignored; Play services would retry after RESULT_RESCHEDULE.
                onRunTask(new TaskParams());
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
