// Stand-in for play-services-gcm's com.google.android.gms.gcm.GcmNetworkManager: schedules periodic tasks on the main looper.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain replacement of the Play services scheduler: a scheduled {@link PeriodicTask} starts its
 * service (with the task's tag) every period, through a Handler on the main looper, for as long as
 * the process lives. Network requirements and persistence are not enforced.
 */
public class GcmNetworkManager {

    private static final String TAG = "GcmNetworkManager";

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> scheduled = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Unlike Play services, a different application context drops every task scheduled so far.
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.cancelAll();
            }
            instance = new GcmNetworkManager(app);
        }
        return instance;
    }

    /** Schedules the task; a task with the same tag is replaced only when it asks to update current. */
    public synchronized void schedule(Task task) {
        String tag = task.getTag();
        Runnable previous = scheduled.get(tag);
        if (previous != null) {
            if (!task.isUpdateCurrent()) {
                return;
            }
            handler.removeCallbacks(previous);
        }
        // Play services also accepts OneoffTask; this stub throws instead.
        if (!(task instanceof PeriodicTask)) {
            throw new IllegalArgumentException("Only PeriodicTask is supported by this stand-in");
        }
        final long periodMs = ((PeriodicTask) task).getPeriod() * 1000L;
        final Intent intent = new Intent(context, task.getServiceClass())
                .putExtra(GcmTaskService.EXTRA_TAG, tag);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    context.startService(intent);
                } catch (RuntimeException e) {
                    // e.g. background start limits: this period is skipped, the next one tries again
                    Log.w(TAG, "Could not start " + intent.getComponent(), e);
                }
                handler.postDelayed(this, periodMs);
            }
        };
        scheduled.put(tag, run);
        handler.postDelayed(run, periodMs);
    }

    private void cancelAll() {
        for (Runnable run : scheduled.values()) {
            handler.removeCallbacks(run);
        }
        scheduled.clear();
    }
}
