package com.norratro.ticket.facebook;

final class ListProgressDismissRunnable implements Runnable {

    final FacebookApiTicket ticket;

    ListProgressDismissRunnable(FacebookApiTicket ticket) {
        this.ticket = ticket;
    }

    @Override
    public final void run() {
        // Runs on the UI thread and closes the progress dialog that ListProgressRunnable opened.
        if (null != ticket.mDialog) {
            ticket.mDialog.dismiss();
            ticket.mDialog = null;
        }
    }
}
