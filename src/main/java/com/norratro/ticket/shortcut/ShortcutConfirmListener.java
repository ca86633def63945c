/*
 * Click listener for the shortcut offer that calls TicketHelper.makeShortcut with the stored
 * context, whichever button index it receives.
 */
package com.norratro.ticket.shortcut;

import android.content.Context;
import android.content.DialogInterface;

final class ShortcutConfirmListener implements DialogInterface.OnClickListener {

    final Context context;
    
    ShortcutConfirmListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        TicketHelper.makeShortcut(context);
    }
};
