/*
 * Answers the yes button of a confirm dialog by handing true to the ticket's pending ResultWaiter,
 * so the thread blocked in waitResult resumes.
 */
package com.norratro.ticket.facebook;

import android.content.DialogInterface;

/**
 * アクティビティ送信確認ではい: 待っている呼び出しを true で解放する
 */
final class ConfirmYesListener implements DialogInterface.OnClickListener {

    final FacebookApiTicket ticket;

    ConfirmYesListener(FacebookApiTicket ticket) {
        this.ticket = ticket;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (null != ticket.mResultWaiter) {
            ticket.mResultWaiter.setResult(true);
        }
    }
}
