/*
 * Toggles a tapped friend's selection in the picker's adapter. Because an AlertDialog closes on a
 * list tap, it then posts a re-show to the main looper, but only while the ticket still holds that
 * same dialog.
 */
package com.norratro.ticket.facebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * フレンドをタップすると選択を切り替える。<br/>
 * AlertDialog はリストのタップで閉じるので、OK かキャンセルまで表示し直す。
 */
final class FriendItemClickListener implements DialogInterface.OnClickListener {

    final FacebookApiTicket ticket;

    FriendItemClickListener(FacebookApiTicket ticket) {
        this.ticket = ticket;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final AlertDialog list = (AlertDialog) dialog;
        FriendListAdapter adapter = (FriendListAdapter) list.getListView().getAdapter();
        FriendItem friend = adapter.getItem(which);
        friend.selected = !friend.selected;
        adapter.notifyDataSetChanged();
        // Posting puts the show after the current click handling, including the dismiss that
        // follows the tap.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // If the ticket has cleared or replaced mDialog in the meantime, the old picker
                // stays closed.
                if (ticket.mDialog == list) {
                    list.show();
                }
            }
        });
    }
}
