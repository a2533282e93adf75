package com.brarazo.tools;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;
import com.brarazo.utilities.AppActivity;

import jonathanfinerty.once.Once;

/**
 * Periodic task that pushes the current network state to AppActivity.
 */
public class NetworkTaskService extends GcmTaskService {

    @Override
    public int onRunTask(TaskParams taskParams) {
        AppActivity.showConnectionStatus(Tools.isNetworkAvailable(getApplicationContext()));
        // 0 is GcmNetworkManager.RESULT_SUCCESS, so the run is never retried.
        return 0;
    }

    /**
     * Schedules a persisted periodic task that reports the connection status.
     */
    private static void scheduleSync(Context c) {
        GcmNetworkManager mGcmNetworkManager = GcmNetworkManager.getInstance(c);

        // setPeriod takes seconds; setUpdateCurrent replaces any task already scheduled with this
        // tag.
        PeriodicTask periodic = new PeriodicTask.Builder()
                .setPeriod(5)
                .setRequiredNetwork(PeriodicTask.NETWORK_STATE_ANY)
                .setTag(NetworkTaskService.class.getName())
                .setService(NetworkTaskService.class)
                .setPersisted(true)
                .setUpdateCurrent(true)
                .build();

        mGcmNetworkManager.schedule(periodic);
    }

    /**
     * Schedules the periodic task only once per app install.
     */
    public static void initScheduleSync(Context c) {
        // The task is persisted, so scheduling once per install is enough; Once keeps the flag
        // across launches.
        if(!Once.beenDone(Once.THIS_APP_INSTALL, "NetworkTaskService")) {
            scheduleSync(c);
            Once.markDone("NetworkTaskService");
        }

    }

    /**
     * Called after the scheduler drops tasks, such as on app update, so reschedule here whatever
     * the once-per-install flag says.
     */
    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
        scheduleSync(getApplicationContext());
    }

}
