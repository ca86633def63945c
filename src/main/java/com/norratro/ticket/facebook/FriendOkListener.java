/*
 * Answers the friend picker's OK button by handing true to the ticket's pending ResultWaiter, so
 * the thread blocked in waitResult resumes.
 */
package com.norratro.ticket.facebook;

import android.content.DialogInterface;

/**
 * フレンド選択でOK: 待っている呼び出しを true で解放する
 */
final class FriendOkListener implements DialogInterface.OnClickListener {

    final FacebookApiTicket ticket;

    FriendOkListener(FacebookApiTicket ticket) {
        this.ticket = ticket;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (null != ticket.mResultWaiter) {
            ticket.mResultWaiter.setResult(true);
        }
    }
}
