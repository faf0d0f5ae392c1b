/*
 * Reloads the shared ResourcesManager strings on every broadcast, so lookups use the current
 * resources; this call creates the instance if none exists yet.
 */
package com.pelviro.forgotvibrate.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelviro.forgotvibrate.app.manage.ResourcesManager;

public class LocaleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ResourcesManager.getInstance(context).loadResources();
    }
}
