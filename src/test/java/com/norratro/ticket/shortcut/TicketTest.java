/*
 * Robolectric tests for the ticket shortcut flow and for TicketHelper. They check that the first
 * launch offers a home-screen shortcut and that accepting it sends an install broadcast. They also
 * check that a later launch shows no second offer. The rest covers the SD card check messages, how
 * the root directories are derived, and login answers read back from stored preferences. Each test
 * starts with startApp's launch of app id 1791.
 */
package com.norratro.ticket.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.acrodea.vividruntime.launcher.LauncherActivity;
import com.acrodea.vividruntime.launcher.LauncherStart;
import com.norratro.Host;
import com.norratro.utils.android.PreferenceStore;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    private Application app;
    /**
     * Kept for isSdCardMounted, which shows its explanatory dialog only when handed an activity.
     */
    private Activity launcher;

    @Before
    public void startApp() throws Exception {
        launcher = LauncherStart.launch(new Intent().putExtra("appid", "1791"));
        Host.idle();
        app = RuntimeEnvironment.getApplication();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void firstStartOffersTheShortcutOnceAndYesInstallsIt() throws Exception {
        // The offer is the dialog raised by the launch in startApp; no test step creates it.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add a shortcut to the home screen?", message(offer));
        assertEquals("Cancel", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The install intent is taken as the most recent broadcast, so earlier broadcasts from the
        // launch don't matter.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Game Ticket", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LauncherActivity.class.getName(), target.getComponent().getClassName());
        Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertTrue(icon.resourceName.endsWith("drawable/ggee_icon"));

        LauncherStart.launch(new Intent());
        Host.idle();
        // The latest dialog is still the very same object, which proves the second launch raised
        // no new offer.
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sdCardCheckTellsWhyStorageIsMissing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(TicketHelper.isSdCardMounted(launcher, app));

        // Cleared so that the null check below sees only dialogs raised from here on.
        ShadowAlertDialog.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With a null activity the check still answers false but must raise no dialog.
        assertFalse(TicketHelper.isSdCardMounted(null, app));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(TicketHelper.isSdCardMounted(launcher, app));
        assertEquals("No SD card is inserted.", message(ShadowAlertDialog.getLatestAlertDialog()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        assertFalse(TicketHelper.isSdCardMounted(launcher, app));
        assertEquals("The SD card is in use.", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void directoriesFollowTheAppAndTheSetRoot() {
        // The default root is expected to be the public external storage path plus
        // /Android/data/<package>/files/ with a trailing slash, even for a context from
        // Host.withoutExternalStorage.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + app.getPackageName() + "/files/",
                TicketHelper.getDefaultRootDir(Host.withoutExternalStorage(app)));
        // Until setRootDir is called, the root is the context's external files dir, with no
        // trailing slash.
        assertEquals(app.getExternalFilesDir(null).getPath(), TicketHelper.getRootDir(app));
        TicketHelper.setRootDir("/sdcard/games");
        assertEquals("/sdcard/games", TicketHelper.getRootDir(app));
        assertTrue(TicketHelper.getRuntimeAppsDir().endsWith("/RuntimeApps/Game Ticket"));
    }

    @Test
    public void loginChecksAnswerFromWhatTheSignInStored() {
        // With nothing stored, the login info answers an empty string rather than null.
        assertFalse(TicketHelper.hasLoginShareData(app));
        assertFalse(TicketHelper.isLogin(app, "ggee"));
        assertEquals("", TicketHelper.getLoginInfo(app, "ggee"));

        // What the platform's sign-in stores on this device.
        PreferenceStore.save(app, "local_lsik", "shared", "nvgv0jku8wii8eps");
        // The token key carries the id as a suffix, so only "ggee" counts as logged in and "other"
        // does not.
        PreferenceStore.save(app, "auth_token_ggee", "token-1", "nvgv0jku8wii8eps");
        // getLoginInfo must hand back this stored string unchanged.
        PreferenceStore.save(app, "login_info_ggee", "{\"user\":\"u1\"}", "nvgv0jku8wii8eps");

        assertTrue(TicketHelper.hasLoginShareData(app));
        assertTrue(TicketHelper.isLogin(app, "ggee"));
        assertFalse(TicketHelper.isLogin(app, "other"));
        assertEquals("{\"user\":\"u1\"}", TicketHelper.getLoginInfo(app, "ggee"));
    }
}
