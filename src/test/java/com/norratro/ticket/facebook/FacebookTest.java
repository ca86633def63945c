/*
 * Runs FacebookApiTicket's feed post and invite calls against a local Graph stub loaded with a
 * friends list. Each call blocks, so the Call thread makes it off the test thread. Meanwhile the
 * test runs the UI thread and presses the dialogs the call shows. The int the call returns and the
 * posts the stub recorded for each feed are then checked. The results seen here are 0 for a post
 * or an empty invite and -9 for a declined or stopped call. Bad arguments give -5, and an
 * unreachable Graph gives -6.
 */
package com.norratro.ticket.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.acrodea.vividruntime.launcher.LauncherStart;
import com.norratro.Host;
import com.norratro.stubs.GraphServer;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * The post carries the extra keys name and foo, and only message and privacy reach the feed.
     */
    private static final String POST = "{\"version\":\"1\",\"message\":\"Join me\",\"privacy\":\"SELF\",\"name\":\"n\",\"foo\":\"x\"}";

    private GraphServer graph;
    private Activity activity;
    private FacebookApiTicket ticket;

    @Before
    public void startGraphAndApp() throws Exception {
        graph = new GraphServer(new File(getClass().getResource("/friends.json").toURI()));
        System.setProperty("facebook.graph.url", graph.start());
        activity = LauncherStart.launch(new Intent().putExtra("appid", "1791"));
        Host.idle();
        // Dialogs from earlier tests are cleared, so untilDialog compares only against dialogs
        // this test produced.
        ShadowAlertDialog.reset();
        ticket = new FacebookApiTicket();
    }

    @After
    public void stopGraph() {
        graph.stop();
    }

    /** The runtime's call, made off the UI thread as the runtime makes it. */
    private static final class Call extends Thread {
        private final Callable<Integer> job;
        /**
         * MIN_VALUE marks a call that never returned. An exception in the call is rethrown on the
         * Call thread and leaves the value unchanged, and untilDialog's failure message shows it.
         */
        private volatile int result = Integer.MIN_VALUE;

        Call(Callable<Integer> job) {
            this.job = job;
            start();
        }

        @Override
        public void run() {
            try {
                result = job.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /** Does the UI thread's work whenever the call waits, until it shows a new dialog. */
        AlertDialog untilDialog() throws Exception {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            for (int i = 0; i < 2000 && isAlive(); i++) {
                // The UI thread is run only while the call thread is WAITING. A dialog counts once
                // it differs from the one seen at the start and is showing, and the loop gives up
                // after about 10 seconds (2000 × 5 ms).
                if (getState() == State.WAITING) {
                    Host.idle();
                    AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                    if (latest != before && latest.isShowing()) {
                        return latest;
                    }
                }
                Thread.sleep(5);
            }
            throw new AssertionError("no dialog; call ended with " + result);
        }

        /** Does the UI thread's work until the call ends, and gives its result. */
        int result() throws Exception {
            for (int i = 0; i < 2000 && isAlive(); i++) {
                if (getState() == State.WAITING) {
                    Host.idle();
                }
                Thread.sleep(5);
            }
            // A final join and idle let a call that has just finished settle before its result is
            // read. A call still alive fails here.
            join(1000);
            Host.idle();
            assertFalse("call still waits", isAlive());
            return result;
        }
    }

    private Call activity(final String json, final int flg) {
        return new Call(() -> ticket.socialFacebookActivity(activity, json, flg));
    }

    private Call invite(final String json) {
        return new Call(() -> ticket.socialFacebookInvite(activity, json, 0));
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
    }

    private static void tap(AlertDialog list, int position) {
        ListView view = list.getListView();
        // Clicking a row toggles that friend's choice, so tapping the same row twice unchooses it.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        Host.idle();
    }

    @Test
    public void ownFeedPostsAfterLoginAndConfirmation() throws Exception {
        // Flag 1 asks for confirmation before posting, and the positive button posts and returns
        // 0.
        Call call = activity(POST, 1);
        AlertDialog confirm = call.untilDialog();
        assertEquals("Post this to your Facebook feed?", shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, call.result());

        List<Map<String, String>> posts = graph.feed("me");
        assertEquals(1, posts.size());
        assertEquals("Join me", posts.get(0).get("message"));
        // privacy is sent as a JSON object wrapping the given value, and name and foo are dropped.
        assertEquals("{\"value\":\"SELF\"}", posts.get(0).get("privacy"));
        assertFalse(posts.get(0).containsKey("name"));
        assertFalse(posts.get(0).containsKey("foo"));

        call = activity(POST, 1);
        // The negative button returns -9, and the feed stays at one post.
        press(call.untilDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-9, call.result());
        assertEquals(1, graph.feed("me").size());
    }

    @Test
    public void invitePostsToTheChosenFriends() throws Exception {
        Call call = invite(POST);
        AlertDialog friends = call.untilDialog();
        // Three friends are listed. Tapping positions 1, 2 and 2 leaves only position 1 chosen,
        // and the list stays open until the positive button. Only friend 1002, at position 1,
        // receives the post.
        assertEquals(3, friends.getListView().getAdapter().getCount());
        tap(friends, 1);
        tap(friends, 2);
        tap(friends, 2);
        assertTrue(friends.isShowing());
        press(friends, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, call.result());

        assertEquals(0, graph.feed("1001").size());
        assertEquals("Join me", graph.feed("1002").get(0).get("message"));
        assertEquals(0, graph.feed("1003").size());
    }

    @Test
    public void inviteCanceledOrWithNobodyChosenPostsNothing() throws Exception {
        Call call = invite(POST);
        press(call.untilDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-9, call.result());

        call = invite(POST);
        // Confirming with nobody chosen still returns 0 but posts to no one.
        press(call.untilDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, call.result());
        for (String id : new String[] { "1001", "1002", "1003" }) {
            assertEquals(0, graph.feed(id).size());
        }
    }

    /** An activity on a device whose external storage can't be had. */
    public static final class NoStorageActivity extends Activity {
        @Override
        public Context getApplicationContext() {
            // The application context is swapped for one without external storage, and the invite
            // still shows its friends dialog.
            return Host.withoutExternalStorage(super.getApplicationContext());
        }
    }

    @Test
    public void inviteShowsFriendsWithoutExternalStorage() throws Exception {
        activity = Robolectric.buildActivity(NoStorageActivity.class).setup().get();
        Call call = invite(POST);
        press(call.untilDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-9, call.result());
    }

    @Test
    public void badArgumentsGiveMinusFiveAndPostNothing() throws Exception {
        // Each string breaks one rule: not JSON, no version, version 2, no message, an empty
        // message, or an empty link. Each returns -5 with flag 0, and nothing is posted.
        String[] bad = {
            "not json",
            "{\"message\":\"hi\"}",
            "{\"version\":\"2\",\"message\":\"hi\"}",
            "{\"version\":\"1\",\"name\":\"n\"}",
            "{\"version\":\"1\",\"message\":\"\"}",
            "{\"version\":\"1\",\"message\":\"hi\",\"link\":\"\"}",
        };
        for (String json : bad) {
            assertEquals(json, -5, activity(json, 0).result());
        }
        assertEquals(0, graph.feed("me").size());
    }

    @Test
    public void unreachableGraphGivesNetworkError() throws Exception {
        // With Graph stopped, a flag 0 post returns -6. The stub is started again so that After
        // can stop it.
        graph.stop();
        assertEquals(-6, activity(POST, 0).result());
        graph.start();
    }

    @Test
    public void stopClosesTheDialogAndReleasesTheCall() throws Exception {
        Call call = activity(POST, 1);
        AlertDialog confirm = call.untilDialog();
        // stop() dismisses the open confirmation, and the blocked call returns -9 without posting.
        ticket.stop();
        assertFalse(confirm.isShowing());
        assertEquals(-9, call.result());
        assertEquals(0, graph.feed("me").size());
    }

    @Test
    public void focusBackDuringLoginReleasesTheLoginWait() throws Exception {
        Call call = activity(POST, 0);
        // Waits up to 10 seconds for the flag 0 call to block. focusChange(true) then lets it end
        // within 5 seconds without the test running the UI thread, and nothing is posted.
        for (int i = 0; i < 2000 && call.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(5);
        }
        ticket.focusChange(true);
        call.join(5000);
        assertFalse(call.isAlive());
        Host.idle();
        assertEquals(0, graph.feed("me").size());
    }
}
