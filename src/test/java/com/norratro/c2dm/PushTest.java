/*
 * Tests push registration and push messages end to end against a local platform server. Each test
 * launches the runtime, then fires the pending registration alarm. It hands the started service
 * request to the cloud stub and routes the stub's reply back through the receiver service. Results
 * are read from the registration id helper, the server's status for that id, and the encrypted
 * gcm_status and gcm_retry values. Message tests broadcast RECEIVE intents and inspect the
 * notification and the launcher it opens.
 */
package com.norratro.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.acrodea.vividruntime.launcher.LauncherActivity;
import com.acrodea.vividruntime.launcher.LauncherStart;
import com.norratro.Host;
import com.norratro.stubs.C2DMCloud;
import com.norratro.stubs.PlatformServer;
import com.norratro.utils.android.EncryptedStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String PACKAGE = "com.norratro.vividruntime.game_ticket_1791";

    private PlatformServer server;
    private Application app;
    private AlarmManager alarms;

    @Before
    public void startServerAndApp() throws Exception {
        server = new PlatformServer();
        // The address is set before the launch below, so anything the launch reads already points
        // at this run's server.
        System.setProperty("norratro.platform.url", server.start());
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService("alarm");
        // After this launch an alarm is already pending, which the first registerWhenDue call of
        // each test relies on.
        LauncherStart.launch(new Intent().putExtra("appid", "1791"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The REGISTER request that the next due alarm sends, handed to Google's service. */
    private String registerWhenDue() {
        // A missing alarm fails the test here. Firing it runs the alarm's operation, which starts
        // the service whose intent is read next.
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull("no registration alarm", alarm);
        shadowOf(alarms).fireAlarm(alarm);
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(PACKAGE, app.getPackageName());
        // The cloud stub answers the REGISTER request and returns the registration id it assigned.
        // deliver then runs the receiver service, so the id reaches the device and the server
        // before the caller asserts.
        String id = C2DMCloud.handle(app, request);
        deliver();
        return id;
    }

    /** A broadcast from Google's service reaches the receiver, which runs the service. */
    private C2DMReceiverService deliver() {
        Host.idle();
        return Host.runStartedService(C2DMReceiverService.class);
    }

    private C2DMReceiverService broadcast(Intent intent) {
        // Limiting the intent to the package and adding the package as a category addresses it to
        // this app's receiver.
        app.sendBroadcast(intent.setPackage(PACKAGE).addCategory(PACKAGE));
        return deliver();
    }

    private String stored(String name) throws Exception {
        return EncryptedStorage.read(app, name, "CRYPT_KEY_PLACEHOLDER");
    }

    private Intent message(String version) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("v", version)
                .putExtra("m", "New event").putExtra("b", "1").putExtra("id", "12").putExtra("u", "5");
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService("notification");
    }

    @Test
    public void turningPushOnRegistersWithGoogleAndTheServer() throws Exception {
        String id = registerWhenDue();

        // A completed registration leaves the id stored locally, status 1 for that id on the
        // server, an empty retry flag and push marked on.
        assertEquals(id, C2DMHelper.getRegistrationId(app));
        assertEquals("1", server.registrationStatus(id));
        assertEquals("", stored("gcm_retry"));
        assertEquals("true", stored("gcm_status"));

        // An unregistered REGISTRATION broadcast clears the local id and sets the server's status
        // for the old id to 0.
        broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", PACKAGE));
        assertEquals("", C2DMHelper.getRegistrationId(app));
        assertEquals("0", server.registrationStatus(id));
    }

    @Test
    public void turningPushOffStoresOffAndAsksNoRegistration() throws Exception {
        registerWhenDue();
        C2DMExternal push = C2DMManager.getInstance().getExternalInterface();
        // Turning push off stores false and leaves no alarm pending, so no registration is
        // requested until it is turned on again.
        push.setStatus(app, 0);
        assertEquals("false", stored("gcm_status"));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        push.setStatus(app, 1);
        assertEquals("true", stored("gcm_status"));
        registerWhenDue();
    }

    @Test
    public void registrationErrorClearsTheIdAndKeepsRetrying() throws Exception {
        String id = registerWhenDue();
        // A registration error wipes the local id, but the server still reports status 1 for the
        // old id.
        broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        assertEquals("", C2DMHelper.getRegistrationId(app));
        assertEquals("1", server.registrationStatus(id));
    }

    @Test
    public void onceRegisteredAStartAsksNothingAndAServerRefusalKeepsTheRetry() throws Exception {
        registerWhenDue();
        // With a registration in place, a plain launch schedules no alarm.
        LauncherStart.launch(new Intent());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // With the server stopped and the retry flag forced to true, the next launch asks again.
        // Google's side still registers, but the server report fails, so the flag stays true.
        server.stop();
        EncryptedStorage.write(app, "gcm_retry", "true", "CRYPT_KEY_PLACEHOLDER");
        LauncherStart.launch(new Intent());
        registerWhenDue();
        assertEquals("true", stored("gcm_retry"));
        server.start();
    }

    @Test
    public void messagePostsNotificationAndTapOpensLauncherWithBootParams() throws Exception {
        // A version 2 message with id 12 is posted under notification id 12, titled Game Ticket
        // and showing the m extra as its text.
        broadcast(message("2"));
        Notification notification = shadowOf(notifications()).getNotification(12);
        assertEquals("Game Ticket", shadowOf(notification).getContentTitle().toString());
        assertEquals("New event", shadowOf(notification).getContentText().toString());

        // Sending the content intent starts LauncherActivity in direct play. The screen it builds
        // ends with the message's u and b extras, as userNotificationId=5 and bootType=1.
        notification.contentIntent.send();
        Host.idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("direct", opened.getStringExtra("playtype"));
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, opened).setup().get();
        assertTrue(LauncherStart.screen(launcher),
                LauncherStart.screen(launcher).endsWith("targetPageCode=NOTIFICATION&userNotificationId=5&bootType=1"));
    }

    @Test
    public void messagesOfAnotherVersionOrMissingKeysPostNothing() {
        // Each broadcast breaks one rule: version 3 instead of 2, an id that is not a number, and
        // no u extra. None of them posts a notification.
        broadcast(message("3"));
        broadcast(message("2").putExtra("id", "x"));
        Intent noTarget = message("2");
        noTarget.removeExtra("u");
        broadcast(noTarget);
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void retrySetsTheRegistrationRequestAgain() throws Exception {
        // This removes the alarm left by the launch, so the peek below can only see an alarm set
        // by the RETRY broadcast.
        shadowOf(alarms).getNextScheduledAlarm();
        C2DMReceiverService service = broadcast(new Intent("com.google.android.c2dm.intent.RETRY"));
        ScheduledAlarm retry = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(retry.operation).getSavedIntent().getAction());

        // The worker looper is read by reflection before onDestroy, so the test can check that its
        // thread stops within five seconds.
        Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
        service.onDestroy();
        worker.getThread().join(5000);
        assertFalse("worker thread left running", worker.getThread().isAlive());
    }
}
