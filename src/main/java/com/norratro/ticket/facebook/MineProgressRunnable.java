/*
 * Posted to the UI thread while posting to the user's own feed, showing a progress dialog stored
 * in the ticket's mDialog.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;

final class MineProgressRunnable implements Runnable {

    final FacebookApiTicket ticket;
    final Activity activity;

    MineProgressRunnable(FacebookApiTicket ticket, Activity act) {
        this.ticket = ticket;
        this.activity = act;
    }

    @Override
    public final void run() {
        ticket.mDialog = ticket.createDialogProgress(activity);
    }
}
