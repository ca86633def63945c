/*
 * Holds the layout resource ID that launcher code uses for the alarm dialog.
 */
package com.acrodea.vividruntime.launcher;

import com.norratro.vividruntime.game_ticket_1791.R;

/**
 * レイアウトのID
 */
public final class Layouts {
    public static final int alarmDialog = R.layout.alarm_dialog;
}
