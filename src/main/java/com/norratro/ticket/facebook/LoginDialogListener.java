package com.norratro.ticket.facebook;

import android.os.Bundle;

/**
 * ログインの結果を mListenerError に設定し、待っている呼び出しを解放する
 */
final class LoginDialogListener implements com.a.a.d {

    final FacebookApiTicket ticket;

    LoginDialogListener(FacebookApiTicket ticket, byte unused) {
        this.ticket = ticket;
    }

    @Override
    public final void a(final Bundle values) {
        release(0);
    }

    @Override
    public final void a(final com.a.a.f error) {
        release(-1);
    }

    @Override
    public final void a() {
        release(-9);
    }

    private void release(final int error) {
        ticket.mListenerError = error;
        if (null != ticket.mArg) {
            ticket.mArg.setResult(0 == error);
        }
    }
}
