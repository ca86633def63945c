package com.norratro.ticket.facebook;

final class MineProgressDismissRunnable implements Runnable {

    final FacebookApiTicket ticket;

    MineProgressDismissRunnable(FacebookApiTicket ticket) {
        this.ticket = ticket;
    }

    @Override
    public final void run() {
        // Runs on the UI thread and closes the progress dialog that MineProgressRunnable opened.
        if (null != ticket.mDialog) {
            ticket.mDialog.dismiss();
            ticket.mDialog = null;
        }
    }
}
