/*
 * Answers the friend picker's cancel button by handing false to the ticket's pending ResultWaiter,
 * so the thread blocked in waitResult resumes with false.
 */
package com.norratro.ticket.facebook;

import android.content.DialogInterface;

/**
 * フレンド選択でキャンセル: 待っている呼び出しを false で解放する
 */
final class FriendCancelListener implements DialogInterface.OnClickListener {

    final FacebookApiTicket ticket;

    FriendCancelListener(FacebookApiTicket ticket) {
        this.ticket = ticket;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // With no waiter set, nobody is blocked and the tap only closes the dialog.
        if (null != ticket.mResultWaiter) {
            ticket.mResultWaiter.setResult(false);
        }
    }
}
