/*
 * Handles a fired alarm intent in the background under a partial wake lock. startInService
 * acquires the shared static lock and redirects the intent to this service, and onHandleIntent
 * releases it in a finally block once per handled intent. The notification action posts an
 * auto-cancelling notification that opens the app's launch activity; the dialog action starts
 * AlarmActivity with the same extras. killOnDestroy is reset to true on each start and cleared
 * only by the dialog action, so the process is killed on destroy unless a dialog was just started.
 */
package com.norratro.alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;

import com.acrodea.vividruntime.launcher.Strings;
import com.norratro.utils.android.AppInfo;
import com.norratro.utils.android.DebugLog;

public class AlarmReceiverService extends IntentService {
    private boolean killOnDestroy;
    /**
     * Static, so the lock built in startInService is the same one released in onHandleIntent; each
     * acquire is paired with one release.
     */
    protected static PowerManager.WakeLock wakeLock;

    public AlarmReceiverService() {
        super("");
        killOnDestroy = true;
        DebugLog.log("********** AlarmReceiverService create");
    }

    public static void startInService(Context context, Intent intent) {
        DebugLog.log("runIntentInService start");
        if(wakeLock == null)
        {
            PowerManager powermanager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // The lock is created once and shared by every start.
            wakeLock = powermanager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ALARM_LIB");
        }
        wakeLock.acquire();
        // Redirects the broadcast intent to this service while keeping its action and extras for
        // onHandleIntent.
        intent.setClassName(context, AlarmReceiverService.class.getName());
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (killOnDestroy) {
            DebugLog.log("killProcess");
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        try {

            Context context = this.getApplicationContext();

            if (intent.getAction().equals("intent.action.notification")) {
                DebugLog.log("setNotification");
                Context appContext = context.getApplicationContext();
                String msg = intent.getStringExtra("msg");
                // Offset by 30000, as in the scheduler; alarm id 7 gives notification id and
                // request code 30007, so a later alarm with the same id replaces this
                // notification.
                int id = 30000 + intent.getIntExtra("id", 0);
                int launchType = intent.getIntExtra("ltype", 0);
                String appId = intent.getStringExtra("appid");

                NotificationManager notiManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification noti = new Notification(AppInfo.getNotificationIcon(appContext), msg, System.currentTimeMillis());

                Intent it = new Intent(Intent.ACTION_MAIN);
                it.setClassName(context, AppInfo.getLaunchActivityName(context));
                // NEW_TASK is needed when starting from a non-activity context.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (appId != null) {
                    it.putExtra("appid", appId);
                }
                if (launchType == 1) {
                    it.putExtra("playtype", "direct");
                }
                // FLAG_CANCEL_CURRENT, so the extras always come from this alarm.
                PendingIntent pIntent = PendingIntent.getActivity(appContext, id, it, PendingIntent.FLAG_CANCEL_CURRENT);

                int appNameId = AppInfo.getAppNameResId(context);
                // A zero resource id means AppInfo found no app name, so the launcher's own app
                // name string is used instead.
                if (appNameId == 0) {
                    appNameId = Strings.appName;
                }
                noti.setLatestEventInfo(appContext, context.getString(appNameId), msg, pIntent);

                noti.flags |= Notification.FLAG_AUTO_CANCEL;
                notiManager.notify(id, noti);
            }
            if (intent.getAction().equals("intent.action.dialog")) {
                // Stops onDestroy from killing the process right after the dialog activity is
                // started.
                killOnDestroy = false;
                Intent it = new Intent(context, AlarmActivity.class);
                Bundle bundle = intent.getExtras();
                it.putExtras(bundle);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }

        } finally {
            // Runs even when handling throws, so the acquire made in startInService is balanced
            // for each handled intent.
            wakeLock.release();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // onStart runs for each start before its intent is handled, so every intent begins with
        // killOnDestroy set to true.
        killOnDestroy = true;
    }
}
