/*
 * Turns the Facebook login dialog's three outcomes into a code in ticket.mListenerError: 0 on
 * completion, -1 on a Facebook error and -9 on cancel. It wakes the waiting thread with true only
 * for 0.
 */
package com.norratro.ticket.facebook;

import android.os.Bundle;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * ログインの結果を mListenerError に設定し、待っている呼び出しを解放する
 */
final class LoginDialogListener implements Facebook.DialogListener {

    final FacebookApiTicket ticket;

    LoginDialogListener(FacebookApiTicket ticket) {
        this.ticket = ticket;
    }

    @Override
    public final void onComplete(final Bundle values) {
        release(0);
    }

    @Override
    public final void onFacebookError(final FacebookError error) {
        release(-1);
    }

    @Override
    public final void onCancel() {
        release(-9);
    }

    private void release(final int error) {
        // The code is stored before the waiter is woken, so the woken thread reads the outcome
        // already set.
        ticket.mListenerError = error;
        if (null != ticket.mResultWaiter) {
            ticket.mResultWaiter.setResult(0 == error);
        }
    }
}
