/*
 * Robolectric tests of the alarm feature. The app is started through the launcher with appid 1791
 * before each test. Each test then drives AlarmScheduler and checks three things: the alarms in
 * the shadow AlarmManager, the alarm_list and alarm_params_<id> entries read back through
 * EncryptedPrefs, and what a fired alarm produces. A notification alarm posts a notification. A
 * dialog alarm opens AlarmActivity, whose buttons launch the game or close. One test also checks
 * that a boot broadcast restores alarms.
 */
package com.norratro.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.LauncherActivity;
import com.acrodea.vividruntime.launcher.LauncherStart;
import com.acrodea.vividruntime.launcher.ViewIds;
import com.norratro.Host;
import com.norratro.app.AppController;
import com.norratro.utils.android.EncryptedPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private Application app;
    private AlarmManager alarms;

    @Before
    public void startApp() throws Exception {
        // The tests expect appid 1791 from this launch in the stored params and in the launch
        // intents.
        LauncherStart.launch(new Intent().putExtra("appid", "1791"));
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService("alarm");
    }

    private String stored(String name) {
        // A missing entry reads as "", which the removal test relies on.
        return EncryptedPrefs.get(app, name, "PREFS_KEY_PLACEHOLDER");
    }

    /** The alarms that AlarmScheduler set, first due first. */
    private List<ScheduledAlarm> scheduled() {
        List<ScheduledAlarm> ours = new ArrayList<ScheduledAlarm>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Only intents with an atype extra count, so alarms set by other parts of the app are
            // ignored.
            if (alarmIntent(alarm).hasExtra("atype")) {
                ours.add(alarm);
            }
        }
        // ScheduledAlarm sorts by trigger time, so index 0 is the next alarm due.
        Collections.sort(ours);
        return ours;
    }

    private Intent alarmIntent(ScheduledAlarm alarm) {
        // The intent wrapped in the alarm's PendingIntent carries the id, msg and appid extras.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** Fires the alarm: the broadcast reaches AlarmReceiver, which hands it to the service. */
    private void fire(ScheduledAlarm alarm) {
        // Firing only queues the broadcast. idle delivers it to AlarmReceiver, and
        // runStartedService then runs AlarmReceiverService, failing if the receiver didn't start
        // it.
        shadowOf(alarms).fireAlarm(alarm);
        Host.idle();
        Host.runStartedService(AlarmReceiverService.class);
    }

    @Test
    public void scheduleAddsAndReplacesBySessionAppId() {
        long time = System.currentTimeMillis() + 60000;
        // Id 3 is set twice and id 7 once, each a little later than the one before.
        AlarmScheduler.setAlarm(app, time, 3, 0, 1, "hello");
        AlarmScheduler.setAlarm(app, time + 1000, 7, 1, 0, "second");
        AlarmScheduler.setAlarm(app, time + 2000, 3, 0, 0, "again");

        List<ScheduledAlarm> scheduled = scheduled();
        // Two alarms, not three: the second setAlarm for id 3 replaced the first instead of adding
        // one.
        assertEquals(2, scheduled.size());
        ScheduledAlarm first = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, first.type);
        // The replacement moved id 3 to time + 2000, so id 7 at time + 1000 is now first due.
        assertEquals(time + 1000, first.triggerAtTime);
        assertEquals(AlarmReceiver.class.getName(), alarmIntent(first).getComponent().getClassName());
        // The id list keeps first-insertion order with a trailing comma, so 3 stays ahead of 7
        // after its replacement.
        assertEquals("3,7,", stored("alarm_list"));
        // The params for id 3 hold the latest message in key:value, form.
        assertTrue(stored("alarm_params_3").contains("msg:again,"));
        assertTrue(stored("alarm_params_3").contains("appid:1791,"));
    }

    @Test
    public void removeCancelsAndForgets() {
        long time = System.currentTimeMillis() + 60000;
        AlarmScheduler.setAlarm(app, time, 3, 0, 0, "a");
        AlarmScheduler.setAlarm(app, time, 7, 1, 0, "b");
        AlarmScheduler.removeAlarm(app, 3);

        List<ScheduledAlarm> scheduled = scheduled();
        assertEquals(1, scheduled.size());
        assertEquals(7, alarmIntent(scheduled.get(0)).getIntExtra("id", 0));
        assertEquals("7,", stored("alarm_list"));
        // The removed params read back as "", the same as an entry never written.
        assertEquals("", stored("alarm_params_3"));
    }

    @Test
    public void bootRestoresFutureAlarmsAndDropsPastOnes() {
        long now = System.currentTimeMillis();
        // Clearing the app id before scheduling lets the test check that the restored alarm has no
        // appid extra.
        AppController.getInstance().setAppId(null);
        AlarmScheduler.setAlarm(app, now + 60000, 3, 0, 1, "Raid at 10:30, come along");
        // This time is already past when scheduled, so the boot restore must drop it.
        AlarmScheduler.setAlarm(app, now - 60000, 7, 0, 0, "past");
        // Cancelling every alarm leaves only the stored lists to rebuild from, as after a reboot.
        for (ScheduledAlarm alarm : scheduled()) {
            alarms.cancel(alarm.operation);
        }

        // The boot broadcast makes the app set its alarms again from alarm_list and the params.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();

        List<ScheduledAlarm> scheduled = scheduled();
        assertEquals(1, scheduled.size());
        assertEquals(now + 60000, scheduled.get(0).triggerAtTime);
        // The message contains a colon and a comma, the stored format's separators, and still
        // comes back intact.
        assertEquals("Raid at 10:30, come along", alarmIntent(scheduled.get(0)).getStringExtra("msg"));
        assertNull(alarmIntent(scheduled.get(0)).getStringExtra("appid"));
        // The past alarm is gone from the stored list as well.
        assertEquals("3,", stored("alarm_list"));
    }

    @Test
    public void notificationAlarmPostsAndLaunchesDirect() {
        AlarmScheduler.setAlarm(app, System.currentTimeMillis() + 60000, 5, 0, 1, "Play now");
        fire(scheduled().get(0));

        NotificationManager manager = (NotificationManager) app.getSystemService("notification");
        // For alarm id 5 the notification is expected under id 30005.
        Notification notification = shadowOf(manager).getNotification(30005);
        assertEquals("Game Ticket", shadowOf(notification).getContentTitle().toString());
        assertEquals("Play now", shadowOf(notification).getContentText().toString());
        // A fired alarm is removed from alarm_list.
        assertEquals("", stored("alarm_list"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1791", tap.getStringExtra("appid"));
        // playtype direct marks a notification tap; the dialog's launch below carries no playtype.
        assertEquals("direct", tap.getStringExtra("playtype"));
    }

    @Test
    public void dialogAlarmShowsAndLaunchesOrCloses() {
        AlarmScheduler.setAlarm(app, System.currentTimeMillis() + 60000, 6, 1, 0, "Event starts");
        fire(scheduled().get(0));

        // This alarm's arguments lead to AlarmActivity being started instead of a notification.
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Built from the intent that was started, so the activity sees the extras the alarm
        // carried.
        Activity dialog = Robolectric.buildActivity(AlarmActivity.class, opened).setup().get();
        assertEquals("Alarm", ((TextView) dialog.findViewById(ViewIds.alarmTitle)).getText().toString());
        assertEquals("Event starts", ((TextView) dialog.findViewById(ViewIds.alarmMessage)).getText().toString());

        ((Button) dialog.findViewById(ViewIds.launchButton)).performClick();
        // The launch button starts LauncherActivity with the stored appid and finishes the dialog.
        Intent launched = shadowOf(dialog).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals("1791", launched.getStringExtra("appid"));
        assertFalse(launched.hasExtra("playtype"));
        assertTrue(dialog.isFinishing());

        // A fresh activity from the same intent tests the other button: dismiss finishes it
        // without starting anything.
        Activity again = Robolectric.buildActivity(AlarmActivity.class, opened).setup().get();
        ((Button) again.findViewById(ViewIds.dismissButton)).performClick();
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
