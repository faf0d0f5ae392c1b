/*
 * Runs as a sticky background service that logs its start, its stop and each check to storage.
 * onCreate registers a repeating wake-up alarm whose broadcast carries an action string, and
 * onStartCommand runs a check only when the delivered intent has that same action. Each check
 * starts a WorkerTask. The task queries DataUtils.contentUri on a worker thread, then back on the
 * main thread passes a non-empty cursor to ContentUtils.updateEvents and closes it.
 */
package com.pelviro.forgotvibrate.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;

import com.pelviro.forgotvibrate.app.utils.ContentUtils;
import com.pelviro.forgotvibrate.app.utils.DataUtils;
import com.pelviro.forgotvibrate.app.utils.LogWrapper;
import com.pelviro.forgotvibrate.app.utils.StorageUtils;

import java.io.IOException;
import java.util.Date;

/**
 * WorkerService is a host service that schedules a repeating alarm every five minutes.
 * Each time the alarm fires, the stored events are queried and handed to
 * {@link ContentUtils}.
 */
public class WorkerService extends Service {

  private final String logTag = getClass().getSimpleName();

  @Override public void onCreate() {
    super.onCreate();

    // write a record of the service start time to storage.
    try {
      // A failed log write is only printed, so the alarm below is still scheduled.
      StorageUtils.writeLog(this, "Normally started @ " + new Date().toString());
    } catch (IOException e) {
      e.printStackTrace();
    }

    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    // Request code 0 with the same intent yields the same PendingIntent on every onCreate, so
    // setRepeating replaces the earlier alarm instead of adding another.
    PendingIntent pendingIntent =
        PendingIntent.getBroadcast(this, 0, new Intent("com.pelviro.forgotvibrate.workring"), 0);
    // The first alarm fires 500 ms after creation, then every 300000 ms, and RTC_WAKEUP wakes the
    // device for it.
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500l,
        300000L, pendingIntent);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // A START_STICKY restart can deliver a null intent, which must not trigger a check.
    if (intent != null) {
      if (intent.getAction() != null && intent.getAction()
          .equals("com.pelviro.forgotvibrate.workring")) {
        runWorkCheck();
      }
    }
    return Service.START_STICKY;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onDestroy() {
    try {
      StorageUtils.writeLog(this, "Normally stopped @ " + new Date().toString());
    } catch (IOException e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  private void runWorkCheck() {

    try {
      StorageUtils.writeLog(this, "Check work @ " + new Date().toString());
    } catch (IOException e) {
      e.printStackTrace();
    }

    // An AsyncTask can run only once, so each check needs a new task.
    new WorkerTask(this).execute();
  }

  private static class WorkerTask extends AsyncTask<Void, Void, Cursor> {
    final WorkerService service;

    WorkerTask(WorkerService service) {
      this.service = service;
    }

    @Override protected Cursor doInBackground(Void... params) {

      LogWrapper.logError("Querying database");
      // The provider may return null, and onPostExecute handles that case.
      return service.getContentResolver().query(DataUtils.contentUri, null, null, null, null);
    }

    @Override protected void onPostExecute(Cursor cursor) {
      if (cursor != null) {

        if (cursor.getCount() > 0)
          ContentUtils.updateEvents(service, cursor);

        cursor.close();
      }
    }
  }
}
