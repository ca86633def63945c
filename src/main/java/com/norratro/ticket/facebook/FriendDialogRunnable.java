/*
 * Posted to the UI thread to show the friend-selection dialog and store it in the ticket's
 * mDialog, where stop can dismiss it.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;

final class FriendDialogRunnable implements Runnable {

    final FacebookApiTicket ticket;
    final Activity activity;

    FriendDialogRunnable(FacebookApiTicket ticket, Activity act) {
        this.ticket = ticket;
        this.activity = act;
    }

    @Override
    public final void run() {
        ticket.mDialog = ticket.createDialogFriend(activity);
    }
}
