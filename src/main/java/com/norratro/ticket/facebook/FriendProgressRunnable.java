/*
 * Posted to the UI thread while the friend list is fetched, showing a progress dialog stored in
 * the ticket's mDialog.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;

final class FriendProgressRunnable implements Runnable {

    final FacebookApiTicket ticket;
    final Activity activity;

    FriendProgressRunnable(FacebookApiTicket ticket, Activity act) {
        this.ticket = ticket;
        this.activity = act;
    }

    @Override
    public final void run() {
        ticket.mDialog = ticket.createDialogProgress(activity);
    }
}
