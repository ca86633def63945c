package com.norratro.ticket.facebook;

final class FriendProgressDismissRunnable implements Runnable {

    final FacebookApiTicket ticket;

    FriendProgressDismissRunnable(FacebookApiTicket ticket) {
        this.ticket = ticket;
    }

    @Override
    public final void run() {
        // Runs on the UI thread and closes the progress dialog that FriendProgressRunnable opened.
        if (null != ticket.mDialog) {
            ticket.mDialog.dismiss();
            ticket.mDialog = null;
        }
    }
}
