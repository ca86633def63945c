/*
 * Posted to the UI thread while posts go to selected friends, showing a progress dialog stored in
 * the ticket's mDialog.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;

final class ListProgressRunnable implements Runnable {

    final FacebookApiTicket ticket;
    final Activity activity;

    ListProgressRunnable(FacebookApiTicket ticket, Activity act) {
        this.ticket = ticket;
        this.activity = act;
    }

    @Override
    public final void run() {
        ticket.mDialog = ticket.createDialogProgress(activity);
    }
}
