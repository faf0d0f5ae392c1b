/*
 * Forwards every broadcast it receives to WorkerService, after logging it through LogWrapper. It
 * starts the service with the action com.pelviro.forgotvibrate.workring. The incoming intent's
 * action and extras are not passed on.
 */
package com.pelviro.forgotvibrate.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelviro.forgotvibrate.app.service.WorkerService;
import com.pelviro.forgotvibrate.app.utils.LogWrapper;

public class WorkRingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogWrapper.logError("BroadCast received");
        Intent workerServiceIntent = new Intent(context, WorkerService.class);
        workerServiceIntent.setAction("com.pelviro.forgotvibrate.workring");
        context.startService(workerServiceIntent);
    }
}
