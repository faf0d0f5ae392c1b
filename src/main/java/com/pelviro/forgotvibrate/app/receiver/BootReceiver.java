/*
 * Calls SenseApplication.isServiceEnabled with the receiving context for every broadcast it gets;
 * the intent and the call's result are not used.
 */
package com.pelviro.forgotvibrate.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelviro.forgotvibrate.app.SenseApplication;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SenseApplication.isServiceEnabled(context);
    }
}
