/*
 * Posted to the UI thread to show the send-confirmation dialog and keep it in the ticket's
 * mDialog, where stop can dismiss it.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;

final class ConfirmDialogRunnable implements Runnable {

    final FacebookApiTicket ticket;
    final Activity activity;

    ConfirmDialogRunnable(FacebookApiTicket ticket, Activity act) {
        this.ticket = ticket;
        this.activity = act;
    }

    @Override
    public final void run() {
        ticket.mDialog = ticket.createDialogConf(activity);
    }
}
