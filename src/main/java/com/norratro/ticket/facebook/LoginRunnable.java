/*
 * Runs on the UI thread to start Facebook authorization for the activity with the ticket's
 * PERMISSIONS, passing a LoginDialogListener bound to the ticket.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;

final class LoginRunnable implements Runnable {

    final FacebookApiTicket ticket;
    final Activity activity;

    LoginRunnable(FacebookApiTicket ticket, Activity act) {
        this.ticket = ticket;
        this.activity = act;
    }

    @Override
    public final void run() {
        ticket.mFacebook.authorize(activity, FacebookApiTicket.PERMISSIONS, new LoginDialogListener(ticket));
    }
}
