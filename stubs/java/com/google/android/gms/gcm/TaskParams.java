// Stand-in for play-services-gcm's com.google.android.gms.gcm.TaskParams: what a task run is about (the app reads none of it).
package com.google.android.gms.gcm;

/** Passed to {@link GcmTaskService#onRunTask}; holds nothing here. */
public class TaskParams {
}
